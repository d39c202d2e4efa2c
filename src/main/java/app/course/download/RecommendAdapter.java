/*
 * Backs the course list: each row shows a cover, text labels and a collapsible bottom section
 * holding a two-page flipper (intro, summary) with a select bar. Three parallel lists indexed by
 * row position hold the data, the expanded flag and the page to restore, and every info needs
 * matching entries in the other two. Tapping a row's toggle icon flips its flag, collapses any
 * other expanded row and animates the section, while tapping the row opens the video player. Adds,
 * clears and refreshes are posted to the list view as tasks, and static accessors expose the
 * adapter's state to outside classes.
 */
package app.course.download;

import com.gartetor.R;
import app.ApiUrls;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.util.AppLog;
import app.util.DisplayUtil;
import app.util.SlideMarginAnimation;

import app.video.model.SeriesInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.OpenCourseRecommendInfo;
import com.gartetor.widget.ForbidenScrollListView;
import com.gartetor.widget.GestureViewFlipper;
import com.gartetor.widget.ScrollableTextView;
import com.gartetor.widget.SelectBar4OpenCourse;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener {
    public static final String TAG = "o";

    public Context context;

    public ForbidenScrollListView listView;
    public LayoutInflater inflater;
    public List<OpenCourseRecommendInfo> recommendInfos = new ArrayList<OpenCourseRecommendInfo>();
    /**
     * Expanded flag for each row, kept the same length as recommendInfos; a missing entry makes
     * getView throw IndexOutOfBoundsException.
     */
    public List<Boolean> openStates = new ArrayList<Boolean>();
    /**
     * Flipper page to restore for each row when it is expanded; refreshOpenState reads it at
     * holder.position.
     */
    public List<Integer> selectedPages = new ArrayList<Integer>();

    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();

    /**
     * The list must be a ForbidenScrollListView or the cast throws; the adapter also becomes its
     * row-click handler.
     */
    public RecommendAdapter(Context context, ListView view) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = (ForbidenScrollListView) view;
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public int getCount() {
        return recommendInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return recommendInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the course id, not the position.
        return recommendInfos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.opencourse_recommendlist_item, parent, false);
            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.imvCover);
            holder.coverLayout = (RelativeLayout) convertView
                    .findViewById(R.id.vCoverLayout);
            holder.flagView = (ImageView) convertView
                    .findViewById(R.id.imvFlag);
            holder.toggleIcon = (ImageView) convertView
                    .findViewById(R.id.imvToggleIcon);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            holder.teacherView = (TextView) convertView.findViewById(R.id.tvTeacher);
            holder.schoolView = (TextView) convertView.findViewById(R.id.tvSchool);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.llBottom);
            holder.selectBar = (SelectBar4OpenCourse) convertView.findViewById(R.id.selectBar);
            holder.flipper = (GestureViewFlipper) convertView.findViewById(R.id.optionFlipper);
            // The holder is stored as the tag of the row, the cover and the toggle icon, so the
            // click, touch and video handlers that receive one of these views can recover it with
            // getTag().
            holder.coverImage.setTag(holder);
            // Intro is added before summary, so it becomes the flipper's first child and summary
            // the second.
            addIntroView(holder);
            addSummaryView(holder);
            convertView.setTag(holder);
            holder.toggleIcon.setTag(holder);
            holder.coverImage.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebound on every call because a recycled row may now show a different position; all
        // handlers read holder.position rather than a captured index.
        holder.position = position;
        holder.coverImage.setOnClickListener(onPicClickListener);

        OpenCourseRecommendInfo recommendInfo = recommendInfos.get(position);
        Bitmap bitmap = null;
        // The cover is looked up first in the local cache under a hashed path. On a miss a network
        // load starts with a listener holding that path, and for now the row shows no bitmap and
        // no slidecover frame.
        if (recommendInfo.getCoverUrl() != null) {
            String imagePath = CachePaths
                    .getHashedImagePath(recommendInfo.getCoverUrl());
            bitmap = imageLoader.loadLocalBitmap(imagePath);
            if (bitmap == null) {
                ImageLoadListener imageLoadListener = new ImageLoadListener(
                        this, imagePath);
                imageLoader.loadImage(recommendInfo.getCoverUrl(),
                        imageLoadListener);
            }
        }
        if (bitmap == null) {
            holder.coverLayout.setBackgroundResource(0);
        } else {
            holder.coverLayout.setBackgroundResource(R.drawable.slidecover);
        }
        holder.coverImage.setImageBitmap(bitmap);
        holder.timeView.setText("课时：" + recommendInfo.getClassHours());
        holder.teacherView.setText("讲师：" + recommendInfo.getTeacher());
        holder.toggleIcon.setOnClickListener(this);
        holder.schoolView.setText("学校：" + recommendInfo.getSchool());
        holder.titleView.setText(recommendInfo.getTitle());
        holder.introView.setText(recommendInfo.getIntro());
        holder.summaryView.setText(recommendInfo.getSummary());
        // Both branches set margin and visibility because a recycled row may carry the other
        // state. When collapsed, measuring at exact screen width with spec 0 (unspecified height)
        // yields the section's natural height, and the bottom margin becomes its negative, e.g.
        // -120 for a 120px section, alongside GONE.
        if (!openStates.get(position)) {
            // 关状态
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
            int width = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidthPx(context), View.MeasureSpec.EXACTLY);
            holder.bottomLayout.measure(width, 0);
            param.bottomMargin = -holder.bottomLayout.getMeasuredHeight();
            holder.bottomLayout.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
            param.bottomMargin = 0;
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }
        // The listeners and icon depend on the flag just applied, so they are refreshed after it
        // on every bind.
        refreshOpenState(holder);
        return convertView;
    }

    @Override
    public void onClick(View view) {
    	// Receives the toggle icon, whose tag is the row's holder.
    	ViewHolder holder = (ViewHolder) view.getTag();
        int position = holder.position;
        // isOpened is the state before the tap, and it is what closeOthers, the animation and
        // scrollAfterClose receive. For example, tapping collapsed row 3 sets openStates[3] to
        // true, calls closeOthers(3, false) and builds the animation with false.
        Boolean isOpened = openStates.get(position);
        openStates.set(position, !isOpened);

        AppLog.info(TAG, "onClick isOpened " + position);
        closeOthers(position, isOpened);
        refreshOpenState(holder);

        SlideMarginAnimation slideMarginAnimation = new SlideMarginAnimation(holder.bottomLayout,
                isOpened);
        holder.bottomLayout.startAnimation(slideMarginAnimation);
        scrollAfterClose(holder, isOpened, slideMarginAnimation);
    }

    public View.OnClickListener onPicClickListener = new AdapterClickListener(this);

    /**
     * The view's tag must be a ViewHolder, which the row root set up in getView satisfies. The
     * course id goes both into the series id string and into the formatted video-list URL.
     */
    public final void openVideo(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        OpenCourseRecommendInfo recommendInfo = recommendInfos
                .get(holder.position);
        SeriesInfo info = new SeriesInfo();
        info.setSeriesId(recommendInfo.getId() + "");
        info.setSeriesName(recommendInfo.getTitle());

        Intent intent = new Intent(context, SsvideoPlayerActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("SeriesInfo", info);
        args.putInt("videoType", 1);
        args.putBoolean("canTraceAfter", true);
        args.putString("from", "opencource");
        args.putInt("moduleId", 1);
        args.putString("videoListUrl", String.format(ApiUrls.videoVoUrl, recommendInfo.getId()));
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // the footer row has no course behind it
        if (position == recommendInfos.size()) {
            return;
        }
        openVideo(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Shows the flag image while a press is down and hides it on release or cancel; returning
        // false leaves the event to other listeners such as click handling.
        int action = event.getAction();
        ViewHolder holder = (ViewHolder) view.getTag();
        if (action == MotionEvent.ACTION_DOWN) {
            holder.flagView.setVisibility(View.VISIBLE);
        } else if (action == MotionEvent.ACTION_UP) {
            holder.flagView.setVisibility(View.GONE);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            holder.flagView.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Caches one row's subviews; position is the only field rewritten on each bind.
     */
    class ViewHolder {
        // 封面
        public ImageView coverImage;
        public RelativeLayout coverLayout;
        public ImageView flagView;
        public ImageView toggleIcon;
        public TextView titleView;
        public TextView timeView;
        public TextView teacherView;
        public TextView schoolView;
        public ScrollableTextView summaryView;
        public ScrollableTextView introView;
        public int position;
        public LinearLayout bottomLayout;
        public GestureViewFlipper flipper;
        public SelectBar4OpenCourse selectBar;

        public ViewHolder() {}
    }

    /**
     * One handler instance is shared by every row's flipper and by both text pages of every row.
     */
    public GestureViewFlipper.GestureHandler gestureHandler = new BookReader(this);

    /**
     * Summary uses the same page layout and view id as intro; the two differ only in which holder
     * field keeps the text view.
     */
    public final void addSummaryView(ViewHolder holder) {
        View summaryLayout = inflater.inflate(R.layout.opencourse_recommendlist_item_page1, holder.flipper, false);
        holder.summaryView = (ScrollableTextView) summaryLayout.findViewById(R.id.tvSummary);
        holder.summaryView.setGestureHandler(gestureHandler);
        holder.flipper.addView(summaryLayout);
    }

    public final void addIntroView(ViewHolder holder) {
        View introLayout = inflater.inflate(R.layout.opencourse_recommendlist_item_page1, holder.flipper, false);
        holder.introView = (ScrollableTextView) introLayout.findViewById(R.id.tvSummary);
        holder.introView.setGestureHandler(gestureHandler);
        holder.flipper.addView(introLayout);
    }

    // paging and the select bar only react while the item is expanded
    public final void refreshOpenState(final ViewHolder holder) {
    	// Fresh listeners bound to this holder are made on each call, and null removes them when
    	// collapsed. When expanded, restoring the saved page is posted to the flipper, so it runs
    	// later on the UI thread after the current binding work.
    	boolean isOpened = openStates.get(holder.position);
        holder.toggleIcon.setImageResource(isOpened ? R.drawable.slideup
                : R.drawable.slidedown);
        holder.flipper.setGestureHandler(isOpened ? gestureHandler : null);
        holder.selectBar.setSelectedViewOnClickListener(isOpened ? new SelectClickListener(holder) : null);
        holder.flipper.setPageChangeListener(isOpened ? new PageChangeListener(holder) : null);
        if (isOpened) {
        	final Integer index = selectedPages.get(holder.position);
        	holder.flipper.post(new SetPageTask(this, holder, index));
        }
    }

    /**
     * Keeps the select bar's highlighted item in step with the flipper's current page.
     */
    private class PageChangeListener implements GestureViewFlipper.OnPageChangeListener {
    	public ViewHolder holder;
    	
    	public PageChangeListener(ViewHolder holder) {
			this.holder = holder;
		}
    	
        @Override
        public void onPageSelected(int page) {
        	holder.selectBar.selectItem(page);
        }
    }

    private class SelectClickListener implements SelectBar4OpenCourse.OnSelectedViewClickListener {
    	public ViewHolder holder;
    	
    	public SelectClickListener(ViewHolder holder) {
			this.holder = holder;
		}
    	
        @Override
        public void onClick(View v) {
            // Each select bar item must carry its page number as an Integer tag; the flipper then
            // shows that page with the animation flag set.
            Integer page = (Integer)v.getTag();
            holder.flipper.showPage(page, true);
        }
        
        @Override
        public void moveAnimationOver() {}
    }

    public void addInfo(final OpenCourseRecommendInfo info) {
        // Posting moves the add onto the list's UI-thread queue, so callers on other threads can
        // use it. The add itself happens when AddCourseTask runs, behind any clear or refresh
        // posted earlier.
        listView.post(new AddCourseTask(this, info));
    }

    // collapses every other expanded item when this one is being opened
    public final void closeOthers(int position, Boolean isOpened) {
        // Acts only when the tapped row was collapsed. Each other expanded row has its flag
        // cleared, and if it is on screen its child view is found by holder.position, animated
        // closed with true and refreshed. A row that is off screen only changes its flag and shows
        // as collapsed when getView next binds it. Children without a ViewHolder tag, such as the
        // footer, are skipped.
        if (!isOpened) {
            for (int i = 0; i < openStates.size(); i++) {
                boolean otherPosition = i != position;
                if (!otherPosition) {
                    continue;
                }
                boolean otherIsOpened = openStates.get(i);
                if (otherIsOpened) {
                    openStates.set(i, !otherIsOpened);
                    AppLog.info(TAG, "onClick otherIsOpened " + i);
                    for (int j = 0; j < listView.getChildCount(); j++) {
                        View childView = listView.getChildAt(j);
                        if (childView == null || !(childView.getTag() instanceof ViewHolder)) {
                            continue;
                        }
                        ViewHolder otherHolder = (ViewHolder) childView.getTag();
                        if (otherHolder.position == i) {
                            LinearLayout bottomContent = otherHolder.bottomLayout;
                            SlideMarginAnimation slideMarginAnimation2 = new SlideMarginAnimation(
                                    bottomContent, otherIsOpened);

                            bottomContent.startAnimation(slideMarginAnimation2);
                            refreshOpenState(otherHolder);
                            break;
                        }
                    }
                }
            }
        }
    }

    public final void scrollAfterClose(ViewHolder holder, Boolean isOpened,
            SlideMarginAnimation slideMarginAnimation) {
        // Acts only when the tapped row is the last visible one and was collapsed before the tap,
        // so it is opening. For the adapter's final row the scroll is left to a listener on the
        // animation. Otherwise the list keeps its first visible row but offsets it upward by the
        // section's measured height, e.g. 120px, which brings the opening section into view.
        if (listView.getLastVisiblePosition() == holder.position
                && !isOpened) {
            if (getCount() - 1 == holder.position) {
                slideMarginAnimation.setListener(new ListScrollListener(this));
            } else {
                listView.setSelectionFromTop(listView.getFirstVisiblePosition(),
                        -holder.bottomLayout.getMeasuredHeight());
            }
        }
    }

	/**
	 * These static accessors give classes outside the adapter access to its lists, its list view
	 * and its video launch.
	 */
	public static List<OpenCourseRecommendInfo> getInfos(RecommendAdapter adapter) {
		return adapter.recommendInfos;
	}

	public static List<Boolean> getOpenStates(RecommendAdapter adapter) {
		return adapter.openStates;
	}

	public static List<Integer> getPages(RecommendAdapter adapter) {
		return adapter.selectedPages;
	}

	public static ForbidenScrollListView getListView(RecommendAdapter adapter) {
		return adapter.listView;
	}

	public static void openVideoFor(RecommendAdapter adapter, View view) {
		adapter.openVideo(view);
	}

    /**
     * refresh posts NotifyTask and clear posts ClearListTask. Both run later on the list's thread.
     */
    public void refresh() {
        listView.post(new NotifyTask(this));
    }

    public void clear() {
        listView.post(new ClearListTask(this));
    }
}
