package com.elnoren.util;

/**
 * Stand-in for the reader engine's native PDG/PDZ parser (JNI), which is not built here. It reads
 * no metadata and no certificate, so a pdz/pdzx book is imported with its file name as title.
 */
public class PdgParserEx {

    /** The book's metadata XML; the stand-in has none. */
    public String getMetaDataEx(String filePath) {
        return null;
    }

    /** The book's certificate XML for a page key and device path; the stand-in has none. */
    public String getCert(String filePath, String pageKey, String physicsPath) {
        return null;
    }

    /** Decrypts the book into an EPUB at destPath; the stand-in writes nothing. */
    public void getOutputFile(String filePath, String destPath, String bookKey) {
    }
}
