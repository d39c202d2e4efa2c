/*
 * Frame layout hosting the swipeable bookmark list and an empty-state message. It owns the list of
 * marks and shares that same list object with its adapter. It also wires small helper objects that
 * call back into it for swipe menus, deletions, row data and refreshes. Host code supplies a
 * BookmarkViewCallback for storage operations, then feeds marks through setMarkList, which redraws
 * the rows and switches between the list and the message.
 */
package app.reader.epub.ui;

import app.common.util.CollectionUtils;
import app.common.util.DeviceUtils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BookmarkView extends FrameLayout {

    public SwipeMenuRecyclerView recyclerView;
    public TextView emptyView;
    public BookmarkListAdapter2 adapter;

    /**
     * Shared by reference with the adapter, so it is changed in place and never reassigned.
     */
    public List<BookMarks> markList = new ArrayList<>();
    /**
     * These initializers run right after the superclass constructor and before initViews, so the
     * helpers already exist when initViews installs them.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreatorImpl(this);

    public SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuDeleteListener(this);
    /**
     * Null until setBookmarkViewCallback is called; the item callback and the swipe delete
     * listener read it.
     */
    public BookmarkViewCallback callback;
    public SettingsChangedListener2 settingsChangedListener = new SettingsChangedListener3(this);
    public BookmarkListAdapter2.BookmarkItemCallback bookmarkCallback = new BookmarkItemCallbackImpl(this);
    public BookmarkListener calcPageNumberCallback = new BookmarkChangeListener(this);

    public interface BookmarkViewCallback {
        ReaderState getViewModel();
        int countBookmark(Bookmark bookmark);
        void insertBookmark(Bookmark bookmark);
        int removeMark(BookMarks bookmark);
        void removeBookmark(Bookmark bookmark);
    }

    public BookmarkView(@NonNull Context context) {
        this(context, null);
    }

    public BookmarkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookmarkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public BookmarkListener getCalcPageNumberCallback() {
        return calcPageNumberCallback;
    }

    public List<BookMarks> getMarkList() {
        return markList;
    }

    public SettingsChangedListener2 getOnSettingsChangedListener() {
        return settingsChangedListener;
    }

    public void setBookmarkViewCallback(BookmarkViewCallback callback) {
        this.callback = callback;
    }

    public void setMarkList(List<BookMarks> notes) {
        // Clears and copies instead of reassigning, which keeps the adapter's list reference
        // valid; a null or empty argument leaves the list empty.
        markList.clear();
        if (!CollectionUtils.isEmpty(notes)) {
            markList.addAll(notes);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.lib_reader_bookmark_view, this);
        recyclerView = findViewById(R.id.rv_bookmark);
        emptyView = findViewById(R.id.tv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // Tells RecyclerView that adapter content changes do not alter the size of the
        // RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        adapter =  new BookmarkListAdapter2(markList);
        recyclerView.setAdapter(adapter);
        // Set before any row is bound, since binding reads the view model through this callback.
        adapter.setCallback(bookmarkCallback);
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // The list is shown when it holds at least one mark and the message otherwise, so any code
        // that changes markList calls this afterwards.
        if (!CollectionUtils.isEmpty(markList)) {
            recyclerView.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        } else {
            recyclerView.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
    }

    public void createSwipeMenu(SwipeMenu rightMenu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
        deleteItem.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_delete_color));
        // The 70 dp width is converted to pixels for the current screen density.
        deleteItem.setWidth(DeviceUtils.dpToPx(getContext(), 70));
        deleteItem.setTextColor(Color.WHITE);
        // -1 is white as a text colour and MATCH_PARENT as a height.
        deleteItem.setTextSize(18);
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setHeight(-1);
        deleteItem.setText(getContext().getString(R.string.lib_reader_delete));// 文字。
        rightMenu.addMenuItem(deleteItem);
    }
}
