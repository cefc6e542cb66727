/*
 * Caches the four views of one app list row, each looked up by id once when the row is inflated,
 * so AppListAdapter binds without repeated lookups. The casts throw if the layout's view types
 * differ.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.brown.R;

class AppViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout rowLayout;
    TextView nameView;
    ImageView iconView;
    ImageView lockIcon;

    AppViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.list_app_name_textview);
        iconView = (ImageView) itemView.findViewById(R.id.list_app_icon_imageview);
        lockIcon = (ImageView) itemView.findViewById(R.id.list_app_checkbox);
        rowLayout = (RelativeLayout) itemView.findViewById(R.id.app_row);
    }
}
