/*
 * Builds the ordered list of share targets for the grid, always five items when given a context:
 * types 4 and 5 depend on whether the com.tencent.mm package is installed, type 6 on whether an
 * SMS viewer resolves, and types 8 and 1 are always enabled. Unavailable targets stay in the list
 * with an off icon and enabled set to false, so the click listener shows a toast instead of
 * sharing.
 */
package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.share.model.ShareItem;
import app.share.task.ShareUtil;

import com.elnoren.share.R;

import java.util.ArrayList;

public class ShareTargetList extends ArrayList<ShareItem> {

    public static final long serialVersionUID = 6770175387345637548L;

    public ShareTargetList(Context context){
        // A null context leaves the list empty, so the grid shows nothing.
        if(context == null){
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if(isAppInstalled(packageManager, "com.tencent.mm")){
            ShareItem weixinPlatform = new ShareItem(4,
                    R.drawable.share_wx_friend_on,R.string.weixin_friend);
            add(weixinPlatform);

            ShareItem pengyouquanPlatform = new ShareItem(5,
                    R.drawable.share_wx_friends_on,R.string.weixin_friends);
            add(pengyouquanPlatform);
        } else {
            ShareItem weixinPlatform = new ShareItem(4,
                    R.drawable.share_wx_friend_off,R.string.weixin_friend,false);
            add(weixinPlatform);

            ShareItem pengyouquanPlatform = new ShareItem(5,
                    R.drawable.share_wx_friends_off,R.string.weixin_friends,false);
            add(pengyouquanPlatform);
        }

        if(isSmsAvailable(context)){
            ShareItem smsPlatform = new ShareItem(6,
                    R.drawable.share_duanxin_on,R.string.sms);
            add(smsPlatform);
        }else{
            ShareItem smsPlatform = new ShareItem(6,
                    R.drawable.share_duanxin_off,R.string.sms,false);
            add(smsPlatform);
        }

        ShareItem emailPlatform = new ShareItem(8,
                R.drawable.share_email_on,R.string.email);
        add(emailPlatform);

        ShareItem weiboPlatform = new ShareItem(1,
                R.drawable.share_sina_on,R.string.weibo_sina);
        add(weiboPlatform);
    }

    public final boolean isSmsAvailable(Context context) {
        // Builds a view intent with the smsto scheme and the SMS MIME type and asks ShareUtil
        // whether it resolves; the answer only picks the icon and enabled flag.
        Uri smsToUri = Uri.parse("smsto:");
        Intent msgIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        msgIntent.setType("vnd.android-dir/mms-sms");
        return ShareUtil.isIntentResolvable(context, msgIntent);
    }

    public static boolean isAppInstalled(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no extra package details; only presence matters, and
            // NameNotFoundException is read as not installed.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo == null ? false : true;
    }
}
