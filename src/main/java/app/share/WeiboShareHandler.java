/*
 * Starts WeiboShareActivity with the bean as an extra and, from an activity, plays a slide
 * transition.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import app.share.model.ShareBean;

import com.elnoren.share.R;
import com.gartetor.weibo.WeiboShareActivity;

public class WeiboShareHandler implements ShareHandler {

    @Override
    public void share(Context context, ShareBean shareBean) {
        Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("shareBean", shareBean);
        shareBean.setImage((Bitmap) null);// the bitmap is not passed along with the intent
        context.startActivity(intent);
        // The transition call follows startActivity so it applies to this launch; other contexts
        // get the default animation.
        if(context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        }
    }
}
