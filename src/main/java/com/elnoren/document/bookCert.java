/*
 * Keeps only a book key, reachable both as the public field and through its getter and setter.
 */
package com.elnoren.document;

/**
 * A book's certificate; bookKey opens the book.
 */
public class bookCert {
    public String bookKey;

    public String getBookKey() {
        return bookKey;
    }

    public void setBookKey(String bookKey) {
        this.bookKey = bookKey;
    }
}
