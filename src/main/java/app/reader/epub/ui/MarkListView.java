/*
 * Custom LinearLayout that lists the current user's page marks in a swipeable RecyclerView, and
 * shows a message view instead when the list is empty. Every constructor reaches init through the
 * three-argument one. Init inflates the layout and wires the adapter, the swipe delete menu and
 * the bookmark actions. Helper listeners read this view's fields through the static getters. The
 * host must set a DashCallback, through which marks are counted, added and removed.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MarkListView extends LinearLayout {

  public BookmarkListAdapter adapter;
  public DashCallback callback;
  public SwipeMenuRecyclerView recyclerView;
  /**
   * The list is created at field initialisation so the adapter built in init wraps this same list.
   * It is cleared and refilled, never replaced.
   */
  public List<PageMark> marks = new ArrayList<>();
  public TextView messageView;
  /**
   * Field initialisers run before the constructor body calls init, so these listeners are ready
   * when init installs them.
   */
  public SwipeMenuItemClickListener menuItemListener = new MarkDeleteListener(this);
  public SwipeMenuCreator menuCreator = (leftMenu, rightMenu, viewType) -> buildDeleteMenu(rightMenu);
  public SettingsChangedListener2 settingsListener = new SettingsAdapterListener(this);
  public BookmarkListAdapter.BookmarkActions bookmarkCallback = new DashBookmarkProvider(this);
  public BookmarkListener calcPageNumberCallback = new BookmarkChangeHandler(this);

  public MarkListView(@NonNull Context context) {
    this(context, null);
  }

  public static DashCallback getCallback(MarkListView view) {
    return view.callback;
  }

  public static BookmarkListAdapter getAdapter(MarkListView view) {
    return view.adapter;
  }

  /**
   * Returns the live list rather than a copy, so removing an item by position changes what the
   * adapter shows.
   */
  public static List getMarks(MarkListView view) {
    return view.marks;
  }

  public static SwipeMenuRecyclerView getRecyclerView(MarkListView view) {
    return view.recyclerView;
  }

  public BookmarkListener getCalcPageNumberCallback() {
    return calcPageNumberCallback;
  }

  public SettingsChangedListener2 getOnSettingsChangedListener() {
    return settingsListener;
  }

  public void setOnDashViewCallBack(DashCallback dashViewCallBack) {
    this.callback = dashViewCallBack;
  }

  public void setPageMarkList(List<PageMark> pageMarks) {
    // Clearing first means a null or empty input leaves the list empty and shows the message view.
    marks.clear();
    if (!CollectionUtils.isEmpty(pageMarks)) {
      for (PageMark pageMark : pageMarks) {
        // Only marks whose user id matches the current user's id, ignoring case, are kept. Each
        // mark must have a non-null user id.
        if (pageMark.getUserId().equalsIgnoreCase(CReader.get().getUserPuid())) {
          marks.add(pageMark);
        }
      }
    }
    adapter.notifyDataSetChanged();
    updateVisibility();
  }

  public MarkListView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Must run before updateVisibility, because recyclerView and messageView are only looked up
   * here.
   */
  public void init() {
    MarkListView.inflate(getContext(), R.layout.lib_reader_epub_dash_list, this);
    recyclerView = findViewById(R.id.recyclerView);
    messageView = findViewById(R.id.tv_message);
    adapter = new BookmarkListAdapter(marks);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setSwipeMenuItemClickListener(menuItemListener);
    recyclerView.setSwipeMenuCreator(menuCreator);
    recyclerView.setAdapter(adapter);
    adapter.setListener(bookmarkCallback);
    updateVisibility();
  }

  /**
   * Shows the list when it holds at least one mark; otherwise only the message view is shown.
   */
  public void updateVisibility() {
    if (!CollectionUtils.isEmpty(marks)) {
      recyclerView.setVisibility(View.VISIBLE);
      messageView.setVisibility(View.GONE);
    } else {
      recyclerView.setVisibility(View.GONE);
      messageView.setVisibility(View.VISIBLE);
    }
  }

  public MarkListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }


  /**
   * 构建删除菜单
   *
   * @param rightMenu 菜单
   */
  public void buildDeleteMenu(SwipeMenu rightMenu) {
    // Builds the single right-side delete item, 70 dp wide and as tall as the row, for each row's
    // swipe menu.
    SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
    deleteItem.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_delete_color));
    deleteItem.setWidth(DeviceUtils.dpToPx(getContext(), 70));
    deleteItem.setTextColor(Color.WHITE);
    deleteItem.setTextSize(18);
    deleteItem.setTextColor(ViewGroup.LayoutParams.MATCH_PARENT);
    deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    deleteItem.setText(getContext().getString(R.string.lib_reader_delete));
    rightMenu.addMenuItem(deleteItem);
  }

  /**
   * Host operations the list relies on. The int results of removePageMark and countBookmark are
   * read as counts, where a value above zero means the mark was removed or exists.
   */
  public interface DashCallback {
    ReaderState getReader();

    void addPageMark(PageMark pageMark);

    void addBookmark(Bookmark bookmark);

    int removePageMark(PageMark pageMark);

    void removeBookmark(Bookmark bookmark);

    int countBookmark(Bookmark bookmark);
  }
}
