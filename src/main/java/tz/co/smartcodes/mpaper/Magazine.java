/*
 * Shows a scrolling list of magazine papers inside a parent fragment, loading pages from a JSON
 * endpoint. GetPapers posts a request whose action string decides the merge: "all" rebuilds the
 * adapter, "next" appends older items, and "last" prepends newer ones. After each successful load
 * the list is kept in a RetainedFragment tagged "magazine". On a later onCreateView, GetStoredData
 * restores the list from that fragment instead of fetching again. While resumed, a broadcast
 * receiver rewrites the download label of visible rows from progress and queue broadcasts.
 * listpaper is shared by the adapter, the receiver and both tasks.
 */
package tz.co.smartcodes.mpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.AllPaperAdaptar;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class Magazine extends Fragment {

    /**
     * Backing list for the adapter and the source of the paging cursors, which are the first
     * item's date and the last item's date; it is replaced wholesale when GetStoredData restores
     * retained data.
     */
    ArrayList<PaperModel> listpaper;


    AllPaperAdaptar adapter;
    ListView listv;
    ProgressBar loadItem;
    JSONHelperHttps connect;
    JSONArray products;
    JSONObject Alldata;
    JSONArray ALlproducts;
    JSONObject data;
    FragmentManager fm;
    InternetConnection checkInternet;
    SharedPreferences mpPref;
    /**
     * Most recently started request; each load replaces it, so the cancel calls in onPause and
     * onStop and the status check in onResume only see the latest one.
     */
    GetPapers papersTask;
    /**
     * Stays null unless retained data was found, which is why onResume checks it for null before
     * reading its status.
     */
    GetStoredData stored;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.magazine, container, false);
        listpaper = new ArrayList<PaperModel>();
        listv = (ListView) rootView.findViewById(R.id.listpaper);
        loadItem = (ProgressBar) rootView.findViewById(R.id.loadItem);
        // All activity access goes through the parent fragment, so this fragment only works when
        // nested inside another fragment.
        mpPref = getParentFragment().getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        papersTask = new GetPapers("all");
        connect = new JSONHelperHttps(getParentFragment().getActivity());



        fm = getParentFragment().getActivity().getSupportFragmentManager();
        // This tag is written by GetPapers.onPostExecute after a non-empty load, so finding it
        // means a previous instance already fetched data.
        RetainedFragment dataFragment = (RetainedFragment) fm.findFragmentByTag("magazine");
        checkInternet = new InternetConnection(getParentFragment().getActivity());

        if (dataFragment == null) {
            getFirstBatch();

        }
        else {
            stored = new GetStoredData(dataFragment);
            stored.execute();
        }



        listv.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The cursor for older items is the date of the last row, sent as next_date with
                // action "next".
                String next = listpaper.get((listpaper.size()-1)).getDate();
                // Paging only starts once more than 11 items are present, for example 12 rows from
                // a first batch; smaller lists are treated as complete.
                if (next != null&&listpaper.size()>11){
                    try {

                        // Building Parameters
                        JSONObject productsObj = new JSONObject();

                        productsObj.put("category", "Magazine");
                        productsObj.put("next_date", next);
                        papersTask = new GetPapers("next");
                        if (checkInternet.isConnectingToInternet()) {
                            papersTask.execute(productsObj);
                        }else {
                            Toast.makeText(getParentFragment().getActivity(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                if (checkInternet.isConnectingToInternet()) {
                    try {

                        // Building Parameters
                        JSONObject productsObj = new JSONObject();
                        productsObj.put("category", "Magazine");
                        // With rows present, the newest row's date becomes last_date so only newer
                        // papers come back; an empty list falls back to a full "all" load, which
                        // also creates the adapter.
                        if (listpaper.size()>0) {
                            productsObj.put("last_date", listpaper.get(0).getDate());
                            papersTask = new GetPapers("last");
                        }
                        else {
                            papersTask = new GetPapers("all");
                        }


                        if (checkInternet.isConnectingToInternet()) {
                            papersTask.execute(productsObj);
                        }else {
                            Toast.makeText(getParentFragment().getActivity(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                else {
                    // Without a connection no task starts, so the spinner has to be stopped here
                    // or it would keep spinning.
                    swipeContainer.setRefreshing(false);
                }

            }
        });
        swipeContainer.setColorSchemeResources(R.color.greendeem,
                R.color.greenlight,
                R.color.yellow,
                R.color.greenlight);

        return rootView;

    }
    /**
     * Shows a non-cancellable sign-in prompt: the confirm label opens the Login activity without
     * closing the dialog, and only the exit label dismisses it.
     */
    public void showLogin(){
        // custom dialog
        LayoutInflater li = LayoutInflater.from(getParentFragment().getActivity());
        final View promptsView = li.inflate(R.layout.pop_sign_in, null);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                getParentFragment().getActivity());

        // set the sign-in layout to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final TextView sign = (TextView) promptsView.findViewById(R.id.ok);
        final TextView quit = (TextView) promptsView.findViewById(R.id.end);

        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(getParentFragment().getActivity(), Login.class);
                startActivity(in);
            }
        });
        // create alert dialog
        alertDialogBuilder.setCancelable(false);
        // The dialog has to exist before the exit listener below can capture it for dismiss().
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // Exit click
        quit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the latest request so its callbacks do not update views while paused;
        // unregistering here pairs with the registration in onResume.
        papersTask.cancel(true);
        getParentFragment().getActivity().unregisterReceiver(mMessageReceiver);

    }
    @Override
    public void onStop() {
        super.onStop();
        papersTask.cancel(true);

    }
    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }

        if (listpaper != null) {
            // Retries the first load only when the list is still empty and neither the network
            // task nor the stored-data restore is running, so a restore in progress is not
            // overwritten by a duplicate fetch.
            if (listpaper.size() == 0&&papersTask.getStatus()!=AsyncTask.Status.RUNNING
                    &&(stored == null || stored.getStatus()!=AsyncTask.Status.RUNNING)) {
                getFirstBatch();
            }
        }
        // Registered on each resume and removed in onPause, so download updates only reach the
        // list while it is in the foreground.
        getParentFragment().getActivity().registerReceiver(mMessageReceiver, new IntentFilter("downloading_broadcast"));
    }
    /**
     * Requests the first page with only the category, using action "all", so onPostExecute builds
     * a new adapter; without a connection it only shows a toast.
     */
    public void getFirstBatch(){
        try {

            // Building Parameters
            JSONObject productsObj = new JSONObject();

            productsObj.put("category", "Magazine");
            papersTask = new GetPapers("all");
            if (checkInternet.isConnectingToInternet()) {
                papersTask.execute(productsObj);
            }else {
                Toast.makeText(getParentFragment().getActivity(),getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Each broadcast carries the paper being downloaded, its percent in "current" (0 if absent),
     * and in "data" the ids waiting in the queue.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            int progress = intent.getIntExtra("current", 0);
            String paper_id = intent.getStringExtra("paper_id");
            // Only the first row whose web id matches is updated, then the loop stops.
            for (int i =0;i<listpaper.size();i++){
                if (listpaper.get(i).getWeb_id().equals(paper_id)){
                    updateView(i,progress);
                    break;
                }
            }
            String[] array = intent.getStringArrayExtra("data");
            // Every queued id other than the active one marks its first matching row as waiting;
            // the inner break stops at that first match.
            for (int i =0;i<array.length;i++) {
                for (int ii =0;ii<listpaper.size();ii++){
                    if (!paper_id.equals(array[i])) {
                        if (listpaper.get(ii).getWeb_id().equals(array[i])) {
                            updateViewQuee(ii);
                            break;
                        }
                    }
                }
            }
        }//end on receive
    };
    /**
     * Restores the list kept by the retained fragment, showing the progress bar while it runs.
     */
    private class GetStoredData extends AsyncTask<String, String, String> {

        RetainedFragment dataFragment;

        public GetStoredData(RetainedFragment fragment) {
            dataFragment = fragment;
        }

        /**
         * Before starting background thread
         * Show the progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }

        /**
         * Loads the retained magazine list
         * */
        protected String doInBackground(String... args) {

            // Replaces the shared list with the retained one; this may be null if nothing was
            // stored.
            listpaper = dataFragment.getMagazineData();

            return null;
        }
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            loadItem.setVisibility(View.GONE);
        }

        /**
         * After completing background task hide the progress bar
         * **/
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            loadItem.setVisibility(View.GONE);

            // With nothing retained, an empty list is created and a fresh "all" load starts.
            if (listpaper == null) {
                listpaper = new ArrayList<PaperModel>();
                getFirstBatch();
            } else {
                // The restored list is bound using R.layout.activity_list_paper, while a network
                // "all" load uses R.layout.list_paper_item.
                adapter = new AllPaperAdaptar(getParentFragment().getActivity(), R.layout.activity_list_paper, listpaper,false);
                listv.setAdapter(adapter);
            }

        }

    }
    /**
     * Posts a request to the paper endpoint. The action given at construction ("all", "next" or
     * "last") is sent with the request and also decides how results join listpaper.
     */
    private class GetPapers extends AsyncTask<JSONObject, String, String> {
        String action;

        public GetPapers(String act){
            action = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(JSONObject... args) {
            JSONHandler jsonParser = new JSONHandler();
            // A new helper is created on every run, using the parent fragment's activity as its
            // context.
            connect = new JSONHelperHttps(getParentFragment().getActivity());
            // The result is the raw response text, and onPostExecute treats null as a failed
            // request.
            return connect.connect(args[0], action, "https://news-portal.example/admin/apiv9/getPaperHE.php");
        }

        @Override
        protected void onCancelled(String x) {
            super.onCancelled(x);
            loadItem.setVisibility(View.GONE);
            // Both loading indicators are cleared, because a cancelled task never reaches
            // onPostExecute.
            swipeContainer.setRefreshing(false);

        }
        /**
         * After completing background task hide the progress bar
         * **/
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);


            // stopping swipe refresh
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);

            if (file_url != null) {{
                try {
                    JSONObject response = new JSONObject(file_url);
                    // The server reports success with an "error" field of 0, and the items come in
                    // the "papers" array.
                    int success = response.getInt("error");
                    if (success == 0) {
                        products = response.getJSONArray("papers");
                        // The newer items are walked from the end and each is inserted at index 0,
                        // which keeps server order at the top. For example, [A,B,C] is inserted as
                        // C, then B, then A, so the list starts A,B,C.
                        if (action.equals("last")) {
                            for (int i = products.length()-1; i >= 0; i--) {
                                // getString throws JSONException when a field is missing, which
                                // ends the loop; items already added stay in the list.
                                JSONObject c = products.getJSONObject(i);
                                String paper_name = c.getString("paper_name");
                                String title = c.getString("title");
                                String cover = c.getString("cover");
                                String pdf_img = c.getString("paper");
                                String web_id = c.getString("id");
                                String dated = c.getString("date");
                                String pdf_size = c.getString("size");
                                String desc = c.getString("description");
                                String price_string = c.getString("amount");
                                String currency = c.getString("currency");
                                String owner = c.getString("owner");
                                String category = c.getString("category");
                                PaperModel newpaper = new PaperModel(title, pdf_size, cover, pdf_img, web_id, owner, category, desc, price_string, dated,paper_name,currency);
                                listpaper.add(0, newpaper);

                                // A cancellation stops adding further items, and the later
                                // isCancelled check then skips retaining the list.
                                if (isCancelled()){
                                    papersTask.cancel(true);
                                    break;}
                            }

                        }
                        else {
                            // For "all" and "next", items are appended in server order, so "next"
                            // extends the list below the current last row.
                            for (int i = 0; i < products.length(); i++) {

                                // Storing each json item in variable

                                JSONObject c = products.getJSONObject(i);
                                String paper_name = c.getString("paper_name");
                                String title = c.getString("title");
                                String cover = c.getString("cover");
                                String pdf_img = c.getString("paper");
                                String web_id = c.getString("id");
                                String dated = c.getString("date");
                                String pdf_size = c.getString("size");
                                String desc = c.getString("description");
                                String price_string = c.getString("amount");
                                String currency = c.getString("currency");
                                String owner = c.getString("owner");
                                String category = c.getString("category");
                                String pdf_file = c.getString("pdf_file");
                                PaperModel newpaper = new PaperModel(title, pdf_size, cover, pdf_img, web_id, owner, category, desc, price_string, dated, paper_name,currency);
                                listpaper.add(newpaper);
                                if (isCancelled()){
                                    papersTask.cancel(true);
                                    break;}
                            }

                        }

                        String success_collected = getResources().getString(R.string.success);
                    } else {
                        String error_01 = getResources().getString(R.string.error_01);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String error_02 = getResources().getString(R.string.error_02);

                }
            } }
            else {
                String error_03 = getResources().getString(R.string.error_03);

            }
            // Only "all" creates an adapter; "next" and "last" notify the existing one, and those
            // actions only run once the list already has items.
            if (action.equals("all")) {

                adapter = new AllPaperAdaptar(getParentFragment().getActivity(), R.layout.list_paper_item, listpaper, false);
                listv.setAdapter(adapter);
            } else {

                adapter.notifyDataSetChanged();
            }
            // A new retained fragment holding a reference to listpaper is added under "magazine"
            // after each uncancelled non-empty load. The newest date is also saved to preferences
            // as last_magazine.
            RetainedFragment dataFragment = new RetainedFragment();
            if (!papersTask.isCancelled()&&listpaper.size()>0){
                dataFragment.setMagazineData(listpaper);
                fm.beginTransaction().add(dataFragment,"magazine").commit();
                SharedPreferences.Editor editor = mpPref.edit();
                editor.putString("last_magazine",listpaper.get(0).getDate());
                editor.apply();
            }
        }

    }
    //update button progress

    private void updateView(int position,int progressValue) {
        // Adapter positions are turned into child indexes by subtracting the first visible
        // position. For example, position 7 with position 5 first on screen gives child 2, and
        // rows off screen return null and are skipped.
        View v = listv.getChildAt(position  - listv.getFirstVisiblePosition());
        if (v == null) return;
        final TextView download_txt = (TextView) v.findViewById(R.id.download);
        // At 100 the label shows the read text; any other value shows the number with a percent
        // sign.
        if (progressValue==100){download_txt.setText(getString(R.string.read));}else {
            download_txt.setText(progressValue+"%");}
    }
    /**
     * Marks a visible row as queued for download, using the same position-to-child mapping as
     * updateView.
     */
    private void updateViewQuee(int position) {
        View v = listv.getChildAt(position  - listv.getFirstVisiblePosition());
        if (v == null) return;
        final TextView download_txt = (TextView) v.findViewById(R.id.download);
        download_txt.setText(getString(R.string.initialise_download));
    }
}
