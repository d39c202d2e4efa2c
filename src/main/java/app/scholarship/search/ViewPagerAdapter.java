/*
 * Pager adapter over a fixed list of prebuilt views. Page i adds views.get(i) to the pager and
 * returns that same view as the page key, so isViewFromObject is an identity check. destroyItem
 * removes the view again. Saved state is neither written nor restored.
 */
package app.scholarship.search;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter
{
	public ArrayList<View> views = null;

	public ViewPagerAdapter(ArrayList<View> views)
	{
		this.views = views;
	}

	public void destroyItem(View container, int position, Object object)
	{
		View v = (View) object;
		((ViewPager) container).removeView(v);
	}

	public void finishUpdate(View container)
	{
	}

	public int getCount()
	{
		return views.size();
	}

	public Object instantiateItem(View container, int position)
	{
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	public Parcelable saveState()
	{
		return null;
	}

	public void startUpdate(View container)
	{
	}

	/*--这个方法是为了使viewpager实现不同页面来回切换，数据重新加载（其实就是每次遍历到position位置的时刻，重新加载）--*/
	@Override
	public int getItemPosition(Object object)
	{
		// Returning POSITION_NONE for every object makes notifyDataSetChanged destroy all current
		// pages and instantiate them again.
		return PagerAdapter.POSITION_NONE;
	}
}
