/*
 * Shows a swipeable series of guide pages and closes when the user drags past the last one, or
 * through the button added to that page. The activity hosts a single HelperFragment under the tag
 * "newHelper". That fragment reads the page layout ids from a resource array into the static
 * pageIds, which both the pager adapter and the page fragments read. Every page is a
 * NewhandLastPageFragment, and only the one at the last index adds the button.
 */
package com.gartetor.ui;

import app.base.BaseFragmentActivity;
import app.home.FinishOnClickListener;
import app.image.fragment.PageFragment;
import app.util.AppLog;
import app.util.DisplayUtil;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

public class NewhandNavigationActivity extends BaseFragmentActivity {
    public static final String TAG = "NewhandNavigationActivity";

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation on every finish, including the one triggered from the
        // pager.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newhand_navigation);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, the fragment is found by its tag and reused rather than added a second
        // time. A new fragment gets the intent extras, which is how the "fromLast" flag reaches
        // it.
        Fragment fragment = fm.findFragmentByTag("newHelper");
        if (fragment == null) {
            HelperFragment newFrag = HelperFragment.newInstance(getIntent().getExtras());
            fm.beginTransaction()
                    .add(R.id.newhand_container, newFrag, "newHelper")
                    .commit();
            AppLog.info(TAG, "add fragment");
        } else {
            fm.beginTransaction()
                    .replace(R.id.newhand_container, fragment, "newHelper")
                    .commit();
            AppLog.info(TAG, "replace fragment");
        }
    }

    public static class HelperFragment extends Fragment {
        /**
         * Static so that the static nested page fragment can read it. It is filled in onCreate,
         * which runs before onCreateView, so the adapter count is ready when the pager is set up.
         */
        public static int[] pageIds;
        public ViewPager viewPager;

        public static HelperFragment newInstance(Bundle bundle) {
            HelperFragment fragment = new HelperFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        public static int[] getPageIds() {
            return pageIds;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TypedArray ar = getResources().obtainTypedArray(R.array.newhand_pages);
            pageIds = new int[ar.length()];
            for (int i = 0; i < ar.length(); i++) {
                // An entry that is not a resource reference is stored as -1.
                pageIds[i] = ar.getResourceId(i, -1);
            }
            ar.recycle();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.newhand_helper, container, false);
            viewPager = (ViewPager) v.findViewById(R.id.newhand_pager);
            FragmentManager fm = getChildFragmentManager();
            viewPager.setAdapter(new NewhandPagerAdapter(fm));
            viewPager.setOnPageChangeListener(new PageChangeListener());
            // When "fromLast" is true, the pager opens on the last page.
            if (getArguments() != null && getArguments().getBoolean("fromLast")) {
                viewPager.setCurrentItem(pageIds.length - 1);
            }
            return v;
        }

        public static class NewhandLastPageFragment extends PageFragment {
            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                // The comparison uses strings; with four page ids, only the page whose index is
                // "3" gets the button.
                if (pageIndex.equals(String.valueOf(pageIds.length - 1))) {
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.container);
                    Button btn = new Button(getActivity());
                    btn.setBackgroundResource(R.drawable.newhand_button);
                    btn.setText("让阅读走进生活>>");
                    btn.setTextColor(Color.WHITE);
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    btn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    // Clicks are handled by FinishOnClickListener, which is given this fragment.
                    btn.setOnClickListener(new FinishOnClickListener(this));
                    // The padding and margin are given in dp and converted to pixels for the
                    // current screen.
                    int dpValue10 = DisplayUtil.dpToPx(getActivity(), 10);
                    int dpValue14 = DisplayUtil.dpToPx(getActivity(), 14);
                    btn.setPadding(dpValue10, dpValue14, dpValue10, dpValue14);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DisplayUtil.dpToPx(getActivity(), 22);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layout.addView(btn, lp);
                }
            }

            @Override
            public int getLayoutRes() {
                return R.layout.newhand_page;
            }

            @Override
            public void onClick(View v) {
            }
        }

        public class NewhandPagerAdapter extends FragmentStatePagerAdapter {
            public NewhandPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int i) {
                // The same fragment class serves every page; the button logic decides per index.
                NewhandLastPageFragment fragment = new NewhandLastPageFragment();
                // The index is stored as a string so that it matches the string comparison in
                // onViewCreated.
                PageFragment.setPageArgs(fragment, getPageIds()[i], String.valueOf(i));
                return fragment;
            }

            @Override
            public int getCount() {
                return getPageIds().length;
            }
        }

        class PageChangeListener implements ViewPager.OnPageChangeListener {
            /**
             * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
             */
            public int scrollState = 0;

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Pulling past the last page moves nothing, so the position stays on the last item
                // with zero offset while dragging. For example, with three pages, dragging forward
                // on page 2 reports offset 0 and finishes the activity.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1
                        && scrollState == ViewPager.SCROLL_STATE_DRAGGING
                        && positionOffsetPixels == 0) {
                    getActivity().finish();
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

        }
    }
}
