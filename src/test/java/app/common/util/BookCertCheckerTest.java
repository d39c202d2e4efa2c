/*
 * Checks the return codes of BookCertChecker. parseCertXml gives -10 for a null certificate or XML
 * that breaks off, -20 for text that is not XML, and -2 for a well-formed certificate whose auth
 * code does not match, while still exposing its key. verifyAuthCode with nothing parsed gives -1,
 * and parseCertParam accepts only key=value query strings.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnoren.reader.document.BookCertInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookCertCheckerTest {

    /**
     * Builds a BookCertInfo with just the two fields the checker reads; either may be left null.
     */
    private static BookCertInfo cert(String xml, String param) {
        BookCertInfo info = new BookCertInfo();
        info.certXml = xml;
        info.certParam = param;
        return info;
    }

    @Test
    public void missingCertificateIsMinusTen() {
        assertEquals(-10, new BookCertChecker().parseCertXml(null));
        assertEquals(-10, new BookCertChecker().parseCertXml(cert("<a", null)));
    }

    @Test
    public void unreadableCertificateIsMinusTwenty() {
        assertEquals(-20, new BookCertChecker().parseCertXml(cert("not a certificate", null)));
    }

    @Test
    public void noCertificateToVerifyIsMinusOne() {
        assertEquals(-1, new BookCertChecker().verifyAuthCode());
    }

    @Test
    public void certificateWithoutAValidAuthCodeIsRefused() {
        BookCertChecker checker = new BookCertChecker();
        int code = checker.parseCertXml(cert("<cert><ssid>10001</ssid><key>K1</key><auth>ABCDEF</auth></cert>", null));
        // the auth code cannot be made here, so no certificate ever checks as 0
        assertEquals(-2, code);
        // The key is read even though the check failed, so getBookKey does not wait for a 0
        // result.
        assertEquals("K1", checker.getBookKey());
    }

    @Test
    public void certParamsNeedAQueryString() {
        // "v" holds no key=value pair and is refused; the four-pair string is accepted.
        assertFalse(new BookCertChecker().parseCertParam(cert(null, "v")));
        assertTrue(new BookCertChecker().parseCertParam(cert(null, "ver=1&un=reader&type=3&unit=2")));
    }
}
