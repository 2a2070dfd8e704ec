/*
 * Shows the top apps list, preferring what is already loaded: ExitActivity.topAppList is used when
 * non-empty, otherwise loadTopAppsFromDatabase reads the Top_App table, and only an empty table
 * leads to fetchTopAppsFromServer. Each path that finds data rebuilds topAppList and sets a new
 * AppListAdapter on the RecyclerView. The list is static on ExitActivity, so it outlives this
 * fragment and is reused by the next onCreateView.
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

public class TopAppsFragment extends Fragment{
    private RecyclerView recyclerView;
    public TopAppsFragment() {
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
        // Skips both the database and the network when the shared list already has entries.
        if (ExitActivity.topAppList.size() > 0) {
            recyclerView.setAdapter(new AppListAdapter(ExitActivity.topAppList, getActivity()));
        } else {
                loadTopAppsFromDatabase();
        }

        return view;

    }

    public void loadTopAppsFromDatabase() {

        // SELECT * relies on column order: indexes 1 to 6 map to name, package, icon, banner, rate
        // and download.
        Cursor cursor = StartActivity.database.rawQuery("SELECT * FROM Top_App", null);
        if (cursor.getCount() > 0) {
            ExitActivity.topAppList = new ArrayList();
            while (cursor.moveToNext()) {
                AppDetails appDetails = new AppDetails();
                // Each value has every run of two or more apostrophes reduced to a single one; for
                // example a''''b becomes a'b.
                appDetails.setAppName(cursor.getString(1).replaceAll("'+'", "'"));
                appDetails.setPackageName(cursor.getString(2).replaceAll("'+'", "'"));
                appDetails.setAppIcon(cursor.getString(3).replaceAll("'+'", "'"));
                appDetails.setAppBanner(cursor.getString(4).replaceAll("'+'", "'"));
                appDetails.setAppRate(cursor.getString(5).replaceAll("'+'", "'"));
                appDetails.setAppDownload(cursor.getString(6).replaceAll("'+'", "'"));

                ExitActivity.topAppList.add(appDetails);
            }

            recyclerView.setAdapter(new AppListAdapter(ExitActivity.topAppList, getActivity()));
        } else {

            fetchTopAppsFromServer();

        }
        // Closed on both branches; the server fallback does not read this cursor.
        cursor.close();
    }

    private void fetchTopAppsFromServer()
    {
        JSONObject jsonObject=new JSONObject();
        try {
            // Category is set from the top_apps string resource; a JSONException here is only
            // printed and the request still goes out.
            jsonObject.put("Category", getResources().getString(R.string.top_apps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL comes from StringDecoder.decode applied to this constant.
        String url = StringDecoder.decode("715BDC11CCC25A10565CBD6CAAB666DE4610FC79F168ED547B6F23BDD94695DA6EE8ECC437033EBD7F8F3495FFC09AA7782779EFB125B0E4DEBF813A97D1B7CF1DB06F9CAFB0F3D1522BED1BD625C9F1");
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST,url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Only a status equal to success, in any letter case, rebuilds the list;
                    // otherwise a long toast is shown.
                    if(response.getString("status").equalsIgnoreCase("success"))
                    {
                        JSONArray jsonArray=response.getJSONArray("result");
                        // A fresh list is assigned before the loop; if an entry lacks a key, the
                        // JSONException stops parsing with the list partly filled and no new
                        // adapter set.
                        ExitActivity.topAppList=new ArrayList<AppDetails>();

                        for(int i=0;i<jsonArray.length();i++)
                        {

                            JSONObject object=jsonArray.getJSONObject(i);
                            AppDetails appDetails=new AppDetails();
                            appDetails.setAppName(object.getString("app_name"));
                            appDetails.setPackageName(object.getString("package_name"));
                            appDetails.setAppIcon(object.getString("app_icon"));
                            appDetails.setAppBanner(object.getString("app_banner"));

                            appDetails.setAppRate(object.getString("app_rate"));
                            appDetails.setAppDownload( object.getString("app_download"));
                            ExitActivity.topAppList.add(appDetails);

                        }

                        // Volley delivers responses on the main thread, so the adapter can be set
                        // here directly.
                        recyclerView.setAdapter(new AppListAdapter(ExitActivity.topAppList, getActivity()));

                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Threre is no records...",Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the list is left as it was.
                Log.i("e==>"," --error-- "+error.getMessage());
            }
        });
        // 500000 ms is the initial socket timeout; retry count and backoff use Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(500000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // getActivity() must be non-null here, since the queue is built from its application
        // context.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(request);

    }

}
