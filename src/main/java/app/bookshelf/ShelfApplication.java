/*
 * Application object that creates one CloudSetsEx after the base application has started.
 */
package app.bookshelf;

import app.base.BaseApplication;

import com.elnoren.document.CloudSetsEx;

public class ShelfApplication extends BaseApplication {
	
	public CloudSetsEx cloudSets;
	
	@Override
	public void onCreate() {
		super.onCreate();
		cloudSets = new CloudSetsEx();
	}

}
