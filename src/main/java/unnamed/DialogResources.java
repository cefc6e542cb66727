/*
 * Gathers the int resource ids for dialog views, colours, the info icon and the error layout,
 * grouped by resource type in nested classes, so dialog code takes them from one place.
 */
package unnamed;

import com.solrilix.brown.R;

/**
 * The resources BaseDialog and its subclasses build their dialogs from.
 */
public class DialogResources {

    /**
     * The view ids that BaseDialog's setters and the dialogs' yes, no and neutral buttons look up
     * in a dialog layout.
     */
    public static class IdRes {
        public static final int btDialogYes = R.id.btDialogYes;
        public static final int btDialogNo = R.id.btDialogNo;
        public static final int btDialogNeutral = R.id.btDialogNeutral;
        public static final int dialog_body = R.id.dialog_body;
        public static final int dialog_color_area = R.id.dialog_color_area;
        public static final int dialog_icon = R.id.dialog_icon;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_message = R.id.dialog_message;
    }

    public static class ColorRes {
        public static final int dialogInfoBackgroundColor = R.color.dialogInfoBackgroundColor;
        public static final int white = R.color.white;
    }

    public static class DrawableRes {
        public static final int ic_dialog_info = R.drawable.ic_dialog_info;
    }

    public static class LayoutRes {
        public static final int dialog_error = R.layout.dialog_error;
    }
}
