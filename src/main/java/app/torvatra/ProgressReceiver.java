/*
 * Listens for transfer-progress broadcasts for a TransferProgressActivity and turns each op into a
 * change to that activity's list: 13 updates a row's progress, while 12 and 14 remove it. The row
 * is looked up, or created, before the switch, so an unseen ssid always gets a row first; for ops
 * other than 12, 13 and 14 that new row stays.
 */
package app.torvatra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.torvatra.ProgressItemView;

public class ProgressReceiver extends BroadcastReceiver {
	public final TransferProgressActivity activity;
	
	public ProgressReceiver(TransferProgressActivity acivity) {
		this.activity=acivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action=intent.getAction();
		if ("com.elnoren.showtransferprogress".equals(action)){
			Bundle extras=intent.getExtras();
			int op=extras.getInt("op",-1);
			TransferInfo pInfo=(TransferInfo)extras.getSerializable("pInfo");
			ProgressItemView view=TransferProgressActivity.getItemView(this.activity, pInfo);
			
			
			switch(op){
				// book received
				case 12:
					TransferProgressActivity.dismissItem(this.activity, view);
				break;
				
				// transfer progress
				case 13:
					view.updateProgress(pInfo);
				break;
				
				// transfer failed
				case 14:
					TransferProgressActivity.dismissItem(this.activity, view);
				break;
				default:break;
			}
		}
	}
}
