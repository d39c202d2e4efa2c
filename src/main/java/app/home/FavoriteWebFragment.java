/*
 * Web viewer fragment that adds a top toolbar with share, favorite and two navigation buttons once
 * the page has a non-blank title. showToolbar runs after every navigation-button update and wires
 * the toolbar views on its first successful call. The favorite state is looked up by an id derived
 * from the title hash and kept in isFavorite. Favorite clicks toggle through the SessionManager
 * instance cached in favoriteStore. The share button builds shareParams and a popup once, then
 * reuses them.
 */
package app.home;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;

import app.session.SessionManager;
import app.share.SharePopupWindow;
import app.download.util.StringUtils;
import app.util.ToastUtils;

import com.gartetor.R;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;

/**
 * 带收藏、分享工具栏的网页Fragment
 */
public class FavoriteWebFragment extends WebAppViewerFragment implements View.OnClickListener {
	
	/** 顶部工具栏 **/
	public View toolbar;
	public ImageView menuButton;
	public ImageView shareButton;
	/** 收藏图标 **/
	public ImageView favoriteButton;
	public ImageView leftButton;
	public ImageView rightButton;
	
	/**
	 * Assigned only during showToolbar's first setup, so favorite clicks depend on showToolbar
	 * having run.
	 */
	public SessionManager favoriteStore;
	/** 是否已收藏该页面 **/
	public boolean isFavorite;
	
	public static FavoriteWebFragment newInstance(WebViewerParams viewerParams) {
		FavoriteWebFragment wvf = new FavoriteWebFragment();
		putViewerParams(wvf, viewerParams);
		return wvf;
	}
	
	public RssFavoriteInfo buildFavoriteInfo() {
		// Returns null when there is no title. The id is the absolute value of the title's hash as
		// text, so a hash of -42 gives "42". showToolbar uses the same formula, so the two must
		// change together. Math.abs leaves Integer.MIN_VALUE negative, so that one hash keeps its
		// minus sign.
		if ((viewerParams.getTitle() == null)) {
			return null;
		}

		RssFavoriteInfo info = new RssFavoriteInfo();
		info.setId(Math.abs(viewerParams.getTitle().hashCode()) + "");
		info.setUrl(viewerParams.getUrl());
		info.setTitle(viewerParams.getTitle());
		info.setPageCount(viewerParams.getPageCount());
		
		return info;
	}

	@Override
	public int getLayoutId() {
		return R.layout.web_activity;
	}
	
	public void showToolbar() {
		
		// A null or whitespace-only title never shows the toolbar.
		if (viewerParams.getTitle() == null || viewerParams.getTitle().trim().equals("")) {
			return;
		}

		if (rootView == null) {
			return;
		}
		
		// Views and favorite state are resolved only on the first call that finds the toolbar.
		// Later calls only rebind the navigation listeners, show the toolbar and replay the show
		// animation.
		if (toolbar == null) {
			toolbar = rootView.findViewById(R.id.mainToolbar);
			if (toolbar == null) {
				return;
			}
			
			menuButton = (ImageView) toolbar.findViewById(R.id.btnMenu);
			menuButton.setOnClickListener(this);
			
			shareButton = (ImageView) toolbar.findViewById(R.id.btnShare);
			shareButton.setOnClickListener(this);
			
			favoriteButton = (ImageView) toolbar.findViewById(R.id.btnFavorite);
			favoriteButton.setOnClickListener(this);
			
			leftButton = (ImageView)toolbar.findViewById(R.id.btnNavLeft);
			rightButton = (ImageView)toolbar.findViewById(R.id.btnNavRight);
			
			String id = Math.abs(viewerParams.getTitle().hashCode()) + "";
			favoriteStore = SessionManager.getInstance();
			if (favoriteStore.isBookmarked(id)) {
				isFavorite = true;
				favoriteButton.setImageResource(R.drawable.icon_collect_pressed);
			} else {
				isFavorite = false;
				favoriteButton.setImageResource(R.drawable.icon_top_collect_selector);
			}
		}
		// These two listeners are replaced on every call, not only at setup.
		leftButton.setOnClickListener(new RefreshClickListener(this));
		rightButton.setOnClickListener(new ShareLaunchClickListener(this));
		toolbar.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(toolbar.getContext(), R.anim.anim_top_showin); 
		toolbar.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenu:
			// Menu clicks are accepted but do nothing.
			break;
		case R.id.btnShare:
			// Share parameters and the popup are built from the title and URL on the first click,
			// then reused for every later click.
			if(shareDialog==null){
				shareParams = new WebViewerParams();
				shareParams.setTitle(viewerParams.getTitle());
				shareParams.setWidth(0);
				shareParams.setSummary("");
				shareParams.setUrl(viewerParams.getUrl());
				
				shareDialog = new SharePopupWindow(getActivity(), new WebShareBeanProvider(this));
			}
			shareDialog.show();
			break;
		case R.id.btnFavorite:
			if (isFavorite) {
				// The icon and toast switch immediately, without waiting for the store's result.
				favoriteStore.removeFavorite(buildFavoriteInfo());
				updateFavoriteIcon(false);
			} else {
				// A blank title shows a toast and leaves the favorite state unchanged.
				if (StringUtils.isBlank(viewerParams.getTitle())) {
					ToastUtils.showMessage(getActivity(), "内容为空，暂不支持收藏");
					return;
				}
				
				favoriteStore.addFavorite(buildFavoriteInfo());
				updateFavoriteIcon(true);
			}
			break;
		}
	}
	
	@Override
	public void updateNavButtons(WebView view, String url) {
		super.updateNavButtons(view, url);
		showToolbar();
	}
	
	/**
	 * Keeps isFavorite, the icon and the toast in step; callers pass the new state they intend.
	 */
	public void updateFavoriteIcon(boolean isFavor) {
		if (isFavor) {
			isFavorite = true;
			favoriteButton.setImageResource(R.drawable.icon_collect_pressed);
			ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.favourite_coll_ack));
		} else {
			isFavorite = false;
			favoriteButton.setImageResource(R.drawable.icon_top_collect_selector);
			ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.favourite_coll_not_cancel));
		}
	}

}
