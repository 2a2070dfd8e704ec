/*
 * Implements a dialog whose content, callbacks and options all live in a nested Builder that the
 * dialog reads on each event. Button clicks arrive through onClick, keyed by the DialogAction
 * stored as each button's tag. List clicks arrive through onItemClick, which acts by list type:
 * plain lists report and may dismiss, multi choice lists toggle entries in selectedIndices, and
 * single choice lists move builder.selectedSingleIndex. Choice callbacks run either on each click
 * or once on the positive button, per the builder's alwaysCallback flags. An input field gets a
 * helper attached on show and detached on dismiss.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected Builder builder;
    protected List<Integer> selectedIndices;
    protected TextView titleView;
    protected ListType listType;
    protected EditText inputField;

    /**
     * Older all-in-one callback. onClick calls onAny and then the method for the clicked button,
     * each with an empty default body.
     */
    @Deprecated
    public static abstract class SimpleCallback {

        @Deprecated
        public void onAny(MaterialDialog dialog) {
        }

        @Deprecated
        public void onPositive(MaterialDialog dialog) {
        }

        @Deprecated
        public void onNegative(MaterialDialog dialog) {
        }

        @Deprecated
        public void onNeutral(MaterialDialog dialog) {
        }

        /**
         * These Object methods are final, so subclasses can override only the button hooks.
         */
        @Override
        protected final Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public final boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        protected final void finalize() throws Throwable {
            super.finalize();
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }

        @Override
        public final String toString() {
            return super.toString();
        }

    }

    public interface ButtonCallback {

        void onButton(MaterialDialog dialog, DialogAction which);
    }

    public final Builder getBuilder() {
        return builder;
    }

    /**
     * A null typeface leaves the view untouched; otherwise subpixel text positioning is switched
     * on along with the face.
     */
    public final void applyTypeface(TextView view, Typeface typeface) {
        if (typeface != null) {
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            view.setTypeface(typeface);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A custom item callback takes over every click, whatever the list type. The text is
        // passed only when the clicked view is itself a TextView, else null.
        if (builder.customItemCallback != null) {
            CharSequence text = null;
            if (view instanceof TextView)
                text = ((TextView) view).getText();
            builder.customItemCallback.onSelect(this, view, i, text);
            return;
        }
        // A null list type counts as a plain list. Auto dismiss happens before the list callback
        // runs.
        if (listType == null || listType == ListType.REGULAR) {
            if (builder.autoDismiss) {
                dismiss();
            }
            if (builder.listCallback != null) {
                builder.listCallback.onSelect(this, view, i, builder.items[i]);
            }
        } else if (listType == ListType.MULTI) {
            // A click toggles: an index already selected is removed, and any other is added.
            boolean isChecked = !selectedIndices.contains(i);
            CheckBox cb = (CheckBox) view.findViewById(R.id.control);
            if (isChecked) {
                selectedIndices.add(i);

                // With alwaysCallbackMulti set and no multi choice callback, invokeMultiChoice
                // returns false, so the new index is taken out again.
                if (builder.alwaysCallbackMulti) {
                    // Selection completely handled by invoking callback
                    if (invokeMultiChoice()) {
                        cb.setChecked(true);
                    } else {
                        // Callback refused to allow selection
                        selectedIndices.remove(Integer.valueOf(i));
                    }
                } else {
                    // Selection always allowed if alwaysCallback is disabled
                    cb.setChecked(true);
                }
            } else {
                // Integer.valueOf makes remove drop the value i rather than the element at
                // position i.
                selectedIndices.remove(Integer.valueOf(i));

                // Selection always allowed upon deselection
                cb.setChecked(false);
                if (builder.alwaysCallbackMulti) {
                    invokeMultiChoice();
                }
            }
        } else if (listType == ListType.SINGLE) {
            // The adapter is cast to ChoiceAdapter, so single choice lists need that adapter.
            ChoiceAdapter adapter = (ChoiceAdapter) builder.adapter;
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.control);
            boolean allowSelection = false;

            // With no title and with auto dismiss, the click dismisses and reports at once.
            // allowSelection stays false, so the radio button and adapter are not updated.
            if (builder.autoDismiss && builder.title == null) {
                dismiss();
                builder.selectedSingleIndex = i;
                invokeSingleChoice(view);
            } else if (builder.alwaysCallbackSingle) {
                // The new index is set only for the callback to read, then restored. The
                // callback's return value decides below whether it sticks.
                int oldSelected = builder.selectedSingleIndex;
                builder.selectedSingleIndex = i;
                allowSelection = invokeSingleChoice(view);
                builder.selectedSingleIndex = oldSelected;
            } else {
                allowSelection = true;
            }

            if (allowSelection) {
                builder.selectedSingleIndex = i;
                radioButton.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false when no callback is set. The text is null when the selected index is outside
     * the items, e.g. -1 or past the end.
     */
    private boolean invokeSingleChoice(View v) {
        if (builder.singleChoiceCallback == null) return false;
        CharSequence text = null;
        if (builder.selectedSingleIndex >= 0 && builder.selectedSingleIndex < builder.items.length) {
            text = builder.items[builder.selectedSingleIndex];
        }
        return builder.singleChoiceCallback.onSingleChoice(this, v, builder.selectedSingleIndex, text);
    }

    /**
     * Sorts selectedIndices in place, so the dialog's own list is reordered.
     */
    private boolean invokeMultiChoice() {
        if (builder.multiChoiceCallback == null) return false;
        Collections.sort(selectedIndices); // make sure indices are in order before passing to callback

        List<CharSequence> items = new ArrayList<>();
        for (Integer i : selectedIndices) {
            // Out-of-range indices are skipped for the text array but still sent in which, so the
            // two arrays can differ. Selected {3, 0, 7} over 5 items gives which {0, 3, 7} and two
            // texts.
            if (i < 0 || i > (builder.items.length - 1))
                continue;
            items.add(builder.items[i]);
        }

        return builder.multiChoiceCallback.onMultiChoice(this, selectedIndices.toArray(new Integer[selectedIndices.size()]),
                items.toArray(new CharSequence[items.size()]));
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's tag must hold a DialogAction; switching on a null tag throws.
        DialogAction tag = (DialogAction) v.getTag();
        switch (tag) {
            default:
                break;
            case NEUTRAL:
                if (builder.defaultCallback != null) {
                    builder.defaultCallback.onAny(this);
                    builder.defaultCallback.onNeutral(this);
                }
                if (builder.neutralCallback != null)
                    builder.neutralCallback.onButton(this, tag);
                if (builder.autoDismiss) dismiss();
                break;
            case NEGATIVE:
                if (builder.defaultCallback != null) {
                    builder.defaultCallback.onAny(this);
                    builder.defaultCallback.onNegative(this);
                }
                if (builder.negativeCallback != null)
                    builder.negativeCallback.onButton(this, tag);
                if (builder.autoDismiss) dismiss();
                break;
            case POSITIVE:
                if (builder.defaultCallback != null) {
                    builder.defaultCallback.onAny(this);
                    builder.defaultCallback.onPositive(this);
                }
                if (builder.positiveCallback != null)
                    builder.positiveCallback.onButton(this, tag);
                if (!builder.alwaysCallbackSingle)
                    invokeSingleChoice(v); // for alwaysCallbackSingle, the callback is invoked earlier
                if (!builder.alwaysCallbackMulti)
                    invokeMultiChoice(); // vice-versa with alwaysCallbackMulti
                // Input is sent only on the positive button, and only when an input field exists.
                if (builder.inputCallback != null && inputField != null)
                    builder.inputCallback.onInput(this, inputField.getText());
                if (builder.autoDismiss) dismiss();
                break;
        }
        // Runs for every button, after the specific callbacks and after any auto dismiss.
        if (builder.anyButtonCallback != null)
            builder.anyButtonCallback.onButton(this, tag);
    }

    public enum ListType {
        REGULAR, SINGLE, MULTI
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // Rethrows as a BadTokenException subclass, so callers catching the original type
            // still catch it.
            throw new WindowTokenException("Bad window token, you cannot show a dialog before an Activity is created or after it's hidden.");
        }
    }

    public static class WindowTokenException extends WindowManager.BadTokenException {
        public  WindowTokenException(String message) {
            super(message);
        }

    }

    public final EditText getInputField() {
        return inputField;
    }

    @Override
    public final void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    @Override
    public final void setTitle(int resId) {
        // Resolves the string through the builder's context, then sets it on the title view.
        setTitle(builder.context.getString(resId));
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        if (inputField != null) {
            InputHelper.attach(this, builder);
            // Prefilled text gets the cursor placed at its end.
            if (inputField.getText().length() > 0)
                inputField.setSelection(inputField.getText().length());
        }
        super.onShow(dialog);
    }

    @Override
    public void dismiss() {
        // The input helper is detached before the window goes away.
        if (inputField != null) InputHelper.detach(this, builder);
        super.dismiss();
    }
    public interface SingleChoiceCallback {

        boolean onSingleChoice(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface MultiChoiceCallback {

        boolean onMultiChoice(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface ListCallback {

        void onSelect(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {

        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class DialogError extends Error {
        public DialogError(String detailMessage) {
            super(detailMessage);
        }
    }
    /**
     * Plain option holder read directly by the dialog and the adapter. Every field is protected,
     * so values are set from within the package or a subclass.
     */
    public static class Builder {
        public final Context getContext() {
            return context;
        }
        protected Context context;
        protected CharSequence title;
        protected int titleColor;
        protected CharSequence[] items;
        protected boolean autoDismiss;
        protected SimpleCallback defaultCallback;
        protected ButtonCallback positiveCallback;
        protected ButtonCallback neutralCallback;
        protected ButtonCallback negativeCallback;
        protected ButtonCallback anyButtonCallback;
        protected ListCallback customItemCallback;
        protected ListCallback listCallback;
        protected SingleChoiceCallback singleChoiceCallback;
        /**
         * Compared with list positions. Values outside the items array give null text to the
         * single choice callback.
         */
        protected int selectedSingleIndex;
        protected boolean alwaysCallbackSingle;
        protected MultiChoiceCallback multiChoiceCallback;
        protected boolean alwaysCallbackMulti;
        protected InputCallback inputCallback;
        protected int widgetColor;
        protected ListAdapter adapter;
        protected boolean inputAllowEmpty;
        protected int[] itemIds;
        protected Typeface typeface;
    }
}
