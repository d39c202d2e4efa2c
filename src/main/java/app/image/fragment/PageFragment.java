package app.image.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a guide pager: its layout shows the drawable given by setPageArgs as background, and
 * a tap on the page goes to onClick.
 */
public abstract class PageFragment extends Fragment implements View.OnClickListener {

	public String pageIndex;
	public int pageResId;

	public static void setPageArgs(PageFragment fragment, int pageResId, String pageIndex) {
		Bundle args = new Bundle();
		args.putInt("pageResId", pageResId);
		args.putString("pageIndex", pageIndex);
		fragment.setArguments(args);
	}

	public abstract int getLayoutRes();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageResId = getArguments().getInt("pageResId");
		pageIndex = getArguments().getString("pageIndex");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutRes(), container, false);
		view.setBackgroundResource(pageResId);
		view.setOnClickListener(this);
		return view;
	}
}
