/*
 * Fills one Book from SAX events: text is gathered while an element is open, and when an element
 * ends its trimmed text goes into the Book field whose name matches the tag. The caller hands the
 * handler to a SAX parser and reads getBook once parsing ends.
 */
package app.document.parse;

import com.elnoren.document.Book;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one Book from a book's metadata XML; each element is named like the
 * Book field it holds (ssid, title, author, subject, publisher, publishdate), case ignored.
 */
public class BookXmlHandler extends DefaultHandler {
    /**
     * One Book per handler; a repeated element overwrites the earlier value.
     */
    private Book book = new Book();
    private StringBuilder textBuffer = new StringBuilder();

    public Book getBook() {
        return book;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver one element's text in several pieces, so they are appended rather than
        // assigned.
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String text = textBuffer.toString().trim();
        if (qName.equalsIgnoreCase("ssid")) {
            book.setSsid(text);
        } else if (qName.equalsIgnoreCase("title")) {
            book.setTitle(text);
        } else if (qName.equalsIgnoreCase("author")) {
            book.setAuthor(text);
        } else if (qName.equalsIgnoreCase("subject")) {
            book.setSubject(text);
        } else if (qName.equalsIgnoreCase("publisher")) {
            book.setPublisher(text);
        } else if (qName.equalsIgnoreCase("publishdate")) {
            book.setPublishdate(text);
        }
        // Only end tags clear the buffer, so whitespace or text between elements lands in the next
        // field; trim removes the whitespace. Unknown tags are cleared too, so their text never
        // leaks into a field.
        textBuffer.setLength(0);
    }
}
