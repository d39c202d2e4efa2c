package app.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.base.util.Logger;
import app.util.DisplayUtil;
import com.gartetor.R;

/**
 * Hosts an ExpandableListView in a support Fragment, with an optional empty text and a swap
 * between a progress container and a list container. onViewCreated calls ensureList, which finds
 * the list and its helper views by id, makes this fragment the group expand, group collapse and
 * child click listener, reapplies an adapter set before the view existed, and posts a
 * focus-and-indicator task. The adapter and emptyText outlive the view. onDestroyView clears every
 * view reference, so the next view is wired from scratch.
 */
public class ExpandableListFragment extends Fragment implements
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnChildClickListener {
    /**
     * refreshTask is posted through this handler once the list is wired, and onDestroyView removes
     * any pending post of it.
     */
    public final Handler handler;
    public ExpandableListView listView;
    public ExpandableListAdapter adapter;
    public View emptyView;
    public TextView emptyTextView;
    /**
     * This flag is true while the list is considered visible. Layouts without a progress container
     * keep it true from ensureList onward.
     */
    public boolean listShown;
    public View progressContainer;
    public View listContainer;
    /**
     * Kept across view recreation, unlike the view fields, so ensureList can apply it to the next
     * view.
     */
    public CharSequence emptyText;
    public final Runnable refreshTask;
    public static final String TAG = ExpandableListView.class.getSimpleName();

    public ExpandableListFragment() {
        super();
        handler = new Handler();
        refreshTask = new FragmentFocusTask(this);
    }

    /**
     * flag records whether an adapter existed before this call. While no list exists, the adapter
     * is only stored. Only a first adapter arriving while the list is hidden reveals it, and it
     * animates only if the view is attached to a window.
     */
    public void setListAdapter(ExpandableListAdapter listAdapter) {
        boolean flag;
        if (adapter != null)
            flag = true;
        else
            flag = false;
        adapter = listAdapter;
        if (listView != null) {
            listView.setAdapter(listAdapter);
            // listShown is false only after a progress container was found, so this call cannot
            // reach setListShown's custom-view exception.
            if (!listShown && !flag)
                setListShown(true, getView().getWindowToken() != null);
        }
    }

    /**
     * Returns at once when listView is already set, so every accessor can call it safely. It
     * throws if called before the fragment has a content view.
     */
    public final void ensureList() {
        if (listView != null)
            return;
        View view = getView();
        if (view == null)
            throw new IllegalStateException("Content view not yet created");
        // When the whole content is a bare ExpandableListView there are no empty or progress
        // views, and only the listener wiring below applies.
        if (view instanceof ExpandableListView) {
            listView = (ExpandableListView) view;
        } else {
            emptyTextView = (TextView) view
                    .findViewById(R.id.internalEmptyText);
            // The internal empty text starts hidden. Without it, a custom layout may supply
            // android.R.id.empty instead.
            if (emptyTextView == null) {
                emptyView = view.findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            progressContainer = view.findViewById(R.id.progressContainer);
            listContainer = view.findViewById(R.id.listContainer);
            View list = view.findViewById(android.R.id.list);
            if (!(list instanceof ExpandableListView)) {
                if (list == null) {
                    throw new RuntimeException(
                            "Your content must have a ListView whose id attribute is 'android.R.id.list'");
                }
                throw new RuntimeException(
                        "Content has view with id attribute 'android.R.id.list' that is not a ListView class");
            }
            listView = (ExpandableListView) list;
            // A custom empty view takes precedence over saved empty text.
            if (emptyView != null)
                listView.setEmptyView(emptyView);
            else if (emptyText != null) {
                emptyTextView.setText(emptyText);
                listView.setEmptyView(emptyTextView);
            }
        }
        // The list is marked shown first, so setListShown(false, false) below really switches to
        // progress instead of returning early.
        listShown = true;
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnChildClickListener(this);
        if (adapter != null) {
            // The adapter field is cleared so that setListAdapter installs the saved adapter on
            // the new list as a first adapter.
            ExpandableListAdapter listAdapter = adapter;
            adapter = null;
            setListAdapter(listAdapter);
        } else if (progressContainer != null) {
            setListShown(false, false);
        }
        // The task is posted rather than run now, so list focus and indicator placement happen
        // after ensureList returns.
        handler.post(refreshTask);
    }

    public ListView getListView() {
        ensureList();
        return listView;
    }

    /**
     * This works only with the internal empty text view. The empty view is attached on the first
     * call, and later calls only change its text.
     */
    public void setEmptyText(CharSequence emptyText) {
        ensureList();
        if (emptyTextView == null)
            throw new IllegalStateException(
                    "Can't be used with a custom content view");
        emptyTextView.setText(emptyText);
        if (this.emptyText == null)
            listView.setEmptyView(emptyTextView);
        this.emptyText = emptyText;
    }

    /**
     * Returns without effect when already in the requested state, so repeated calls do not restart
     * animations. When animated, progress and list cross-fade. Otherwise any running animation is
     * cleared so the visibility change shows at once.
     */
    public final void setListShown(boolean shown, boolean animated) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException(
                    "Can't be used with a custom content view");
        }
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animated) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animated) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Places the group indicator in the last 75 dp of the screen's shorter side, whichever the
     * orientation. For example, on a 1080 px wide portrait screen at density 3, the bounds are 855
     * to 1080. The list's right edge and width are only logged.
     */
    public void updateIndicator() {
        boolean isPortrait;
        int screenWidth;
        StringBuilder tagBuilder = new StringBuilder("indicator right:");
        int rightPx = listView.getRight() - DisplayUtil.dpToPx(getActivity(), 75.0F);
        tagBuilder = tagBuilder.append(rightPx).append(", width:");
        int width = listView.getWidth();
        tagBuilder = tagBuilder.append(width);
        Logger.info(TAG, tagBuilder.toString());
        if (DisplayUtil.getScreenWidthPx(getActivity()) < DisplayUtil
                .getScreenHeightPx(getActivity()))
            isPortrait = true;
        else {
            isPortrait = false;
        }
        if (isPortrait)
            screenWidth = DisplayUtil.getScreenWidthPx(getActivity());
        else {
            screenWidth = DisplayUtil.getScreenHeightPx(getActivity());
        }
        listView.setIndicatorBounds(screenWidth - DisplayUtil.dpToPx(getActivity(), 75.0F), screenWidth);
    }

    /**
     * Removes the pending task and drops all view references while keeping the adapter and
     * emptyText, so a later view is rewired by ensureList.
     */
    @Override
    public void onDestroyView() {
        handler.removeCallbacks(refreshTask);
        listView = null;
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ensureList();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    /**
     * The expand and collapse hooks do nothing here. Returning false reports the child click as
     * unhandled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

}
