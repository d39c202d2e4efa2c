/*
 * Shows a book's page marks in a RecyclerView, one row per PageMark. Each bind picks day or night
 * colors from a value in the reader state and fills in the text and time. It then asks the
 * BookmarkActions listener for the page number and chapter of a BookMarks built from the row. Rows
 * carry their position as a tag, so one shared MarkItemClickListener can look the mark up again
 * and call back into the same listener.
 */
package app.reader.epub.ui;


import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import app.common.util.CloudSyncChecker;
import app.common.util.CollectionUtils;

import java.util.List;

/**
 * 书签列表适配器
 * 负责管理和显示书签列表的RecyclerView适配器
 */
public class BookmarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; item count, binding and click lookup all index into it by adapter position.
     */
    public List<PageMark> marks;
    public BookmarkActions listener;

    /** 书签项点击事件监听器 */
    public View.OnClickListener itemClickListener = new MarkItemClickListener(this);

    public BookmarkListAdapter(List<PageMark> bookMarks) {
        this.marks = bookMarks;
    }

    // 供点击监听器调用的访问方法
    public static BookmarkActions getListener(BookmarkListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Returns the raw list, so callers cast each element to PageMark themselves.
     */
    public static List getMarks(BookmarkListAdapter adapter) {
        return adapter.marks;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lib_reader_epub_dash_list_item, parent, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BookmarkViewHolder vh = (BookmarkViewHolder) holder;
        // With an empty list only the click listener and tag below are set.
        if (!CollectionUtils.isEmpty(marks)) {
            Context context = vh.rootView.getContext();
            // The value read here only chooses colors: 3 gives night text colors, and 2 or 3 gives
            // the night divider; any other value gets the day set.
            int pageYes = listener.getBookModel().getRenderConfig().getFontSize();
            if (pageYes == 3) {
                vh.contentText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_night));
                vh.fileIdText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title_night));
                vh.pageNoText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
                vh.noteText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
                vh.titleText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
                vh.createTimeText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number_night));
            } else {
                vh.contentText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_title));
                vh.fileIdText.setTextColor(context.getResources().getColor(R.color.lib_reader_color_333333));
                vh.pageNoText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
                vh.noteText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
                vh.titleText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
                vh.createTimeText.setTextColor(context.getResources().getColor(R.color.lib_reader_catalog_page_number));
            }
            if (pageYes == 3 || pageYes == 2) {
                vh.divider.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_dash_divider_color_night));
            } else {
                vh.divider.setBackgroundColor(context.getResources().getColor(R.color.lib_reader_dash_divider_color));
            }
            PageMark mark = marks.get(position);
            //设置书签的文字内容
            String content = mark.getContent();
            // Empty content leaves the text INVISIBLE rather than GONE, so the row keeps its
            // layout space.
            if (!TextUtils.isEmpty(content)) {
                vh.contentText.setVisibility(View.VISIBLE);
                vh.contentText.setText(CollectionUtils.toDisplayText(content));
            } else {
                vh.contentText.setVisibility(View.INVISIBLE);
            }
            //设置标记笔记内容
            vh.fileIdText.setVisibility(View.GONE);
            vh.noteLayout.setVisibility(View.GONE);
            //设置创建时间
            vh.createTimeText.setText(CloudSyncChecker.formatTime(mark.getCreateTime()));
            //前往阅读器加载笔记内容
            BookMarks book = new BookMarks();
            book.setFileId(mark.getFileId());
            book.setContentId(mark.getContentId());
            book.setOffset(mark.getOffset());
            // Casting the row's context to Activity requires the list to be inflated with an
            // Activity context; the holder and position travel to NoteLoadCallback.
            CReader.get().loadNote((Activity) context, null, mark, new NoteLoadCallback(this, vh, position));
            //根据书签获取页码
            int count = listener.countMarks(book);
            //设置文件页码
            String pageNoStr = "";
            // A page count of 0 or less leaves the text empty; a count of 12 becomes the string
            // 12.
            if (count > 0) {
                pageNoStr = pageNoStr + count;
            }
            //根据书签查找目录章节
            Catalog catalog = listener.findCatalog(book);
            String label = null;
            // With no matching catalog entry the label stays null, and setText(null) shows empty
            // text.
            if (catalog != null) {
                label = catalog.title;
            }
            vh.fileIdText.setText(label);
            vh.pageNoText.setText(pageNoStr);
            // Rows are grouped by file: the first row always shows its chapter label, and a later
            // row shows it only when the previous mark has a different file id, e.g. file ids 4,
            // 4, 7 show labels on rows 0 and 2.
            if (position == 0) {
                vh.fileIdText.setVisibility(View.VISIBLE);
            } else if (position <= marks.size() - 1) {
                //查看前一个书签是否在同一文件
                final PageMark previousBookMark = marks.get(position - 1);
                if (previousBookMark.getFileId() == mark.getFileId()) {
                    vh.fileIdText.setVisibility(View.GONE);
                } else {
                    vh.fileIdText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Listener and tag are set on every bind, even for an empty list, so recycled rows always
        // carry their current position.
        vh.rootView.setOnClickListener(itemClickListener);
        vh.rootView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    public PageMark getItem(int position) {
        return marks.get(position);
    }

    /**
     * Looks up each view once by id when the row is created, so binding only sets values.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public TextView fileIdText;//章节标题
        public TextView pageNoText;//页码
        public ImageView divider;//分隔线
        public TextView contentText;//书签文字内容
        public TextView noteText;//笔记内容
        public TextView createTimeText;//创建时间
        public RelativeLayout noteLayout;//笔记布局
        public View rootView;
        public TextView titleText;//标题

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            fileIdText = rootView.findViewById(R.id.tv_fileId);
            contentText = rootView.findViewById(R.id.tv_content);
            pageNoText = rootView.findViewById(R.id.tv_pageNo);
            noteText = rootView.findViewById(R.id.tv_mark_note);
            noteLayout = rootView.findViewById(R.id.markNoteLayout);
            createTimeText = rootView.findViewById(R.id.tv_create_time);
            divider = rootView.findViewById(R.id.divider);
            titleText = rootView.findViewById(R.id.tv_mark_title);
        }
    }

    /**
     * 书签操作接口
     * 定义了书签相关的各种操作方法
     */
    public interface BookmarkActions {
        /**
         * 获取当前阅读器状态
         * @return ReaderState 当前阅读器状态
         */
        ReaderState getBookModel();
        
        /**
         * 编辑书签
         * @param bookMarks 要编辑的书签
         */
        void editBookmark(BookMarks bookMarks);
        
        /**
         * 打开页面标记
         * @param pageMark 要打开的页面标记
         */
        void openPageMark(PageMark pageMark);
        
        /**
         * 查找书签对应的目录
         * @param bookMarks 书签信息
         * @return Catalog 目录信息
         */
        Catalog findCatalog(BookMarks bookMarks);
        
        /**
         * 获取书签所在页码
         * @param bookMarks 书签信息
         * @return int 页码
         */
        int countMarks(BookMarks bookMarks);
    }

    /**
     * Must be called before rows are bound: onBindViewHolder reads the listener for colors, page
     * number and chapter without a null check, while the click listener does check for null.
     */
    public void setListener(BookmarkActions listener) {
        this.listener = listener;
    }
}
