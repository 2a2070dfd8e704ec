/*
 * Fills a list of tool apps from three sources tried in order: the static
 * ExitActivity.toolsAppList if it already holds entries, else the Tools_App table of
 * StartActivity.database, else a POST request to a server. Both the table and the server path
 * rebuild ExitActivity.toolsAppList and then set an AppListAdapter over it, so later views reuse
 * the list without querying again. This code stores the server result in that static list and not
 * in the table.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.ads.ExitActivity;
import obnoro.apps.gpstools.ads.StartActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitToolsFragment extends Fragment {
    private RecyclerView recyclerView;
    public ExitToolsFragment() {
        // This method is intentionally empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        // A non-empty cached list is shown directly; an empty one starts the database-then-server
        // lookup.
        if (ExitActivity.toolsAppList.size() > 0) {
            recyclerView.setAdapter(new AppListAdapter(ExitActivity.toolsAppList, getActivity()));
        } else {
            loadToolsFromDatabase();
        }

        return view;

    }

    private void fetchToolsFromServer() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries one key, Category, set to the tools string resource.
            jsonObject.put("Category", getResources().getString(R.string.tools));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request URL is produced by StringDecoder.decode from this constant.
        String url = StringDecoder.decode("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7F742D2F9D4B38E68967A8D05410337F5");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // The status comparison ignores case; any other status shows a toast and
                    // leaves the current list and adapter alone.
                    if (response.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = response.getJSONArray("result");
                        // The shared list is replaced before parsing, so a JSONException from a
                        // missing key partway through leaves it holding only the entries parsed so
                        // far, with no adapter set.
                        ExitActivity.toolsAppList = new ArrayList<AppDetails>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);
                            AppDetails appDetails = new AppDetails();
                            appDetails.setAppName(object.getString("app_name"));
                            appDetails.setPackageName(object.getString("package_name"));
                            appDetails.setAppIcon(object.getString("app_icon"));
                            appDetails.setAppBanner(object.getString("app_banner"));
                            appDetails.setAppRate(object.getString("app_rate"));
                            appDetails.setAppDownload(object.getString("app_download"));
                            ExitActivity.toolsAppList.add(appDetails);

                        }

                        recyclerView.setAdapter(new AppListAdapter(ExitActivity.toolsAppList, getActivity()));

                    } else {
                        Toast.makeText(getActivity(), "Threre is no records...", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the list stays empty.
                Log.i("e==>", " --error-- " + error.getMessage());
            }
        });

        // Initial timeout of 500000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(500000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created for each fetch, from the application context.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(request);

    }

    public void loadToolsFromDatabase() {

        // Columns are read by index 1 to 6, so the table's column order must match the setters
        // below; column 0 is skipped.
        Cursor cursor = StartActivity.database.rawQuery("SELECT * FROM Tools_App", null);
        if (cursor.getCount() > 0) {
            ExitActivity.toolsAppList = new ArrayList();
            while (cursor.moveToNext()) {
                AppDetails appDetails = new AppDetails();
                // The pattern '+' (one or more apostrophes, then another) matches runs of two or
                // more apostrophes and collapses each to one, so it''s becomes it's.
                appDetails.setAppName(cursor.getString(1).replaceAll("'+'", "'"));
                appDetails.setPackageName(cursor.getString(2).replaceAll("'+'", "'"));
                appDetails.setAppIcon(cursor.getString(3).replaceAll("'+'", "'"));
                appDetails.setAppBanner(cursor.getString(4).replaceAll("'+'", "'"));
                appDetails.setAppRate(cursor.getString(5).replaceAll("'+'", "'"));
                appDetails.setAppDownload(cursor.getString(6).replaceAll("'+'", "'"));

                ExitActivity.toolsAppList.add(appDetails);
            }

            recyclerView.setAdapter(new AppListAdapter(ExitActivity.toolsAppList, getActivity()));
        } else {

            // An empty table falls back to the network; that request completes later, after this
            // cursor is closed.
            fetchToolsFromServer();

        }
        cursor.close();
    }


}
