/*
 * Shows one course's details from a parcelable argument that newInstance stores under
 * "recommendInfo". onCreateView binds the text views and button, and onActivityCreated, which
 * Android calls afterwards, reads the argument and fills them; that callback order keeps the view
 * fields non-null. The picture goes into a child PlayFragment carrying the same course. Tapping
 * either the picture or the button starts the video player with the course's id and title.
 */
package app.course.download;

import com.gartetor.R;
import app.ApiUrls;
import app.base.util.Logger;
import app.download.util.StringUtils;
import app.image.fragment.BaseImageFragment;

import app.video.model.SeriesInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.OpenCourseRecommendInfo;

public class RecommendDetailFragment extends Fragment implements View.OnClickListener {
	public final static String TAG = "q";

	public Button actionButton;
	public TextView timeView;
	public TextView teacherView;
	public TextView schoolView;
	public TextView titleView;

	public TextView introView;
	
	public OpenCourseRecommendInfo info;

	public static Fragment newInstance(OpenCourseRecommendInfo recommendInfo) {
		Fragment fragment = new RecommendDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("recommendInfo", recommendInfo);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Does nothing when StringUtils.isEmpty rejects the URL. info must already be set, and the
	 * child's arguments must exist after withImageUrl, since the course is added to them. The URL
	 * also serves as the child fragment's tag.
	 */
	public final void showPicture(String data) {
		if (!StringUtils.isEmpty(data)) {
			FragmentManager fm = getChildFragmentManager();
			PlayFragment fragment = new PlayFragment();
			BaseImageFragment.withImageUrl(fragment, data);
			fragment.getArguments().putParcelable("recommendInfo", info);
			fm.beginTransaction().add(R.id.content, fragment, data).commit();
			Logger.debug(TAG, "showPicture");
		}
	}

	/**
	 * Goes through this class's startActivity override, so the launch gets the custom transition.
	 */
	public final void openVideo() {
		SeriesInfo info2 = new SeriesInfo();
        info2.setSeriesId(info.getId() + "");
        info2.setSeriesName(info.getTitle());

        Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("SeriesInfo", info2);
        args.putInt("videoType", 1);
        args.putBoolean("canTraceAfter", true);
        args.putInt("moduleId", 1);
        args.putString("from", "opencource");
        args.putString("videoListUrl", String.format(ApiUrls.videoVoUrl, info.getId()));
        intent.putExtras(args);
        startActivity(intent);
	}

	/**
	 * Reads the course back from its own arguments, so it needs no reference to the parent; unlike
	 * the parent's launch it also fills speaker, category and summary.
	 */
	public static class PlayFragment extends BaseImageFragment {
		@Override
		public void onClick(View view) {
			SeriesInfo info2 = new SeriesInfo();
			OpenCourseRecommendInfo recommendInfo = getArguments().getParcelable("recommendInfo");
			int infoId = recommendInfo.getId();
			info2.setSeriesId(infoId + "");
			info2.setSeriesName(recommendInfo.getTitle());
			info2.setSummary(recommendInfo.getIntro());
			info2.setSummary(recommendInfo.getSummary());
			info2.setSpeaker(recommendInfo.getTeacher());
			info2.setCategory(recommendInfo.getCategory());
			
			Intent intent = new Intent(getActivity(), SsvideoPlayerActivity.class);
			Bundle args = new Bundle();
			args.putSerializable("SeriesInfo", info2);
			args.putInt("videoType", 1);
			args.putBoolean("canTraceAfter", true);
			args.putInt("moduleId", 1);
			args.putString("from", "opencource");
			args.putString("videoListUrl", String.format(ApiUrls.videoVoUrl, infoId));
			intent.putExtras(args);
			startActivity(intent);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.opencourse_detail_picture;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The argument must be present, because a null info makes the calls below throw.
		info = getArguments().getParcelable("recommendInfo");
		showPicture(info.getPictureUrl());

		titleView.setText(info.getTitle());

		schoolView.setText("学校：" + info.getSchool());
		teacherView.setText("讲师：" + info.getTeacher());
		timeView.setText("讲时：" + info.getClassHours());
		introView.setText("简介：" + info.getIntro());

		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		openVideo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentSkeleton = inflater.inflate(R.layout.opencourse_detail,
				container, false);
		titleView = (TextView) contentSkeleton.findViewById(R.id.tvDetailTitle);
		schoolView = (TextView) contentSkeleton.findViewById(R.id.tvDetailSchool);
		teacherView = (TextView) contentSkeleton.findViewById(R.id.tvDetailTeacher);
		timeView = (TextView) contentSkeleton.findViewById(R.id.tvDetailTime);
		introView = (TextView) contentSkeleton.findViewById(R.id.tvIntro);
		actionButton = (Button) contentSkeleton
				.findViewById(R.id.ntsListButton);
		return contentSkeleton;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * overridePendingTransition is called right after the launch, which is when Android applies it
	 * to that transition.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivity().overridePendingTransition(R.anim.scale_to_large,
				R.anim.alpha_to_large);
	}
}
