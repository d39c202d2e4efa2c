/*
 * Runs one HTTP fetch off the main thread as a support-library AsyncTaskLoader and turns the JSON
 * reply into a TMsg holding result, errorMsg and msg. onStartLoading always calls forceLoad, so
 * every start fetches again instead of reusing an earlier result.
 */
package com.gartetor.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import app.util.NetworkUtils;

import com.gartetor.to.TMsg;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the URL given as "url" in the bundle and reads the answer into a TMsg; with plain set, msg is
 * taken as it stands, otherwise it is read into the given class.
 */
public class MsgLoader<T> extends AsyncTaskLoader<TMsg<T>> {

	public String url;
	public Class<T> type;
	public boolean plain;

	public MsgLoader(Context context, Bundle bundle, Class<T> type, boolean plain) {
		super(context);
		this.url = bundle.getString("url");
		this.type = type;
		this.plain = plain;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public TMsg<T> loadInBackground() {
		TMsg<T> data = new TMsg<T>();
		String json = NetworkUtils.fetchResponse(url);
		// On a null response, the TMsg is returned with whatever defaults it was built with.
		if (json == null) {
			return data;
		}
		try {
			JSONObject obj = new JSONObject(json);
			data.result = obj.optInt("result");
			data.errorMsg = obj.optString("errorMsg");
			Object msg = obj.opt("msg");
			// opt returns JSONObject.NULL, not Java null, for an explicit JSON null, so both
			// checks are needed. With plain set, type.cast succeeds only if type accepts a String.
			// Otherwise Gson parses the text, for example {"id":3}, into an object of type.
			if (msg != null && msg != JSONObject.NULL) {
				data.msg = plain ? type.cast(msg.toString()) : new Gson().fromJson(msg.toString(), type);
			}
		} catch (JSONException e) {
			// A parse failure keeps whatever fields were already set, and that partly filled TMsg
			// is still returned.
			e.printStackTrace();
		}
		return data;
	}
}
