/*
 * Hosts the cloud disk screen and puts a fresh tab fragment into fragmentContainer each time the
 * radio group's checked button changes. It also acts as the ItemActionListener for a backdrop view
 * inside flContainer: long clicks add that view and animate it in, and clicks animate it out.
 */
package com.gartetor.cloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;

import app.base.BaseFragmentActivity;
import com.gartetor.R;
import app.cloud.disk.CloudHotFragment;
import app.cloud.disk.MyDiskFragment;
import app.cloud.disk.RemoveViewListener;
import app.home.ItemActionListener;

/**
 * The cloud disk: two tabs, my disk (MyDiskFragment) and the public hot files (CloudHotFragment).
 * It also lays the dimming backdrop of the disk menu over its content.
 */
public class CloudDiskActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		ItemActionListener {

	public ViewGroup container;

	public static ViewGroup getContainer(CloudDiskActivity activity) {
		return activity.container;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_disk);
		container = (ViewGroup) findViewById(R.id.flContainer);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.rgTabs);
		// The listener is set first so that the check call already runs onCheckedChanged and shows
		// MyDiskFragment.
		tabs.setOnCheckedChangeListener(this);
		tabs.check(R.id.rbMyDisk);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than rbMyDisk yields CloudHotFragment. Every switch builds a new fragment,
		// so a tab's fragment state is not kept across switches.
		Fragment fragment = checkedId == R.id.rbMyDisk ? new MyDiskFragment() : new CloudHotFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	/** Shows the backdrop view with the given animation. */
	@Override
	public void onItemLongClick(View view, int animId) {
		// The view is added only once; on a second long click it is still attached, and addView
		// would throw for a child that already has a parent.
		if (view.getParent() == null) {
			container.addView(view);
		}
		view.startAnimation(AnimationUtils.loadAnimation(this, animId));
	}

	/** Hides the backdrop view with the given animation, removing it at the end. */
	@Override
	public void onItemClick(View view, int animId) {
		Animation animation = AnimationUtils.loadAnimation(this, animId);
		animation.setAnimationListener(new RemoveViewListener(this, view));
		view.startAnimation(animation);
	}
}
