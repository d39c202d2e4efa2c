/*
 * Builds the bookstore home's recommended-books section. Once the activity is created, it starts
 * an OpdsFeedLoadTask with itself as the callback. onPreExecute clears the container, and
 * onPostExecute adds one row for the returned feed, then tells the host that data is ready. Rows
 * are built like HotBookFragment's, but with a fixed red divider, no check-more button, fixed-size
 * items and no line between rows. A host that does not implement RecommendListener gets no
 * callbacks.
 */
package app.bookstore.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.view.NewBookView;
import com.gartetor.bookstore.view.TitleHorizonScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.asynctask.AsyncCallback;
import app.base.BaseFragment;
import app.cache.CachePaths;
import app.document.parse.HashUtils;
import app.image.loader.ImageLoaderManager;
import app.opds.model.OpdsBookEntry;
import app.opds.model.OpdsEntry;
import app.opds.model.OpdsFeed;
import app.opds.task.OpdsFeedLoadTask;
import app.download.util.StringUtils;
import app.util.UrlHostValidator;

/**
 * 书店主页-推荐书籍
 */
public class RecommendBookFragment extends BaseFragment implements AsyncCallback, NewBookView.OnBookViewClickListener {
    public LinearLayout container;

    public ImageLoaderManager imageLoader;

    public OpdsFeedLoadTask loadTask;

    public List<OpdsEntry> books;

    /**
     * Null when the host activity does not implement RecommendListener; each use checks for null
     * first.
     */
    public RecommendListener listener;

    public LayoutInflater inflater;

    public static RecommendBookFragment newInstance() {
        RecommendBookFragment fragment = new RecommendBookFragment();
        Bundle args = fragment.getArguments();
        args = args == null ? new Bundle() : args;
        fragment.setArguments(args);
        return fragment;
    }

    public RecommendBookFragment() {
        imageLoader = ImageLoaderManager.getInstance();
    }

    public interface RecommendListener {

        void onDataReady();

        void onBookSelected(OpdsEntry book);
    }

    @Override
    public void onBookClick(OpdsEntry entry) {
        // Entries that are not OpdsBookEntry are ignored, as is every tap while no listener is
        // set.
        if (entry instanceof OpdsBookEntry && listener != null) {
            listener.onBookSelected(entry);
        }
    }

    public final void addCategoryView(OpdsFeed category) {
        if (getActivity() == null) {
            return;
        }

        if (inflater == null) {
            return;
        }
        //推荐listView模板
        TitleHorizonScrollView titleScrollView = (TitleHorizonScrollView) inflater.inflate(R.layout.book_store_listview, null);
        titleScrollView.getLineDivider().setBackgroundColor(
                getResources().getColor(R.color.red_eb1a1a));
        titleScrollView.getTvTitle().setText(category.name);
        // The check-more button is hidden. No category listener is set on this row, unlike the hot
        // list.
        titleScrollView.getBtnCheckMore().setVisibility(View.GONE);
        titleScrollView.setHotBookInfo(category);

        for (OpdsEntry book : category.entries) {
            if (getActivity() == null) {
                continue;
            }
            NewBookView bookView = (NewBookView) inflater.inflate(R.layout.recoment_book_item, null);
            bookView.setItemSize(184, 72);
            titleScrollView.getLlcontainer().addView(bookView);
            bookView.setBookInfo(book);
            bookView.setOnBookViewClickListener(this);

            String file = String
                    .valueOf(HashUtils.hashToInt(book.getBookCover()));

            String coverPath = CachePaths.getOpdsCoverPath(file);
            // Same hash-keyed cache rule as the hot list: a download through CoverLoadListener2
            // starts only when no cover file exists yet.
            if (!StringUtils.isEmpty(coverPath) && !new File(coverPath).exists()) {
                imageLoader.loadImage(book.getBookCover(), new CoverLoadListener2(this, bookView));
            }
        }

        // The feed's nextPage serves as the icon URL. A cached icon is used first; otherwise
        // CategoryCoverListener downloads it and saves it to iconPath.
        if (UrlHostValidator.isValidHostUrl(category.nextPage)) {
            String iconPath = CachePaths.getIconPath(category.nextPage);
            Bitmap bitmap = imageLoader.loadLocalBitmap(iconPath);
            if (bitmap != null) {
                titleScrollView.getBook_icon().setImageBitmap(bitmap);
            } else {
                imageLoader.loadImage(category.nextPage, new CategoryCoverListener(this, titleScrollView, iconPath));
            }
        }

        container.addView(titleScrollView);
    }

    public void loadData() {
        // Each call creates a new task, and only that latest one is cancelled in onDestroy.
        loadTask = new OpdsFeedLoadTask(this);
        loadTask.execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // books must exist before loadData, because onPreExecute clears it.
        books = new ArrayList<OpdsEntry>();
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instanceof check leaves listener null instead of failing for a host without
        // RecommendListener.
        if (activity instanceof RecommendListener) {
            listener = (RecommendListener) activity;
        }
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

    @Override
    public void onPostExecute(Object result) {
        OpdsFeed recommend = (OpdsFeed) result;
        // A null result adds no row, but the host is still told that data is ready.
        if (recommend != null) {
            addCategoryView(recommend);
        }
        if (listener != null) {
            listener.onDataReady();
        }
    }

    @Override
    public void onPreExecute() {
        books.clear();
        container.removeAllViews();
    }

    /**
     * Progress updates are ignored, because the whole feed arrives in onPostExecute.
     */
    @Override
    public void onUpdateProgress(Object result) {
    }
}
