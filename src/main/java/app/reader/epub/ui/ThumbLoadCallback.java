/*
 * Shows the holder's bookmark icon when the lookup found a bookmark and makes it INVISIBLE
 * otherwise, which keeps its layout space so the page layout does not shift.
 */
package app.reader.epub.ui;

import android.view.View;

public class ThumbLoadCallback implements PageAdapter.LoadCallback {
    public final PageAdapter adapter;
    public final PageAdapter.PageViewHolder holder;

    public ThumbLoadCallback(PageAdapter adapter, PageAdapter.PageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoaded(boolean annotated) {
        holder.bookmarkIcon.setVisibility(annotated
                ? View.VISIBLE : View.INVISIBLE);
    }
}
