/*
 * A plain holder for two strings; nothing here checks or parses them.
 */
package com.elnoren.reader.document;

/**
 * A book's certificate as the engine hands it over: the certificate XML and its parameter query
 * string ("ver=…&un=…&type=…&unit=…").
 */
public class BookCertInfo {
    public String certXml;
    public String certParam;
}
