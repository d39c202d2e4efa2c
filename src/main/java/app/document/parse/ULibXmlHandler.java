/*
 * Builds one ULibInfo for each run of id and bindnum elements: the first of them opens a new
 * entry, the next one fills the same entry, and the end of any other element closes it, so each
 * library's pair must sit inside an enclosing element.
 */
package app.document.parse;

import com.elnoren.document.ULibInfo;

import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;

/**
 * SAX handler that lists the libraries an account is bound to: each library is an element holding
 * an "id" and a "bindnum" element.
 */
public class ULibXmlHandler extends DefaultHandler {
    public ArrayList<ULibInfo> libs = new ArrayList<ULibInfo>();
    private ULibInfo current;
    private StringBuilder textBuffer = new StringBuilder();

    @Override
    public void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("id") || qName.equals("bindnum")) {
            // Without an enclosing element ending between them, two libraries written one after
            // another would merge into a single entry.
            if (current == null) {
                current = new ULibInfo();
                libs.add(current);
            }
            // The element text must be an integer; anything else, an empty text included, throws
            // NumberFormatException out of the parse.
            int value = Integer.parseInt(textBuffer.toString().trim());
            if (qName.equals("id")) {
                current.id = value;
            } else {
                current.bindnum = value;
            }
        } else {
            // the element holding one library's id and bindnum has ended
            current = null;
        }
        // Cleared on every end tag, so each id or bindnum sees only its own text.
        textBuffer.setLength(0);
    }
}
