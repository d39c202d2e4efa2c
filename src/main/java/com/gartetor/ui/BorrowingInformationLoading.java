/*
 * Loads the user's personal-center entries and turns them into an activity result. onCreate sets
 * the loading text and calls finishWithResult, which uses computeResultCode to fill an intent and
 * choose the code. The code is 1 with url and title extras for a single entry, or 2 with the whole
 * list for several. It is RESULT_CANCELED when offline, when there is no data, or when the user
 * has left. The offline and no-data cases also post a code to LoadingInfoHandler, which reads
 * those codes through the static getters.
 */
package com.gartetor.ui;

import app.pathserver.PathRequestBaseActivity;
import app.ApiUrls;
import app.home.LoadingInfoHandler;
import app.util.ApiResponseParser;
import app.util.NetworkUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.PersonalCenterInfo;

import java.util.ArrayList;

public class BorrowingInformationLoading extends PathRequestBaseActivity {
	private ArrayList<PersonalCenterInfo> personalInfos;
	private int loadResult;
	
	/**
	 * Set by a back press and by onStop. It is checked only after the blocking parse, so a parse
	 * that finishes after the user left still yields RESULT_CANCELED.
	 */
	private boolean cancelled = false;
	
	private int msgNoData = 1;
	private int msgOffline = 2;
	
	private Handler handler = new LoadingInfoHandler(this);
	
	@Override
	public void onBackPressed() {
		cancelled = true;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		personalInfos = new ArrayList<PersonalCenterInfo>();
		
		((TextView) findViewById(R.id.txt_loading)).setText(R.string.loading_personcenterinfo);
		
		finishWithResult();
	}

	@Override
	public int computeResultCode(Intent intent) {
		// An offline check runs before any request. It posts msgOffline (2) and cancels without
		// touching personalInfos.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			handler.sendEmptyMessage(msgOffline);
			return Activity.RESULT_CANCELED;
		}
		
		loadResult = ApiResponseParser.parsePersonalCenter(ApiUrls.opacLinkUrl, personalInfos);
		if (cancelled) {
			return Activity.RESULT_CANCELED;
		}
		
		// The code depends only on how many entries were parsed. One entry gives 1 with its avatar
		// url and user name, three give 2 with the list under "pcInfo", and zero posts msgNoData
		// (1) and returns RESULT_CANCELED.
		if (personalInfos.size() > 0) {
			if (personalInfos.size() == 1) {
				PersonalCenterInfo personalCenterInfo = personalInfos.get(0);
				intent.putExtra("url", personalCenterInfo.getAvatarUrl());
				intent.putExtra("title", personalCenterInfo.getUserName());
				return 1;
			}
			if (personalInfos.size() > 1) {
				intent.putParcelableArrayListExtra("pcInfo", personalInfos);
				return 2;
			}
		} else {
			handler.sendEmptyMessage(msgNoData);
		}
		return Activity.RESULT_CANCELED;
	}
	
	public static int getMsgNoData(BorrowingInformationLoading loading) {
		return loading.msgNoData;
	}

	public static int getMsgOffline(BorrowingInformationLoading loading) {
		return loading.msgOffline;
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelled = true;
	}

}
