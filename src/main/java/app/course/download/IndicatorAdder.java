/*
 * Inflates one indicator view and appends it to the radio group reached through the adapter's
 * fragment, sized and spaced in dp; as a Runnable, nothing happens until the caller runs or posts
 * it.
 */
package app.course.download;

import com.gartetor.R;
import app.util.DisplayUtil;

import android.view.View;
import android.widget.RadioGroup;

// adds one 7dp indicator dot to the fragment's radio group
public class IndicatorAdder implements Runnable {
	public final OpenCourseRecommendFragment.RecommendPagerAdapter adapter;

	public IndicatorAdder(OpenCourseRecommendFragment.RecommendPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Inflating with attachToRoot false keeps the view unattached, so the addView below, with
		// its own params, is the only attach.
		View view = OpenCourseRecommendFragment.activityOf(this.adapter.fragment)
				.getLayoutInflater()
				.inflate(R.layout.opencourse_image_radiobutton, OpenCourseRecommendFragment.groupOf(this.adapter.fragment),
						false);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtil.dpToPx(
				this.adapter.fragment.getActivity(), 7.0F), DisplayUtil.dpToPx(
				this.adapter.fragment.getActivity(), 7.0F));
		// 4dp on the right plus 5dp on the left gives 9dp between neighbouring dots.
		params.rightMargin = DisplayUtil.dpToPx(this.adapter.fragment.getActivity(),
				4.0F);
		params.leftMargin = DisplayUtil.dpToPx(this.adapter.fragment.getActivity(),
				5.0F);
		OpenCourseRecommendFragment.groupOfFragment(this.adapter.fragment).addView(view, params);
	}
}
