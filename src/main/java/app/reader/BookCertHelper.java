/*
 * Makes an output copy of a book file using the key from its certificate. exportBookWithCert
 * parses the book for its ssid. requestCert gets the certificate text from fetchCertXml and reads
 * it with a SAX handler, and the book key it finds drives the parser's output write. fetchCertXml
 * first asks for a certificate with user key "0". When the reply is a query string, it may retry
 * with a stored user key or open the login screen instead.
 */
package app.reader;

import app.download.util.StringUtils;
import app.document.parse.BookCertParser;
import app.document.parse.QueryParams;
import app.mark.sync.BookParser;
import app.common.util.KeyUtil;

import android.content.Context;
import android.content.Intent;

import com.elnoren.document.Book;
import com.elnoren.document.BookCertJC;
import com.gartetor.ui.LoginActivity;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookCertHelper {

    /**
     * Returns false and writes nothing when parsing yields no book or an empty ssid; a missing
     * certificate raises an exception. The certificate is always requested as type 5, whatever the
     * book's own type is. An existing output file is deleted before the parser writes the new one.
     */
    public static boolean exportBookWithCert(Context context, File bookFile, File outputFile, String secretKey) throws Exception {
        Book book;
        String bookSsid;
        BookParser bookParser = new BookParser();
        book = bookParser.parseBook(bookFile.getAbsolutePath());
        bookSsid = book != null ? book.getSsid() : null;
        if (!StringUtils.isEmpty(bookSsid)) {
            Book certBook = new Book();
            certBook.setBookType(5);
            certBook.setSsid(bookSsid);
            certBook.setTitle(book.getTitle());
            certBook.setBookPath(bookFile.getAbsolutePath());
            BookCertJC cert = requestCert(context, bookParser, certBook.getBookPath(), bookSsid, 5, secretKey);
            if (cert == null) {
                throw new Exception("证书不存在");
            }
            if (outputFile.exists()) {
                outputFile.delete();
            }
            String bookKey = cert.getBookKey();
            bookParser.getPdgParser().getOutputFile(bookFile.getAbsolutePath(), outputFile.getAbsolutePath(), bookKey);
            return true;
        }
        return false;
    }

    public static BookCertJC requestCert(Context context, BookParser bookParser, String bookPath, String bookSsid, int bookType, String secretKey) throws Exception {
        String certContent = fetchCertXml(context, bookParser, bookPath, bookSsid, bookType, secretKey);
        if (certContent == null) {
            throw new Exception("证书不存在");
        }
        // The XML is read from the string's bytes in the platform default charset, and the handler
        // fills in the certificate during parse. An empty book key after parsing counts as a bad
        // certificate.
        XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        BookCertParser handler = new BookCertParser();
        xmlReader.setContentHandler(handler);
        xmlReader.parse(new InputSource(new ByteArrayInputStream(certContent.getBytes())));
        BookCertJC cert = new BookCertJC();
        cert = handler.getCertInfo();
        if (StringUtils.isEmpty(cert.getBookKey())) {
            throw new Exception("证书错误");
        }
        return cert;
    }

    public static String fetchCertXml(Context context, BookParser bookParser, String bookPath, String bookSsid, int bookType, String secretKey) {
        String certContent = null;
        // These are one-element arrays, the usual Java way for a callee to hand values back; they
        // are not read afterwards.
        int[] errorCode = {0};
        int[] result = {0};
        // Types 1 and 5 go to the PDG parser and type 2 to the PDZ parser. Any other type gets no
        // certificate and returns null.
        if (bookType == 1 || bookType == 5) {
            certContent = bookParser.getPdgParser().getCert(bookPath, "0", secretKey);
        } else if (bookType == 2) {
            certContent = bookParser.getPdzParser().getCert(bookPath, "0", secretKey);
            bookParser.getPdzParser().StartPdf(bookPath, "", "", errorCode, result, "");
        }
        if (certContent != null && certContent.length() > 0) {
            // A reply starting with "ver=" is read as a query string whose "un" and "type" fields
            // name the login. A missing type becomes -1, so only type 3 goes further.
            if (certContent.indexOf("ver=") == 0) {
                String loginName = null;
                QueryParams params = new QueryParams();
                params.parseQuery(certContent);
                loginName = params.firstValue("un");
                String typeStr = params.firstValue("type");
                int loginType = typeStr != null ? Integer.parseInt(typeStr) : -1;
                if (loginType == 3) {
                    String userKey = KeyUtil.getUserKey(loginName, secretKey);
                    if (userKey == null) {
                        // No key for this user yet: ask them to log in
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        intent.putExtra("loginType", 1);
                        intent.putExtra("userName", loginName);
                        intent.putExtra("fromType", 0);
                        // Integer.parseInt needs a decimal ssid here. After the login screen
                        // starts, the first reply is still returned.
                        intent.putExtra("ssid", Integer.parseInt(bookSsid));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (bookType == 1) {
                        certContent = bookParser.getPdgParser().getCert(bookPath, userKey, secretKey);
                    } else if (bookType == 2) {
                        certContent = bookParser.getPdzParser().getCert(bookPath, userKey, secretKey);
                        bookParser.getPdzParser().StartPdf(bookPath, "", "", errorCode, result, "");
                    }
                }
            }
            return certContent;
        }
        return null;
    }
}
