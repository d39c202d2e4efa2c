/*
 * Holds the server URLs and URL templates requests are built from, as public mutable statics. Most
 * templates are concatenated from the domain fields once, at class initialization, so assigning a
 * domain field later leaves them unchanged. configure stores new domains and rebuilds the
 * templates from them. Templates carry String.format placeholders (%s, %d, %02d) or end with an
 * open parameter such as Pages= for the caller to append.
 */
package app.session;

public class UrlConfig {
    /**
     * Stored by configure but never used to build a URL in this class.
     */
    public static String siteDomain = "m.portal.example";
    public static String bookDomain = "book.m.portal.example";
    public static String engDomain = "eng.m.portal.example";
    public static String journalDomain = "jour.m.portal.example";
    public static String newspaperDomain = "newspaper.m.portal.example";
    public static String qwDomain = "qw.m.portal.example";
    public static String mcDomain = "mc.m.portal.example";
    /**
     * Read both here and inside configure. configure never changes it, so an edit only reaches
     * URLs rebuilt afterwards.
     */
    public static String mobileJsonPath = "/views/specific/mobilejson";
    /**
     * Takes four arguments in order: searchDomain (%s), classifyId (%d), the value inside the
     * formula (%s) and sw (%s). Each %% becomes a single % after String.format, so the
     * percent-encoded text around the formula value survives formatting. The string ends with
     * searchNum= for the caller to append.
     */
    public static String addSearchUrl = "http://" + mcDomain + "/api/hisfav/search/addSearch.jspx?searchDomain=%s&classifyId=%d&userName=&formula=%%28%%E6%%89%%80%%E6%%9C%%89%%E5%%AD%%97%%E6%%AE%%B5%%3D%s%%29&sw=%s&ec=gbk&" + "searchNum=";
    /**
     * Scheme-less aliases of the domains; configure resets all three along with the domains.
     */
    public static String bookHost = bookDomain;
    public static String journalHost = journalDomain;
    public static String newspaperHost = newspaperDomain;
    /**
     * Fragment with a leading &, for appending to a URL that already has a query. configure leaves
     * it alone.
     */
    public static String pageSizeSuffix = "&jpagesize=24";
    /**
     * configure rebuilds this one with a trailing & after json=mjson, so its reassigned form
     * accepts appended parameters directly.
     */
    public static String bookClassifyUrl = "http://" + bookDomain + mobileJsonPath + "/bookclassifybyjson.jsp?json=mjson";
    public static String bookSearchUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&fenleiID=%s&Pages=%d";
    public static String bookSearchPagedUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&fenleiID=%s&Pages=%d&jpagesize=%d";
    /**
     * Marked deprecated, yet configure still reassigns it and inserts json=mjson. Pages= stays
     * open for a page number.
     */
    @Deprecated
    public static String bookJournalSearchUrl = "http://" + bookDomain + "/jsonsearch.jsp?sw=%s&channel=searchJour&Sort=1&Pages=";
    /**
     * Its host is literal, so it never follows engDomain. configure replaces it with the same host
     * plus choren=0.
     */
    public static String engMagGuideUrl = "http://m.eng.answers.example/magguide?go=magsearch&json=mjson&pages=2&size=10";
    public static String journalInfoByDxUrl = "http://" + journalDomain + mobileJsonPath + "/searJourInfobydxid.jsp?dxNumber=%s";
    /**
     * Takes two %s arguments, dxNumber then d. configure appends json=mjson here, while
     * journalDetailUrl below is rebuilt without it.
     */
    public static String engJournalDetailUrl = "http://" + engDomain + mobileJsonPath + "/searchFJourDetailInfo.jsp?dxNumber=%s&d=%s";
    public static String journalDetailUrl = "http://" + journalDomain + mobileJsonPath + "/searchjourdetailbyjson.jsp?dxNumber=%s&d=%s";
    public static String journalClassifyUrl = "http://" + journalDomain + mobileJsonPath + "/jourclassifybyjson.jsp";
    /**
     * The two engMagList templates differ only in choren=0 versus choren=1. Both take f as %s and
     * the page as %d.
     */
    public static String engMagListUrl = "http://" + engDomain + "/magguide?go=magsearch&isort=0&f=%s&json=mjson&pages=%d&choren=0";
    public static String engMagListChorenUrl = "http://" + engDomain + "/magguide?go=magsearch&isort=0&f=%s&json=mjson&pages=%d&choren=1";
    /**
     * Takes magid as %s, then Pages and unitid as %d. Passing a String for either %d makes
     * String.format throw IllegalFormatConversionException.
     */
    public static String journalInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?showinfo=true&magid=%s&Pages=%d&unitid=%d";
    /**
     * Built on engDomain, while the neighbouring journal templates use journalDomain.
     */
    public static String latestJournalUrl = "http://" + engDomain + mobileJsonPath + "/searchLatestFJourByJourid.jsp?magid=%s&Pages=%d";
    public static String journalMagInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?magid=%s";
    public static String engMagYearUrl = "http://" + engDomain + "/views/specific/mobilejson/searchFMagYearByJson.jsp?magid=%s";
    /**
     * The year templates take magid then year, both %s, and configure appends json=mjson to each.
     */
    public static String journalYearInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?magid=%s&year=%s";
    public static String engYearInfoUrl = "http://" + engDomain + mobileJsonPath + "/searchFMagYearByJson.jsp?magid=%s&year=%s";
    /**
     * Takes three %s arguments (jourid, year, qihao) and leaves Pages= open. The eng variant below
     * names its year parameter sectyear.
     */
    public static String journalSearchUrl = "http://" + journalDomain + "/searchJour?channel=searchJour&json=mjson&jourid=%s&year=%s&qihao=%s&Pages=";
    public static String engJournalSearchUrl = "http://" + engDomain + "/searchFJour?channel=searchFJour&json=mjson&jourid=%s&sectyear=%s&qihao=%s&Pages=";
    /**
     * Ends with an open Page= (singular, unlike Pages= elsewhere). configure inserts json=mjson
     * before channel.
     */
    public static String qwSearchUrl = "http://" + qwDomain + "/json?channel=goqw.jsp&sw=%s&xc=json&Page=";
    /**
     * Fixed fragment with a leading &, like pageSizeSuffix.
     */
    public static String psSuffix = "&ps=50";
    /**
     * The topics.example, shelf.example and docservice.example URLs below have fixed hosts, and
     * configure does not touch them.
     */
    public static String elnorenSearchUrl = "http://www.topics.example/ipad/getdata.aspx?action=searchtopic&kw=%s";
    public static String elnorenCategoryUrl = "http://www.topics.example/ipad/getdata.aspx?action=cate&u=&type=1";
    public static String elnorenSearchByCateUrl = "http://www.topics.example/ipad/getdata.aspx?action=searchtopic&cate=%s&count=10";
    /**
     * count is the only placeholder (%d); page and cate are fixed in the string.
     */
    public static String elnorenHotUrl = "http://www.topics.example/ipad/getdata.aspx?action=hot&page=1&count=%d&u=&type=2&cate=10";
    /**
     * Five arguments in order: sw %s, allsw %s, Field %d, isort %d, bCon %s. The string is joined
     * from two literals, and Pages= stays open.
     */
    public static String newspaperSearchUrl = "http://" + newspaperDomain + "/searchNP?sw=%s&allsw=%s&Field=%d&"
            + "isort=%d&channel=searchNP&json=mjson&ecode=gbk&bCon=%s&Pages=";
    /**
     * Fixed host, and configure reassigns it to the identical string, so it never moves with
     * newspaperDomain.
     */
    public static String hotNewspaperUrl = "http://m.newspaper.answers.example/views/specific/mobilejson/searchhotnpbyjson.jsp?size=10&page=1";
    /**
     * page is the only placeholder; jpagesize is fixed at 20.
     */
    public static String newspaperClassifyUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNPInfobyjson.jsp?tag=npclassify&page=%d&jpagesize=20";
    public static String newspaperInfoUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNPInfobyjson.jsp?showinfo=true&npid=%s&page=%d";
    public static String newspaperDateUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNpDatebyjson.jsp?npid=%s";
    /**
     * Takes np_id as %s and then three ints joined by dots. %02d zero-pads to two digits, so 7
     * formats as 07.
     */
    public static String newspaperDateSearchUrl = "http://" + newspaperDomain + "/searchNP?channel=searchNP&json=mjson&np_id=%s&date=%d.%02d.%02d&Pages=";
    /**
     * Arguments go pages %d, unitid %d, then sw %s. The choren=1 variant below takes the same
     * arguments.
     */
    public static String engMagSearchUrl = "http://m.eng.answers.example/magguide?go=magsearch&isort=0&json=mjson&size=15&pages=%d&choren=0&unitid=%d&sw=%s";
    public static String engMagSearchChorenUrl = "http://m.eng.answers.example/magguide?go=magsearch&isort=0&json=mjson&size=15&pages=%d&choren=1&unitid=%d&sw=%s";
    public static String thesisSearchUrl = "http://" + bookDomain + "/jsonsearch.jsp?sw=%s&channel=searchThesis&Pages=";
    public static String localBookShelfUrl = "http://m.shelf.example/mobilelibraryactions?action=local_book_shelf";
    /**
     * Relative path with no scheme or host, so the caller must prefix a base URL.
     */
    public static String logoutPath = "logout.jspx?backurl=/component/blank.jsp";
    public static String browseHistoryUrl = "http://m.shelf.example/mobilelibraryactions?action=browse_history";
    public static String searchHistoryUrl = "http://m.shelf.example/mobilelibraryactions?action=search_history";
    public static String readUrl = "http://m.shelf.example/mobilelibraryactions?action=read";
    public static String readAbstractParamUrl = "http://m.shelf.example/mobilelibraryactions?action=read_abstract&param";
    /**
     * Ends with url= so the caller appends the target URL as the value.
     */
    public static String readAbstractUrl = "http://m.shelf.example/mobilelibraryactions?action=read_abstract&url=";
    public static String downloadUrl = "http://m.shelf.example/mobilelibraryactions?action=download";
    /**
     * Bare key=value with no leading & or ?, so the caller supplies the separator.
     */
    public static String shownvParam = "shownv=false";
    public static String documentTransmitUrl = "http://m.shelf.example/mobilelibraryactions?action=document_transmit";
    /**
     * Ends with & so parameters can be appended directly. configure rebuilds it the same way from
     * the new bookDomain.
     */
    public static String bookSearchIphoneUrl = "http://" + bookDomain + mobileJsonPath + "/searchbookforiphone.jsp?json=mjson&";
    /**
     * Built on engDomain, and configure keeps it there.
     */
    public static String bookDetailUrl = "http://" + engDomain + mobileJsonPath + "/FBookDetailbyjson.jsp?dxNumber=%s&d=%s&channel=book&json=mjson";
    public static String xinyunBookSubmitUrl = "http://www.docservice.example/booksubmit.do?";
    public static String xinyunMagSubmitUrl = "http://www.docservice.example/magsubmit.do?";
    public static String xinyunImageUrl = "http://www.docservice.example/vImage.jsp?border=no&mobile=3g";
    /**
     * Takes four %s arguments: dxid, title, bookname, detail. String.format inserts them verbatim,
     * so text values need URL-encoding first.
     */
    public static String addCommentUrl = "http://" + mcDomain + "/api/note/comment/addCommentAPI.jspx?dxid=%s&title=%s&bookname=%s&detail=%s";
    public static String otherGcSearchUrl = "http://" + bookDomain + mobileJsonPath + "/searchothergc.jsp?";
    /**
     * A parameter fragment starting with "&", appended to otherGcSearchUrl.
     */
    public static String gcPageParams = "&stpage=%s&etpage=%s&fbf.mulutag=%d&fbf.verifycode=%s";
    /**
     * Takes two %s arguments: sw, then gcdomain.
     */
    public static String gcSearchUrl = "http://" + bookDomain + "/search?Field=4&channel=search&sw=%s&json=mjson&Sort=3&gcdomain=%s&terminal=ipad&ecode=utf-8";
    public static String opacLinkUrl = "http://" + mcDomain + "/api/opac/showOpacLink.jspx?newSign";
    public static String bookSearchTypeUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&searchtype=1";
    public static String fBookSearchUrl = "http://" + engDomain + "/searchFBook?channel=searchFBook&json=mjson";
    public static String journalUnitSearchUrl = "http://" + journalDomain + "/searchJour?channel=searchJour&json=mjson&searchtype=0&unitid=%d";
    public static String fJournalSearchUrl = "http://" + engDomain + "/searchFJour?channel=searchFJour&json=mjson";
    /**
     * The host is written literally, so neither this nor feedbackUrl follows the domain fields
     * or configure.
     */
    public static String bookDownloadUrl = "http://book.m.portal.example/views/specific/mobilejson/searchbookforiphone.jsp?json=mjson&dxNumber=%s&unitid=%s&enc=%s&showdown=1";
    /**
     * Takes four %s arguments in order: body, email, phone, name.
     */
    public static String feedbackUrl = "http://mc.m.portal.example/api/feed/feedback.jspx?body=%s&email=%s&phone=%s&name=%s";

    /**
     * 设置各域名，并重新生成依赖这些域名的 URL
     */
    public static void configure(String siteDomain, String bookDomain, String engDomain,
                                 String journalDomain, String newspaperDomain, String qwDomain, String mcDomain) {
        UrlConfig.siteDomain = siteDomain;
        UrlConfig.bookDomain = bookDomain;
        UrlConfig.engDomain = engDomain;
        UrlConfig.journalDomain = journalDomain;
        UrlConfig.newspaperDomain = newspaperDomain;
        UrlConfig.qwDomain = qwDomain;
        UrlConfig.mcDomain = mcDomain;

        // Same as the initializer, only built from the new mcDomain.
        UrlConfig.addSearchUrl = "http://" + mcDomain + "/api/hisfav/search/addSearch.jspx?searchDomain=%s&classifyId=%d&userName=&formula=%%28%%E6%%89%%80%%E6%%9C%%89%%E5%%AD%%97%%E6%%AE%%B5%%3D%s%%29&sw=%s&ec=gbk&" + "searchNum=";
        UrlConfig.bookHost = bookDomain;
        UrlConfig.journalHost = journalDomain;
        UrlConfig.newspaperHost = newspaperDomain;

        // Several rebuilt templates gain json=mjson or a trailing & that their initializers lack.
        // So a field's value depends on whether configure has run.
        UrlConfig.bookSearchIphoneUrl = "http://" + bookDomain + mobileJsonPath + "/searchbookforiphone.jsp?json=mjson&";
        UrlConfig.bookDetailUrl = "http://" + engDomain + mobileJsonPath + "/FBookDetailbyjson.jsp?dxNumber=%s&d=%s&channel=book&json=mjson";
        UrlConfig.bookClassifyUrl = "http://" + bookDomain + mobileJsonPath + "/bookclassifybyjson.jsp?json=mjson&";
        UrlConfig.bookSearchUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&fenleiID=%s&Pages=%d";
        UrlConfig.bookSearchPagedUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&fenleiID=%s&Pages=%d&jpagesize=%d";
        UrlConfig.bookJournalSearchUrl = "http://" + bookDomain + "/jsonsearch.jsp?json=mjson&sw=%s&channel=searchJour&Sort=1&Pages=";
        UrlConfig.engMagGuideUrl = "http://m.eng.answers.example/magguide?go=magsearch&json=mjson&pages=2&size=10&choren=0";
        UrlConfig.journalInfoByDxUrl = "http://" + journalDomain + mobileJsonPath + "/searJourInfobydxid.jsp?dxNumber=%s&json=mjson";
        UrlConfig.engJournalDetailUrl = "http://" + engDomain + mobileJsonPath + "/searchFJourDetailInfo.jsp?dxNumber=%s&d=%s&json=mjson";
        UrlConfig.journalDetailUrl = "http://" + journalDomain + mobileJsonPath + "/searchjourdetailbyjson.jsp?dxNumber=%s&d=%s";
        UrlConfig.journalClassifyUrl = "http://" + journalDomain + mobileJsonPath + "/jourclassifybyjson.jsp?json=mjson&";
        UrlConfig.engMagListUrl = "http://" + engDomain + "/magguide?go=magsearch&isort=0&f=%s&json=mjson&pages=%d&choren=0";
        UrlConfig.engMagListChorenUrl = "http://" + engDomain + "/magguide?go=magsearch&isort=0&f=%s&json=mjson&pages=%d&choren=1";
        UrlConfig.journalInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?showinfo=true&magid=%s&Pages=%d&unitid=%d";
        UrlConfig.latestJournalUrl = "http://" + engDomain + mobileJsonPath + "/searchLatestFJourByJourid.jsp?magid=%s&Pages=%d";
        UrlConfig.journalMagInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?magid=%s&json=mjson";
        UrlConfig.journalMagInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?magid=%s&json=mjson";
        UrlConfig.engMagYearUrl = "http://" + engDomain + "/views/specific/mobilejson/searchFMagYearByJson.jsp?magid=%s&json=mjson";
        UrlConfig.journalYearInfoUrl = "http://" + journalDomain + mobileJsonPath + "/searchJourInfobyjson.jsp?magid=%s&year=%s&json=mjson";
        UrlConfig.engYearInfoUrl = "http://" + engDomain + mobileJsonPath + "/searchFMagYearByJson.jsp?magid=%s&year=%s&json=mjson";
        UrlConfig.journalSearchUrl = "http://" + journalDomain + "/searchJour?channel=searchJour&json=mjson&jourid=%s&year=%s&qihao=%s&Pages=";
        UrlConfig.engJournalSearchUrl = "http://" + engDomain + "/searchFJour?channel=searchFJour&json=mjson&jourid=%s&sectyear=%s&qihao=%s&Pages=";
        UrlConfig.newspaperSearchUrl = "http://" + newspaperDomain + "/searchNP?sw=%s&allsw=%s&Field=%d&"
                + "isort=%d&channel=searchNP&json=mjson&ecode=gbk&bCon=%s&Pages=";
        UrlConfig.hotNewspaperUrl = "http://m.newspaper.answers.example/views/specific/mobilejson/searchhotnpbyjson.jsp?size=10&page=1";
        UrlConfig.newspaperClassifyUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNPInfobyjson.jsp?tag=npclassify&page=%d&jpagesize=20&json=mjson";
        UrlConfig.newspaperInfoUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNPInfobyjson.jsp?showinfo=true&npid=%s&page=%d&json=mjson";
        UrlConfig.newspaperDateUrl = "http://" + newspaperDomain + mobileJsonPath + "/searchNpDatebyjson.jsp?npid=%s&json=mjson";
        UrlConfig.newspaperDateSearchUrl = "http://" + newspaperDomain + "/searchNP?channel=searchNP&json=mjson&np_id=%s&date=%d.%02d.%02d&Pages=";
        UrlConfig.qwSearchUrl = "http://" + qwDomain + "/json?json=mjson&channel=goqw.jsp&sw=%s&xc=json&Page=";
        UrlConfig.thesisSearchUrl = "http://" + bookDomain + "/jsonsearch.jsp?json=mjson&sw=%s&channel=searchThesis&Pages=";
        UrlConfig.addCommentUrl = "http://" + mcDomain + "/api/note/comment/addCommentAPI.jspx?dxid=%s&title=%s&bookname=%s&detail=%s";
        UrlConfig.otherGcSearchUrl = "http://" + bookDomain + mobileJsonPath + "/searchothergc.jsp?json=mjson&";
        UrlConfig.opacLinkUrl = "http://" + mcDomain + "/api/opac/showOpacLink.jspx?newSign";
        UrlConfig.gcSearchUrl = "http://" + bookDomain + "/search?Field=4&channel=search&sw=%s&json=mjson&Sort=3&gcdomain=%s&terminal=ipad&ecode=utf-8";
        UrlConfig.bookSearchTypeUrl = "http://" + bookDomain + "/search?channel=search&json=mjson&searchtype=1";
        UrlConfig.fBookSearchUrl = "http://" + engDomain + "/searchFBook?channel=searchFBook&json=mjson";
        UrlConfig.journalUnitSearchUrl = "http://" + journalDomain + "/searchJour?channel=searchJour&json=mjson&searchtype=0&unitid=%d";
        UrlConfig.fJournalSearchUrl = "http://" + engDomain + "/searchFJour?channel=searchFJour&json=mjson";
    }
}
