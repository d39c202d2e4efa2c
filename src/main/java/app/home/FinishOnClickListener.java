/*
 * Click handler that finishes the activity hosting the given NewhandLastPageFragment, closing the
 * activity rather than only the fragment.
 */
package app.home;

import android.view.View;

import com.gartetor.ui.NewhandNavigationActivity;

public class FinishOnClickListener implements View.OnClickListener {
	public final NewhandNavigationActivity.HelperFragment.NewhandLastPageFragment host;

	public FinishOnClickListener(NewhandNavigationActivity.HelperFragment.NewhandLastPageFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.getActivity().finish();
	}
}
