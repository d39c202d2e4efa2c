/*
 * Builds the bookstore home's hot-reading section. Once the activity is created it starts an
 * OpdsListLoadTask; its HotBookTaskCallback clears the screen, then calls addCategory for each
 * OpdsFeed received and records the feed in books. Each feed becomes a horizontally scrolling row
 * of book views followed by a thin divider line. Covers and row icons come from the shared
 * ImageLoaderManager, reading cached files before downloading. Book and category taps go to the
 * hosting activity, which must implement HotBookListener.
 */
package app.bookstore.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.view.NewBookView;
import com.gartetor.bookstore.view.TitleHorizonScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.cache.CachePaths;
import app.document.parse.HashUtils;
import app.image.loader.ImageLoaderManager;
import app.opds.model.OpdsEntry;
import app.opds.model.OpdsFeed;
import app.opds.task.OpdsListLoadTask;
import app.util.DisplayUtil;
import app.download.util.StringUtils;
import app.util.UrlHostValidator;

/**
 * 书店主页-推荐热读
 */
public class HotBookFragment extends BaseFragment implements
        NewBookView.OnBookViewClickListener, TitleHorizonScrollView.OnCategoryClickListener {
    /**
     * Row holder found in onCreateView. HotBookTaskCallback clears it and adds rows to it, so it
     * must exist before a load reports.
     */
    public LinearLayout container;

    public ImageLoaderManager imageLoader;

    public OpdsListLoadTask loadTask;

    /**
     * Feeds already shown, created in onActivityCreated. Its size decides the divider colour of
     * the next row.
     */
    public List<OpdsFeed> books;

    /**
     * Host activity cast in onAttach. A host that does not implement HotBookListener makes that
     * cast throw ClassCastException.
     */
    public HotBookListener listener;

    /**
     * Saved in onCreateView. addCategoryView returns early while it is still null.
     */
    public LayoutInflater inflater;

    /**
     * Static accessors that give the callback classes in this package the fragment's state.
     */
    public static List getBooks(HotBookFragment fragment) {
        return fragment.books;
    }

    public static LinearLayout getContainer(HotBookFragment fragment) {
        return fragment.container;
    }

    public static HotBookListener getListener(HotBookFragment fragment) {
        return fragment.listener;
    }

    /**
     * Gives the new fragment a non-null arguments Bundle.
     */
    public static HotBookFragment newInstance() {
        HotBookFragment fragment = new HotBookFragment();
        Bundle args = fragment.getArguments();
        args = args == null ? new Bundle() : args;
        fragment.setArguments(args);
        return fragment;
    }

    public HotBookFragment() {
        imageLoader = ImageLoaderManager.getInstance();
    }

    /**
     * Calls the host receives: when a load finishes, and when a book or a category row is tapped.
     */
    public interface HotBookListener {

        void onDataReady();

        void onBookSelected(OpdsEntry book);

        void onCategorySelected(OpdsFeed category);
    }

    /**
     * Each call replaces loadTask, so only the latest task can be cancelled in onDestroy.
     */
    public void loadData() {
        loadTask = new OpdsListLoadTask(new HotBookTaskCallback(this));
        loadTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // books must exist before loadData, because the task callback's onPreExecute clears it.
        books = new ArrayList<OpdsFeed>();

        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (HotBookListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotbook_list, null);
        this.inflater = inflater;
        this.container = (LinearLayout) view.findViewById(R.id.nContainer);
        return view;
    }

    @Override
    public void onDestroy() {
        // A load still running at destruction is cancelled; a finished one is left alone.
        if (loadTask != null && loadTask.isFinished() == false) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    public static void addCategory(HotBookFragment fragment, OpdsFeed category) {
        fragment.addCategoryView(category);
    }

    public final void addCategoryView(OpdsFeed category) {
        // Rows are skipped when the fragment is detached or its view was never created.
        if (getActivity() == null) {
            return;
        }

        if (inflater == null) {
            return;
        }

        //推荐listView模板
        TitleHorizonScrollView titleScrollView = (TitleHorizonScrollView) inflater.inflate(R.layout.book_store_listview, null);
        titleScrollView.getTvTitle().setText(category.name);
        // HotBookTaskCallback calls addCategory before adding the feed to books. So the first feed
        // sees size 0 and gets yellow, the second sees 1 and gets green, and later rows keep the
        // layout's own colour.
        if (books.size() == 0) {
            titleScrollView.getLineDivider().setBackgroundColor(
                    getResources().getColor(R.color.yellow_ed9f2f));
        } else if (books.size() == 1) {
            titleScrollView.getLineDivider().setBackgroundColor(
                    getResources().getColor(R.color.green_8dc033));
        }
        titleScrollView.setHotBookInfo(category);
        titleScrollView.setListener(this);

        for (OpdsEntry book : category.entries) {
            // If the fragment detaches partway through, the remaining entries are skipped.
            if (getActivity() == null) {
                continue;
            }
            NewBookView bookView = (NewBookView) inflater.inflate(R.layout.book_store_hot_book_item, null);
            titleScrollView.getLlcontainer().addView(bookView);
            bookView.setOnBookViewClickListener(this);
            bookView.setBookInfo(book);

            // Covers are cached under the integer hash of the cover URL, so one URL always maps to
            // one file name.
            String file = String
                    .valueOf(HashUtils.hashToInt(book.getBookCover()));

            String coverPath = CachePaths.getOpdsCoverPath(file);
            // A download starts only when a cache path is given and no file exists there yet. An
            // existing file triggers no request here.
            if (!StringUtils.isEmpty(coverPath) && !new File(coverPath).exists()) {
                imageLoader.loadImage(book.getBookCover(), new BookCoverListener(this, bookView));
            }
        }

        // The feed's nextPage serves as the row icon's URL. A URL that fails the host check gets
        // no icon.
        if (UrlHostValidator.isValidHostUrl(category.nextPage)) {
            String iconPath = CachePaths.getIconPath(category.nextPage);
            // A cached icon is shown directly. Otherwise HotBookCoverListener downloads it and
            // saves it to iconPath for the next build.
            Bitmap bitmap = imageLoader.loadLocalBitmap(iconPath);
            if (bitmap != null) {
                titleScrollView.getBook_icon().setImageBitmap(bitmap);
            } else {
                imageLoader.loadImage(category.nextPage, new HotBookCoverListener(this, iconPath, titleScrollView));
            }
        }

        container.addView(titleScrollView);
        //添加横线
        ImageView line = new ImageView(getActivity());
        line.setBackgroundResource(R.color.gray_b2b2b2);
        // The divider is 1 pixel high and full width, inset 12 dp on each side.
        // HotBookTaskCallback removes the last one when the load finishes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp.setMargins(DisplayUtil.dpToPx(getActivity(), 12.0F), 0,
                DisplayUtil.dpToPx(getActivity(), 12.0F), 0);
        line.setLayoutParams(lp);
        container.addView(line);
    }

    @Override
    public void onBookClick(OpdsEntry book) {
        if (listener != null && book != null) {
            listener.onBookSelected((BookInfo) book);
        }
    }

    @Override
    public void onCategoryClick(OpdsFeed category) {
        if (listener != null && category != null) {
            listener.onCategorySelected(category);
        }
    }
}
