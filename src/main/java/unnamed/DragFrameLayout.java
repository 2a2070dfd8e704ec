/*
 * A FrameLayout that passes every incoming touch event to an optional drag listener before normal
 * dispatch, so the listener sees each event even when a child consumes it.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragFrameLayout extends FrameLayout {
    public DragFrameLayout(Context context) {
        super(context);
    }

    public interface DragListener {
        public void onDrag(MotionEvent event);
    }

    private DragListener dragListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragListener != null)
            dragListener.onDrag(ev);

        return super.dispatchTouchEvent(ev);

    }
    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
