/*
 * Documents the field mapping of ApiResponseParser. Many server values land in model fields with
 * unrelated names: the login phone goes into expireTime, and an app's name goes into cover. The
 * assertions therefore pin each mapping. Every test fills the static lists of the data classes,
 * calls the parser with an ApiUrls address or a fetched response, and compares field by field. The
 * login tests build their URL through loginUrl, which has to fetch the public key before it can
 * encrypt the password.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ApiUrls;

import com.gartetor.document.LoginResultInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebAppInfo;
import com.gartetor.school.AccountInfo;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoginData;
import standin.LoginRoutes;
import standin.RssData;
import standin.SchoolData;
import standin.StandIn;
import standin.WebAppData;

/**
 * The parser reads the stand-in server's answers (computed from the data each test keeps there)
 * into the app's models, fetched from the URLs the app's callers use.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseParserTest {

    @Before
    public void startServer() {
        StandIn.start();
        // All four data classes are static, so each is cleared to keep one test's records out of
        // the next.
        SchoolData.clear();
        LoginData.clear();
        RssData.clear();
        WebAppData.clear();
    }

    @Test
    public void schoolListGivesAreasCitiesSchoolsAndVersion() throws Exception {
        // This is the value parseVersion must return at the end of the test.
        SchoolData.version = "20240301";
        SchoolData.Area area = new SchoolData.Area();
        // id and areaId differ (7 and 3) so the assertions can tell which one becomes AreaInfo.id
        // and which becomes uuid.
        area.id = 7;
        area.areaId = 3;
        area.name = "华北地区";
        area.logo = "http://m.mobilehub.example/logo/3.png";
        area.type = "add";
        area.domain = "m.mobilehub.example";
        area.bookDomain = "book.m.mobilehub.example";
        area.engDomain = "eng.m.mobilehub.example";
        area.jourDomain = "jour.m.mobilehub.example";
        area.npDomain = "newspaper.m.mobilehub.example";
        area.qwDomain = "qw.m.mobilehub.example";
        area.wapDomain = "mc.m.mobilehub.example";
        SchoolData.areas.add(area);
        SchoolData.Region province = new SchoolData.Region();
        province.id = 11;
        province.provinceId = 110000;
        province.name = "北京";
        province.pinyin = "beijing";
        province.simPin = "bj";
        province.type = "add";
        // The district shares the province's provinceId; its level and parent come from nesting
        // under the province, not from this number.
        SchoolData.Region district = new SchoolData.Region();
        district.id = 12;
        district.provinceId = 110000;
        district.name = "海淀区";
        district.pinyin = "haidianqu";
        district.simPin = "hdq";
        // The district uses "update" while the province uses "add", so the assertions can tell the
        // two records' type values apart.
        district.type = "update";
        SchoolData.School school = new SchoolData.School();
        school.id = 101;
        school.schoolId = 2001;
        school.areaId = 3;
        school.loginWay = 2;
        school.name = "北方大学";
        school.pinyin = "beifangdaxue";
        school.simPin = "bfdx";
        school.type = "add";
        school.logo = "http://m.mobilehub.example/logo/2001.png";
        school.casUrl = "http://cas.example/login";
        // Three parts separated by semicolons, which the parser splits into the username note, the
        // password note and the login note.
        school.loginNote = "请输入学号;请输入密码;首次登录请激活";
        school.opacUrl = "http://m.library.example/opac";
        district.schools.add(school);
        province.regions.add(district);
        SchoolData.regions.add(province);

        List<AreaInfo> areas = new ArrayList<AreaInfo>();
        List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
        List<CityInfo> cities = new ArrayList<CityInfo>();
        // parseAreaList fills the three lists it is given; on this successful parse it returns
        // null.
        assertNull(ApiResponseParser.parseAreaList(ApiUrls.appSchoolsUrl, areas, schools, cities));

        AreaInfo a = areas.get(0);
        assertEquals(1, areas.size());
        // AreaInfo.id takes areaId (3) and uuid takes the record's id (7).
        assertEquals(3, a.id);
        assertEquals(7, a.uuid);
        assertEquals("华北地区", a.name);
        assertEquals("http://m.mobilehub.example/logo/3.png", a.logo);
        assertEquals("add", a.type);
        assertEquals("m.mobilehub.example", a.domain);
        assertEquals("book.m.mobilehub.example", a.bookDomain);
        assertEquals("eng.m.mobilehub.example", a.engDomain);
        assertEquals("jour.m.mobilehub.example", a.jourDomain);
        assertEquals("newspaper.m.mobilehub.example", a.npDomain);
        assertEquals("qw.m.mobilehub.example", a.qwDomain);
        assertEquals("mc.m.mobilehub.example", a.wapDomain);

        // A region is added after the regions and schools under it.
        assertEquals(2, cities.size());
        // Following the order noted above, the district comes first (index 0) and its province
        // follows (index 1).
        CityInfo d = cities.get(0);
        CityInfo p = cities.get(1);
        assertEquals("北京", p.name);
        // A city's id is the hashCode of its name, not a server id; the server's id goes into uuid
        // instead.
        assertEquals("北京".hashCode(), p.id);
        assertEquals(11, p.uuid);
        assertEquals(110000, p.areaCode);
        assertEquals(1, p.level);
        // A top-level region has level 1 and parentId -1.
        assertEquals(-1, p.parentId);
        assertEquals("beijing", p.pinyin);
        assertEquals("bj", p.pinyinShort);
        // shortName holds the record's type value ("add").
        assertEquals("add", p.shortName);
        assertEquals(1, p.status);
        assertEquals("海淀区", d.name);
        assertEquals(12, d.uuid);
        assertEquals(2, d.level);
        // The district links to its province through the province's hashed-name id.
        assertEquals(p.id, d.parentId);
        assertEquals("hdq", d.pinyinShort);
        assertEquals("update", d.shortName);

        SchoolInfo s = schools.get(0);
        assertEquals(1, schools.size());
        // SchoolInfo.id takes schoolId (2001) and uuid takes the record's id (101).
        assertEquals(2001, s.id);
        assertEquals(101, s.uuid);
        assertEquals("北方大学", s.name);
        // The school's cityId is the hashed-name id of the district it is nested under.
        assertEquals(d.id, s.cityId);
        assertEquals(3, s.areaId);
        assertEquals(2, s.loginWay);
        assertEquals("beifangdaxue", s.pinyin);
        assertEquals("bfdx", s.simPin);
        assertEquals("add", s.type);
        assertEquals("http://m.mobilehub.example/logo/2001.png", s.logo);
        assertEquals("http://cas.example/login", s.casUrl);
        assertEquals("http://m.library.example/opac", s.opacUrl);
        // The loginNote string is split on ';': the first part becomes usernameNote, the second
        // passwordNote and the third loginNote.
        assertEquals("请输入学号", s.usernameNote);
        assertEquals("请输入密码", s.passwordNote);
        assertEquals("首次登录请激活", s.loginNote);
        // domain holds the first note URL-encoded twice in UTF-8: the first pass turns each byte
        // into %XX, and the second turns each % into %25.
        assertEquals(URLEncoder.encode(URLEncoder.encode("请输入学号", "UTF-8"), "UTF-8"), s.domain);

        // The version is read from allSchoolsUrl, a different address from the one the list was
        // parsed from.
        assertEquals("20240301", ApiResponseParser.parseVersion(ApiUrls.allSchoolsUrl));
    }

    @Test
    public void loginGivesTheAccountsDetails() {
        LoginData.Account account = new LoginData.Account();
        account.schoolId = 2001;
        account.userName = "张三";
        account.password = "pw-2001";
        account.phone = "13800138000";
        account.email = "zhang@example.com";
        account.headPic = "http://mc.m.mobilehub.example/head/u1.png";
        account.miniHeadPic = "http://mc.m.mobilehub.example/head/u1_s.png";
        account.department = "计算机学院";
        account.displayName = "小张";
        account.uid = "u1";
        account.schoolName = "北方大学";
        account.departmentLocked = true;
        account.phoneLocked = true;
        LoginData.accounts.add(account);

        LoginResultInfo result = ApiResponseParser.parseLoginResult(loginUrl("张三", "pw-2001"));

        // resultCode is 1 on a successful login; the wrong-password test below expects 0.
        assertEquals(1, result.resultCode);
        // The phone digits are parsed as a long into expireTime.
        assertEquals(13800138000L, result.expireTime);
        assertEquals("zhang@example.com", result.email);
        // From here on, headPic goes to school, miniHeadPic to department, department to
        // studentId, displayName to redirectUrl, uid to token and schoolName to url.
        assertEquals("http://mc.m.mobilehub.example/head/u1.png", result.school);
        assertEquals("http://mc.m.mobilehub.example/head/u1_s.png", result.department);
        assertEquals("计算机学院", result.studentId);
        assertEquals("小张", result.redirectUrl);
        assertEquals("u1", result.token);
        assertEquals("北方大学", result.url);
        // sessionId carries raw JSON from the response, including the uid.
        assertTrue(result.sessionId.contains("\"uid\":\"u1\""));
        assertFalse(result.enabled);
        assertTrue(result.active);
        assertTrue(result.verified);
        assertFalse(result.visible);
    }

    @Test
    public void wrongPasswordGivesTheServersError() {
        LoginData.Account account = new LoginData.Account();
        account.schoolId = 2001;
        account.userName = "张三";
        account.password = "pw-2001";
        LoginData.accounts.add(account);

        LoginResultInfo result = ApiResponseParser.parseLoginResult(loginUrl("张三", "wrong"));

        // A wrong password gives resultCode 0, and the message is the server's WRONG_PASSWORD text
        // passed through unchanged.
        assertEquals(0, result.resultCode);
        assertEquals(LoginRoutes.WRONG_PASSWORD, result.message);
    }

    /** The login URL as LoginController builds it: the password encrypted with the fetched key. */
    private static String loginUrl(String userName, String password) {
        // The key is fetched on every call, so the password is always encrypted with the key the
        // server holds for this test.
        String key = ApiResponseParser.parseKey(ApiUrls.loginKeyUrl, "");
        // The password is encrypted with RSA under the fetched public key and then Base64-encoded.
        String encrypted = CryptoUtils.rsaEncryptToBase64(password, CryptoUtils.parsePublicKey(key));
        // 2001 matches the account's schoolId. Both parameters go through encodeParam because
        // Base64 output can contain '+', '/' and '=', which a query string would otherwise
        // misread.
        return String.format(ApiUrls.loginEncUrl, 3, 2001, NetworkUtils.encodeParam(userName),
                NetworkUtils.encodeParam(encrypted));
    }

    @Test
    public void recommendedChannelsGiveChannelInfos() {
        RssData.Channel daily = new RssData.Channel();
        daily.dxid = "np100";
        daily.name = "北方日报";
        daily.coverUrl = "http://mc.m.mobilehub.example/np/100.jpg";
        // Only this channel is recommended; the weekly one keeps the default.
        daily.recommended = true;
        RssData.Channel weekly = new RssData.Channel();
        weekly.dxid = "np200";
        weekly.name = "周刊";
        RssData.channels.add(daily);
        RssData.channels.add(weekly);

        List<RssChannelInfo> channels = new ArrayList<RssChannelInfo>();
        // A successful parse returns true and keeps only the recommended channel.
        assertTrue(ApiResponseParser.parseChannelInfos(ApiUrls.npRecsUrl, channels));

        assertEquals(1, channels.size());
        // dxid goes to author, name to link and coverUrl to image.
        assertEquals("np100", channels.get(0).author);
        assertEquals("北方日报", channels.get(0).link);
        assertEquals("http://mc.m.mobilehub.example/np/100.jpg", channels.get(0).image);
    }

    @Test
    public void boundAppsGiveWebAppsAndAccounts() {
        WebAppData.App app = new WebAppData.App();
        app.appId = "a1";
        app.schoolId = 2001;
        app.name = "图书馆";
        app.url = "http://m.library.example/app";
        app.available = 1;
        app.image = "http://mc.m.mobilehub.example/app/a1.png";
        app.logo = "http://mc.m.mobilehub.example/app/a1_logo.png";
        app.needLogin = 1;
        app.needRegist = 0;
        app.loginId = 9;
        app.bind = 1;
        app.focus = 2;
        app.isWebapp = 1;
        app.useClientTool = 1;
        app.message = "欢迎使用";
        WebAppData.App other = new WebAppData.App();
        other.appId = "a2";
        other.schoolId = 2001;
        // Apart from its id and school, the second app keeps default values and has appType 2.
        other.appType = 2;
        WebAppData.apps.add(app);
        WebAppData.apps.add(other);
        WebAppData.AppAccount login = new WebAppData.AppAccount();
        login.loginId = 9;
        login.url = "http://m.library.example/login";
        login.encodeSize = 16;
        login.encodeType = "md5";
        login.info = "请使用借书证号";
        login.userName = "reader";
        login.password = "secret";
        WebAppData.accounts.add(login);

        // Unlike the other parsers, this one takes the response text, so the response is fetched
        // first. 2001 and "reader" match the app's school and the login account's user name.
        String response = NetworkUtils.fetchResponse(
                String.format(ApiUrls.boundAppsUrl, 1, 3, 2001, "reader", "1.0", 240));
        List<WebAppInfo> apps = new ArrayList<WebAppInfo>();
        List<AccountInfo> accounts = new ArrayList<AccountInfo>();
        // The parser returns 1 here and fills both lists.
        assertEquals(1, ApiResponseParser.parseWebAppsAndAccounts(response, apps, accounts));

        assertEquals(2, apps.size());
        WebAppInfo w = apps.get(0);
        // appId goes to title, name to cover, url to author, image to summary, logo to icon,
        // needRegist to rank, loginId to count, focus to priority and message to link.
        assertEquals("a1", w.title);
        assertEquals("图书馆", w.cover);
        assertEquals("http://m.library.example/app", w.author);
        assertEquals(1, w.version);
        assertEquals("http://mc.m.mobilehub.example/app/a1.png", w.summary);
        assertEquals("http://mc.m.mobilehub.example/app/a1_logo.png", w.icon);
        assertEquals(1, w.state);
        assertEquals(0, w.rank);
        assertEquals(9, w.count);
        assertEquals(1, w.type);
        assertEquals(2, w.priority);
        assertTrue(w.enabled);
        assertEquals(1, w.position);
        assertEquals("欢迎使用", w.link);
        // The second app is still listed even though its fields are defaults, but it comes back
        // not enabled.
        assertEquals("a2", apps.get(1).title);
        assertFalse(apps.get(1).enabled);

        AccountInfo acc = accounts.get(0);
        // The single account's fields come through under the same names they have on the server.
        assertEquals(1, accounts.size());
        assertEquals(9, acc.loginId);
        assertEquals("http://m.library.example/login", acc.url);
        assertEquals(16, acc.encodeSize);
        assertEquals("md5", acc.encodeType);
        assertEquals("请使用借书证号", acc.info);
        assertEquals("reader", acc.userName);
        assertEquals("secret", acc.password);
    }
}
