/*
 * Feeds a dialog's item list into a list view, building one row per entry of the dialog builder's
 * items array. Each row shows the item text. Single and multi choice lists also show a radio
 * button or checkbox, checked from the dialog's selected single index or selected index list. Rows
 * are then aligned per the adapter's alignment, and the control and title swap places when
 * alignment and layout direction call for it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

class ChoiceAdapter extends BaseAdapter {

    private MaterialDialog dialog;
    private int itemLayout;
    private Alignment alignment;

    @Override
    public boolean hasStableIds() {
        // Ids are the row positions, so they stay stable only while the items array is unchanged.
        return true;
    }

    @Override
    public int getCount() {
        // A null items array is shown as an empty list.
        return dialog.builder.items != null ? dialog.builder.items.length : 0;
    }

    @Override
    public Object getItem(int index) {
        return dialog.builder.items[index];
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = LayoutInflater.from(dialog.getContext())
                    .inflate(itemLayout, viewGroup, false);
        }

        TextView titleTextView = (TextView) v.findViewById(R.id.title);
        // Any other list type, such as REGULAR, leaves the row without a control.
        switch (dialog.listType) {
            default:
                break;
            case SINGLE:
                RadioButton radioButton = (RadioButton) v.findViewById(R.id.control);
                boolean selected = dialog.builder.selectedSingleIndex == index;
                Tinting.applyTint(radioButton, dialog.builder.widgetColor);
                radioButton.setChecked(selected);
                break;
            case MULTI:
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.control);
                boolean selected1 = dialog.selectedIndices.contains(index);
                Tinting.applyTint(checkBox, dialog.builder.widgetColor);
                checkBox.setChecked(selected1);
                break;
        }

        titleTextView.setText(dialog.builder.items[index]);
        titleTextView.setTextColor(dialog.builder.titleColor);
        dialog.applyTypeface(titleTextView, dialog.builder.typeface);
        // The tag is position and text joined by a colon, e.g. "2:Apple" for the third item.
        v.setTag(index + ":" + dialog.builder.items[index]);

        alignContent((ViewGroup) v);

        // Ids apply only when an id array is given; rows past its end get -1.
        if (dialog.builder.itemIds != null) {
            if (index < dialog.builder.itemIds.length) {
                v.setId(dialog.builder.itemIds[index]);
            } else {
                v.setId(-1);
            }
        }
        // From API 21, the background of the compound button in a two-child row is cleared,
        // whichever side it sits on.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() == 2) {
                if (vg.getChildAt(0) instanceof CompoundButton) {
                    vg.getChildAt(0).setBackground(null);
                } else if (vg.getChildAt(1) instanceof CompoundButton) {
                    vg.getChildAt(1).setBackground(null);
                }
            }
        }

        return v;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void alignContent(ViewGroup vg) {
        // The inflated or recycled row must be a LinearLayout, since it is cast here.
        LinearLayout layout = (LinearLayout) vg;
        layout.setGravity(alignment.toGravity() | 0x10);
        if (vg.getChildCount() == 2) {
            // END alignment in a left-to-right layout moves a leading control to after the title.
            // START alignment in a right-to-left layout moves a trailing control before the title.
            // In both cases the two views are removed and re-added in the new order.
            if (alignment == Alignment.END && !isRtlLayout() && vg.getChildAt(0) instanceof CompoundButton) {
                CompoundButton control = (CompoundButton) vg.getChildAt(0);
                vg.removeView(control);
                TextView title = (TextView) vg.getChildAt(0);
                vg.removeView(title);
                // The title's left and right padding swap so its gap stays on the control side.
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
                vg.addView(title);
                vg.addView(control);
            } else if (alignment == Alignment.START && isRtlLayout() && vg.getChildAt(1) instanceof CompoundButton) {
                CompoundButton control = (CompoundButton) vg.getChildAt(1);
                vg.removeView(control);
                TextView title = (TextView) vg.getChildAt(0);
                vg.removeView(title);
                title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
                vg.addView(control);
                vg.addView(title);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isRtlLayout() {
        // Below API 17 the layout is treated as left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return dialog.getBuilder().getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }
}
