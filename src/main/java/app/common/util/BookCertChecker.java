/*
 * Parses a book licence certificate from XML, checks its authorisation code, and separately reads
 * licence parameters from a query-style string. parseCertXml fills the shared bookCert field and
 * then calls verifyAuthCode, which rebuilds a code from the certificate's fields and compares it
 * with the auth value the certificate carries. getBookKey reads the same field afterwards.
 * parseCertParam fills paramInfo one key at a time through applyParamField. Callers read results
 * from the public fields, so the parse methods must run before getBookKey or any use of paramInfo.
 */
package app.common.util;

import com.elnoren.document.BookCertJC;
import com.elnoren.reader.document.BookCertInfo;
import com.elnoren.reader.document.BookCertParamInfo;
import com.elnoren.util.Security;

import app.document.parse.BookCertParser;
import app.document.parse.QueryParams;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BookCertChecker {
    /**
     * Set by parseCertXml and read by getBookKey and verifyAuthCode; a parse that throws leaves
     * the previous value in place.
     */
    public BookCertJC bookCert;
    /**
     * Created lazily and reused across calls, so a key missing from a later parameter string keeps
     * the value an earlier call set.
     */
    public BookCertParamInfo paramInfo;

    //验证授权文件
    public int parseCertXml(BookCertInfo certInfo){
        // Input shorter than four characters yields -10 without parsing, a parse exception yields
        // -20, and any other result comes from verifyAuthCode.
        if(certInfo == null || certInfo.certXml == null || certInfo.certXml.length() < 4){
            return -10;
        }

        try {
            SAXParserFactory pf = SAXParserFactory.newInstance();
            SAXParser p = pf.newSAXParser();
            XMLReader reader = p.getXMLReader();

            BookCertParser handler = new BookCertParser();
            reader.setContentHandler(handler);
            // 不加载外部实体
            reader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            ByteArrayInputStream stream = new ByteArrayInputStream(certInfo.certXml.getBytes());
            InputSource bis = new InputSource(stream);
            bis.setEncoding("UTF-8");
            reader.parse(bis);
            // If the handler produced no certificate, bookCert becomes null and verifyAuthCode
            // returns -1.
            bookCert = handler.getCertInfo();
        }
        catch(Exception e){
            return -20;
        }

        return verifyAuthCode();
    }

    public String getBookKey(){
        if(bookCert == null){
            return null;
        }
        return bookCert.getBookKey();
    }

    // 解析授权参数
    public boolean parseCertParam(BookCertInfo certInfo){

        // Returns false without touching paramInfo for null or short input; otherwise it returns
        // true after applying ver, un, type and unit.
        if(certInfo == null || certInfo.certParam == null || certInfo.certParam.length() < 4){
            return false;
        }

        if(paramInfo == null){
            paramInfo = new BookCertParamInfo();
        }

        QueryParams queryParams = new QueryParams();
        queryParams.parseQuery(certInfo.certParam);
        applyParamField(queryParams, "ver");
        applyParamField(queryParams, "un");
        applyParamField(queryParams, "type");
        applyParamField(queryParams, "unit");

        return true;
    }

    // 验证授权信息
    public final int verifyAuthCode() {
        // Result codes are -1 with no certificate, -2 when either the computed code or the
        // certificate's auth field is null, -3 on a mismatch, and 0 on a case-insensitive match.
        if (bookCert == null) {
            return -1;
        }

        // Fields are joined in this fixed order with no separators, and null string fields are
        // skipped. For example, createDate "A", a null expiry date and userName "B" contribute
        // "AB". Reordering or adding a field changes the string passed to MakeAuthCodeV2.
        StringBuilder builder = new StringBuilder();
        String item = null;
        // 获取数据内容
        item = bookCert.getCreateDate();
        if (item != null) {
            builder.append(item);
        }
        item = bookCert.getCertExpdate();
        if (item != null) {
            builder.append(item);
        }
        item = bookCert.getUserName();
        if (item != null) {
            builder.append(item);
        }
        item = bookCert.getUserId();
        if (item != null) {
            builder.append(item);
        }
        item = bookCert.getSsid();
        if (item != null) {
            builder.append(item);
        }
        item = bookCert.getBookKey();
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getDownloadPermission());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getPrintPermission());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getCopyPermission());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getSpreadPermission());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getAvailableTime());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getEncrypt());
        if (item != null) {
            builder.append(item);
        }
        item = String.valueOf(bookCert.getBinddingType());
        if (item != null) {
            builder.append(item);
        }
        // 生成授权码
        String strCode = builder.toString();
        Security sec = new Security();
        String authCode = sec.MakeAuthCodeV2(strCode);

        // 校验授权码
        item = bookCert.getAuth();
        if (authCode != null && item != null) {
            if (authCode.compareToIgnoreCase(item) == 0) {
                return 0;
            } else {
                return -3;
            }
        }

        return -2;
    }

    // 获取指定的参数
    public final void applyParamField(QueryParams hParams, String paramKey) {
        if (paramInfo == null || paramKey == null) {
            return;
        }
        // Only the value firstValue returns for the key is used, and a missing key leaves the
        // matching paramInfo field unchanged.
        String paramValue = hParams.firstValue(paramKey);
        if (paramValue == null) {
            return;
        }

        // Keys match case-insensitively and unlisted keys are ignored. ver, type and unit go
        // through Integer.valueOf, so a non-numeric value throws NumberFormatException, which
        // neither this method nor parseCertParam catches. For example, ver=3&un=abc sets version 3
        // and userName abc.
        if (paramKey.equalsIgnoreCase("ver")) {
            paramInfo.setVersion(Integer.valueOf(paramValue));
        }
        else if (paramKey.equalsIgnoreCase("type")) {
            paramInfo.setType(Integer.valueOf(paramValue));
        }
        else if (paramKey.equalsIgnoreCase("unit")) {
            paramInfo.setUnit(Integer.valueOf(paramValue));
        }
        else if (paramKey.equalsIgnoreCase("un")) {
            paramInfo.setUserName(paramValue);
        }
    }
}
