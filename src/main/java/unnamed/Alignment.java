/*
 * Maps each of the three alignment choices to a horizontal Gravity value for layouts and to a View
 * text alignment constant for text views. Both use the direction-relative START and END forms
 * where the platform supports them.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

public enum Alignment {
    /**
     * Align dialog contents to the start
     */
    START,
    /**
     * Center dialog contents
     */
    CENTER,
    /**
     * Align dialog contents to the end
     */
    END;

    /**
     * Read once at class load. Devices below API 17 get absolute LEFT and RIGHT instead.
     */
    private static final boolean rtlSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    @SuppressLint("RtlHardcoded")
    public int toGravity() {
        switch (this) {
            case START:
                return rtlSupported ? Gravity.START : Gravity.LEFT;
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return rtlSupported ? Gravity.END : Gravity.RIGHT;
        }
        // Unreachable for the three constants; it only satisfies the compiler.
        throw new IllegalStateException("Invalid gravity constant");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int toTextAlignment() {
        switch (this) {
            case START:
                return View.TEXT_ALIGNMENT_VIEW_START;
            case CENTER:
                return View.TEXT_ALIGNMENT_CENTER;
            case END:
                return View.TEXT_ALIGNMENT_VIEW_END;
        }
        return View.TEXT_ALIGNMENT_VIEW_START;
    }

}
