/*
 * A screen fragment that inflates a layout with two containers. Once the activity exists, it uses
 * the child fragment manager to put the tab fragment in the upper container and a list fed from
 * ApiUrls.microByScanUrl in the lower one.
 */
package app.obribex.ui;

import app.ApiUrls;
import app.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ObriBexHostFragment extends Fragment {

	public static Fragment newInstance() {
		return new ObriBexHostFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();
		ObriBexTabFragment.attachTo(fm, R.id.uniteach_upper_fg_container);
		ObriBexListFragment.attachTo(fm, R.id.uniteach_bottom_fg_container, ApiUrls.microByScanUrl, "obriBexByScan");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_obribex, container, false);
	}

}
