/*
 * Supplies the rows below GlobalMenu's header. Rows are inflated from item_global_menu and reused
 * through a ViewHolder kept in the row's tag. Each getView call rebinds the label and click
 * handler for the current position, so a recycled row acts for its new entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.gpstools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists MenuEntry entries, and tapping a row opens the store page for its packageName. Counts and
 * items come from entries, not from ArrayAdapter's own list.
 */
public class MenuAdapter extends ArrayAdapter
{
    private final List<MenuEntry> entries = new ArrayList<MenuEntry>();
    private final LayoutInflater inflater;
    /**
     * The context this adapter was constructed with; its rows start the store page from it.
     */
    private Context context;
    
    /**
     * Returns the MenuEntry, so getItemAtPosition on the list yields entries, not ArrayAdapter's
     * own items.
     */
    @Override
	public Object getItem(int position)
	{
		return getEntry(position);
	}

	public MenuAdapter(Context context)
    {
        // Resource 0 is never inflated by the base class, because getView is overridden.
        super(context, 0);

        this.context = context;       

        inflater = LayoutInflater.from(context);
    }

    

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public MenuEntry getEntry(int position)
    {
        return entries.get(position);
    }

 
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
   

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are found once.
        if (convertView == null)
        {
            holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_global_menu, parent, false);
                holder.container = (LinearLayout) convertView.findViewById(R.id.llGroup);
                holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.label = (TextView) convertView.findViewById(R.id.tvLabel);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final MenuEntry item = getEntry(position);

            holder.label.setText(item.label); 
 
            // A new listener on each bind keeps a recycled row from opening the package of its
            // previous entry.
            holder.container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                	Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market URI opens the store page for packageName. If no app handles it,
                    // startActivity throws ActivityNotFoundException, and the toast is not shown.
                    intent.setData(Uri.parse("market://details?id=" + item.packageName));
                    context.startActivity(intent);
                	Toast.makeText(context, item.label, Toast.LENGTH_SHORT).show();
                }
            });

        return convertView;
    }

    class ViewHolder
    {
        LinearLayout container;
        ImageView icon;
        TextView label;

        private ViewHolder()
        {
        }
    }

    /**
     * Its constructor is private, so only MenuAdapter can create entries.
     */
    public static class MenuEntry
    {
        public String label;
        public String packageName;

        private MenuEntry()
        {
        }
    }
}
