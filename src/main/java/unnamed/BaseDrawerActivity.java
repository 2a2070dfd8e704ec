/*
 * Wraps the layout given to setContentView in a left-side navigation drawer whose content is a
 * GlobalMenu, unless a subclass makes usesDrawer return false. setContentView first lets the
 * framework inflate the layout, then finds the toolbar and gives it the menu icon, then builds the
 * drawer around the inflated content and fills the menu. The activity must implement
 * GlobalMenu.HeaderClickListener, because initDrawer hands it to setOnHeaderClickListener, which
 * casts it.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import obnoro.apps.gpstools.R;

public class BaseDrawerActivity extends FragmentActivity
{

    protected DrawerLayout drawerLayout;

    Toolbar toolbar;

    GlobalMenu globalMenu;
 

    @Override
    public void setContentView(int layoutResId)
    {
        // This must run first: DrawerBuilder moves the first child of the content frame into the
        // drawer, and that child exists only after the framework has inflated the layout.
        super.setContentView(layoutResId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        if (usesDrawer())
        {
           initDrawer();
            populateMenu();
        }
    }

    protected void setupToolbar()
    {
        if (toolbar != null)
        {
            toolbar.setNavigationIcon(R.drawable.menuz);
        }
    }

    /**
     * Call this only after setContentView has built the drawer and found a toolbar, since both
     * fields are used without a null check.
     */
    public void setDrawerLocked(boolean lock)
    {
        if (lock)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(null);
        } else
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toolbar.setNavigationIcon(R.drawable.menuz);
        }
    }


    protected boolean usesDrawer()
    {
        return true;
    }
 

    private void initDrawer()
    {
       globalMenu = new GlobalMenu(this);
         globalMenu.setOnHeaderClickListener(this);

        // getToolbar returns the toolbar found in setContentView, so that lookup must come before
        // initDrawer.
        drawerLayout = DrawerBuilder.create(this)
                .withLayout(R.layout.drawer_root)
                .withContent(globalMenu)
                .withWidth(AppState.dpToPx(300))
                .withToolbar(getToolbar())
                .build();
    }
 

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    protected void populateMenu()
    {
    	globalMenu.populate();
    }
}
