/*
 * MainActivity2 subclass that hosts a single MineFragment in the id_fl_mine container and keeps a
 * reference to it.
 */
package app.home2;

import com.gartetor.R;

import app.home.MainActivity2;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MineActivity extends MainActivity2 {

	public MineFragment fragment;

	@Override
	public void initContentFragment(Bundle savedInstanceState) {
		// A fresh start creates and commits a new fragment. After recreation, the FragmentManager
		// has already restored the fragment, so it is only looked up; this avoids adding a second
		// copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			
			fragment = MineFragment.newInstance();
			
			ft.replace(R.id.id_fl_mine, fragment);
			ft.commit();
		} else {
			FragmentManager fm = getSupportFragmentManager();
			fragment = (MineFragment) fm.findFragmentById(R.id.id_fl_mine);
		}
	}
	
}
