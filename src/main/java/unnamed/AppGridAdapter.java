/*
 * Feeds a grid with a fixed window of six apps taken from apps starting at startIndex, each cell
 * showing the app name and an icon loaded by Glide.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import obnoro.apps.gpstools.R;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
	int startIndex = 0;
	private Context context;
	ArrayList<AppDetails> apps;

	public AppGridAdapter(Context context, ArrayList<AppDetails> apps, int startIndex) {
		this.context = context;
		this.apps = apps;
		this.startIndex = startIndex;
	}

	@Override
	public int getCount() {
		// Always six cells, so apps must hold at least startIndex + 6 entries; with startIndex 6,
		// positions 0 to 5 show apps 6 to 11.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		// Callers cannot look items up through the adapter; only getView reads the list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView is bound again to this position's text and icon.
		View gridView = convertView;
		if (convertView == null) {
			// Inflated without a parent, so layout params from the cell's root are not applied by
			// the inflater.
			gridView = inflater.inflate(R.layout.grid_single, null);
		}
		TextView textView = (TextView) gridView.findViewById(R.id.grid_text);
		ImageView imageView = (ImageView) gridView
				.findViewById(R.id.grid_image);

		textView.setText(apps.get(startIndex + position).appName);
		Glide.with(context).load(apps.get(startIndex + position).getAppIcon())
				.into(imageView);

		return gridView;
	}

}
