/*
 * Reads a metadata XML string from a file through PdgParserEx and turns it into a Book with a SAX
 * parse driven by BookXmlHandler. A string shorter than 4 characters, a parse error or a handler
 * without a book all yield null. The import loaders treat that null as no metadata and fall back
 * to a file-based Book.
 */
package app.bookimport;

import app.document.parse.BookXmlHandler;
import app.base.util.Logger;

import com.elnoren.document.Book;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookMetaParser {
    public PdgParserEx pdgParser;
    public pdzParser pdzParser;

    public BookMetaParser() {
        pdgParser = new PdgParserEx();
        pdzParser = new pdzParser();
    }

    public Book parseMetadata(String filePath) {
        String xmlContent = pdgParser.getMetaDataEx(filePath);
        if (xmlContent == null || xmlContent.length() < 4) {
            return null;
        }
        SAXParser parser;
        Book book;
        try {
            parser = SAXParserFactory.newInstance().newSAXParser();
            XMLReader reader = parser.getXMLReader();
            // 不解析外部实体
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            BookXmlHandler dbHandler = new BookXmlHandler();
            reader.setContentHandler(dbHandler);// 为XMLReader对象设置DefaultHandler对象，用于处理事件
            ByteArrayInputStream is = new ByteArrayInputStream(
                    xmlContent.getBytes());
            reader.parse(new InputSource(is));
            book = new Book();
            book = dbHandler.getBook();
            if (book != null) {
                return book;
            }
        } catch (Exception e) {
            Logger.error("Sys.out", "解析出错" + e.getMessage());
            return null;
        }
        return null;
    }
}
