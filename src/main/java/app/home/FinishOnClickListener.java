package app.home;

import android.view.View;

import com.gartetor.ui.NewhandNavigationActivity;

public class FinishOnClickListener implements View.OnClickListener {
	public final NewhandNavigationActivity.GuidePagerAdapter.NewhandLastPageFragment host;

	public FinishOnClickListener(NewhandNavigationActivity.GuidePagerAdapter.NewhandLastPageFragment host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		// Closes the hosting activity.
		host.getActivity().finish();
	}
}
