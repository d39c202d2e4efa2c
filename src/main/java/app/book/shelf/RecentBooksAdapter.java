/*
 * Feeds a strip of at most four recently read books, each drawn as a BookView whose size comes,
 * per position, from resource arrays. setBooks copies the given list and redraws. getView sizes
 * the view, and bindView rebinds cover and state on every call, marking each book here as
 * completed.
 */
package app.book.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.util.DisplayUtil;

import app.base.ResourceUtils;
import app.bookshelf.BookCoverCache;
import app.cache.CachePaths;
import app.util.BitmapUtils;

import com.elnoren.bookshelf.BookView;
import com.elnoren.bookshelf.R;
import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentBooksAdapter extends BaseAdapter {
	@Inject
	public BookEventHandler eventAdapter;
	@Inject
	public BookCoverCache CACHE;

	public List<Book> books;
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Widths and heights in dp, indexed by position; each array needs an entry for every position
	 * shown, up to four.
	 */
	public int[] recentWidths;
	public int[] recentHeights;

	@Inject
	public RecentBooksAdapter(Context context) {
		this.context = context;
		this.books = new ArrayList<Book>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recentWidths = context.getResources().getIntArray(R.array.recentViewWidths);
		this.recentHeights = context.getResources().getIntArray(R.array.recentViewHeights);
	}

	public void setBooks(List<Book> books) {
		this.books.clear();
		this.books.addAll(books);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Shows at most four items even when more books are set.
		return this.books.size() <= 4 ? this.books.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return this.books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recentbook, null);
		}
		// The size is set on every call because a recycled view may have served another position;
		// dp values are converted to pixels.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayUtil.dpToPx(context,recentWidths[position]),
				DisplayUtil.dpToPx(context, recentHeights[position]));
		convertView.setLayoutParams(params);
		bindView(convertView, context, position);
		return convertView;
	}

	public void bindView(View view, Context context, int position) {
		BookView bookView = (BookView) view;
		Book book = books.get(position);
		book.setCompleted(1);
		bookView.setEventAdapter(this.eventAdapter);
		// Unlike the main shelf, the cover here is cached unscaled, and rebinding is not skipped
		// when the view already holds this book.
		Bitmap cover = this.CACHE.get(book.ssid);
		if (cover == null) {
			String coverPath = CachePaths.getOpdsCoverPath(book.getSsid());
			if (new File(coverPath).exists()) {
				cover = BitmapUtils.loadFromFile(coverPath);
				if (cover != null)
					this.CACHE.put(book.ssid, cover);
			}
		}
		String[] coverstr = context.getResources().getStringArray(R.array.default_book_covers);
		// Same hash-based choice as the shelf grid, so a book gets the same default cover in both
		// places.
		String defaultImageName = coverstr[Math.abs(book.hashCode()) % coverstr.length];
		int defaultImageId = ResourceUtils.getDrawableId(this.context, defaultImageName);
		Bitmap defaultCover = BitmapFactory.decodeResource(this.context.getResources(), defaultImageId);
		bookView.bindCover(book, cover, defaultCover);
		bookView.setPosition(position);
		// Follows the same reset order as BookAdapter.bindBookState: clear, set the book, make the
		// view its own click listener, attach the cache, update.
		bookView.clearState();
		bookView.setBook(book);
		bookView.setOnClickListener(bookView);
		bookView.setCoverCacheContainer(this.CACHE);
		bookView.updateView();
	}
}
