/*
 * Click listener that starts the activity named by the viewer params' token action, reusing an
 * existing instance, then broadcasts the extra as an action when it is not blank.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import app.download.util.StringUtils;

public class ShareLaunchClickListener implements View.OnClickListener {

	public final FavoriteWebFragment owner;

	public ShareLaunchClickListener(FavoriteWebFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.viewerParams.getToken());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除目标Activity之上的Activity
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);///不启动新的Activity
		owner.startActivity(intent);
		String flag = owner.viewerParams.getExtra();
		if (!StringUtils.isBlank(flag)) {
			Intent intent1 = new Intent(flag);
			owner.getActivity().sendBroadcast(intent1);
		}
	}
}
