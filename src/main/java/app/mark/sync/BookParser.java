/*
 * Reads a book's metadata text from a file with the pdg parser and turns that XML into a Book
 * through a SAX parser and BookXmlHandler. Both parser tools are created once per BookParser and
 * handed out by the getters, so callers share these instances. parseBook returns null when the
 * metadata is null or shorter than four characters, when parsing throws, or when the handler
 * yields no book.
 */
package app.mark.sync;

import com.elnoren.document.Book;
import com.elnoren.util.PdgParserEx;
import com.elnoren.util.pdzParser;

import app.document.parse.BookXmlHandler;
import app.base.util.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BookParser {
    //pdg解析工具
    public PdgParserEx pdgParser;
    //pdz解析工具
    public pdzParser pdzParser;

    public BookParser() {
        this.pdgParser = new PdgParserEx();
        this.pdzParser = new pdzParser();
    }

    public PdgParserEx getPdgParser() {
        return pdgParser;
    }

    public pdzParser getPdzParser() {
        return pdzParser;
    }

    public Book parseBook(String filepath) {
        Book mBook = null;
        // Null or fewer than four characters skips the XML step entirely and falls through to
        // return null.
        String metaData = pdgParser.getMetaDataEx(filepath);
        if (metaData != null && metaData.length() >= 4) {
            SAXParserFactory factory;
            try {
                factory = SAXParserFactory.newInstance();
                javax.xml.parsers.SAXParser parser = factory.newSAXParser();
                XMLReader xmlreader = parser.getXMLReader();
                // 禁止解析外部实体; 解析器不支持时保持默认行为
                try {
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                }
                BookXmlHandler bookXml = new BookXmlHandler();
                xmlreader.setContentHandler(bookXml);
                // Parsing runs synchronously and the handler builds the book as content events
                // arrive, so getBook is read only after parse has returned.
                xmlreader.parse(new InputSource(new ByteArrayInputStream(metaData.getBytes())));
                mBook = new Book();
                mBook = bookXml.getBook();
            } catch (Exception e) {
                Logger.debug("Sys.out", "解析出错" + e.getMessage());
                return null;
            }
            if (mBook != null) {
                return mBook;
            }
        }
        return null;
    }
}
