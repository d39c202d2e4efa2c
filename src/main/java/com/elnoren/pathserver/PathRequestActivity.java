/*
 * A screen that resolves a book link and returns what it found. onCreate reads usestyle from the
 * link, starts the HTTP client provider and sets up the path client. It then runs the helper's
 * blocking request on the base class's executor and finishes with a result. The helper reports
 * into a RequestState, and computeResultCode turns that state into either the result extras or an
 * error code.
 */
package com.elnoren.pathserver;

import app.http.async.HttpAsyncClientProvider;
import app.pathserver.ActivityPathRequestHelper;
import app.pathserver.PathBookInfo;
import app.pathserver.PathRequestBaseActivity;
import app.pathserver.ToastHandler;
import app.util.NetworkUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

/**
 * Resolves the book:// link in extra "bookProtocal" through the path server while it shows the
 * loading screen. The link's usestyle 1 opens the book with the reader action ("readerAction");
 * the result carries "usestyle", the record ("response") and the link, or the error code as the
 * result code.
 */
public class PathRequestActivity extends PathRequestBaseActivity {

	public static final String TAG = "PathRequestActivity";

	/**
	 * Guice injects both objects; they are null until injection has run.
	 */
	@Inject
	public AsynPathRequest pathClient;
	@Inject
	public HttpAsyncClientProvider httpClientProvider;

	public ToastHandler toastHandler;
	public RequestState state;
	public String bookProtocol;
	/**
	 * Volatile because onDestroy sets it on the main thread while the request thread reads it
	 * through isRequestStopped.
	 */
	public volatile boolean stopped;

	public static boolean isRequestStopped(PathRequestActivity activity) {
		return activity.stopped;
	}

	public static String getTag() {
		return TAG;
	}

	/** Opens the resolved book in the reader. */
	public static void handleBookProtocol(PathRequestActivity activity, String bookProtocol,
			PathBookInfo bookInfo) {
		// The reader is opened by the action string given in the "readerAction" extra; if no
		// activity handles that action, nothing opens and no error is shown.
		Intent intent = new Intent(activity.getIntent().getStringExtra("readerAction"));
		// All incoming extras are copied first, then the link and record are written over them.
		intent.putExtras(activity.getIntent());
		intent.putExtra("bookProtocal", bookProtocol);
		intent.putExtra("response", bookInfo);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no reader installed
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toastHandler = new ToastHandler(this);
		state = new RequestState();
		Intent intent = getIntent();
		bookProtocol = intent.getStringExtra("bookProtocal");
		String style = NetworkUtils.getUrlParam(bookProtocol, "usestyle");
		// A missing usestyle gives -1, and "...?usestyle=1" gives 1; a value that is not a number
		// throws NumberFormatException here.
		state.useStyle = style == null ? -1 : Integer.parseInt(style);

		httpClientProvider.attach(this);
		// The provider is attached and started before the path client gets it, since the request
		// thread uses it straight away.
		httpClientProvider.start();
		pathClient.setUserName(intent.getStringExtra("userName"));
		pathClient.setUniqueId(intent.getStringExtra("uniqueId"));
		pathClient.setClient(httpClientProvider);
		final ActivityPathRequestHelper helper = new ActivityPathRequestHelper(state, this);
		helper.setContext(this);
		helper.setPathClient(pathClient);
		// The helper runs without showing alerts.
		helper.setAlert(false);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// The request blocks the executor thread, not the UI; the activity finishes with
				// its result only after the request returns.
				helper.blockRequest(bookProtocol);
				finishWithResult();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The flag is raised before the provider stops, so a request still running can see that
		// the screen is going away.
		stopped = true;
		httpClientProvider.stop();
		super.onDestroy();
	}

	@Override
	public int computeResultCode(Intent data) {
		// Any non-zero error code becomes the result code as it is, and no extras are added.
		if (state.errorCode != 0) {
			return state.errorCode;
		}
		// On success the caller receives the style, the record and the original link.
		data.putExtra("usestyle", state.useStyle);
		data.putExtra("response", state.response);
		data.putExtra("bookProtocal", bookProtocol);
		return Activity.RESULT_OK;
	}

	/** What the request came to: the style used, the record, or the error code. */
	public class RequestState {
		/**
		 * Gives the helper a path back to the activity.
		 */
		public final PathRequestActivity outer = PathRequestActivity.this;
		public int useStyle;
		public int errorCode;
		public PathBookInfo response;

		/**
		 * The helper records what it learned through these methods; computeResultCode reads the
		 * values when the activity finishes.
		 */
		public void onUseStyle(int style) {
			useStyle = style;
		}

		public void onPathResponse(PathBookInfo bookInfo) {
			response = bookInfo;
		}
	}
}
