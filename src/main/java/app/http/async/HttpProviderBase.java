package app.http.async;

import android.content.Context;

import download.manager.BaseServiceConnection;

/**
 * Service connection whose context is attached first and bound later by start().
 */
public abstract class HttpProviderBase extends BaseServiceConnection {

	public void attach(Context context) {
		this.context = context;
	}

	public void start() {
		bind(context);
	}

	public void stop() {
		unbind();
	}
}
