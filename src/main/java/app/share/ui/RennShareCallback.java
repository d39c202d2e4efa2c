/*
 * Passes the end of a Renren feed request back to the share fragment's item-changed hook, whether
 * the request succeeded or failed, so both outcomes lead to the same call.
 */
package app.share.ui;

import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.RennResponse;

/**
 * 人人网回调分享
 */
public class RennShareCallback implements RennExecutor.CallBack {
    
    public final WeiboShareFragment shareFragment;

    /**
     * 
     * @param shareFragment 回调的分享页面
     */
    public RennShareCallback(WeiboShareFragment shareFragment) {
        this.shareFragment = shareFragment;
    }

    @Override
    public void onSuccess(RennResponse response) {
        WeiboShareFragment.notifyItemsChanged(shareFragment);
    }

    @Override
    public void onFailed(String errorCode, String errorMessage) {
        WeiboShareFragment.notifyItemsChanged(shareFragment);
    }
}
