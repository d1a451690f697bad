/*
 * Shows a grid of papers in the "Books" category, loaded in pages from a remote endpoint. Each
 * request is a GetPapers task that sends a JSON body and an action ("all", "next" or "last")
 * through JSONHelperHttps. It parses the response into PaperModel entries in the shared listpaper.
 * "all" builds a fresh adapter, "next" appends older items when the grid scrolls to its end, and
 * "last" prepends newer items on swipe refresh. After a non-empty, uncancelled load, the list is
 * kept in a RetainedFragment tagged "books" so a recreated view can reuse it. The first item's
 * date is saved under "last_books". The running task is cancelled on pause and stop, and a load
 * restarts on resume while the list is still empty.
 */
package tz.co.smartcodes.mpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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

import tz.co.smartcodes.mpaper.adaptar.AllBooksAdaptar;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class Books extends Fragment{
    GridView listv;
    /**
     * Holds the most recent request task. Each request replaces it; onPause and onStop cancel it,
     * and onResume checks its status.
     */
    GetPapers pick;
    FragmentManager fm;

    InternetConnection checkInternet;
    /**
     * The item at index 0 is sent as last_date on refresh and stored as last_books. The final item
     * is sent as next_date when paging.
     */
    ArrayList<PaperModel> listpaper;
    SharedPreferences mpPref;

    JSONHelperHttps connect;
    JSONObject data, Alldata;
    JSONArray  products, ALlproducts;

    ProgressBar loadItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.books, container, false);
        listpaper = new ArrayList<PaperModel>();
        listv = (GridView) view.findViewById(R.id.listpaper);
        loadItem = (ProgressBar) view.findViewById(R.id.loadItem);
        mpPref = getActivity().getSharedPreferences("mpaper", getActivity().MODE_PRIVATE);
        // A task is created here but not started, so onPause, onStop and onResume always have a
        // non-null task, even when the list comes from the cache or the device is offline.
        pick = new GetPapers("all");
        connect = new JSONHelperHttps(getActivity());
        fm = getActivity().getSupportFragmentManager();
        // The retained fragment lives in the activity's fragment manager, so it outlives this
        // fragment's view and carries the list across recreation.
        RetainedFragment dataFragment = (RetainedFragment) fm.findFragmentByTag("books");

        checkInternet = new InternetConnection(getActivity());
        if (dataFragment == null) {
            try {
                JSONObject all = new JSONObject();
                all.put("category", "Books");
                pick = new GetPapers("all");
                if (checkInternet.isConnectingToInternet()) {
                    pick.execute(all);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // A cached list skips the network entirely. The adapter is built here because later
            // "next" and "last" loads only call notifyDataSetChanged on it.
            listpaper = dataFragment.getAllpaperdata();
            adapter = new AllBooksAdaptar(getActivity(), R.layout.list_paper_item, listpaper);
            listv.setAdapter(adapter);
        }

        listv.setOnScrollListener(new EndlessScrollListener(){
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The oldest loaded item's date is the paging cursor: the server is asked for
                // entries after it.
                String last_date = listpaper.get(listpaper.size() - 1).getDate();
                if (!last_date.equals(null)){
                    // With 11 or fewer items no next-page request is sent. For example, with 8
                    // items nothing happens; with 12 the date of item 11 is sent.
                    if (listpaper.size() > 11){
                        try {
                            JSONObject object = new JSONObject();
                            object.put("category", "Books");
                            object.put("next_date", last_date);
                            pick = new GetPapers("next");
                            if (checkInternet.isConnectingToInternet()) {
                                pick.execute(object);
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }});
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkInternet.isConnectingToInternet()) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("category", "Books");
                        // Refresh asks only for items newer than the top item's date. With an
                        // empty list there is no date, so it falls back to a full "all" load.
                        if(listpaper.size()>0){
                            object.put("last_date", listpaper.get(0).getDate());
                            pick = new GetPapers("last");
                        }else{
                            pick = new GetPapers("all");
                        }
                        if (checkInternet.isConnectingToInternet()) {
                            pick.execute(object);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Offline, the spinner is stopped at once; otherwise onPostExecute or
                    // onCancelled stops it when the task ends.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        swipeContainer.setColorSchemeResources(R.color.greendeem, R.color.greenlight, R.color.yellow, R.color.greenlight);
        return  view;
    }
    AllBooksAdaptar adapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * The action string is sent to the server and also decides how onPostExecute merges the
     * results and whether it builds a new adapter.
     */
    private class GetPapers extends AsyncTask<JSONObject, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }
        String action;
        public GetPapers(String action){
            this.action = action;
        }
        @Override
        protected String doInBackground(JSONObject... jsonObj) {
            new JSONHandler();
            connect = new JSONHelperHttps(getActivity());
            // onPostExecute treats a null return from this call as error_03.
            return  connect.connect(jsonObj[0], action, "https://service.example/admin/apiv9/getPaperHE.php");
        }
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            String result="";
            if (response != null){
                try {
                    JSONObject Alldata = new JSONObject(response);
                    // Getting Array of papers
                    if (Alldata.getInt("error") == 0){
                        products = Alldata.getJSONArray("papers");
                        // Walking the array backwards and inserting each item at index 0 keeps the
                        // array's own order at the top. For example, array [A,B,C] over list [X]
                        // gives [C,X], then [B,C,X], then [A,B,C,X].
                        if (action.equals("last")){
                            for (int b = products.length() -1; b >= 0; b--) {
                                JSONObject data = products.getJSONObject(b);
                                String paper_name = data.getString("paper_name");
                                String title = data.getString("title");
                                String cover = data.getString("cover");
                                String paper = data.getString("paper");
                                String id = data.getString("id");
                                String date = data.getString("date");
                                String size = data.getString("size");
                                String description = data.getString("description");
                                String amount = data.getString("amount");
                                String currency = data.getString("currency");
                                String owner = data.getString("owner");
                                String category = data.getString("category");
                                PaperModel model = new PaperModel(title, size, cover, paper, id, owner, category, description, amount, date, paper_name, currency);

                                listpaper.add(0, model);
                                // Once the task is cancelled, no further items are added and the
                                // rest of the array is dropped.
                                if (isCancelled()){
                                    pick.cancel(true);
                                    break;
                                }
                            }
                        }else {
                            // "all" and "next" append in array order, so a next page lands after
                            // the items already shown.
                            for (int b = 0; b < products.length(); b++) {
                                JSONObject data = products.getJSONObject(b);
                                String paper_name = data.getString("paper_name");
                                String title = data.getString("title");
                                String cover = data.getString("cover");
                                String paper = data.getString("paper");
                                String id = data.getString("id");
                                String date = data.getString("date");
                                String size = data.getString("size");
                                String description = data.getString("description");
                                String amount = data.getString("amount");
                                String currency = data.getString("currency");
                                String owner = data.getString("owner");
                                String category = data.getString("category");
                                PaperModel model = new PaperModel(title, size, cover, paper, id, owner, category, description, amount, date, paper_name, currency);

                                listpaper.add(model);
                                if (isCancelled()){
                                    pick.cancel(true);
                                    break;
                                }
                            }
                        }
                        result = getResources().getString(R.string.success);
                    }else {
                        result = getResources().getString(R.string.error_01);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = getResources().getString(R.string.error_02);
                }
            }else {
                result = getResources().getString(R.string.error_03);
            }
            // Only "all" creates the adapter. The other actions assume an adapter already exists,
            // from an earlier "all" load or from the cached restore in onCreateView.
            if (action.equals("all")){
                adapter = new AllBooksAdaptar(getActivity(), R.layout.list_paper_item, listpaper);
                listv.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
            RetainedFragment dataFragment = new RetainedFragment();
            // Results are cached and the newest date is stored only when the task was not
            // cancelled and the list is non-empty. This keeps get(0) valid.
            if (!pick.isCancelled()) {
                if (listpaper.size() > 0){
                    fm.beginTransaction().add(dataFragment, "books").commit();
                    dataFragment.setAllpaperdata(listpaper);
                    SharedPreferences.Editor editor = mpPref.edit();
                    editor.putString("last_books", listpaper.get(0).getDate());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Builds a non-cancellable prompt from the sign-in pop-up: ok opens the Login activity, and
     * end only dismisses the prompt.
     */
    public void showLogin(){
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View pop_up = layoutInflater.inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(pop_up);

        TextView ok_btn = (TextView) pop_up.findViewById(R.id.ok);
        TextView end_btn = (TextView) pop_up.findViewById(R.id.end);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));

            }
        });
        alertDialogBuilder.setCancelable(false);
        final AlertDialog  alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        end_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling when the fragment leaves the foreground stops a running task from touching
        // views that may no longer be active.
        pick.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        pick.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status check prevents a second concurrent load when the one started in onCreateView
        // is still running.
        if (listpaper.size() == 0 && pick.getStatus() != AsyncTask.Status.RUNNING){
            try {
                JSONObject all = new JSONObject();
                all.put("category", "Books");
                pick = new GetPapers("all");
                if (checkInternet.isConnectingToInternet()) {
                    pick.execute(all);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
