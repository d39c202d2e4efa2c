/*
 * Single row of a share menu. The view inflates item_share into itself and keeps its icon and name
 * children, and setShareItem fills them from a ShareItem, drawing the label in a darker colour
 * when the item is disabled.
 */
package app.share.view;

import app.share.model.ShareItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.share.R;

public class ShareItemView extends LinearLayout {

    public ShareItem shareItem;
    public ImageView icon;
    public TextView nameView;

    public ShareItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Called from the constructor, so icon and nameView exist before setShareItem uses them.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_share, this);
        icon = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
    }

    public ShareItem getShareItem() {
        return shareItem;
    }

    public void setShareItem(ShareItem shareItem) {
        this.shareItem = shareItem;
        icon.setImageResource(shareItem.getIconRes());
        nameView.setText(shareItem.getLabelRes());
        if (shareItem.isEnabled()) {
            nameView.setTextColor(getResources().getColor(
                    R.color.normal_black));
        } else {
            nameView.setTextColor(getResources().getColor(R.color.item_dark));
        }

    }

}
