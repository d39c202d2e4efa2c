/*
 * Shows a loading, empty or error state inside a container and calls a retry listener when the
 * state area is tapped. The static show methods reuse the instance found under TAG in the fragment
 * manager rather than adding another. They pass their options as arguments, which
 * onActivityCreated reads once the views exist. A subtitle set before the view is built is kept in
 * a field and applied in onCreateView.
 */
package app.share.ui;

import app.util.AppLog;

import com.gartetor.R;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ValidFragment")
public class StatusFragment extends Fragment implements View.OnClickListener, StatusListener{
    public static final String TAG = "c";
    public RelativeLayout container;
    public TextView messageText;
    public TextView subtitleText;
    public ImageView icon;
    public View loadingView;
    public View errorView;
    /**
     * Last subtitle from setSubtitle; it is also the fallback text for showError and onClick.
     */
    public String text;
    
    /**
     * Null when the framework recreated the fragment through the empty constructor, until a show
     * method sets it again.
     */
    public RetryListener retryListener;
    
    public interface RetryListener {
        public void onRetry();
    }
    
    /**
     * Required by the framework to recreate the fragment.
     */
    public StatusFragment() {
    }
    
    /**
     * @param retryListener 重新加载监听器
     */
    public StatusFragment(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
    
    /**
     * @param retryListener 重新加载监听器
     * @param fragmentManager fm
     * @param containerId id
     * @return fragment
     */
    public static Fragment show(RetryListener retryListener,FragmentManager fragmentManager,int containerId){
        // A loading icon of 0 makes onActivityCreated leave the loading and error views as the
        // layout has them.
        return showWithLoading(retryListener, fragmentManager, containerId, 0);
    }
    
    /**
     * @param retryListener 重新加载监听器
     * @param fragmentManager fm
     * @param containerId id
     * @param loadingIcon 加载icon
     * @return fragment
     */
    public static Fragment showWithLoading(RetryListener retryListener, FragmentManager fragmentManager, int containerId,int loadingIcon){
        // Reuses the fragment under TAG if one is present. The new arguments bundle is attached
        // only to a freshly created fragment, so a reused one keeps its earlier options.
        // Committing with state loss lets this run after the activity has saved its state.
        Fragment statusFragment = fragmentManager.findFragmentByTag(TAG);
        
        Bundle args = new Bundle();
        args.putInt("key_state_loading", loadingIcon);
        
        if (statusFragment == null) {
            statusFragment = new StatusFragment(retryListener);
            statusFragment.setArguments(args);
            AppLog.info(TAG,"newInstanceAndCommit add");
            fragmentManager.beginTransaction().add(containerId, statusFragment, TAG).commitAllowingStateLoss();
        }
        else {
            // A fragment the framework recreated has no listener; it takes the caller's.
            ((StatusFragment) statusFragment).retryListener = retryListener;
            AppLog.info(TAG,"newInstanceAndCommit replace");
            fragmentManager.beginTransaction().replace(containerId, statusFragment, TAG).commitAllowingStateLoss();
        }
        
        return statusFragment;
    }
    
    /**
     * Also stores whiteColor. onActivityCreated paints the container white only when it is 0, so
     * any nonzero value keeps the layout's background. Fragments created through showWithLoading
     * never set it, read it as 0, and so get white.
     */
    public static Fragment showWithStyle(RetryListener retryListener, FragmentManager fragmentManager, int containerId,int loadingIcon, int whiteColor){
        Fragment statusFragment = fragmentManager.findFragmentByTag(TAG);
        
        Bundle args = new Bundle();
        args.putInt("key_state_loading", loadingIcon);
        args.putInt("key_state_whitecolor", whiteColor);
        
        if (statusFragment == null) {
            statusFragment = new StatusFragment(retryListener);
            statusFragment.setArguments(args);
            AppLog.info(TAG,"newInstanceAndCommit add");
            fragmentManager.beginTransaction().add(containerId, statusFragment, TAG).commitAllowingStateLoss();
        }
        else {
            // A fragment the framework recreated has no listener; it takes the caller's.
            ((StatusFragment) statusFragment).retryListener = retryListener;
            AppLog.info(TAG,"newInstanceAndCommit replace");
            fragmentManager.beginTransaction().replace(containerId, statusFragment, TAG).commitAllowingStateLoss();
        }
        
        return statusFragment;
    }

    @Override
    public void showEmpty(String text, int icon) {
        // Null text falls back to the default empty message, and icon 0 falls back to the default
        // icon. The loading view, not the error view, is shown, and the container is enabled.
        if(text != null) {
            messageText.setText(text);
        } else {
            messageText.setText(R.string.mooctv_no_content);
        }
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        if(icon == 0) {
            this.icon.setImageResource(R.drawable.mylibrary_ic);
        } else {
            this.icon.setImageResource(icon);
        }
        container.setEnabled(true);
    }

    @Override
    public void showError(String text, int icon) {
        // Text comes from the argument, else from the stored subtitle, else from a default
        // message; that last case leaves subtitleText unchanged.
        if (text != null) {
            messageText.setText(text);
            subtitleText.setText(text);
        }
        else {
            if(this.text!=null){
                subtitleText.setText(this.text);
                messageText.setText(this.text);
            }else{
                messageText.setText(R.string.mooctv_err_info_str);
            }
        }
        
        // Only icon 0 switches the layout to the error view; a custom icon just replaces the image
        // and leaves visibility as it was.
        if (icon == 0) {
            this.icon.setImageResource(R.drawable.mylibrary_ic);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
        else {
            this.icon.setImageResource(icon);
        }
        container.setEnabled(false);

    }
    
    @Override
    public void setSubtitle(String subtitle) {
        this.text = subtitle;
        // subtitleText is null before onCreateView, which applies the stored text instead.
        if(subtitleText != null) {
            subtitleText.setText(text);
        }
    }

    @Override
    public void detach(FragmentManager fragmentManager) {
        fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
    }
    
    @Override
    public void onClick(View v) {
        // Restores the texts before retrying; with no listener the tap only resets them.
        if(text!=null){
            messageText.setText(text);
            subtitleText.setText(text);
        }else{
            messageText.setText(R.string.mooctv_err_info_str);
            subtitleText.setText(R.string.mooctv_err_info_str);
        }
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments, which the show methods set on every new instance and which the
        // framework restores on recreation.
        if(getArguments().getInt("key_state_loading") != 0){
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            icon.setImageResource(getArguments().getInt("key_state_loading"));
        }
        if(getArguments().getInt("key_state_whitecolor") == 0){
            container.setBackgroundResource(R.color.white);
        }
        container.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_status_view, container,false);

        this.container = (RelativeLayout)layout.findViewById(R.id.cSth);
        loadingView = layout.findViewById(R.id.loading);
        errorView = layout.findViewById(R.id.errContent);
        subtitleText = (TextView)layout.findViewById(R.id.cSthSubtitle);
        icon = (ImageView)layout.findViewById(R.id.cSthIcon);
        messageText = (TextView)layout.findViewById(R.id.cSthTextDes);
        
        // Applies a subtitle that was set before the views existed.
        if (text != null) {
            subtitleText.setText(text);
        }
        
        return layout;
    }
}
