/*
 * Runnable that moves one recommendation row to a given page, setting both its selection bar and
 * its flipper to that page.
 */
package app.course.download;

public class SetPageTask implements Runnable {
	public final Integer page;
	public final RecommendAdapter adapter;
	public final RecommendAdapter.ViewHolder holder;

	public SetPageTask(final RecommendAdapter adapter, final RecommendAdapter.ViewHolder holder, final Integer page) {
		this.adapter = adapter;
		this.holder = holder;
		this.page = page;
	}

	@Override
	public void run() {
		holder.selectBar.setCurItem(page);
		holder.flipper.showPage(page.intValue(), false);
	}
}
