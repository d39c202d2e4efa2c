/*
 * Supplies a ViewPager with a very long run of pages that cycle through the registered tabs. Each
 * page fragment is built by class name with its tab's arguments. Tabs are registered with addTab,
 * and each page position maps to a tab by taking the position modulo 3.
 */
package app.contentcenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds one tab's title, fragment class and arguments, all fixed at construction.
     */
    static final class TabInfo {
        public static String getTitle(TabInfo info) {
            return info.title;
        }

        public final String title;
        public final Class<?> clazz;
        public final Bundle args;
        public TabInfo(String title, Class<?> _class, Bundle args) {
            this.title = title;
            this.clazz = _class;
            this.args = args;
        }

        public static Class getClazz(TabInfo info) {
            return info.clazz;
        }

        public static Bundle getArgs(TabInfo info) {
            return info.args;
        }
    }

    public final Context context;
    public final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Reported as the page count, which makes the pager appear endless.
     */
    public static int loopCount = Integer.MAX_VALUE;

    public TabPagerAdapter(FragmentActivity fa) {
        super(fa.getSupportFragmentManager());
        context = fa;
    }

    public void addTab(Class<?> clss, Bundle args, String name) {
        TabInfo info = new TabInfo(name, clss, args);
        tabs.add(info);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return loopCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 7 maps to 7 % 3 = 1, the second tab added, so at least three tabs must be
        // registered.
        TabInfo info = tabs.get(position % 3);
        return Fragment.instantiate(context, TabInfo.getClazz(info).getName(), TabInfo.getArgs(info));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TabInfo.getTitle(tabs.get(position % 3));
    }
}
