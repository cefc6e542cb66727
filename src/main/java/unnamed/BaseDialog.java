/*
 * Wraps a title-less Android Dialog whose content is a view inflated from the subclass's
 * getLayoutId. Its setters look up fixed ids in that view and return this cast to T, so a chain
 * keeps the subclass's own methods available. show and dismiss pass straight to the Dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A dialog on the subclass's layout, which holds the colour area, icon, title and message of
 * DialogResources.IdRes. The layout is inflated here, before the subclass's fields look up their
 * views, and the setters return the subclass so that calls chain.
 */
@SuppressWarnings("unchecked")
public abstract class BaseDialog<T extends BaseDialog<T>> {
    private final Dialog dialog;
    private final View view;

    public BaseDialog(Context context) {
        // getLayoutId is called from this constructor, before the subclass's field initializers
        // run. It must therefore return a constant and not read subclass fields.
        view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
    }

    protected abstract int getLayoutId();

    protected View findView(int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return dialog.getContext();
    }

    /**
     * color is a colour resource id, resolved through ContextCompat, not an ARGB value.
     */
    public T setBackgroundColor(int color) {
        findView(DialogResources.IdRes.dialog_color_area).setBackgroundColor(ContextCompat.getColor(getContext(), color));
        return (T) this;
    }

    public T setIcon(int icon) {
        ((ImageView) findView(DialogResources.IdRes.dialog_icon)).setImageResource(icon);
        return (T) this;
    }

    /**
     * iconColor is also a colour resource id. It is applied as a colour filter after the image is
     * set, so it tints that image.
     */
    public T setIcon(int icon, int iconColor) {
        setIcon(icon);
        ((ImageView) findView(DialogResources.IdRes.dialog_icon)).setColorFilter(ContextCompat.getColor(getContext(), iconColor));
        return (T) this;
    }

    public T setTitle(int title) {
        ((TextView) findView(DialogResources.IdRes.dialog_title)).setText(title);
        return (T) this;
    }

    public T setMessage(int message) {
        ((TextView) findView(DialogResources.IdRes.dialog_message)).setText(message);
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return (T) this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
