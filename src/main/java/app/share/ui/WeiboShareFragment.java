/*
 * Lets the user choose which linked accounts receive a share, with rows for platforms 1, 3 and 2,
 * and sends shared text and images to them. On each resume it starts and binds the Weibo service.
 * Once connected it loads the account list, fills the rows and registers a listener that redraws
 * them when accounts change; on pause it removes that listener and unbinds. Toggling a row's
 * switch sets the open flag on the account held in the row's tag and saves it through the share
 * store. shareToWeibo reads those same account objects to pick its targets.
 */
package app.share.ui;

import app.base.BaseApplication;
import app.util.AppLog;
import app.download.util.StringUtils;
import app.weibo.ApkLinks;
import app.weibo.WeiboAccount;
import app.share.weibo.store.ShareStore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import com.elnoren.share.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.weibo.WeiboService;
import android.widget.Switch;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;

import java.util.List;

public class WeiboShareFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, ServiceConnection, View.OnClickListener {
    /**
     * attach looks the fragment up by this tag so it can reuse it.
     */
    public static final String TAG = "f";
    public Activity activity = null;
    /**
     * Text length limit applied in shareToWeibo.
     */
    public final int MAX_LENGTH = 140;
    public Button shareButton;
    public TextView shareHint = null;
    public View hintLine = null;
    public View weiboRow;
    public TextView weiboTitle;
    public TextView weiboSubtitle;
    public Switch weiboSwitch;
    public View renrenRow;
    public TextView renrenTitle;
    public TextView renrenSubtitle;
    public Switch renrenSwitch;
    /**
     * Account list from the service. It is null until onServiceConnected, and the rows' tags point
     * at these same objects.
     */
    public List<WeiboAccount> shareItems;
    /**
     * Set in onServiceConnected; shareToWeibo does nothing while it is null.
     */
    public WeiboService.WeiboController weiboBinder;
    public WeiboService.WeiboCallback weiboListener;
    public View divider1 = null;
    public View divider2 = null;
    public ShareStore store;

    public View thirdPartyRow;

    public TextView thirdPartyTitle;

    public TextView thirdPartySubtitle;

    public Switch thirdPartySwitch;

    /**
     * Static entry points used by the callback classes.
     */
    public static void notifyItemsChanged(WeiboShareFragment fragment) {
        fragment.onItemsChanged();
    }
    
    public static void refreshFromService(WeiboShareFragment fragment) {
        fragment.refresh();
    }

    @Override
    public void onAttach(Activity activity) {    
        super.onAttach(activity);
        this.activity = activity; 
    }
    
    @Override
    public void onResume() {    
        super.onResume();
        // The store is fetched on every resume so that switch changes can be saved. The service is
        // started before binding because a bind flag of 0 does not create it; starting it also
        // keeps it running after onPause unbinds.
        store = ShareStore.from(activity);
        Intent intent = new Intent(activity, WeiboService.class);
        activity.startService(intent);
        activity.bindService(intent, this, 0);
        ((BaseApplication)(activity.getApplication())).registerService(WeiboService.TAG);
    }
    
    @Override
    public void onPause() {    
        super.onPause();
        // Undoes onResume and onServiceConnected: the listener registered on connection is
        // removed, then the binding is released.
        if (weiboBinder != null && weiboListener != null) {
            weiboBinder.removeListener(weiboListener);
        }
        activity.unbindService(this);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_weiboshare, null);
        
        // bindViews must run first, because it sets the shareButton that bindShareButton uses.
        bindViews(layout);
        bindShareButton();
        
        return layout;
    }

    public WeiboShareFragment() {
    }

    /**
     * 
     * @param fragmentId fg id
     * @param fragmentManager fgm
     */
    public static WeiboShareFragment attach(int fragmentId, FragmentManager fragmentManager) {
        // Reuses the fragment found under TAG, or else adds a new one, committing even after state
        // has been saved.
        WeiboShareFragment weiboShareFragment = (WeiboShareFragment)fragmentManager.findFragmentByTag(TAG);
        if (weiboShareFragment ==  null) {
            weiboShareFragment = new WeiboShareFragment();
            fragmentManager.beginTransaction().add(fragmentId, weiboShareFragment, TAG).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(fragmentId, weiboShareFragment, TAG).commitAllowingStateLoss();
        }
        return weiboShareFragment;
    }

    /**
     * Each row is an include of the same item layout, so its title, subtitle and switch are looked
     * up inside the row to keep the shared ids apart.
     */
    public final void bindViews(View layout) {
        shareButton = (Button) layout.findViewById(R.id.startButton);
        shareHint = (TextView) layout.findViewById(R.id.shareHintText);
        
        weiboRow = layout.findViewById(R.id.itemWeibo);
        weiboTitle = (TextView) weiboRow.findViewById(R.id.tvLeft);
        weiboSubtitle = (TextView) weiboRow.findViewById(R.id.tvLeftBottom);
        weiboSwitch = (Switch) weiboRow.findViewById(R.id.checkbox);

        renrenRow = layout.findViewById(R.id.itemRenren);
        renrenTitle = (TextView) renrenRow.findViewById(R.id.tvLeft);
        renrenSubtitle = (TextView) renrenRow.findViewById(R.id.tvLeftBottom);
        renrenSwitch = (Switch) renrenRow.findViewById(R.id.checkbox);
        
        thirdPartyRow = layout.findViewById(R.id.itemThird);
        thirdPartyTitle = (TextView) thirdPartyRow.findViewById(R.id.tvLeft);
        thirdPartySubtitle = (TextView) thirdPartyRow.findViewById(R.id.tvLeftBottom);
        thirdPartySwitch = (Switch) thirdPartyRow.findViewById(R.id.checkbox);

        weiboSwitch.setOnCheckedChangeListener(this);
        renrenSwitch.setOnCheckedChangeListener(this);
        thirdPartySwitch.setOnCheckedChangeListener(this);
        
        hintLine = layout.findViewById(R.id.hintline);
        
        divider1 = layout.findViewById(R.id.line1);
        divider2 = layout.findViewById(R.id.line2);
    }
    
    public final void bindShareButton() {
        shareButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {    
        // The request goes through the activity, so the activity's onActivityResult, not this
        // fragment's, receives request code 1.
        if (v.getId() == R.id.startButton) {
            Intent intent = new Intent(activity, WeiboManagerActivity.class);
            getActivity().startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_normal);
        }
    }
    
    /**
     * Loads the accounts if needed, which requires a connected binder, then counts accounts that
     * are both authorized and open; one such account is enough to return true. A null or empty
     * list returns false.
     */
    public final boolean hasEnabledItems() {
        if (shareItems == null) {
            shareItems = weiboBinder.getAccounts();
        }
        if (shareItems != null && shareItems.size() > 0) {
            int u = 0;
            for (WeiboAccount item : shareItems) {
                if (item.isAuthorized() && item.getOpen() == 1) {
                    u++;
                }
            }
            if (u > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * 第三方分享
     * @param content 内容
     * @param imagePath 图片路径
     */
    public void share(String content, String imagePath) {
        // Sends first, then logs the content and image path at error level.
        shareToWeibo(content, imagePath);
        AppLog.error("abc", "cotent = <<<<<<<<<<<<<<" + content);
        AppLog.error("abc", "imagrUrl = <<<<<<<<<<<" + imagePath);
    }
    
    public final void shareToWeibo(String content, String imagePath) {
        String appurl = ApkLinks.apkUrl;
        // Without a binder, or without any authorized open account, nothing is sent.
        if (weiboBinder == null || !hasEnabledItems()) {
            return;
        }
        if (StringUtils.isBlank(appurl)) {
            appurl = ApkLinks.apkUrl;
        }
        
        // An empty list is fetched again from the service before the loop.
        if( shareItems == null || shareItems.size()==0){
            shareItems = weiboBinder.getAccounts();
        }
        // shareStatus posts to every open Weibo account, so it is called once
        boolean weiboSent = false;
        for (WeiboAccount item : shareItems) {
            if (item.getOpen() == 1) {
                // 平台 2 和有昵称的平台 1 经微博服务发送，有昵称的平台 3 发到人人
                boolean viaWeibo = item.getPlatform() == 2
                        || (item.getPlatform() == 1 && !StringUtils.isBlank(item.getUsername()));
                if (!viaWeibo || weiboSent) {
                    if (item.getPlatform() == 3 && !StringUtils.isBlank(item.getUsername())) {
                        publishRennFeed(content, imagePath, appurl);
                    }
                    continue;
                }
                
                // Content longer than 130 characters is cut to 128 and given the two-character
                // ellipsis plus the ten-character slogan, so 128 + 2 + 10 = 140 fits MAX_LENGTH.
                // Because content is reassigned, Renren accounts met later in the loop get the
                // shortened or slogan text.
                if (content.length() + 10 > MAX_LENGTH) {
                    content = content.substring(0, 128);
                    content = new StringBuffer(content).append("……").append("来说说我的最美图书馆").toString();
                } else if (content.trim().equals("")) {
                    content = "来说说我的最美图书馆";
                }
                // Passes the title slogan, content, app link and image; the last two arguments are
                // null.
                weiboBinder.shareStatus("来说说我的最美图书馆", content, appurl, imagePath, null, null);
                weiboSent = true;
            }
        }
        
    }
    
    /**
     * 分享到人人
     */
    public final String publishRennFeed(String content, String imagePath, String appurl) {
        // Blank content becomes the default line before the message is set. The message then holds
        // the full text, and the description holds at most 20 characters plus an ellipsis: 30
        // characters give the first 20 and '……'. The request is asynchronous and reports to
        // RennShareCallback. A RennException is only printed, and the shortened text is returned
        // either way.
        RennClient rennClient = RennClient.getInstance(activity);
        if(StringUtils.isBlank(content)){
            content = "我参加了书香阅读的最美图书馆活动";
        }
        PutFeedParam param = new PutFeedParam();
        param.setTitle("我参加了书香阅读的最美图书馆活动");
        param.setMessage(content);
        if (content.length() > 20) {
            content = content.substring(0, 20) + "……";
        }
        param.setDescription(content);
        param.setActionTargetUrl(ApkLinks.apkUrl);
        if (!StringUtils.isBlank(imagePath)) {
            param.setImageUrl(imagePath);
        }
        param.setTargetUrl(ApkLinks.apkUrl);
        try {
            rennClient.getRennService().sendAsynRequest(param, new RennShareCallback(this));
        } catch (RennException e) {
            e.printStackTrace();
        }
        return content;
    }

    public final synchronized void onItemsChanged() {
    }
    
    /**
     * Account changes from the service arrive here through refreshFromService.
     */
    public final void refresh(){
        updateRows();
    }
    
    /**
     * Platform 1 (Sina) uses the Weibo row, 3 the Renren row and 2 (Tencent) the other row, the codes
     * the accounts and the posts use. An unauthorized account
     * hides its row but still fills it in and tags it.
     */
    public final void updateRows() {
        // Before the service connects there are no accounts, and the rows stay as inflated.
        if (shareItems == null) {
            return;
        }
        boolean hasWeibo = false;
        boolean hasRenren = false;
        boolean hasThird = false;
        boolean isAccountExist = false;
        // A later account of the same platform overwrites the row that an earlier one filled.
        for (WeiboAccount item : shareItems) {
            if (item.getPlatform() == 1) {
                if (item.isAuthorized()) {
                    weiboRow.setVisibility(View.VISIBLE);
                    hasWeibo = true;
                    isAccountExist = true;
                } else {
                    weiboRow.setVisibility(View.GONE);
                }
                
                weiboTitle.setText(R.string.mooctv_link_sina);
                if(item.getUsername() != null) {
                    weiboSubtitle.setText(item.getUsername());
                }
                if (item.getOpen() == 1) {
                    weiboSwitch.setChecked(true);
                } else {
                    weiboSwitch.setChecked(false);
                }
                weiboRow.setTag(item);
            } else if (item.getPlatform() == 3) {
                if (item.isAuthorized()) {
                    renrenRow.setVisibility(View.VISIBLE);
                    hasRenren = true;
                    isAccountExist = true;
                } else {
                    renrenRow.setVisibility(View.GONE);
                }
                
                renrenTitle.setText(R.string.mooctv_link_renren);
                if(item.getUsername() != null) {
                    renrenSubtitle.setText(item.getUsername());
                }
                if (item.getOpen() == 1) {
                    renrenSwitch.setChecked(true);
                } else {
                    renrenSwitch.setChecked(false);
                }
                renrenRow.setTag(item);
            } else if (item.getPlatform() == 2) {
                if (item.isAuthorized()) {
                    thirdPartyRow.setVisibility(View.VISIBLE);
                    isAccountExist = true;
                    hasThird = true;
                } else {
                    thirdPartyRow.setVisibility(View.GONE);
                }
                
                thirdPartyTitle.setText(R.string.mooctv_link_other);
                if(item.getUsername() != null) {
                    thirdPartySubtitle.setText(item.getUsername());
                }
                if (item.getOpen() == 1) {
                    thirdPartySwitch.setChecked(true);
                } else {
                    thirdPartySwitch.setChecked(false);
                }
                thirdPartyRow.setTag(item);
            }
        }
        // Dividers start hidden. divider1 shows when the Weibo row is visible along with either
        // other row; divider2 shows when the platform 2 row is visible along with either of the
        // rest. Example: with platforms 1 and 3 authorized only divider1 shows; with 3 and 2 only
        // divider2 shows.
        divider1.setVisibility(View.INVISIBLE);
        divider2.setVisibility(View.INVISIBLE);
        if((hasWeibo && hasRenren) || (hasWeibo && hasThird)){
            divider1.setVisibility(View.VISIBLE);
        }
        if ((hasThird && hasWeibo) || (hasThird && hasRenren)) {
            divider2.setVisibility(View.VISIBLE);
        }
        if (!hasWeibo) {
            divider1.setVisibility(View.INVISIBLE);
        }
        
        // The hint and its line show when at least one row is visible.
        if (isAccountExist) {
            shareHint.setVisibility(View.VISIBLE);
            hintLine.setVisibility(View.VISIBLE);
        } else {
            shareHint.setVisibility(View.GONE);
            hintLine.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes to the account in its row's tag. That is the same object held in
        // shareItems, so shareToWeibo sees the change. Until updateRows tags a row, its tag is
        // null and a toggle is not saved.
        if (buttonView.equals(weiboSwitch)) {
            WeiboAccount item = (WeiboAccount) weiboRow.getTag();
            if (item != null) {
                item.setOpen(isChecked ? 1 : 0);
                store.save(item);
            }
        } else if (buttonView.equals(renrenSwitch)) {
            WeiboAccount item = (WeiboAccount) renrenRow.getTag();
            if (item != null) {
                item.setOpen(isChecked ? 1 : 0);
                store.save(item);
            }
        } else if (buttonView.equals(thirdPartySwitch)) {
            WeiboAccount item = (WeiboAccount) thirdPartyRow.getTag();
            if (item != null) {
                item.setOpen(isChecked ? 1 : 0);
                store.save(item);
            }
        }
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Accounts are read and the rows drawn before the listener is registered. A new listener
        // is created on each connection, and onPause removes it.
        weiboBinder = (WeiboService.WeiboController)service;
        if(weiboBinder != null){
            shareItems = weiboBinder.getAccounts();
            refresh();
            weiboListener = new ShareServiceListener(this);
            weiboBinder.addListener(weiboListener);
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

}
