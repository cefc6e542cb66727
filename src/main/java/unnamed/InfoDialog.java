/*
 * Builds an info-styled dialog on top of BaseDialog: the constructor applies the info background,
 * a white info icon and button tints, then marks the dialog cancelable. Callers attach yes and no
 * callbacks through chainable setters that each return the same instance. Views are looked up once
 * in field initializers and reused by every setter.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.support.v4.content.ContextCompat;

public class InfoDialog extends BaseDialog<InfoDialog> {
    /**
     * Field initializers run after the superclass constructor returns and before the constructor
     * body below, so these lookups are in place when the constructor calls the colour setters.
     */
    private ImageView yesButton = (ImageView) findView(DialogResources.IdRes.btDialogYes);
    private ImageView noButton = (ImageView) findView(DialogResources.IdRes.btDialogNo);
    private Button neutralButton = (Button) findView(DialogResources.IdRes.btDialogNeutral);
    private RelativeLayout body = (RelativeLayout) findView(DialogResources.IdRes.dialog_body);

    public InfoDialog(Context context) {
        super(context);

        setBackgroundColor(DialogResources.ColorRes.dialogInfoBackgroundColor);
        setIcon(DialogResources.DrawableRes.ic_dialog_info, DialogResources.ColorRes.white);
        setYesButtonColor(DialogResources.ColorRes.dialogInfoBackgroundColor);
        setNoButtonColor(DialogResources.ColorRes.dialogInfoBackgroundColor);
        setNeutralButtonColor(DialogResources.ColorRes.dialogInfoBackgroundColor);
        setCancelable(true);
    }

    /**
     * The callback may be null; the dialog is dismissed after the click either way, so any
     * callback work happens while the dialog is still showing.
     */
    public InfoDialog setOnYesClickListener(final DialogCallback callback) {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }

                dismiss();
            }
        });

        return this;
    }

    public InfoDialog setOnNoClickListener(final DialogCallback callback) {
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }

                dismiss();
            }
        });

        return this;
    }

    public InfoDialog setYesButtonColor(int color) {

        if (yesButton != null) {
        }

        return this;
    }

    public InfoDialog setYesButtonStyle(int drawable) {
        if (yesButton != null) {
        }

        return this;
    }

    public InfoDialog showYesButton(String text) {
        if (yesButton != null) {
            yesButton.setVisibility(View.VISIBLE);
        }

        return this;
    }

    public InfoDialog setNoButtonColor(int color) {

        if (noButton != null) {
        }

        return this;
    }

    public InfoDialog setNeutralButtonColor(int color) {

        // Resolves the colour resource id to a colour value and tints the button background with
        // SRC_IN, which keeps the drawable's shape and replaces its colours.
        if (neutralButton != null) {
            neutralButton.getBackground().setColorFilter(ContextCompat.getColor(getContext(), color), PorterDuff.Mode.SRC_IN);
        }

        return this;
    }

    @Override
    protected int getLayoutId() {
        return DialogResources.LayoutRes.dialog_error;
    }
}
