/*
 * Answers false from usesDrawer, overriding BaseDrawerActivity's hook.
 */
package unnamed;

/**
 * A BaseDrawerActivity without the drawer and its menu.
 */
public class PlainBaseActivity extends BaseDrawerActivity
{

    @Override
    protected boolean usesDrawer()
    {
        return false;
    }
}
