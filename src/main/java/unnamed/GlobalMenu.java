/*
 * A ListView used as the drawer's content: a white list with no visible dividers, a header of
 * three tappable rows, and a MenuAdapter for the rows below. populate must be called once after
 * construction; it adds the header before setting the adapter. A header click goes first to the
 * registered HeaderClickListener, then calls into the Joy_MapsActivity the menu was built with for
 * the saved-measures and settings rows. The Context passed in must therefore be that activity for
 * those rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import obnoro.apps.gpstools.R;
import obnoro.apps.gpstools.areameasure.activity.Joy_MapsActivity;

public class GlobalMenu extends ListView implements View.OnClickListener
{

    private HeaderClickListener listener;
    private MenuAdapter menuAdapter;

    /**
     * This menu's own activity; onClick casts it.
     */
    private Context context;
    
    public GlobalMenu(Context context)
    {
        super(context);
        this.context = context; 
        configure();
    }
    
    private void configure()
    {
        setChoiceMode(CHOICE_MODE_SINGLE);
        // A transparent divider with zero height leaves no separator between rows.
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
    }

    private void createAdapter()
    {
        menuAdapter = new MenuAdapter(getContext());
        setAdapter(menuAdapter);
    }

    private void addHeader()
    {
        setHeaderDividersEnabled(true);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_global_menu_header, null);

        RelativeLayout llMap = (RelativeLayout) headerView.findViewById(R.id.llMap);
        llMap.setOnClickListener(this);
        RelativeLayout llSavedMeasure = (RelativeLayout) headerView.findViewById(R.id.llSavedMeasure);
        llSavedMeasure.setOnClickListener(this);
        RelativeLayout llSettings = (RelativeLayout) headerView.findViewById(R.id.llSettings);
        llSettings.setOnClickListener(this);

      
        // populate adds this before setAdapter; on older platform versions, ListView rejects
        // headers added after an adapter is set.
        addHeaderView(headerView);
    }

 

    public void populate()
    {
        addHeader();
        createAdapter(); 
    }

    @Override
    public void onClick(View view)
    {
        // With no listener set, header clicks do nothing, including the saved-measures and
        // settings actions.
        if (listener != null)
        {
            listener.onGlobalMenuHeaderClick(view);
            switch (view.getId())
            {
            	case R.id.llSavedMeasure:
            		((Joy_MapsActivity)context).openSavedMeasures();
            		break;
            		
            	case R.id.llSettings:
            		((Joy_MapsActivity)context).openSettings();
            		break;

            	// The map row and any other view reach only the listener.
            	default:
            		break;
            }
        }
    }
 
    
    public interface HeaderClickListener
    {
        void onGlobalMenuHeaderClick(View clickedView);
    }

    public void setOnHeaderClickListener(BaseDrawerActivity drawerActivity)
    {
        // Throws ClassCastException if the activity does not implement HeaderClickListener.
        this.listener = (HeaderClickListener) drawerActivity;
    }
}
