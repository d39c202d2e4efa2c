/*
 * Hosts the audio-channel screen: a category menu across the top and an AudioContentFragment
 * below. onCreate wires the buttons, binds LoginService and starts a CataListTask whose
 * CatalogLoadCallback receives the catalog; that callback can reach the list, menu, load view and
 * fragment through the static getters. Choosing a category passes its code to the fragment and
 * reloads from page 1. Upload is gated on the login binder, so uploading stays unavailable until
 * the service connects.
 */
package com.gartetor.ui.contentcenter;

import app.ApiUrls;
import app.base.BaseFragmentActivity;
import app.contentcenter.ui.CatalogLoadCallback;
import app.rss.task.CataListTask;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.school.LoginService;
import com.gartetor.ui.ContentSearchActivity;
import com.gartetor.upload.FileUploadActivity;
import com.gartetor.widget.LoadStateView;
import com.gartetor.widget.SelectCateMenu;

import java.util.ArrayList;
import java.util.List;

public class ContentCenterAudioActivity extends BaseFragmentActivity implements SelectCateMenu.CategorySelectListener, View.OnClickListener{
	public TextView titleView;
	public ImageView backButton;
	public ImageView uploadButton;
	public ImageView searchButton;
	public List<RssCataInfo> cataList;
	public SelectCateMenu cateMenu;
	public LoadStateView loadStateView;
	public AudioContentFragment contentFragment;
	public LoginService.LoginBinder loginBinder;
	public LoginConnection loginConnection;
	
	/**
	 * Replaces cataList with a new empty list before the task starts, so entries from an earlier
	 * load are dropped.
	 */
	public final void loadCataList() {
		cataList = new ArrayList<RssCataInfo>();
		CataListTask task = new CataListTask(this);
		task.setCallback(new CatalogLoadCallback(this));
		task.execute(ApiUrls.audioCataUrl);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Sets the exit animation for this screen as it closes, after super.finish.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSearch:
			Intent intent = new Intent(this, ContentSearchActivity.class);
			// Channel value 10 is passed as given to the search screen.
			intent.putExtra("channel", 10);
			startActivity(intent);
			overridePendingTransition(R.anim.alpha_in, R.anim.hold);
			break;
		case R.id.btnUploadAudio:
			// With no connected binder the upload click does nothing.
			if(loginBinder != null){
				boolean notLogined = loginBinder.ensureLogin(this);
				// The upload screen opens only when ensureLogin returns false.
				if(!notLogined){
					Intent upLoadIntent = new Intent(this, FileUploadActivity.class);
					upLoadIntent.putExtra("uploadType", UploadFileInfo.TYPE_AUDIO);
					startActivity(upLoadIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
				}
			}
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_center_audio);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);
		uploadButton = (ImageView) findViewById(R.id.btnUploadAudio);
		searchButton = (ImageView) findViewById(R.id.btnSearch);
		searchButton.setVisibility(View.VISIBLE);
		uploadButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		cateMenu = (SelectCateMenu) findViewById(R.id.audioCateMenu);
		cateMenu.setmCallback(this);
		loadStateView = (LoadStateView) findViewById(com.gartetor.R.id.loadStateView);
		titleView.setText("有声读物");
		backButton.setOnClickListener(this);
		cataList = new ArrayList<RssCataInfo>();
		// May be null if the layout holds no such fragment, which onCategorySelected checks.
		contentFragment = (AudioContentFragment) getSupportFragmentManager().findFragmentById(R.id.audioContentFragment);
		loginConnection = new LoginConnection();
		// Flags 0 omit BIND_AUTO_CREATE, so loginBinder is set only if LoginService already
		// exists.
		bindService(new Intent(this, LoginService.class), loginConnection, 0);
		loadCataList();
	}
	
	@Override
	public void onDestroy() {
		// Matches the bind made in onCreate, so the connection is released when the screen is
		// destroyed.
		unbindService(loginConnection);
		super.onDestroy();
	}
	
	@Override
	public void onCategorySelected(String cata) {
		if (contentFragment != null) {
			contentFragment.setCategory(cata);
			// false resets the fragment to page 1 of the new category.
			contentFragment.loadPage(false);
		}
	}
	
	/**
	 * Shows the channels of the category with this code.
	 */
	public void selectCatalog(String code){
		onCategorySelected(code);
	}
	
	public static List getCatalogs(ContentCenterAudioActivity audioActivity){
		return audioActivity.cataList;
	}
	
	public static SelectCateMenu getCatalogBar(ContentCenterAudioActivity audioActivity){
		return audioActivity.cateMenu;
	}
	
	public static LoadStateView getLoadStateView(ContentCenterAudioActivity audioActivity){
		return audioActivity.loadStateView;
	}
	
	public static AudioContentFragment getContentFragment(ContentCenterAudioActivity audioActivity){
		return audioActivity.contentFragment;
	}
	
	/**
	 * Saves the binder for the upload button once LoginService connects.
	 */
	class LoginConnection implements ServiceConnection{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			loginBinder = (LoginService.LoginBinder)service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	}
	
	public static LoginService.LoginBinder setLoginBinder(ContentCenterAudioActivity audioActivity,LoginService.LoginBinder loginBinder){
		audioActivity.loginBinder = loginBinder;
		return loginBinder;
	}
}
