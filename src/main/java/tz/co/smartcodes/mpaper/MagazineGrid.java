/*
 * Shows a grid of Magazine-category papers loaded from a JSON endpoint. It supports a first load,
 * paging when the grid scrolls near its end, and pull-to-refresh for newer items. onCreateView
 * either restores the list from a RetainedFragment tagged "magazine" through GetStoredData or
 * starts GetPapers with action "all". Scrolling sends "next" with the last item's date, and
 * refresh sends "last" with the first item's date. Each GetPapers result is parsed into PaperModel
 * objects in the shared listpaper that the adapter shows, then the list is kept in a
 * RetainedFragment and the date at index 0 is saved to preferences.
 */
package tz.co.smartcodes.mpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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

import tz.co.smartcodes.mpaper.adaptar.AllPaperGridAdaptar;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.PaperModel;

public class MagazineGrid extends Fragment {
    GridView listv;
    /**
     * Shared by the scroll listener, the refresh listener and both tasks: index 0 supplies
     * last_date for refresh and the final element supplies next_date for paging, so the order in
     * which items are inserted matters.
     */
    ArrayList<PaperModel> listpaper;
    AllPaperGridAdaptar adapter;
    JSONObject data, Alldata;
    JSONArray products, ALlproducts;
    JSONHelperHttps connect;
    ProgressBar loadItem;SharedPreferences mpPref;
    InternetConnection checkInternet;
    /**
     * The most recently created GetPapers; a new instance is made for each request because an
     * AsyncTask can execute only once, and the lifecycle methods cancel or inspect whichever one
     * is stored here.
     */
    GetPapers pick;
    GetStoredData stored;
    FragmentManager fm;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.magazine_grid, container, false);
        listpaper = new ArrayList<PaperModel>();
        listv = (GridView) v.findViewById(R.id.listpaper);
        loadItem = (ProgressBar) v.findViewById(R.id.loadItem);
        mpPref = getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        // Created before any request so onPause, onStop and onResume have a task to work with even
        // when the list is restored from stored data and no fetch starts.
        pick = new GetPapers("all");
        connect = new JSONHelperHttps(getActivity());
        fm = getActivity().getSupportFragmentManager();
        // Present only if an earlier successful GetPapers added a RetainedFragment under this tag
        // to the activity's fragment manager.
        RetainedFragment dataFragment = (RetainedFragment) fm.findFragmentByTag("magazine");
        checkInternet = new InternetConnection(getActivity());
        //check if it has been created
        if (dataFragment == null) {
            // No stored data, so the first batch comes from the network.
            getFirstBatch();
        }  else {
            // Restores off the UI thread; if the stored list turns out to be null, GetStoredData
            // falls back to getFirstBatch.
            stored = new GetStoredData(dataFragment);
            stored.execute();
        }
        //listener of listView
        listv.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                String lastDate = listpaper.get(listpaper.size() - 1).getDate();
                // Paging starts only once more than 11 items are loaded, so a short first batch
                // never asks for more; with 12 items the request carries the date of the item at
                // index 11.
                if (!lastDate.equals(null) && listpaper.size() > 11) {
                    try {
                        JSONObject j = new JSONObject();
                        j.put("category", "Magazine");
                        j.put("next_date", lastDate);
                        pick = new GetPapers("next");
                        if (checkInternet.isConnectingToInternet()) {
                            pick.execute(j);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        //SwipeRefreshLayout
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //first check connectivity and then start it here

                if (checkInternet.isConnectingToInternet()) {
                    //start other task
                    try {
                        JSONObject j = new JSONObject();
                        j.put("category", "Magazine");
                        // With items on screen the refresh asks for entries newer than the first
                        // item's date; with an empty list it falls back to a full "all" load that
                        // sends only the category.
                        if (listpaper.size() > 0) {
                            j.put("last_date", listpaper.get(0).getDate());
                            pick = new GetPapers("last");
                        } else {
                            pick = new GetPapers("all");
                        }

                        if (checkInternet.isConnectingToInternet()) {
                            pick.execute(j);
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ed) {
                        ed.printStackTrace();
                    }

                } else {
                    // No task is started offline, so the spinner must be stopped here or it would
                    // keep spinning.
                    swipeContainer.setRefreshing(false);
                }


            }
        });

        swipeContainer.setColorSchemeResources(R.color.greendeem,
                R.color.greenlight,
                R.color.yellow,
                R.color.greenlight);




        return v;
    }

    /**
     * Loads the retained list on a background thread, then either shows it or starts a fresh
     * network load.
     */
    private class GetStoredData extends AsyncTask<String, String, String> {
        RetainedFragment dataFragment;

        public GetStoredData(RetainedFragment df) {
            dataFragment = df;
        }

        @Override
        protected String doInBackground(String... params) {
            listpaper = dataFragment.getMagazineData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            loadItem.setVisibility(View.GONE);
            // A retained fragment without data leaves the grid empty, so the list is recreated and
            // fetched again.
            if (listpaper == null) {
                listpaper = new ArrayList<PaperModel>();
                getFirstBatch();
            } else {
                adapter = new AllPaperGridAdaptar(getActivity(), R.layout.activity_list_paper,
                        listpaper, false);
                listv.setAdapter(adapter);
            }

        }

        @Override
        protected void onCancelled(String res) {
            super.onCancelled(res);
            loadItem.setVisibility(View.GONE);
        }

    }
    /**
     * The action string goes to the server with the request and decides in onPostExecute whether
     * items are prepended or appended and whether a new adapter is built.
     */
    private class GetPapers extends AsyncTask<JSONObject, String, String> {
        String action;

        public GetPapers(String action) {
            this.action = action;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            JSONHandler jsonParser = new JSONHandler();
            connect = new JSONHelperHttps(getActivity());
            // Returns the raw response text, or null, which leads to the connection error message
            // below.
            return connect.connect(params[0], action, "https://papers-api.example/admin/apiv9/getPaperHE.php");

        }

        @Override
        protected void onCancelled(String res) {
            super.onCancelled(res);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            loadItem.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
            String message;
            if (res != null) {
                try {
                    JSONObject jObj = new JSONObject(res);
                    // A missing "error" key or any missing item field throws JSONException and
                    // leads to error_02; items added before the failure stay in the list.
                    int error = jObj.getInt("error");
                    //error message here
                    if (error == 0) {
                        //success
                        products = jObj.getJSONArray("papers");
                        if(action.equals("last")) {
                            // Walking backwards and inserting each item at 0 keeps server order:
                            // for products [A,B,C], C then B then A go to the front, giving
                            // [A,B,C, older items...].
                            for (int i = products.length() - 1; i >= 0; i--) {//reverse order since it inserted from 0, 0 shall be table 0
                                PaperModel model;
                                JSONObject c = products.getJSONObject(i);
                                // Storing each json item in variable
                                String paper_name = c.getString("paper_name");
                                String title = c.getString("title");
                                String cover = c.getString("cover");
                                String paperName = c.getString("paper");
                                String paperId = c.getString("id");
                                String date = c.getString("date");
                                String size = c.getString("size");
                                String desc = c.getString("description");
                                String price = c.getString("amount");
                                String currency = c.getString("currency");
                                String owner = c.getString("owner");
                                String category = c.getString("category");
                                model = new PaperModel(title, size, cover, paperName, paperId
                                        , owner, category, desc, price, date, paper_name, currency);
                                listpaper.add(0, model);
                                if (isCancelled()) {
                                    pick.cancel(true);
                                    break;
                                }

                            }
                        }
                            else{
                            // "all" and "next" append in server order, so a new page follows the
                            // items already shown.
                            for (int i = 0; i < products.length(); i++) {
                                PaperModel model;
                                JSONObject c = products.getJSONObject(i);
                                // Storing each json item in variable
                                String paper_name = c.getString("paper_name");
                                String title = c.getString("title");
                                String cover = c.getString("cover");
                                String paperName = c.getString("paper");
                                String paperId = c.getString("id");
                                String date = c.getString("date");
                                String size = c.getString("size");
                                String desc = c.getString("description");
                                String price = c.getString("amount");
                                String currency = c.getString("currency");
                                String owner = c.getString("owner");
                                String category = c.getString("category");
                                String pdf_link = c.getString("pdf_file");

                                model = new PaperModel(title, size, cover, paperName, paperId
                                        , owner, category, desc, price, date, paper_name, currency);
                                listpaper.add(model);
                                if(isCancelled()) {
                                    pick.cancel(true);
                                    break;
                                }

                            }
                        }
                        message = getResources().getString(R.string.success);
                    } else {
                        //unsuccessful
                        message = getResources().getString(R.string.error_01);

                    }//error logic ends here
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = getResources().getString(R.string.error_02);

                }

            } else {
                //if json is null due to connection
                message = getResources().getString(R.string.error_03);

            }
            // Only "all" attaches a new adapter over listpaper; "next" and "last" change the same
            // list in place, so notifying the existing adapter is enough.
            if (action.equals("all")) {
                adapter = new AllPaperGridAdaptar(getActivity(), R.layout.list_paper_item,
                        listpaper, false);
                listv.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
            //store data in fragment once
            RetainedFragment dataFragment = new RetainedFragment();
            // pick is this task unless a newer request replaced it; a cancelled or empty result is
            // not stored.
            if (!pick.isCancelled() && listpaper.size() > 0) {
                dataFragment.setMagazineData(listpaper);
                // Lets a recreated view find the list by the "magazine" tag in onCreateView
                // instead of fetching it again.
                fm.beginTransaction().add(dataFragment, "magazine").commit();//add the data in fragment after success
                    SharedPreferences.Editor editor = mpPref.edit();
                    // Index 0 is the item the refresh request treats as the latest, and its date
                    // is kept under "last_magazine".
                    editor.putString("last_magazine", listpaper.get(0).getDate());
                    editor.apply();

            }
        }

    }

    /**
     * Builds a sign-in prompt whose ok view opens Login and whose end view closes the dialog.
     */
    public void showLogin() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View promptView = layoutInflater.inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(promptView);

        TextView ok = (TextView) promptView.findViewById(R.id.ok);
        TextView end = (TextView) promptView.findViewById(R.id.end);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Login.class));
            }
        });

// setup a dialog window
        alertDialogBuilder.setCancelable(false);
// create an alert dialog
        final AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertD.dismiss();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling a task that has already finished has no effect, so this is harmless after a
        // completed load.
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
        // Redraws the grid in case listpaper changed while the fragment was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
        // Retries the first load when returning with nothing shown, unless a fetch or the
        // stored-data restore is still running.
        if (listpaper != null && listpaper.size() == 0 && pick.getStatus() != GetPapers.Status.RUNNING
                && (stored == null || stored.getStatus() == AsyncTask.Status.FINISHED)) {
            getFirstBatch();
        }

    }

    /**
     * Sends only the category with action "all"; when offline the task is left unexecuted, so its
     * status is not RUNNING and onResume can retry the load.
     */
    public void getFirstBatch() {
        try {
            JSONObject j = new JSONObject();
            j.put("category", "Magazine");
            pick = new GetPapers("all");
            if (checkInternet.isConnectingToInternet()) {
                pick.execute(j);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException ed) {
            ed.printStackTrace();
        }

    }





}
