/*
 * Abstract serializable base for feed entries, holding a title, an integer type and a book cover
 * string. The fields are public and can also be reached through accessors.
 */
package app.opds.model;

import java.io.Serializable;

public abstract class OpdsEntry implements Serializable {
    
    public String title;
    public int type;
    public String bookCover;

    /**
     * type has only a setter here, so readers use the public field directly.
     */
    public void setType( int type ) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }
    
    public String getBookCover() {
        return bookCover;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }    
}
