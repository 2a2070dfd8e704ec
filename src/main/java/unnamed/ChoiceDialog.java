package unnamed;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The unit dialogs' builder: appcompat's AlertDialog.Builder.
 */
public class ChoiceDialog
{

    public static class ChoiceDialogBuilder extends AlertDialog.Builder
    {

        public ChoiceDialogBuilder(Context context, int theme)
        {
            super(context, theme);
        }
    }
}
