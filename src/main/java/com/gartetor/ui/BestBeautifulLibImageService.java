/*
 * Keeps an in-memory list of entries per source key and hands it to bound clients through a local
 * ServiceBinder. Each source holds one data listener, told when putItems stores a list, and one
 * action listener, run by notifyAction. A later registration under the same key replaces the
 * earlier one.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gartetor.document.BestLibsInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.service.RoboService;

public class BestBeautifulLibImageService extends RoboService {
	
	public interface DataListener{
		public void onDataChanged();
	}
	
	public interface ActionListener{
		public void run();
	}
	
	/**
	 * All three maps are keyed by the same source strings and are created in onCreate, before any
	 * client can bind.
	 */
	private Map<String, List<Map<String, BestLibsInfo>>> itemCache;
	private Map<String, DataListener> dataListeners;
	private Map<String, ActionListener> actionListeners;
	
	
	private ServiceBinder binder;
	
	/**
	 * Every client receives the same binder instance, which is created in onCreate.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		binder = new ServiceBinder();
		itemCache = new HashMap<String, List<Map<String,BestLibsInfo>>>();
		dataListeners = new HashMap<String, DataListener>();
		actionListeners = new HashMap<String, BestBeautifulLibImageService.ActionListener>();
	}
		
	/**
	 * Clients cast the IBinder to this class, so it only works for callers in the same process.
	 */
	public class ServiceBinder extends Binder {
		
		/**
		 * Stores or replaces the source's list, then notifies that source's listener if one is
		 * registered.
		 */
		public void putItems(String source, List<Map<String, BestLibsInfo>> items){
			itemCache.put(source, items);
			if (dataListeners.get(source) != null) {
				dataListeners.get(source).onDataChanged();
			}
		}
		
		public void notifyAction(String source){
			if (actionListeners.get(source) != null) {
				actionListeners.get(source).run();
			}
		}

		public List<Map<String, BestLibsInfo>> getItems(String source) {
			return itemCache.get(source);
		}
		
		/**
		 * Holds one listener per source.
		 */
		public void addDataListener(String source, DataListener listener) {
			dataListeners.put(source, listener );
		}
		
		public void addActionListener(String source, ActionListener listener) {
			actionListeners.put(source, listener);
		}
		
	}
}
