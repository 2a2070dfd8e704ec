/*
 * Builds a DrawerLayout and splices it between the activity's content frame and the view already
 * shown there. build runs four steps in a fixed order. It creates or inflates the layout, moves
 * the activity's current content into child 0, makes the toolbar's navigation button toggle the
 * start drawer, and puts the supplied view into child 1. A layout passed to withLayout must
 * therefore be a DrawerLayout whose first child is the main ViewGroup and whose second is the
 * drawer ViewGroup. The activity must already have called setContentView before build.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DrawerBuilder
{

    public static Builder create(Activity activity)
    {
        return new Builder(activity);
    }

    public static class Builder
    {

        private Activity activity;
        /**
         * Zero means the coded layout falls back to a density-based default width.
         */
        private int drawerWidth;
        private Toolbar toolbar;
        private View contentView;
        /**
         * Zero means createLayout builds the two FrameLayouts in code instead of inflating.
         */
        private int layoutResId;
        private DrawerLayout.DrawerListener drawerListener;

        public Builder(Activity activity)
        {
            this.activity = activity;
        }

        /**
         * Throws so that a Builder cannot exist without an activity.
         */
        private Builder()
        {
            throw new RuntimeException("Not supported. Use DrawerBuilder(Activity activity) instead.");
        }

        public Builder withLayout(int layoutId)
        {
            this.layoutResId = layoutId;
            return this;
        }

        public Builder withToolbar(Toolbar toolbar)
        { 
            this.toolbar = toolbar;
            return this;
        }

        public Builder withContent(View contentView)
        {
            this.contentView = contentView;
            return this;
        }

        public Builder withWidth(int widthPixel)
        {
            this.drawerWidth = widthPixel;
            return this;
        }

        /**
         * The order matters: attachToActivity needs the layout's child 0, and addContent fills
         * child 1 only after the layout is on screen.
         */
        public DrawerLayout build()
        {
        	DrawerLayout rootLayout = createLayout();

            attachToActivity(rootLayout);

            bindToolbar(rootLayout);

            addContent(rootLayout);
 
            rootLayout.setDrawerListener(drawerListener);

            return rootLayout;
        }

        private DrawerLayout createLayout()
        {
            DrawerLayout layout;
            if (layoutResId != 0)
            {
                // Inflated with no parent, so the root's own layout params are not kept;
                // attachToActivity later adds it with MATCH_PARENT in both directions.
                layout = (DrawerLayout) LayoutInflater.from(activity).inflate(layoutResId, null);
            } else
            {
                layout = new DrawerLayout(activity);

                FrameLayout mainContentView = new FrameLayout(activity);
                layout.addView(mainContentView, new DrawerLayout.LayoutParams(
                        DrawerLayout.LayoutParams.MATCH_PARENT,
                        DrawerLayout.LayoutParams.MATCH_PARENT));

                FrameLayout drawerView = new FrameLayout(activity);
                layout.addView(drawerView, new DrawerLayout.LayoutParams(
                        drawerWidth != 0 ? drawerWidth : (int) (240 * Resources.getSystem().getDisplayMetrics().density),
                        DrawerLayout.LayoutParams.MATCH_PARENT,
                        Gravity.START));
            }

            return layout;
        }

        private void attachToActivity(DrawerLayout layout)
        {
            // The content frame holds the activity's inflated layout as its first child, which is
            // moved here.
            ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup mainContentView = (ViewGroup) layout.getChildAt(0);
            View realContentView = decor.getChildAt(0);
            // A view can have only one parent, so it has to leave the content frame before
            // addView; adding it first would throw IllegalStateException.
            decor.removeView(realContentView);
            mainContentView.addView(realContentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The drawer layout is now the content frame's child and holds the original content
            // inside its main view.
            decor.addView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

        }

        private void bindToolbar(final DrawerLayout layout)
        {
            // Without a toolbar, no toggle is wired, and the drawer opens only by gesture.
            if (toolbar != null)
            {
                // Toggle the drawer from the toolbar's navigation button
                toolbar.setNavigationOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The button toggles: it closes an open start drawer and otherwise opens
                        // it.
                        if (layout.isDrawerOpen(Gravity.START))
                        {
                            layout.closeDrawer(Gravity.START);
                        } else
                        {
                            layout.openDrawer(Gravity.START);
                        }
                    }
                });
            }
        }

        private void addContent(DrawerLayout layout)
        {
            if (contentView != null)
            {
                // Child 1 is the drawer pane; in the coded layout, it is the START-gravity
                // FrameLayout with the chosen width.
                ViewGroup drawerContentView = (ViewGroup) layout.getChildAt(1);
                drawerContentView.addView(contentView, new DrawerLayout.LayoutParams(
                        DrawerLayout.LayoutParams.MATCH_PARENT,
                        DrawerLayout.LayoutParams.MATCH_PARENT));

            }
        }

    }
}
