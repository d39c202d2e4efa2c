/*
 * Matches a rendered page against saved bookmarks and extracts a short text sample from the page.
 * findBookmark compares each bookmark with the word positions on the page, or with the page's own
 * bookmark position when there is no text info, and returns a fresh BookMarks copy of the match or
 * null. getPageText joins at most thirty words from the page's lines.
 */
package app.reader.bookmark.data;

import app.reader.epub.ui.PageItem;
import app.common.util.CollectionUtils;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;

import java.util.List;

public class BookmarkHelper {

    /**
     * Created lazily by getInstance on its first call and then reused.
     */
    public static BookmarkHelper instance;
    
    public static BookmarkHelper getInstance() {
        if (instance == null) {
            instance = new BookmarkHelper();
        }
        return instance;
    }

    /**
     * Returns null when the page item or its page info is null, when the list is null or empty, or
     * when nothing matches.
     */
    public BookMarks findBookmark(PageItem pageItem, List<BookMarks> bookmarkList) {
        BookMarks bookMark = null;
        if (pageItem == null || pageItem.getPageInfo() == null || CollectionUtils.isEmpty(bookmarkList)) {
            return bookMark;
        }
        // With text info, a bookmark matches when its content id and offset equal those of some
        // word on the page and its file id equals that of the page's bookmark. Every bookmark is
        // checked against every line.
        if (pageItem.getPageInfo().textInfo != null) {
            if (pageItem.getPageInfo().textInfo.lineArr != null && pageItem.getPageInfo().textInfo.lineArr.length > 0) {
                TextLineInfo[] lineArr = pageItem.getPageInfo().textInfo.lineArr;
                for (int x = 0; x < bookmarkList.size(); x++) {
                    for (int i = 0; i < lineArr.length; i++) {
                        WordInfo[] wordArr = lineArr[i].wordArr;
                        // Each line's wordArr must be non-null, since its length is read without a
                        // check.
                        for (int j = 0; j < wordArr.length; j++) {
                            WordInfo wordInfo = wordArr[j];
                            boolean isPageBookmark = bookmarkList.get(x).getContentId() == wordInfo.contentId && bookmarkList.get(x).getOffset() == wordInfo.offset;
                            if (bookmarkList.get(x).getFileId() == pageItem.getPageInfo().bookmark.fileId &&
                                    isPageBookmark) {
                                // The copy takes file id, content id and offset from the page
                                // side, which equal the bookmark's own values here. All other
                                // fields come from the list entry.
                                bookMark = new BookMarks();
                                bookMark.setOffset(wordInfo.offset);
                                bookMark.setContentId(wordInfo.contentId);
                                bookMark.setFileId(pageItem.getPageInfo().bookmark.fileId);
                                bookMark.setContent(bookmarkList.get(x).getContent());
                                bookMark.setCreateTime(bookmarkList.get(x).getCreateTime());
                                bookMark.setBookId(bookmarkList.get(x).getBookId());
                                bookMark.setUuid(bookmarkList.get(x).getUuid());
                                bookMark.setUserId(bookmarkList.get(x).getUserId());
                                bookMark.setVersion(bookmarkList.get(x).getVersion());
                                bookMark.setChapter(bookmarkList.get(x).getChapter());
                                bookMark.setPercent(bookmarkList.get(x).getPercent());
                                bookMark.setNote(bookmarkList.get(x).getNote());
                                // only the rest of this line is skipped; a later match replaces this one
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Without text info, the page's own bookmark position must equal a list entry in
            // offset, content id and file id. The first such entry is copied and returned at once.
            if (!CollectionUtils.isEmpty(bookmarkList)) {
                Bookmark tempBookmark = pageItem.getPageInfo().bookmark;
                for (int i = 0; i < bookmarkList.size(); i++) {
                    if (bookmarkList.get(i).getOffset() == tempBookmark.offset &&
                            bookmarkList.get(i).getContentId() == tempBookmark.contentId &&
                            bookmarkList.get(i).getFileId() == tempBookmark.fileId) {

                        bookMark = new BookMarks();
                        bookMark.setFileId(bookmarkList.get(i).getFileId());
                        bookMark.setContentId(bookmarkList.get(i).getContentId());
                        bookMark.setOffset(bookmarkList.get(i).getOffset());
                        bookMark.setContent(bookmarkList.get(i).getContent());
                        bookMark.setCreateTime(bookmarkList.get(i).getCreateTime());
                        bookMark.setBookId(bookmarkList.get(i).getBookId());
                        bookMark.setUuid(bookmarkList.get(i).getUuid());
                        bookMark.setUserId(bookmarkList.get(i).getUserId());
                        bookMark.setVersion(bookmarkList.get(i).getVersion());
                        bookMark.setChapter(bookmarkList.get(i).getChapter());
                        bookMark.setPercent(bookmarkList.get(i).getPercent());
                        bookMark.setNote(bookmarkList.get(i).getNote());
                        return bookMark;
                    }
                }
            }
        }
        return bookMark;
    }


    public String getPageText(PageItem pageItem) {
        // count starts at 1, so words are appended while count runs from 1 to 30, giving at most
        // 30 words. A page of three lines with 20 words each yields all 20 words of line one and
        // the first 10 of line two.
        int count = 1;
        StringBuilder text = new StringBuilder();
        // Words are appended back to back, in line order and then word order.
        if (pageItem != null && pageItem.getPageInfo().textInfo != null &&
                pageItem.getPageInfo().textInfo.lineArr != null && pageItem.getPageInfo().textInfo.lineArr.length > 0) {
            TextLineInfo[] lineArr = pageItem.getPageInfo().textInfo.lineArr;
            for (int i = 0; i < lineArr.length; i++) {
                WordInfo[] wordArr = lineArr[i].wordArr;
                for (int j = 0; j < wordArr.length; j++) {
                    if (count <= 30) {
                        text.append(wordArr[j].toWord());
                        count++;
                    } else {
                        // break only leaves the current line. Each later line stops at its first
                        // word, so the length stays capped.
                        break;
                    }
                }
            }
        }
        return text.toString();
    }
}
