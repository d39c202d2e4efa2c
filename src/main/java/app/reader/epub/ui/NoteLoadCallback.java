package app.reader.epub.ui;

/**
 * 笔记加载回调处理器
 * 负责处理笔记内容的异步加载完成回调
 */
public class NoteLoadCallback implements ReaderMarker {
    /**
     * Holds the adapter, row holder and position so the note result can be applied to the row that
     * requested it.
     */
    public final BookmarkListAdapter adapter;
    public final int position;
    public final BookmarkListAdapter.BookmarkViewHolder holder;

    /**
     * 构造方法
     * @param adapter 书签列表适配器
     * @param holder 当前项的ViewHolder
     * @param position 当前项的位置
     */
    public NoteLoadCallback(BookmarkListAdapter adapter, BookmarkListAdapter.BookmarkViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }
}
