/*
 * Shows a grid of newspaper issues fetched as JSON from a remote API, adding newer issues on
 * pull-to-refresh and older ones on endless scroll. onCreateView either restores the list from a
 * RetainedFragment tagged "all_newspaper" through GetStoredData, or starts a fresh "all" request.
 * Each request runs in a GetPapers task whose action string ("all", "last" or "next") selects both
 * the server call and how the response is merged into listpaper. After a load that is not
 * cancelled, the list is put into a new RetainedFragment and the first item's date is saved to
 * preferences. onPause and onStop cancel the current task, and onResume reloads when the list is
 * still empty.
 */
package tz.co.smartcodes.mpaper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.AllPaperGridAdaptar;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class NewPaperGrid extends Fragment {
    /**
     * listpaper is the list the grid adapter shows: GetPapers appends or prepends into it, and
     * GetStoredData replaces it with the retained copy. listPaperWeekBackUp holds week papers
     * whose owner already appears in listpaper; they are appended to its end after an "all" load.
     */
    ArrayList<PaperModel> listpaper,listPaperWeekBackUp;
    /**
     * products holds the "papers" array of a "last" or "next" response while it is merged.
     */
    JSONArray products,ALlproducts;
    JSONObject data,Alldata;
    /**
     * Only an "all" load or GetStoredData creates the adapter; "last" and "next" loads only notify
     * it.
     */
    AllPaperGridAdaptar adapter;
    InternetConnection checkInternet;
    GridView listv;
    ProgressBar loadItem;
    JSONHelperHttps connect;
    /**
     * Private preferences file "mpaper": it supplies the token sent with requests and receives the
     * login fields from an "all" response and the "last_paper" date.
     */
    SharedPreferences mpPref;
    /**
     * Always the most recent GetPapers. A new instance is made for each request because an
     * AsyncTask can execute only once, and the lifecycle methods cancel whichever instance this
     * holds.
     */
    GetPapers papersTask;
    FragmentManager fm;
    /**
     * Set from "subscriber.status" of an "all" response and passed to the adapter. It stays false
     * until such a response arrives in this instance.
     */
    boolean subscriber = false;

    /**
     * Its spinner is reset in GetPapers.onPostExecute and onCancelled, or directly when a refresh
     * starts with no connection.
     */
    private SwipeRefreshLayout swipeContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.news_paper_grid, container, false);
        listpaper = new ArrayList<PaperModel>();
        listPaperWeekBackUp = new ArrayList<PaperModel>();
        listv = (GridView) rootView.findViewById(R.id.listpaper);
        loadItem =  (ProgressBar) rootView.findViewById(R.id.loadItem);
        mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        // A task object exists from the start, so onPause, onStop and onResume can call papersTask
        // without a null check even when no request has been sent.
        papersTask = new GetPapers("all");
        connect = new JSONHelperHttps(getActivity());
        fm = getActivity().getSupportFragmentManager();
        // A fragment under this tag is added after each successful load. Finding one means a list
        // from an earlier load can be reused instead of fetched again.
        RetainedFragment dataFragment = (RetainedFragment) fm.findFragmentByTag("all_newspaper");
        checkInternet = new InternetConnection(getActivity());


        if (dataFragment == null) {
            getFirstBatch();
        } else {
            new GetStoredData(dataFragment).execute();
        }
        // Loads the next page of older papers when the grid scrolls near its end.
        final EndlessScrollListener endlessListener = new EndlessScrollListener(){
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The last item's web id is sent as next_id, so the request continues after the
                // last item shown. get(size-1) needs a non-empty list.
                String last_id = listpaper.get(listpaper.size()-1).getWeb_id();
                if(!last_id.equals(null)){
                    // Paging starts only once more than 11 items are loaded. For example, with 12
                    // items a "next" request is sent; with 11 or fewer nothing happens.
                    if(listpaper.size() > 11){
                        try {
                            JSONObject request = new JSONObject();
                            request.put("category", "NewsPaper");
                            request.put("next_id", last_id);
                            papersTask = new GetPapers("next");
                            if(checkInternet.isConnectingToInternet()){
                                papersTask.execute(request);
                            }else{
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };


        swipeContainer = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With items present, the newest item's date (index 0) is sent as last_date under
                // action "last", so the results are prepended. With an empty list, a full "all"
                // load runs instead.
                if(checkInternet.isConnectingToInternet()){
                    try {
                        JSONObject this_article = new JSONObject();
                        this_article.put("category", "NewsPaper");
                        this_article.put("version", getVersion());
                        this_article.put("token", mpPref.getString("token", ""));
                        if(listpaper.size() > 0){
                            this_article.put("last_date", listpaper.get(0).getDate());
                            papersTask = new GetPapers("last");
                        }else {
                            papersTask = new GetPapers("all");

                        }
                        if (checkInternet.isConnectingToInternet()){
                            papersTask.execute(this_article);
                        }else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }else{
                    // No task will run to clear the spinner, so it is stopped here.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.greendeem,
                R.color.greenlight,
                R.color.yellow,
                R.color.greenlight);

        // Image loading pauses during flings but not during slow scrolls (pauseOnScroll false,
        // pauseOnFling true).
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, endlessListener);
        // A GridView keeps one scroll listener, so the endless-scroll listener above is passed to
        // this one, which forwards scroll events to it.
        listv.setOnScrollListener(listener);






        return rootView;
    }

    /**
     * Non-cancelable sign-in prompt. OK starts Login without dismissing the dialog; Cancel only
     * dismisses it. The Cancel listener is set after create() because it needs the dialog
     * reference.
     */
    public void showLogin(){
        final View viewl = LayoutInflater.from(getActivity()).inflate(R.layout.pop_sign_in, null);
        // Building a dialog with the custom view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewl);
        TextView ok = (TextView) viewl.findViewById(R.id.ok);
        TextView cancel = (TextView) viewl.findViewById(R.id.end);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));
            }
        });



        builder.setCancelable(false);
        final AlertDialog dialogl = builder.create();
        dialogl.show();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogl.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interrupt makes the task run onCancelled instead of onPostExecute, which
        // hides the progress bar and refresh spinner. Cancelling a task that has finished has no
        // effect.
        papersTask.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Repeats the cancel for stops that follow a pause. A second cancel on the same task is
        // harmless.
        papersTask.cancel(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the first load or restore finishes.
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        if (listpaper != null && papersTask != null){
            // Reloads only when nothing has been shown and no task is running. For example, if
            // onPause cancelled the first "all" request before any item arrived, resuming sends it
            // again.
            if(listpaper.size()== 0 && papersTask.getStatus() != AsyncTask.Status.RUNNING){
                try {
                    JSONObject this_article = new JSONObject();
                    this_article.put("category", "NewsPaper");
                    this_article.put("version", getVersion());
                    this_article.put("token", mpPref.getString("token", ""));
                    papersTask = new GetPapers("all");
                    if (checkInternet.isConnectingToInternet()){
                        papersTask.execute(this_article);
                    }else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else{
            // Starts over with an empty list when there is no list or no task.
            listpaper = new ArrayList<PaperModel>();
            getFirstBatch();
        }
    }

    /**
     * Builds an "all" request with category, app version and the stored token, which is an empty
     * string when none is saved. When offline it only shows a toast and leaves the list empty, so
     * a later onResume retries.
     */
    public  void getFirstBatch(){
        try {
            JSONObject this_article = new JSONObject();
            this_article.put("category", "NewsPaper");
            this_article.put("version", getVersion());
            this_article.put("token", mpPref.getString("token", ""));
            papersTask = new GetPapers("all");
            if (checkInternet.isConnectingToInternet()){
                papersTask.execute(this_article);
            }else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request off the UI thread and merges the JSON response into listpaper on the UI
     * thread. The action string is passed both to the server call and to the merge step.
     */
    private class GetPapers extends AsyncTask<JSONObject, String, String>{
        String action;

        public GetPapers(String action) {
            super();
            this.action = action;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // This is hidden again in onPostExecute or onCancelled, whichever runs.
            loadItem.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(JSONObject ...params) {
            new JSONHandler();
            // Replaces the shared connect field with a helper made on the background thread, then
            // returns the raw response. A null result skips parsing in onPostExecute.
            connect = new JSONHelperHttps(getActivity());
            String result = connect.connect(params[0],action,"https://news-api.example/admin/apiv9/getPaperHE.php");
            return result;

        }

        /**
         * Runs instead of onPostExecute, so neither the list nor the adapter is changed by a
         * cancelled request.
         */
        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);

            //process message
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            if(message != null){
                try {
                    JSONObject response = new JSONObject(message);
                    // Only "error" 0 merges data. Any other value skips the merge, but the adapter
                    // step below still runs.
                    switch(response.getInt("error")){
                        case 0:
                            // Walks the array backwards and inserts each item at index 0, which
                            // keeps the response order ahead of older items. For example, papers
                            // [A,B] with list [C] gives [B,C] and then [A,B,C].
                            if (action.equals("last")) {
                                products = response.getJSONArray("papers");
                                for (int i = products.length() - 1; i >= 0; i--) {
                                    JSONObject data = products.getJSONObject(i);
                                    String papername = data.getString("paper_name");
                                    String headline_title = data.getString("title");
                                    String thumbnailURL = data.getString("cover");
                                    String bpdImageUrl = data.getString("paper");
                                    String id = data.getString("id");
                                    String date = data.getString("date");
                                    String payment = data.getString("size");
                                    String summury = data.getString("description");
                                    String month = data.getString("amount");
                                    String currency = data.getString("currency");
                                    String owner = data.getString("owner");
                                    String category = data.getString("category");
                                    PaperModel article = new PaperModel(headline_title, payment, thumbnailURL,
                                            bpdImageUrl, id, owner, category, summury, month, date, papername, currency);
                                    listpaper.add(0, article);
                                    // Once cancelled, the remaining items are skipped, and items
                                    // already inserted stay in the list.
                                    if (isCancelled()) {
                                        papersTask.cancel(true);
                                        break;
                                    }
                                }
                            } else if (action.equals("all")) {


                                // Both arrays are read before any item is added, so a missing key
                                // throws JSONException and nothing is merged.
                                JSONArray todaylist = response.getJSONArray("today_papers");
                                JSONArray weeklist = response.getJSONArray("week_papers");
                                String[] usernames = new String[todaylist.length()];

                                for (int cnt = 0; cnt < todaylist.length(); cnt++) {
                                    JSONObject jsonObject = todaylist.getJSONObject(cnt);
                                    String papername = jsonObject.getString("paper_name");
                                    String headline_title = jsonObject.getString("title");
                                    String thumbnailURL = jsonObject.getString("cover");
                                    String bpdImageUrl = jsonObject.getString("paper");
                                    String id = jsonObject.getString("id");
                                    String date = jsonObject.getString("date");
                                    String payment = jsonObject.getString("size");
                                    String summury = jsonObject.getString("description");
                                    String month = jsonObject.getString("amount");
                                    String currency = jsonObject.getString("currency");
                                    String owner = jsonObject.getString("owner");
                                    String category = jsonObject.getString("category");
                                    usernames[cnt] = owner;
                                    PaperModel article = new PaperModel(headline_title, payment, thumbnailURL,bpdImageUrl, id, owner, category, summury, month, date,papername, currency);

                                    listpaper.add(article);


                                    if (isCancelled()) {
                                        papersTask.cancel(true);
                                        break;
                                    }
                                }



                                // Stores the session fields returned with the list, so later
                                // requests send the new token.
                                if(response.has("login")){
                                    JSONObject mydata = response.getJSONObject("login");
                                    SharedPreferences.Editor edit = mpPref.edit();
                                    edit.putString("token", mydata.getString("token"));
                                    edit.putString("mpaper_id", mydata.getString("mpaper_id"));
                                    edit.putString("balance", mydata.getString("balance"));
                                    edit.putString("phone", mydata.getString("phone"));
                                    edit.putString("email", mydata.getString("email"));
                                    edit.apply();

                                }

                                if (response.has("subscriber")){
                                    JSONObject versionObject = response.getJSONObject("subscriber");
                                    subscriber = versionObject.getBoolean("status");
                                }

                                // The "versions" object is required. If it has "contents",
                                // BlockUpdate is opened and the host activity finished, though the
                                // rest of this method still runs.
                                JSONObject versionObject = response.getJSONObject("versions");
                                if(versionObject.has("contents")){
                                    startActivity(new Intent(getActivity(), BlockUpdate.class));
                                    getActivity().finish();
                                }

                                // A week paper whose owner is already listed moves to the back-up list, appended at the end
                                for (int cnt = 0; cnt < weeklist.length(); cnt++) {
                                    JSONObject jsonObject = weeklist.getJSONObject(cnt);
                                    String papername = jsonObject.getString("paper_name");
                                    String headline_title = jsonObject.getString("title");
                                    String thumbnailURL = jsonObject.getString("cover");
                                    String bpdImageUrl = jsonObject.getString("paper");
                                    String id = jsonObject.getString("id");
                                    String date = jsonObject.getString("date");
                                    String payment = jsonObject.getString("size");
                                    String summury = jsonObject.getString("description");
                                    String month = jsonObject.getString("amount");
                                    String currency = jsonObject.getString("currency");
                                    String owner = jsonObject.getString("owner");
                                    String category = jsonObject.getString("category");
                                    PaperModel article = new PaperModel(headline_title, payment, thumbnailURL,bpdImageUrl, id, owner, category, summury, month, date,papername, currency);


                                     // The item is added first and removed again below if its
                                     // owner is already listed.
                                     listpaper.add(article);


                                    // Checks indices 0 to size-2, meaning every item except the
                                    // one just appended. For example, with list [X owner P, Y
                                    // owner Q], week item Z with owner P matches X, so Z goes to
                                    // the back-up list. Week item W with owner R matches nothing
                                    // and stays.
                                    for (int i = 0; i < listpaper.size()-1; i++){
                                        if(listpaper.get(i).getOwner().equals(owner)){
                                            listPaperWeekBackUp.add(article);
                                            listpaper.remove(listpaper.size() - 1);
                                            break;
                                        }
                                    }
                                    if (isCancelled()) {
                                        papersTask.cancel(true);
                                        break;
                                    }
                                }

                                // Back-up week papers come after the unique-owner items, so each
                                // owner's first appearance in the grid is its today or
                                // earliest-kept week paper.
                                listpaper.addAll(listPaperWeekBackUp);

                            } else {
                                // Any other action, such as "next", appends in response order at
                                // the end of the list.
                                products = response.getJSONArray("papers");
                                for (int i = 0; i < products.length(); i++) {
                                    JSONObject data = products.getJSONObject(i);
                                    String papername = data.getString("paper_name");
                                    String headline_title = data.getString("title");
                                    String thumbnailURL = data.getString("cover");
                                    String bpdImageUrl = data.getString("paper");
                                    String id = data.getString("id");
                                    String date = data.getString("date");
                                    String payment = data.getString("size");
                                    String summury = data.getString("description");
                                    String month = data.getString("amount");
                                    String currency = data.getString("currency");
                                    String owner = data.getString("owner");
                                    String category = data.getString("category");
                                    PaperModel article = new PaperModel(headline_title, payment, thumbnailURL,
                                            bpdImageUrl, id, owner, category, summury, month, date,
                                            papername, currency);

                                    listpaper.add(article);
                                    if (isCancelled()) {
                                        papersTask.cancel(true);
                                        break;
                                    }
                                }

                            }

                            getResources().getString(R.string.success);

                            break;

                        default:
                           getResources().getString(R.string.error_01);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    getResources().getString(R.string.error_02);
                }
            }else{
                getResources().getString(R.string.error_03);
            }

            // An "all" load builds a new adapter with the current subscriber flag. Other actions
            // only notify, which relies on an adapter set by an earlier "all" load or by
            // GetStoredData.
            if(action.equals("all")){
                adapter = new AllPaperGridAdaptar(getActivity(),
                        R.layout.list_paper_item, listpaper, subscriber);
                listv.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }

            // The list is retained only when the current task was not cancelled and holds at least
            // one item.
            RetainedFragment dataFragment = new RetainedFragment();

            if(!papersTask.isCancelled()){
                if(listpaper.size() > 0){
                    dataFragment.setAllpaperdata(listpaper);
                    // Adds the fragment under the tag onCreateView looks up, so the next view
                    // creation restores this list instead of fetching it.
                    fm.beginTransaction().add(dataFragment, "all_newspaper").commit();
                    SharedPreferences.Editor edit = mpPref.edit();
                    // After any merge, index 0 is the first item shown. After a "last" load it is
                    // the newest item received.
                    edit.putString("last_paper",  listpaper.get(0).getDate());
                    edit.apply();

                }
            }


        }
    }

    /**
     * Shows the given message in a dialog. The later setCancelable(false) overrides the earlier
     * true, so only the two buttons close it.
     */
    public void showUpdate(final String message){
        final View viewl = LayoutInflater.from(getActivity()).inflate(R.layout.pop_show_update, null);
        // Building a dialog with the custom view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewl);
        builder.setCancelable(true);
        TextView ok = (TextView) viewl.findViewById(R.id.ok);
        TextView cancel = (TextView) viewl.findViewById(R.id.cancel);
        TextView content = (TextView) viewl.findViewById(R.id.content);
        content.setText(message);
        builder.setCancelable(false);
        final AlertDialog dialogl = builder.create();
        dialogl.show();


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogl.dismiss();
                String appPackageName = getActivity().getPackageName();
                try {
                    // Opens the store app for this package. If no activity handles the market
                    // scheme, the web page for the same id is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });




        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogl.dismiss();
            }
        });

    }

    /**
     * Returns the installed package's versionName, which is sent as "version" with each "all" or
     * "last" request.
     */
    public String getVersion() {
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }


    /**
     * Restores listpaper from a RetainedFragment and shows it, or falls back to getFirstBatch when
     * the fragment holds no list.
     */
    private class GetStoredData extends AsyncTask<String, String, String>{
        RetainedFragment dataFragment;

        public GetStoredData(RetainedFragment dataFragment) {
            super();
            this.dataFragment = dataFragment;
        }

        @Override
        protected String doInBackground(String... params) {
            // The field is assigned in onPreExecute on the UI thread, before onResume reads it.
            return null;
        }
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // The list is read here on the UI thread, before the empty doInBackground runs.
            listpaper = dataFragment.getAllpaperdata();
            loadItem.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            //process message
            loadItem.setVisibility(View.GONE);
            // A retained fragment with no list triggers a normal first load.
            if(listpaper == null){
                listpaper = new ArrayList<PaperModel>();
                getFirstBatch();
            }else{
                // This path uses R.layout.activity_list_paper as the item layout, while GetPapers
                // uses R.layout.list_paper_item. subscriber has whatever value the field holds
                // now, which is false unless an "all" response in this instance set it.
                adapter = new AllPaperGridAdaptar(getActivity(),
                        R.layout.activity_list_paper, listpaper, subscriber);
                listv.setAdapter(adapter);
            }
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            loadItem.setVisibility(View.GONE);
        }
    }

}
