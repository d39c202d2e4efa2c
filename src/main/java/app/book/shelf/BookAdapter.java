/*
 * Backs the main shelf grid with a list of books read from a database cursor, and binds each grid
 * cell's BookView. getView reuses or inflates a view and hands it to bindView. bindView picks a
 * cover from the memory cache, then the cover file on disk, then a default chosen by the book's
 * hash. Only when the view switches to another book does it call bindBookState, which resets the
 * view's download, selection and progress state. The event handler, cover cache and DAO are passed
 * into every view, and selectedBooks and editMode are read on each bind.
 */
package app.book.shelf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.core.base.dao.BaseDao;
import app.base.util.Logger;
import app.download.BookUtils;

import app.base.ResourceUtils;
import app.bookshelf.BookCoverCache;
import app.cache.CachePaths;
import app.db.BookDao;
import app.download.model.DownloadInfo;
import app.image.loader.ImageLoaderManager;
import app.util.BitmapUtils;
import download.manager.TaskRegistry;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.bookshelf.BookView;
import com.elnoren.bookshelf.R;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BookAdapter extends BaseAdapter {

	public final String tag = BookAdapter.class.getSimpleName();

	@Inject
	public LayoutInflater Inflater;
	@Inject
	public BookEventHandler eventAdapter;
	@Inject
	public BookCoverCache CACHE;
	public ImageLoaderManager helper = ImageLoaderManager.getInstance();

	@Inject
	public BookDao bookDao;

	public List<Book> books;
	public Cursor cursor;
	public LayoutInflater layoutInflater;
	/**
	 * Books drawn as selected; null is treated as nothing selected.
	 */
	public Set<Book> selectedBooks;
	public Context context;
	public boolean editMode = false;
	public int lastPosition = -1;

	@Inject
	public BookAdapter(Context context) {
		this.context = context;
		this.books = new ArrayList<Book>();
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the cursor, empties the book list and refills it from the cursor's rows through the
	 * shelf DAO's book mapper, then asks the grid to redraw.
	 */
	public void swapCursor(Cursor cursor) {
		this.cursor = cursor;
		BaseDao dao = new BaseDao();
		this.books.clear();
		dao.query(this.books, cursor, SqliteShelfDao.BOOK_INFO_MAPPER);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int res = R.layout.book;
		// A recycled view is bound again as is and only a missing one is inflated; bindView casts
		// it, so the root of R.layout.book must be a BookView.
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
		}
		this.bindView(convertView, context, position);
		return convertView;
	}

	/**
	 * Negative positions are ignored; otherwise the book is taken out and reinserted, so moving 0
	 * to 2 in [A, B, C] gives [B, C, A].
	 */
	public void moveBook(int fromPosition, int toPosition) {
		if ((fromPosition < 0) || (toPosition < 0)) {
			return;
		}
		books.add(toPosition, books.remove(fromPosition));

		this.notifyDataSetChanged();
	}

	public void bindView(View view, Context context, int position) {
		Book book = books.get(position);
		// The book whose ssid matches the shelf's own id is always bound as completed.
		if (book.getSsid().equals(BookShelf.SSId)) {
			book.setCompleted(1);
		}
		BookView bookView = (BookView) view;
		bookView.setBookDao(this.bookDao);
		bookView.setEventAdapter(this.eventAdapter);
		Book attachBook = bookView.getBook();
		// Only rebind the cover when the view shows a different book.
		if ((attachBook == null) || (!book.ssid.equals(attachBook.ssid))) {
			// On a miss the cache lookup also reads the book's cover file from disk; only if that
			// fails is the OPDS cover path tried, and a loaded cover is scaled to grid width
			// before it is cached.
			Bitmap cover = this.CACHE.get(book.ssid);

			if (cover == null) {
				String coverPath = CachePaths.getOpdsCoverPath(book.getSsid());
				Logger.debug(this.tag, "book folder do not have cover! get cover from local img path:" + coverPath);
				if (new File(coverPath).exists()) {
					Logger.debug(this.tag, "cover exist!");
					cover = BitmapUtils.loadFromFile(coverPath);
					if (cover != null) {
						cover = scaleCover(cover);
						this.CACHE.put(book.ssid, cover);
					}
				}
			}
			String[] coverstr = context.getResources().getStringArray(R.array.default_book_covers);
			// The default cover is picked from the book's hash, so one book keeps the same
			// default; with a hash of -7 and five names the index is 7 % 5 = 2.
			String defaultImageName = coverstr[Math.abs(book.hashCode()) % coverstr.length];
			int defaultImageId = ResourceUtils.getDrawableId(this.context, defaultImageName);
			Bitmap defaultCover = BitmapFactory.decodeResource(this.context.getResources(), defaultImageId);
			bookView.setAdjustBookCover(true);
			bookView.setCoverBackground(R.drawable.default_cover_bg);

			bookView.bindCover(book, cover, defaultCover);
			bookView.setPosition(position);
			// Download and selection state is reset only here, when the view switches to another
			// book.
			this.bindBookState(book, bookView);
		}
		// Runs on every bind, including when the view already shows this book.
		bookView.bindBook(book);
		bookView.setInEditMode(this.editMode);
	}

	public final void bindBookState(Book book, BookView view) {
		// The previously attached book is read before setBook replaces it, so a view recycled from
		// a downloading book is detached from that download first.
		Book attachBook = view.getBook();
		if (attachBook != null) {
			String attachSsid = String.valueOf(attachBook.ssid);
			if (BookUtils.isDownloading(attachSsid)) {
				BookUtils.detachView(attachSsid, view);
			}
		}
		view.clearState();
		view.setBook(book);
		view.setOnClickListener(view);
		view.setCoverCacheContainer(this.CACHE);
		view.updateView();
		if (selectedBooks != null) {
			if (selectedBooks.contains(book)) {
				view.setBookSelected(true);
			} else {
				view.setBookSelected(false);
			}
		} else {
			view.setBookSelected(false);
		}

		String ssid = String.valueOf(book.ssid);
		// A completed value of 1 shows the book as finished; any other value shows download state,
		// and a book not downloading right now is set to 2 and gets the other progress color.
		if (book.completed != 1) {
			if (BookUtils.isDownloading(ssid)) {
				BookUtils.attachView(String.valueOf(book.ssid), view);
				view.setProgressColor(false);
			} else {
				book.completed = 2;
				view.setProgressColor(true);
			}

			if (BookUtils.isDownloaded(ssid)) {
				view.showDownloaded(ssid);
			} else {
				// With no saved download record, progress is shown as 0 of 0.
				DownloadInfo downloadInfo = BookUtils.getDownloadInfo(view.getContext(), ssid);
				if (downloadInfo != null) {
					view.showProgress(ssid, this.context, downloadInfo.getExistLen(), downloadInfo.getTotalLen());
				} else {
					view.showProgress(ssid, this.context, 0L, 0L);
				}
			}
		} else {
			view.showCompleted();
		}

		// A pending path request for this book is retargeted to this view, so its result lands on
		// the view that now shows the book.
		if (TaskRegistry.isRegistered(ssid)) {
			((BookShelf.PathRequestCallback) TaskRegistry.getTask(ssid)).setTarget(view);
		}

	}

	public void setSelectedBooks(Set<Book> selectedBooks) {
		this.selectedBooks = selectedBooks;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Scales the cover to the grid item width; on success the original bitmap is recycled and the
	 * scaled one returned, otherwise the input, including null, comes back unchanged.
	 */
	public final Bitmap scaleCover(Bitmap cover) {
		Bitmap result;
		int width = this.context.getResources().getDimensionPixelSize(R.dimen.grid_item_width);
		if (cover != null) {
			result = BitmapUtils.scaleToWidth(cover, width);
			if (result != null) {
				cover.recycle();
				return result;
			}
		}

		return cover;
	}
}
