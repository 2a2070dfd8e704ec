package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import obnoro.apps.gpstools.R;

import java.util.ArrayList;

/**
 * One row an app (icon, name, rate, downloads); a tap opens the store page of its package.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final ArrayList<AppDetails> list;
    private final Context context;

    public AppListAdapter(ArrayList<AppDetails> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener can capture this entry. The listener is set again on every
        // bind, so a recycled row never opens the page of the app it showed before.
        final AppDetails app = list.get(position);
        holder.name.setText(app.getAppName());
        holder.rate.setText(app.getAppRate());
        holder.download.setText(app.getAppDownload());
        // Glide loads off the main thread and, when the view is reused, cancels the earlier load
        // into the same ImageView.
        Glide.with(context).load(app.getAppIcon()).into(holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding needs no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView rate;
        final TextView download;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.row_icon);
            name = (TextView) view.findViewById(R.id.row_name);
            rate = (TextView) view.findViewById(R.id.row_rate);
            download = (TextView) view.findViewById(R.id.row_download);
        }
    }
}
