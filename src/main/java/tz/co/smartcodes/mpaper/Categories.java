/*
 * Fetches a list of categories from the server and shows them in a ListView. onCreateView checks
 * connectivity and starts a GetCategories task with the body {"category": ""}. The task runs the
 * request on a background thread, then on the main thread turns each element of the reply's
 * "categories" array into a CategoriesModel and attaches the adapter. The task is cancelled in
 * onPause and onStop, in which case the list is not built.
 */
package tz.co.smartcodes.mpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tz.co.smartcodes.mpaper.adaptar.CategoriesAdapter;
import tz.co.smartcodes.mpaper.model.CategoriesModel;

public class Categories extends Fragment {
    ArrayList<CategoriesModel> listcategory;
    CategoriesAdapter adapter;
    JSONArray categories;
    InternetConnection conect;
    ListView list;
    ActionBar actionBar;
    Toolbar toolbar;
    JSONHelperHttps connect;
    ProgressBar progress;
    GetCategories categoriesTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_categories, container, false);

        progress = root.findViewById(R.id.progress);
        list = root.findViewById(R.id.listpaper);

        listcategory = new ArrayList<>();
        conect = new InternetConnection(getActivity());
        // An AsyncTask can be executed only once, so a fresh task is made each time the view is
        // created; this instance is the one cancelled later.
        categoriesTask = new GetCategories();

        // Without a connection the task is never executed and only a toast is shown.
        if (conect.isConnectingToInternet()) {

            try {
                JSONObject back = new JSONObject();
                back.put("category", "");
                categoriesTask.execute(back);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
        }
        return root;
    }


    /**
     * The parameter is the request body and the result is the raw reply text, which may be null.
     */
    private class GetCategories extends AsyncTask<JSONObject, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(JSONObject... params) {
            connect = new JSONHelperHttps(getActivity());
            // Runs on the worker thread; whatever this returns, null included, is handed to
            // onPostExecute.
            String result = connect.connect(params[0], "categories", "https://newsstand.example/admin/apiv9/getPaperHE.php");
            Log.i("Result", String.valueOf(result));
            return result;
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.setVisibility(View.GONE);
            String mensagem;


            if (s != null) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Only an "error" of 0 fills the list; a missing key throws JSONException and
                    // ends in the error_02 branch.
                    int error = object.getInt("error");
                    if (error == 0) {

                        categories = object.getJSONArray("categories");

                        for (int i = 0; i < categories.length(); i++) {
                            JSONObject jsoncat = categories.getJSONObject(i);
                            String name = jsoncat.getString("name");
                            String name_sw = jsoncat.getString("name_sw");
                            String id = jsoncat.getString("id");
                            // The "cover" value becomes the first argument of CategoriesModel,
                            // ahead of name, name_sw and id.
                            String pages = jsoncat.getString("cover");

                            CategoriesModel model = new CategoriesModel(pages, name, name_sw, id);

                            listcategory.add(model);
                            if (isCancelled()) break;
                        }
                        mensagem = getResources().getString(R.string.success);
                    } else
                        mensagem = getResources().getString(R.string.error_01);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mensagem = getResources().getString(R.string.error_02);
                }

            } else {
                mensagem = getResources().getString(R.string.error_03);
            }

            // Reached on every outcome of onPostExecute; when the reply is null, has a non-zero
            // error, or fails before the first item, the ListView gets an empty adapter.
            adapter = new CategoriesAdapter(getActivity(), R.layout.list_category, listcategory);
            list.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) also interrupts the worker thread, and once cancelled onCancelled runs
        // instead of onPostExecute; the second call in onStop has no further effect.
        categoriesTask.cancel(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        categoriesTask.cancel(true);
    }
}
