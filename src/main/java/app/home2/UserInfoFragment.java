/*
 * HomeFragment variant that opens the host's menu when the id_ll view is clicked and uses the
 * stored school name in its title.
 */
package app.home2;

import com.gartetor.R;

import app.home.HomeFragment;
import app.login.UserPreferences;

import android.text.TextUtils;
import android.view.View;

import com.belvoro.DaYiLib.MainActivity;

public class UserInfoFragment extends HomeFragment {
	
	/**
	 * Holds the last created instance and is replaced on each newInstance call.
	 */
	public static UserInfoFragment instance2;

	public static UserInfoFragment newInstance(){
		instance2 = new UserInfoFragment();
		return instance2;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_ll) {
			((MainActivity) getActivity()).showMenu();
		} else {
			super.onClick(v);
		}
	}
	@Override
	public void updateTitle() {
		// An empty school name shows the top_library string alone; otherwise the title is the
		// school name followed by the book string.
		String webName = UserPreferences.getSchool(getActivity());
		webName = TextUtils.isEmpty(webName) ? getString(R.string.top_library) : webName
				+ getString(R.string.book);
		titleView.setText(webName);
	}
	
}
