/*
 * Shows the user's downloaded papers in a three-column grid built from DBHelper rows. Each cell
 * either starts a download through DownloadIntentService or opens the finished PDF in
 * DocumentActivity, depending on whether that paper's folder is complete. Three broadcast
 * receivers, registered in onResume and unregistered in onPause, keep the grid in step with
 * download progress, completion and newly added papers, and all of them change the shared listdata
 * that the adapter renders. A delete mode, toggled from the menu or the toolbar, lets the user
 * mark cells and remove them. Restore fetches papers from the server, asks which to keep and
 * inserts them into the database, and on creation downloads older than six days are purged unless
 * the "remove_old" preference is false.
 */
package tz.co.smartcodes.mpaper;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.viewer.DocumentActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.DownloadsAdapter;
import tz.co.smartcodes.mpaper.adaptar.RestoreListAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.DownloadPaperItem;
import tz.co.smartcodes.mpaper.model.DownloadsModel;

public class MyRead extends Fragment implements View.OnClickListener {
    RecyclerView list;
    GridLayoutManager gridLayoutManager;
    SharedPreferences mpPref;
    ProgressBar loadItem;
    /**
     * The same list object is handed to DownloadsAdapter, so every add, remove or clear on it must
     * be followed by a notify call before the grid shows the change.
     */
    ArrayList<DownloadsModel> listdata;
    ProgressDialog progressDialog;
    DBHelper mydb;
    DownloadsAdapter downloadsAdapter;
    TextView sign_in_tv;
    LinearLayout sign_block_tv;
    InternetConnection internetConnection;
    Button delete_tv;
    Basic basic;
    /**
     * Holds the "papers" array from the latest restore response and is read only inside that
     * callback.
     */
    JSONArray products;

    public MyRead() {
        // Required empty public constructor
    }
    AdapterView.OnItemClickListener item=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
    AdapterView.OnItemSelectedListener selectedListener=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Looks up the paper named by the "paper_id" extra in the database and inserts it at index 0,
     * so the newest addition appears first in the grid.
     */
    private BroadcastReceiver addPaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String paper_id=intent.getStringExtra("paper_id");
            DownloadsModel model=mydb.getAtPaper(paper_id);
            listdata.add(0,model);
            downloadsAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Rebinds every cell on download completion so each recomputes whether it shows read
     * or download.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadsAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Handles a progress broadcast that carries the paper now downloading and the list of queued
     * papers. The current paper's bar is set to its percentage, and every queued paper other than
     * the current one gets a bar reset to zero, so the grid shows which papers are waiting.
     */
    private BroadcastReceiver mMessageReceiverDo = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadPaperItem model = (DownloadPaperItem) intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPER");
            // Linear scan by paper_id that stops at the first match, so if a paper is listed twice
            // only its first cell is updated.
            for (int i=0;i<listdata.size();i++){
                if (listdata.get(i).getPaper_id().equals(model.getPaper_id())){
                    listdata.get(i).setDownloading(true);
                    updateView(i,model.getPercentage());
                    break;
                }
            }
            ArrayList<DownloadPaperItem> models = (ArrayList<DownloadPaperItem>) intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPERS");
            for (int i=0;i<models.size();i++){
                for (int j=0;j<listdata.size();j++){
                    // The current paper may also appear in the queued list, and skipping it here
                    // keeps its live percentage from being overwritten with zero.
                    if (!model.getPaper_id().equals(models.get(i).getPaper_id())){
                        if (listdata.get(j).getPaper_id().equals(models.get(i).getPaper_id())){
                            updateViewQuee(j);
                            break;
                        }
                    }
                }
            }
            Log.i("Downloading","Current-"+String.valueOf(model.getPercentage())+" Incoming"+String.valueOf(models.size()));

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myread = inflater.inflate(R.layout.myread, container, false);
        // The fragment installs its own toolbar as the activity's action bar, which is where the
        // menu from onCreateOptionsMenu is shown.
        Toolbar toolbar = (Toolbar) myread.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.mydownloads));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the up arrow only leaves delete mode; otherwise a "go_to_tab"
                // broadcast is sent for the hosting activity to act on.
                if (downloadsAdapter.isIsDelete()){
                    setDelete();
                }else {
                    getActivity().sendBroadcast(new Intent("go_to_tab"));
                }
            }
        });
        // Three columns. updateView and updateViewQuee look up cells through this manager by
        // adapter position, which equals the index in listdata.
        gridLayoutManager = new GridLayoutManager(getActivity(),3);
        list=(RecyclerView) myread.findViewById(R.id.myread);
        list.setLayoutManager(gridLayoutManager);
        loadItem = (ProgressBar)myread.findViewById(R.id.loadItem);
        internetConnection = new InternetConnection(getContext());
        delete_tv = (Button) myread.findViewById(R.id.delete);



        // The "mpaper" preferences hold the token checked by setView and the remove_old switch
        // read below.
        mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        //init the list and the DBHelper
        mydb = new DBHelper(getActivity());

        listdata = new ArrayList<>();
        // The empty list is replaced at once by the database result, and that returned list is the
        // one the adapter shares.
        listdata = mydb.getDownloads();
        downloadsAdapter = new DownloadsAdapter(getActivity(),listdata);
        list.setAdapter(downloadsAdapter);
        sign_block_tv = (LinearLayout) myread.findViewById(R.id.sign_in_block);
        sign_in_tv = (TextView) myread.findViewById(R.id.sign_in);

        delete_tv.setOnClickListener(this);
        //---remove downloads older than six days unless turned off

        if (!mpPref.contains("remove_old")){
            checkOldPaper();
        }else {
            if (mpPref.getBoolean("remove_old",true)){
                checkOldPaper();
            }
        }

        setView();
        downloadsAdapter.SetOnItemClickListener(new DownloadsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In delete mode a tap only toggles that cell's mark and refreshes the button
                // count; for example, marking two cells shows "Delete 2 item(s)". Nothing is
                // downloaded or opened.
                if (downloadsAdapter.isIsDelete()){
                    if (position>-1 && position<listdata.size()){
                        listdata.get(position).setDelete(!listdata.get(position).isDelete());
                        delete_tv.setText("Delete "+String.valueOf(downloadsAdapter.deleteItems())+" item(s)");
                        downloadsAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // The branch compares whatTodo's result with the same string resources it returns:
                // a complete folder opens the paper, and anything else starts a download.
                if (whatTodo(listdata.get(position).getPaper(),listdata.get(position).getSize()).equals(
                        getResources().getString(R.string.download))){
                    // A download needs external storage that is both readable and writable and
                    // also a network connection. A storage failure shows the popup, and a network
                    // failure shows a toast.
                    if (Basic.isExternalStorageReadable()&&Basic.isExternalStorageWritable()){
                        if (internetConnection.isConnectingToInternet()){
                            DownloadIntentService.startActionDownload(getContext(),
                                    listdata.get(position).getPaper_id(),
                                    listdata.get(position).getPaper(),
                                    listdata.get(position).getPdf_file(),
                                    listdata.get(position).getTitle());
                        }else{
                            Toast.makeText(getContext(),
                                    getResources().getString(R.string.no_internet),
                                    Toast.LENGTH_LONG).show();
                        }
                    }else {
                        sdFail(getActivity());
                    }

                }else if (
                        whatTodo(listdata.get(position).getPaper(),listdata.get(position).getSize()).equals(
                                getResources().getString(R.string.read))){
                    // The first argument picks the folder under mpaper, and the second goes to the
                    // viewer as its "name" extra.
                    pdf(listdata.get(position).getPaper(),listdata.get(position).getTitle());
                }
            }
        });
        // basic is used only by restore, which is reached only from the options menu after the
        // view exists.
        basic = new Basic();
        return myread;
    }

    /**
     * Makes the grid visible when a "token" preference is stored and the sign-in block visible
     * when it is not. It runs again in onResume, so signing in through Login shows the grid when
     * the fragment returns.
     */
    private void setView(){
        if (mpPref.contains("token")){
            list.setVisibility(View.VISIBLE);
        }else {
            sign_block_tv.setVisibility(View.VISIBLE);
        }
        sign_in_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), Login.class));
            }
        });
    }

    /**
     * Only the delete button is routed here. With at least one cell marked, each marked paper is
     * deleted through Basic.deletePape and dropped from the list, and then delete mode is left.
     * With no marks nothing happens and delete mode stays on.
     */
    @Override
    public void onClick(View view) {
         switch (view.getId()){
             case R.id.delete:
                 if (downloadsAdapter.deleteItems()>0){
                     // Iterator.remove is used because removing through the list during a for-each
                     // loop would throw ConcurrentModificationException.
                     Iterator<DownloadsModel> iterator = listdata.iterator();
                     while (iterator.hasNext()){
                         DownloadsModel model = iterator.next();
                         if (model.isDelete()){
                             Basic.deletePape(getActivity(), model.getPaper_id());
                             iterator.remove();
                         }
                     }
                     downloadsAdapter.notifyDataSetChanged();
                     setDelete();
                 }
         }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Compares each download's date_in with today, both read as yyyy-MM-dd, and removes any paper
     * more than six days old from the database, from disk and from the list. For example, a paper
     * downloaded on the 1st and checked on the 8th is 7 days old and removed, while on the 7th it
     * is 6 and kept. A date_in that fails to parse ends the whole loop at that item, because the
     * ParseException is caught outside it.
     */
    public void checkOldPaper() {
        DateTime dateTime = new DateTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {

            for(int i = 0 ; i < listdata.size();i++){
                Date date_ = new Date();
                // Formatting and then parsing today drops the time of day, so the difference
                // counts whole calendar days.
                Date now_date = formatter.parse(formatter.format(date_));
                Date download_date = formatter.parse(listdata.get(i).getDate_in());
                HashMap<String, String> difference = dateTime.printDifference(download_date, now_date);
                Log.i("Days",difference.get("days"));
                // The "days" entry of the difference map is parsed as an int, and a paper is
                // purged only when it is strictly greater than six.
                if (Integer.parseInt(difference.get("days"))>6){
                    mydb.deletePaper(listdata.get(i).getId());
                    File path = getActivity().getExternalFilesDir(null);
                    // Downloads are stored under the app's external files dir in mpaper/<paper>,
                    // the same path that whatTodo and pdf build.
                    File file = new File(path, "/mpaper/"+listdata.get(i).getPaper());
                    Basic.deleteDirectory(file);

                    listdata.remove(i);
                    // the next item has moved into this index
                    i--;
                }
            }
            // Notifies once after the loop, covering every removal made above.
            downloadsAdapter.notifyDataSetChanged();
        }catch (ParseException ex){
            ex.printStackTrace();
        }

    }

    /**
     * Registers the three receivers so their broadcasts reach the fragment only while it is
     * resumed, and onPause unregisters the same three to keep the pairs balanced.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mMessageReceiver,
                new IntentFilter("DownloadComplete"));
        getActivity().registerReceiver(mMessageReceiverDo,
                new IntentFilter("downloading_broadcast"));
        getActivity().registerReceiver(addPaperReceiver,
                new IntentFilter("add_paper"));
        Log.i("Resume","in");
        ArrayList<DownloadsModel> temp_newData = mydb.getDownloads();
        if (temp_newData != listdata){
            // The list is cleared and refilled in place from a fresh query, so the adapter, which
            // holds this same list object, sees papers added or deleted while the fragment was
            // paused.
            listdata.clear();
            ArrayList<DownloadsModel> newData = mydb.getDownloads();

            for (int i=0;i<newData.size();i++){
                listdata.add(newData.get(i));
            }
            downloadsAdapter.notifyDataSetChanged();
            Log.i("Data changed","true");

        }

        setView();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mMessageReceiver);
        getActivity().unregisterReceiver(mMessageReceiverDo);
        getActivity().unregisterReceiver(addPaperReceiver);
        // Records "Downloads" as the analytics screen name each time the fragment pauses.
        Basic.setAnalyticsScreenName(getContext(), "Downloads");
    }
    /**
     * Sets the progress bar of the cell at index to a value out of 100. If that position is not
     * laid out, for example scrolled off screen, findViewByPosition returns null and nothing is
     * drawn. At 100 the model's downloading flag is cleared.
     */
    private void updateView(int index,int percentage){
        View v = gridLayoutManager.findViewByPosition(index);
        if (v == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        progressBar.setMax(100);
        progressBar.setProgress(percentage);
        if (percentage==100){
            listdata.get(index).setDownloading(false);
            progressBar.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.VISIBLE);
        Log.i("Download",String.valueOf(percentage));
    }
    /**
     * Flags the paper at index as downloading and shows its bar at zero, to mark it as waiting in
     * the queue. For an off-screen cell it returns before touching the model, so that paper is not
     * flagged.
     */
    private void updateViewQuee(int index){
        View v = gridLayoutManager.findViewByPosition(index);
        if (v == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        listdata.get(index).setDownloading(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.delete:
                setDelete();
                break;
            case R.id.restore:
                restore();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles delete mode, clearing the adapter's marks first when leaving it. The button's
     * visibility and the adapter's flag are each flipped, so they stay matched as long as they
     * start matched.
     */
    private void setDelete(){
        if (downloadsAdapter.isIsDelete()){
            downloadsAdapter.resetDeleteItems();
        }
        delete_tv.setVisibility(delete_tv.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
        downloadsAdapter.setIsDelete(!downloadsAdapter.isIsDelete());
        downloadsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment receives onCreateOptionsMenu and onOptionsItemSelected only after declaring
        // that it has an options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.myread,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    // Opens the downloaded paper in the PDF viewer
    public void pdf(String paper_title,String pdf_file){
        File path = getActivity().getExternalFilesDir(null);
        File paper_folder = new File(path, "/mpaper/"+paper_title+"/");
        // The viewer gets the file that GetPdfFiles.getListFiles returns for this paper's folder,
        // wrapped in a file-scheme Uri.
        Uri uri = Uri.fromFile(new GetPdfFiles().getListFiles(paper_folder, getActivity()));
        Log.i("Screme",uri.getScheme());
        Intent intent = new Intent(getContext(), DocumentActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra("name",pdf_file);
        startActivity(intent);
    }

    /**
     * Returns the "read" string when GetPdfFiles reports the paper's folder complete for the
     * expected size, and the "download" string otherwise.
     */
    public String whatTodo(String title,int size){
        File path = getActivity().getExternalFilesDir(null);
        File paper_folder = new File(path, "/mpaper/"+title+"/");
        if (new GetPdfFiles().isCompleted(paper_folder,size)){
            return getResources().getString(R.string.read);
        }else{
            return getResources().getString(R.string.download);
        }
    }

    /**
     * Shows the popup_sdc layout in a dialog, and its ok view dismisses that dialog.
     */
    public void sdFail(Context context){
        //setup a custom view for the popup
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_sdc,null);

        // Instantiate an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Set the custom layout as alert dialog view
        builder.setView(popupView);
        // Initialize a TextView from custom layout
        TextView ok = (TextView) popupView.findViewById(R.id.ok);
        // Create the alert dialog
        final AlertDialog alertDialog = builder.create();

        builder.setCancelable(false);
        alertDialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Shows a blocking progress dialog and posts the stored token to the restore endpoint through
     * basic.post. If the response has a "papers" array, one DownloadsModel is built per entry,
     * stamped with today's date as date_in and status "new", and the batch is passed to
     * confirmRestore. A null response, or one without "papers", only dismisses the dialog.
     */
    private void restore(){
        progressDialog = ProgressDialog.show(getContext(),"Please wait","Almost there");
        progressDialog.setCancelable(false);
        ClientCallBack clientCallBack = new ClientCallBack() {
            @Override
            public void response(String response) {
                // The dialog is dismissed first, so it closes whatever the response holds.
                progressDialog.dismiss();

                if (response!=null){
                    Log.i("Restore Response",response);
                    try {
                        JSONObject res_js = new JSONObject(response);
                        if (res_js.has("papers")){
                            products = res_js.getJSONArray("papers");
                            final ArrayList<DownloadsModel> data = new ArrayList<>();
                            // Every entry must contain each key read below, because getString and
                            // getInt throw JSONException on a missing key. That exception ends the
                            // loop, and then nothing is restored.
                            for (int i=0;i<products.length();i++){
                                JSONObject prod = products.getJSONObject(i);
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                String date_in = formatter.format(new Date());
                                String title = prod.getString("title");
                                String cover = prod.getString("cover");
                                String paper = prod.getString("paper");
                                String paper_id = prod.getString("paper_id");
                                int size = prod.getInt("size");
                                String date = prod.getString("date");
                                String des = prod.getString("description");
                                String user_id = prod.getString("user_id");
                                String category = prod.getString("category");
                                String pdf_file = prod.getString("pdf_file");
                                data.add(new DownloadsModel(title,paper,date,
                                        date_in,user_id,cover,"new",paper_id,pdf_file,size));
                            }
                            confirmRestore(data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        try {
            JSONObject res = new JSONObject();
            // When no token is stored, an empty string is sent in its place.
            res.put("token",Basic.preferences(getContext()).getString("token",""));
            basic.post(getContext(), res,
                    "https://newsreader.example/app-api/v1/papers/restore",
                    clientCallBack);
        } catch (JSONException e) {
        }
    }

    /**
     * Lists the fetched papers, reusing each model's delete flag as its checked flag. Restore
     * inserts each checked paper with status "read" and appends it to the end of the grid, unlike
     * addPaperReceiver, which puts papers at the front.
     */
    private void confirmRestore(final ArrayList<DownloadsModel> data){

        final RestoreListAdapter restoreListAdapter = new RestoreListAdapter(getActivity(),
                data);

        View vi = LayoutInflater.from(getContext()).inflate(R.layout.restore_paper_list_layout, null);

        RecyclerView list = (RecyclerView) vi.findViewById(R.id.listpaper);
        final TextView check_tv = (TextView) vi.findViewById(R.id.check);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        check_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any item is checked the button clears all of them; only when none are checked
                // does it check all, so with a partial selection one tap clears everything.
                if (restoreListAdapter.checkedItems()>0){
                    restoreListAdapter.unCheckItems();
                    restoreListAdapter.notifyDataSetChanged();
                    check_tv.setText("Check All");
                }else{
                    restoreListAdapter.checkItems();
                    restoreListAdapter.notifyDataSetChanged();
                    check_tv.setText("UnCheck All");
                }
            }
        });
        restoreListAdapter.SetOnItemClickListener(new RestoreListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                data.get(position).setDelete(!data.get(position).isDelete());
                restoreListAdapter.notifyItemChanged(position);
            }
        });
        list.setAdapter(restoreListAdapter);
        new AlertDialog.Builder(getActivity())
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("Restore", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        for (int x = 0;x<data.size();x++){
                            if (data.get(x).isDelete()){
                                DownloadsModel paper = data.get(x);
                                long paper_row = mydb.insertPaper(paper.getTitle(),paper.getCover(), paper.getPaper(),
                                        paper.getDate(),paper.getDate_in(),"read",paper.getPaper_id(),paper.getPdf_file(),
                                        paper.getSize());
                                // A row id above zero counts as a successful insert, and other
                                // papers stay out of the grid.
                                if (paper_row>0){
                                    listdata.add(paper);
                                }
                            }
                        }
                        downloadsAdapter.notifyDataSetChanged();
                    }
                }).setView(vi).setCancelable(false).show();
    }

}
