/*
 * Collects the fields of a book certificate from SAX events into one BookCertJC. Permission values
 * come from the "permission" attribute on the copy, print, download and spread start tags. The
 * other fields come from text that characters gathers in textBuffer and that is read at each
 * matching end tag. The owning parser decides the event order, and callers read the result with
 * getCertInfo once parsing is done. Numeric fields go through Integer.valueOf, so non-numeric text
 * makes the handler throw NumberFormatException, while empty or absent numeric values are skipped.
 */
package app.document.parse;

import com.elnoren.document.BookCertJC;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import app.download.util.StringUtils;

public class BookCertParser extends DefaultHandler {
    /**
     * Created once in the constructor and filled in place, so parsing a second document with the
     * same handler reuses this object, and any fields the second document lacks keep their earlier
     * values.
     */
    public BookCertJC certInfo;
    /**
     * Reset only at end tags, so it holds all character data since the previous end tag, which may
     * arrive over several characters calls.
     */
    public StringBuffer textBuffer = new StringBuffer();

    public BookCertParser(){
        certInfo = new BookCertJC();
    }

    public BookCertJC getCertInfo(){
        return this.certInfo;
    }

    /**
     * startDocument<br>
     */
    @Override
    public void startDocument() {

    }

    /**
     * characters<br>
     *
     * @param ch
     * @param start
     * @param length
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }

    /**
     * error<br>
     *
     * @param exception
     */
    @Override
    public void error(SAXParseException exception) {

    }

    /**
     * fatalError<br>
     *
     * @param exception
     */
    @Override
    public void fatalError(SAXParseException exception) {

    }

    /**
     * endDocument<br>
     */
    @Override
    public void endDocument() {

    }

    /**
     * startElement<br>
     *
     * @param namespaceURI
     * @param localName
     * @param qName
     * @param attr
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) {
        // Matching uses qName; localName is empty unless the parser is namespace-aware.
        if(qName.equals("copy")){
            // For example permission="2" stores 2; a missing attribute gives null and an empty one
            // is skipped, so the field keeps whatever BookCertJC starts with.
            String textValue = attr.getValue("permission");
            if(textValue != null && !StringUtils.isEmpty(textValue)){
                certInfo.setCopyPermission(Integer.valueOf(textValue));
            }
        }else if(qName.equals("print")){
            String textValue = attr.getValue("permission");
            if(textValue != null && !StringUtils.isEmpty(textValue)){
                certInfo.setPrintPermission(Integer.valueOf(textValue));
            }
        }else if(qName.equals("download")){
            String textValue = attr.getValue("permission");
            if(textValue != null && !StringUtils.isEmpty(textValue)){
                certInfo.setDownloadPermission(Integer.valueOf(textValue));
            }
        }else if(qName.equals("spread")){
            String textValue = attr.getValue("permission");
            if(textValue != null && !StringUtils.isEmpty(textValue)){
                certInfo.setSpreadPermission(Integer.valueOf(textValue));
            }
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        String val = null;
        if(qName.equals("expdate")){
            certInfo.setCertExpdate(textBuffer.toString());
        }else if(qName.equals("username")){
            certInfo.setUserName(textBuffer.toString());
        }else if(qName.equals("userid")){
            certInfo.setUserId(textBuffer.toString());
        }else if(qName.equals("createdate")){
            certInfo.setCreateDate(textBuffer.toString());
        }else if(qName.equals("ssid")){
            certInfo.setSsid(textBuffer.toString());
        }else if(qName.equals("key")){
            certInfo.setBookKey(textBuffer.toString());
        }else if(qName.equals("auth")){
            certInfo.setAuth(textBuffer.toString());
        }else if(qName.equals("reserve")){
            certInfo.setReserve(textBuffer.toString());
        }else if(qName.equals("availabletime")){
            // Empty text, as from an empty element, is skipped; text such as "30" is stored as 30.
            val = textBuffer.toString();
            if(val != null && !StringUtils.isEmpty(val)){
                certInfo.setAvailableTime(Integer.valueOf(val));
            }
        }else if(qName.equals("encrypt")){
            val = textBuffer.toString();
            if(val != null && !StringUtils.isEmpty(val)){
                certInfo.setEncrypt(Integer.valueOf(val));
            }
        }else if(qName.equals("binddingtype")){
            val = textBuffer.toString();
            if(val != null && !StringUtils.isEmpty(val)){
                certInfo.setBinddingType(Integer.valueOf(val));
            }
        }
        // Clearing after every end tag, matched or not, keeps one element's text from leaking into
        // the next element's value.
        textBuffer.setLength(0);
    }
}
