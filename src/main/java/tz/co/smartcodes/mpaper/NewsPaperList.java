/*
 * Shows one category of newspapers as a grid or a list and keeps that list filled from a remote
 * paper API in three modes: "all" for the first load, "next" for newer papers on pull-to-refresh,
 * and "previous" for older papers when scrolling reaches the end. Every request goes through
 * getPapers, whose callback passes the JSON to setData. setData parses the papers into listpaper,
 * rebuilds or refreshes the adapter, and stores the list in a RetainedFragment tagged with the
 * lowercase category. onResume restores the list from that retained fragment or starts a fresh
 * load, and registers a receiver that shows download progress on visible rows until onPause
 * unregisters it. The "layout" preference chooses grid or linear for the layout manager, the
 * scroll listener, the adapter mode and the row lookup alike.
 */
package tz.co.smartcodes.mpaper;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.PapersAdapter;
import tz.co.smartcodes.mpaper.authetication.Login;
import tz.co.smartcodes.mpaper.model.DownloadPaperItem;
import tz.co.smartcodes.mpaper.model.PaperModel;
import tz.co.smartcodes.mpaper.support.EndlessRecyclerViewScrollListener;

public class NewsPaperList extends Fragment {
    /**
     * listpaper is the model behind the adapter, the download receiver and the retained fragment.
     * Refresh results are inserted at the front and older pages are appended at the end, so index
     * 0 is the top row.
     */
    ArrayList<PaperModel> listpaper, listPaperWeekBackUp;
    RecyclerView listv;
    String category;
    InternetConnection checkInternet;
    PapersAdapter adapter;
    JSONArray products;
    JSONObject Alldata;
    ProgressBar loadItem;
    Basic basic;
    TextView status_tv;
    SharedPreferences mpPref;
    JSONHelperHttps connect;
    JSONArray ALlproducts;
    JSONObject data;
    /**
     * Taken from the response's subscriber status or restored from the retained fragment, and
     * saved back with each list that is stored.
     */
    boolean subscriber=false;
    FragmentManager fm;
    /**
     * Looked up once in onViewCreated by the lowercase category tag; onResume restores from it
     * only if it was found at that point.
     */
    RetainedFragment dataFragment;
    /**
     * True between onResume and onPause; setData stores a retained fragment only while this is
     * true.
     */
    boolean isActive=true;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Both managers are built, but only the one matching the "layout" preference is attached;
     * updateView must query that same one to find rows.
     */
    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_paper, container, false);
        listpaper = new ArrayList<>();
        listPaperWeekBackUp =new ArrayList<>();
        listv = (RecyclerView) v.findViewById(R.id.listpaper);
        status_tv=(TextView)v.findViewById(R.id.status);
        loadItem=(ProgressBar)v.findViewById(R.id.loadItem);
        // All preferences used here (layout, token, country, login data, last paper dates) live in
        // the private "mpaper" store of the parent's activity.
        mpPref=getParentFragment().getActivity().getSharedPreferences("mpaper", Context.MODE_PRIVATE);
        connect = new JSONHelperHttps(getParentFragment().getActivity());

        linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        gridLayoutManager=new GridLayoutManager(getActivity(), 2);
        // A missing preference counts as "grid". The scroll listener, the adapter mode (1 for
        // grid, 0 for linear) and updateView repeat this same test, so all of them must stay in
        // agreement.
        listv.setLayoutManager(mpPref.getString("layout","grid").equals("grid")?gridLayoutManager:linearLayoutManager);

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry "category"; it tags the retained fragment, keys the last-paper
        // preference and is sent with every request.
        category=getArguments().getString("category");
        basic = new Basic();
        fm=getParentFragment().getActivity().getSupportFragmentManager();
        // The retained fragment is kept in the activity's fragment manager, not the child manager,
        // so it can outlive this fragment's view.
        dataFragment = (RetainedFragment) fm.findFragmentByTag(category.toLowerCase());
        checkInternet = new InternetConnection(getParentFragment().getActivity());

        // Each listener is bound to its own layout manager, and only the one for the active layout
        // is added below. Either way, reaching the end asks for older papers.
        EndlessRecyclerViewScrollListener linearListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getPreviousPapers();
            }
        };

        EndlessRecyclerViewScrollListener gridListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getPreviousPapers();
            }
        };
        listv.addOnScrollListener(mpPref.getString("layout","grid").equals("grid")?gridListener:linearListener);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkInternet.isConnectingToInternet() ) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("category", category);
                        jsonObject.put("version",getVersion());
                        jsonObject.put("token", mpPref.getString("token",""));
                        // When papers are already shown, only papers newer than the top row are
                        // requested. An empty list falls back to a full first load.
                        if (listpaper.size() > 0) {
                            String last_date = listpaper.get(0).getDate();
                            // next_id is the web id of the top row, for example the paper
                            // currently shown first.
                            jsonObject.put("next_id",listpaper.get(0).getWeb_id());
                            getPapers("next", "https://papers-portal.example/app-api/v1/papers/next", jsonObject);
                        }else{
                            getFirstData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Without a connection the spinner is stopped at once, because no response
                    // would arrive to stop it.
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.greendeem,
                R.color.greenlight,
                R.color.yellow,
                R.color.greenlight);

        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);


    }

    /**
     * Asks for papers older than the bottom row and appends them in setData under the "previous"
     * mode. The list must hold at least one paper, since the last element is read before any size
     * check.
     */
    private void getPreviousPapers(){
        String lastid="";
        lastid=listpaper.get(listpaper.size()-1).getWeb_id();
        Log.i("Previous", lastid);
        // Paging starts only once more than 11 papers are shown. With 8 papers, reaching the end
        // sends nothing; with 12, the last paper's id is sent as previous_id.
        if (!lastid.equals(null) && listpaper.size()>11) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("category", category);
                // Only category and previous_id are sent here; getPapers adds the country, but no
                // version or token is included.
                jsonObject.put("previous_id", lastid);
                if (checkInternet.isConnectingToInternet()) {
                    getPapers("previous", "https://papers-portal.example/app-api/v1/papers/previous", jsonObject);
                } else {
                    Toast.makeText(getParentFragment().getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full load for the category, sending the app version and the stored token. The "all" mode in
     * setData replaces the adapter and may update the login data.
     */
    private void getFirstData(){
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("category", category);
            // getVersion can return null. org.json drops a key whose value is null, so in that
            // case the request carries no version.
            jsonObject.put("version",getVersion());
            jsonObject.put("token", mpPref.getString("token",""));
            getPapers("all", "https://papers-portal.example/app-api/v1/papers/get", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Shows a non-cancellable sign-in prompt. The ok button opens the Login activity, and only the
     * end button dismisses the dialog.
     */
    public void showLogin() {
        LayoutInflater factory = LayoutInflater.from(getParentFragment().getActivity());
        View view = factory.inflate(R.layout.pop_sign_in, null);
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getParentFragment().getActivity());
        alertadd.setView(view);
        TextView ok_tv = (TextView) view.findViewById(R.id.ok);
        TextView end_tv = (TextView) view.findViewById(R.id.end);

        ok_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getParentFragment().getActivity(), Login.class));
            }
        });
        alertadd.setCancelable(false);
        final AlertDialog dialog = alertadd.create();
        dialog.show();

        end_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Receives download progress. The intent carries the paper being downloaded, with its
     * percentage, and the list of queued papers. Rows are matched by comparing the model's web id
     * with the paper id.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadPaperItem downloadPaperItem = (DownloadPaperItem) intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPER");
            for (int i = 0; i < listpaper.size(); i++) {
                // The model is updated before the row view, so updateView can clear the
                // downloading flag at 100 percent; a row that is off screen gets its percentage
                // from the model when it is bound again.
                if (listpaper.get(i).getWeb_id().equals(downloadPaperItem.getPaper_id())) {
                    listpaper.get(i).setPercent_downloading(downloadPaperItem.getPercentage());
                    listpaper.get(i).setDownloding(true);
                    updateView(i, downloadPaperItem.getPercentage());
                    break;
                }
            }

            // The queued list may include the current paper; that one is skipped below so its
            // percentage is not reset to the queued state.
            ArrayList<DownloadPaperItem> nextToDownloads = (ArrayList<DownloadPaperItem>) intent.getSerializableExtra("vodacom.co.tz.mpaper.extra.PAPERS");

            // Mark queued papers (other than the one currently downloading) as pending
            for(int i=0; i<nextToDownloads.size();i++){
                for (int l = 0; l < listpaper.size(); l++) {
                    if (!downloadPaperItem.getPaper_id().equals(nextToDownloads.get(i).getPaper_id()) && listpaper.get(l).getWeb_id().equals(nextToDownloads.get(i).getPaper_id())) {
                            listpaper.get(l).setDownloding(true);
                            updateViewQuee(l);
                        // This break leaves only the inner loop, so each queued paper marks at
                        // most its first matching row, and the next queued paper is still checked.
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle instanceState) {
    }

    /**
     * The receiver is registered in onResume and removed here, so progress broadcasts sent while
     * paused do not reach this fragment. Clearing isActive stops setData from storing a retained
     * fragment for responses that arrive later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getParentFragment() != null && getParentFragment().getActivity()!=null) {
            getParentFragment().getActivity().unregisterReceiver(mMessageReceiver);
        }
        isActive=false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();
        isActive=true;
        // Redraws the existing rows from the model when the fragment comes back into view.
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
        // Loading happens only when nothing is shown yet. On the first resume after onCreateView
        // the list is empty, so either the retained data or a network load fills it.
        if(listpaper==null || listpaper.size()==0) {
            listpaper=new ArrayList<>();
            Log.i("Call on Resume 1", "1");
            if (dataFragment != null) {
                new GetStoredData(dataFragment).execute();
            } else {
                getFirstData();
            }
        }
        // Listens only for the "downloading_broadcast" action and is not exported, so only
        // broadcasts from this app are delivered.
        getParentFragment().getActivity().registerReceiver(mMessageReceiver, new IntentFilter("downloading_broadcast"), Context.RECEIVER_NOT_EXPORTED);
        String screenLabel=mpPref.getString("layout","grid");
        if(screenLabel!=null) {
            // Capitalises the layout name for the analytics screen. For example, category "Sports"
            // with layout "grid" gives "SportsGrid".
            screenLabel = screenLabel.substring(0, 1).toUpperCase() + screenLabel.substring(1);
            Basic.setAnalyticsScreenName(getContext(), category+screenLabel);
        }

    }

    /**
     * Shared request path for all three modes: type selects how setData merges the response. The
     * progress bar is shown now and hidden when the callback runs.
     */
    public void getPapers(String type,String urlService, JSONObject jsonObject) {
        try {
            // Every request carries the selected country, falling back to
            // Constant.DEFAULT_COUNTRY.
            jsonObject.put("country",mpPref.getString("selected_country", Constant.DEFAULT_COUNTRY));
            loadItem.setVisibility(View.VISIBLE);
            status_tv.setText("");
            ClientCallBack callBack = new ClientCallBack() {
                @Override
                public void response(String result) {
                    loadItem.setVisibility(View.GONE);
                    // A null result, or a response that arrives while the fragment is not visible,
                    // is dropped without parsing, and the progress bar is simply hidden.
                    if (result != null && isVisible()) {
                        Log.i("Response", result);
                        setData(result, type);
                    }
                }
            };
            basic.post(getActivity(),jsonObject,urlService,callBack);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Restores the list kept by the retained fragment instead of fetching it again, showing the
     * progress bar while that runs.
     */
    private class GetStoredData extends AsyncTask<String, String, String> {
        RetainedFragment dataFragment;
        public GetStoredData(RetainedFragment fragment1) {
            dataFragment = fragment1;
        }

        @Override
        protected String doInBackground(String... params) {
            // Replaces listpaper with the retained list; onPostExecute then builds the adapter
            // over whatever was returned.
            listpaper = dataFragment.getAllpaperdata();
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            loadItem.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            loadItem.setVisibility(View.GONE);
            // If the retained list is null or the activity is gone, this falls back to a network
            // load rather than showing nothing.
            if (listpaper != null && getParentFragment().getActivity() != null) {
                subscriber=dataFragment.issubscribe();
                adapter = new PapersAdapter(getParentFragment().getActivity(), listpaper, mpPref.getString("layout","grid").equals("grid")?1:0);
                listv.setAdapter(adapter);
            } else {
                getFirstData();
            }
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
            loadItem.setVisibility(View.GONE);
        }
    }

    /**
     * Parses a response for the given type. "next" inserts at the front, "all" appends and also
     * handles login, subscriber and version data, and any other type ("previous") appends. The
     * adapter is then refreshed and the list stored.
     */
    private void setData(String result, String type) {
        try {
            JSONObject jsonObjectMain = new JSONObject(result);
            if (type.equals("next")) {
                products = jsonObjectMain.getJSONArray("papers");
                int size = products.length();
                // Walking from the end while inserting at index 0 keeps the server's order at the
                // top. For a response [A, B, C], C is inserted, then B, then A, so the list starts
                // A, B, C, followed by the older rows.
                for (int l = size - 1; l >= 0; l--) {
                    JSONObject c = products.getJSONObject(l);
                    String paper_name = c.getString("paper_name");
                    String title = c.getString("title");
                    String cover = c.getString("cover");
                    String paper = c.getString("paper");
                    String paper_id = c.getString("paper_id");
                    String date = c.getString("date");
                    String size_paper = c.getString("size");
                    String description = c.getString("description");
                    String price = c.getString("price");
                    String currency = c.getString("currency");
                    String user_id = c.getString("user_id");
                    // This local category shadows the field only inside the loop;
                    // category.toLowerCase() after the parsing still uses the fragment's own
                    // category.
                    String category = c.getString("category");
                    PaperModel paperModel = new PaperModel(title, size_paper, cover, paper, paper_id, user_id, category, description, price, date, paper_name, currency);
                    listpaper.add(0, paperModel);
                }
            } else if (type.equals("all")) {
                if (listpaper == null) {
                    listpaper = new ArrayList<>();
                }
                JSONArray array=jsonObjectMain.getJSONArray("papers");
                // When the first load returns no papers, a "previous" request with previous_id 0
                // is issued instead, so the category can still be filled from older papers.
                if(array.length()==0){
                    try {
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("category", category);
                        jsonObject.put("previous_id", 0);
                        if (checkInternet.isConnectingToInternet()) {
                            status_tv.setText("");
                            getPapers("previous", "https://papers-portal.example/app-api/v1/papers/previous", jsonObject);
                        } else {
                            Toast.makeText(getParentFragment().getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(array.length()>0){
                    for (int l = 0; l < array.length(); l++) {
                        JSONObject c = array.getJSONObject(l);
                        String paper_name = c.getString("paper_name");
                        String title = c.getString("title");
                        String cover = c.getString("cover");
                        String paper = c.getString("paper");
                        String paper_id = c.getString("paper_id");
                        String date = c.getString("date");
                        String size_paper = c.getString("size");
                        String description = c.getString("description");
                        String price = c.getString("price");
                        String currency = c.getString("currency");
                        String user_id = c.getString("user_id");
                        String category = c.getString("category");
                        PaperModel paperModel = new PaperModel(title, size_paper, cover, paper, paper_id, user_id, category, description, price, date, paper_name,currency);
                        listpaper.add(paperModel);
                    }
                }

                // A login block in the response replaces the stored token and account details that
                // later requests and screens read.
                if(jsonObjectMain.has("login")){
                    JSONObject login=jsonObjectMain.getJSONObject("login");
                    SharedPreferences.Editor editor = mpPref.edit();
                    editor.putString("token", login.getString("token"));
                    editor.putString("mpaper_id", login.getString("mpaper_id"));
                    editor.putString("balance", login.getString("balance"));
                    editor.putString("phone", login.getString("phone"));
                    editor.putString("email", login.getString("email"));
                    editor.apply();
                }


                if(jsonObjectMain.has("subscriber")){
                    JSONObject subscriber=jsonObjectMain.getJSONObject("subscriber");
                    this.subscriber= subscriber.getBoolean("status");
                }

                // A non-null versions object that has "contents" sends the user to BlockUpdate and
                // closes the current activity.
                if(jsonObjectMain.has("versions") && (!jsonObjectMain.isNull("versions")) &&jsonObjectMain.getJSONObject("versions").has("contents")) {
                    startActivity(new Intent(getParentFragment().getActivity(), BlockUpdate.class));
                    getParentFragment().getActivity().finish();
                }

            } else {
                products = jsonObjectMain.getJSONArray("papers");
                for (int l = 0; l < products.length(); l++) {
                    JSONObject c = products.getJSONObject(l);
                    String paper_name = c.getString("paper_name");
                    String title = c.getString("title");
                    String cover = c.getString("cover");
                    String paper = c.getString("paper");
                    String paper_id = c.getString("paper_id");
                    String date = c.getString("date");
                    String size_paper = c.getString("size");
                    String description = c.getString("description");
                    String price = c.getString("price");
                    String currency = c.getString("currency");
                    String user_id = c.getString("user_id");
                    String category = c.getString("category");
                    PaperModel paperModel = new PaperModel(title, size_paper, cover, paper, paper_id, user_id, category, description, price, date, paper_name,currency);
                    listpaper.add(paperModel);
                }
            }


            swipeContainer.setRefreshing(false);
            // "all" builds a new adapter. The other modes refresh the existing one, which must
            // already have been created by an "all" load or by GetStoredData.
            if (type.equals("all")) {
                adapter = new PapersAdapter(getParentFragment().getActivity(), listpaper, mpPref.getString("layout","grid").equals("grid")?1:0);
                listv.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            RetainedFragment dataFragment = new RetainedFragment();

            // A new retained fragment is added under the category tag only when there are papers
            // and the fragment is between onResume and onPause.
            if (listpaper.size() > 0 && isActive) {
                dataFragment.setAllpaperdata(listpaper);
                dataFragment.setIssubscribe(subscriber);
                fm.beginTransaction().add(dataFragment, category.toLowerCase()).commit();
                SharedPreferences.Editor editor = mpPref.edit();
                // Saves the date of the top row under "<category>_last_paper"; for a category
                // "News" the key is "news_last_paper".
                editor.putString(category.toLowerCase() + "_last_paper", listpaper.get(0).getDate());
                editor.apply();
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (listpaper == null) {
            listpaper = new ArrayList<>();
            getFirstData();
        } else if (listpaper.size() == 0 && loadItem.getVisibility() == View.GONE) {
            status_tv.setText(getString(R.string.no_papers));
        }else{
            status_tv.setText("");
        }
    }

    /**
     * Shows the new-version message. The ok button opens the store page for this package through a
     * market: URI and falls back to the Play web page when no app handles that URI.
     */
    public void showUpdate(String newVersionMessage) {
        LayoutInflater factory = LayoutInflater.from(getParentFragment().getActivity());
        View view = factory.inflate(R.layout.pop_show_update, null);
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getParentFragment().getActivity());
        alertadd.setView(view);
        alertadd.setCancelable(true);
        TextView ok_tv = (TextView) view.findViewById(R.id.ok);
        TextView cancel_tv = (TextView) view.findViewById(R.id.cancel);
        TextView new_version_available = (TextView) view.findViewById(R.id.content);
        new_version_available.setText(newVersionMessage);
        // This later setCancelable(false) is the one that applies, so only the two buttons close
        // the dialog.
        alertadd.setCancelable(false);
        final AlertDialog dialog = alertadd.create();
        dialog.show();

        ok_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                final String appPackageName = getParentFragment().getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns the installed versionName of this package. It returns null when the parent fragment
     * or its activity is missing, or when the package lookup fails.
     */
    public String getVersion() {
       if (getParentFragment() != null && getParentFragment().getActivity()!=null) {
           PackageManager manager = getParentFragment().getActivity().getPackageManager();
           PackageInfo info = null;
           try {
               info = manager.getPackageInfo(
                       getParentFragment().getActivity().getPackageName(), 0);
               return info.versionName;
           } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
           }
       }
        return null;
    }

    /**
     * Draws a download percentage on the row at index. findViewByPosition returns null for rows
     * that are off screen, and those are skipped; they are drawn from the model when they are
     * bound again.
     */
    private void updateView(int index,int percentage) {
        ProgressBar progressBar;
        View v = mpPref.getString("layout","grid").equals("grid")?gridLayoutManager.findViewByPosition(index):linearLayoutManager.findViewByPosition(index);

        if (v == null) {
            return; // early exit
        }
        progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        progressBar.setMax(100);
        progressBar.setProgress(percentage);
        int visibility = progressBar.getVisibility();
        progressBar.setVisibility(View.VISIBLE);
        // At 100 percent the label switches to the read text, the model's downloading flag is
        // cleared and the bar is hidden. At 40 percent the bar stays visible at 40 of 100.
        if (percentage == 100) {
            if (v.findViewById(R.id.download) != null) {
                TextView txt = (TextView) v.findViewById(R.id.download);
                txt.setText(getText(R.string.read));
            }
            listpaper.get(index).setDownloding(false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a queued paper's row as waiting: the bar is visible at 0 and the label reads the
     * initialise-download text. As in updateView, rows off screen are skipped.
     */
    private void updateViewQuee(int index) {
        ProgressBar progressBar;
        View v = mpPref.getString("layout","grid").equals("grid")?gridLayoutManager.findViewByPosition(index):linearLayoutManager.findViewByPosition(index);
        if (v == null) {
            return; // early exit
        }
        progressBar = (ProgressBar) v.findViewById(R.id.download_progress);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        int visibility = progressBar.getVisibility();
        progressBar.setVisibility(View.VISIBLE);

            if (v.findViewById(R.id.download) != null) {
                TextView txt = (TextView) v.findViewById(R.id.download);
                txt.setText(getText(R.string.initialise_download));
            }

        Log.i("Queue", String.valueOf(index));
    }


}
