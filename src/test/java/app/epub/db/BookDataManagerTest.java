/*
 * Checks BookDataManager's bookmark and note queries for the user that CReader reports.
 * queryDeletedBookMarks and queryDeletedPageMarks return only the current user's marks for the
 * book that are not flagged DELETE, and syncBookMarks skips flagged ones too. queryBookMarks still
 * returns a flagged row, because deleting only sets the operation and updates the row.
 */
package app.epub.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.elnoren.reader.CReader;
import app.mark.sync.EmptyReaderCallback;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDataManagerTest {

    private BookDataManager manager;

    @Before
    public void setUp() {
        // CReader is initialised with user1, and the lists below leave out the mark saved for
        // user2.
        CReader.get().init(new EmptyReaderCallback() {
            @Override
            public String getUserId() {
                return "user1";
            }
        });
        manager = BookDataManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedBookmarkIsListedForItsBookAndUser() {
        manager.insertBookMark(bookMark("b1", "book1", "user1"));
        manager.insertBookMark(bookMark("b2", "book2", "user1"));
        manager.insertBookMark(bookMark("b3", "book1", "user2"));

        // Returns the live marks of book1 for user1: only b1, since b2 belongs to another book and
        // b3 to another user.
        List<BookMarks> marks = manager.queryDeletedBookMarks("book1");

        assertEquals(1, marks.size());
        assertEquals("b1", marks.get(0).getUuid());
        assertEquals("page text", marks.get(0).getContent());
        assertEquals(7, marks.get(0).getOffset());
    }

    @Test
    public void softDeletedBookmarkIsNotListed() {
        BookMarks mark = bookMark("b4", "book3", "user1");
        manager.insertBookMark(mark);

        // Deletion is soft: the row stays in the table, flagged with the DELETE ordinal.
        mark.setOperation(BookMarks.Operation.DELETE.ordinal());
        manager.updateBookMark(mark);

        assertTrue(manager.queryDeletedBookMarks("book3").isEmpty());
        assertTrue(manager.syncBookMarks("book3").isEmpty());
        // queryBookMarks still counts the flagged row.
        assertEquals(1, manager.queryBookMarks("book3").size());
    }

    @Test
    public void softDeletedNoteIsNotListed() {
        PageMark note = new PageMark();
        note.setUuid("n1");
        note.setBookId("book4");
        note.setUserId("user1");
        note.setContent("marked text");
        note.setFileId(2);
        manager.insertPageMark(note);
        assertEquals("marked text", manager.queryDeletedPageMarks("book4").get(0).getContent());

        note.setOperation(PageMark.Operation.DELETE.ordinal());
        manager.updatePageMark(note);

        assertTrue(manager.queryDeletedPageMarks("book4").isEmpty());
        // The flagged note is also gone from the lookup by file index 2.
        assertTrue(manager.queryPageMarksByIndex("book4", 2).isEmpty());
    }

    /**
     * Fills every field the assertions read back, such as content "page text" and offset 7, plus
     * ids and a creation time.
     */
    private static BookMarks bookMark(String uuid, String bookId, String userId) {
        BookMarks mark = new BookMarks();
        mark.setUuid(uuid);
        mark.setBookId(bookId);
        mark.setUserId(userId);
        mark.setContent("page text");
        mark.setFileId(1);
        mark.setContentId(3);
        mark.setOffset(7);
        mark.setCreateTime(System.currentTimeMillis());
        return mark;
    }
}
