/*
 * Holds the app's shared static state: the saved measures list and the currently selected measure.
 * It also has small helpers for network checks and pixel math, which read system-wide display
 * metrics rather than a context's.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class AppState {
    public static ArrayList<MeasureRecord> savedMeasures = new ArrayList<MeasureRecord>();

    public static MeasureRecord selectedMeasure = null;

    /**
     * Returns true when either mobile or Wi-Fi is connected or connecting. A missing
     * ConnectivityManager or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if ((mobInfo == null || !mobInfo.isConnectedOrConnecting()) &&
                        (wifiInfo == null || !wifiInfo.isConnectedOrConnecting())) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int dpToPx(final int dp) {
        // Truncates toward zero: 5 dp at density 1.5 gives 7.5, returned as 7.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

}
