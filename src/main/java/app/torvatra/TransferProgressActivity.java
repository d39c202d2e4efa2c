/*
 * Shows one ProgressItemView row per active transfer and closes itself when the last row goes.
 * onCreate inflates the layout and registers a ProgressReceiver, which onDestroy unregisters; the
 * receiver calls the static getItemView and dismissItem helpers. Rows are matched by TransferInfo
 * equality, that is by ssid. Its TransferControl methods broadcast op 11 with an ssid on separate
 * accept and send actions.
 */
package app.torvatra;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.base.ResourceUtils;

import com.elnoren.torvatra.ProgressItemView;

public class TransferProgressActivity extends Activity implements TransferControl {
	public LinearLayout progressList;
	public BroadcastReceiver receiver;
	
	public static ProgressItemView getItemView(TransferProgressActivity activity,TransferInfo pInfo){
		return activity.findOrCreateItemView(pInfo);
	}
	
	public static void dismissItem(TransferProgressActivity activity,ProgressItemView itemView){
		activity.removeItemView(itemView);
	}
	
	/**
	 * Scans rows in order and returns the first whose info equals pInfo; otherwise it inflates a
	 * new row with no parent, binds the info and this activity as its control, and appends it.
	 * Every child of progressList must be a ProgressItemView for the cast.
	 */
	public final ProgressItemView findOrCreateItemView(TransferInfo pInfo){
		for (int i = 0; i < progressList.getChildCount(); i++) {
			ProgressItemView itemView=(ProgressItemView)progressList.getChildAt(i);
			if(itemView.getpInfo().equals(pInfo)){
				return itemView;
			}
		}
		String layoutFile="transfer_progress_item";
		
		ProgressItemView itemView=(ProgressItemView)getLayoutInflater().inflate(ResourceUtils.getResourceId(this, "layout", layoutFile),null);
		itemView.setpInfo(pInfo);
		itemView.setpControl(this);
		progressList.addView(itemView);
		return itemView;
	}
	
	public final void removeItemView(ProgressItemView itemView){
		progressList.removeView(itemView);
		// Calls finish() once the list is empty, for example after the only transfer completes or
		// fails.
		if (progressList.getChildCount() == 0) {
			finish();
		}
	}

	@Override
	public void acceptControl(String ssid) {
		Intent intent=new Intent();
		intent.setAction("com.elnoren.acceptcontrol");
		Bundle extras=new Bundle();
		extras.putInt("op", 11);
		extras.putString("ssid", ssid);
		intent.putExtras(extras);
		sendBroadcast(intent);
	}

	@Override
	public void sendControl(String ssid) {
		Intent intent=new Intent();
		intent.setAction("com.elnoren.sendcontrol");
		Bundle extras=new Bundle();
		extras.putInt("op", 11);
		extras.putString("ssid", ssid);
		intent.putExtras(extras);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(this, "layout", "activity_transfer_progress"));
		
		progressList=(LinearLayout)findViewById(ResourceUtils.getResourceId(this, "id", "ll_progess"));
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.elnoren.showtransferprogress");
        receiver=new ProgressReceiver(this);
        registerReceiver(receiver, filter); 
	}

	@Override
	public void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
