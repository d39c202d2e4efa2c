/*
 * Runnable that shows a short toast with the share-address error text. ShareUtil posts it to the
 * main looper when fetching an address from a posted parameter list fails.
 */
package app.share.task;

import android.content.Context;
import android.widget.Toast;

import com.elnoren.share.R;

/**
 * 显示分享URL获取错误的Toast
 * 
 */

public final class ShareUrlErrorToastCopy implements Runnable {

    public final Context context;

    public ShareUrlErrorToastCopy(Context pContext) {
        super();
        context = pContext;
    }

    @Override
    public void run() {
        Toast.makeText(context, R.string.create_share_url_error,
                Toast.LENGTH_SHORT).show();
    }
}
