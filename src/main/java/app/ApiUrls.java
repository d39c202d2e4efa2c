/*
 * Keeps the app's server endpoints as public static strings, most of them String.format patterns
 * whose %s and %d slots callers fill in order. Static initializers build the templates once, top
 * to bottom, from the host fields declared first. applyArea later swaps those hosts for an area's
 * domains, passes them to UrlConfig and app.api.ApiUrls.host, and rebuilds a fixed subset of
 * templates. Fields that applyArea does not reassign keep the host they got at class
 * initialization. The two push builders and buildRandomPwdUrl assemble their URLs on demand,
 * reading mcHost at call time.
 */
package app;

import app.session.UrlConfig;
import app.util.AppLog;
import app.util.Md5Util;
import app.util.NetworkUtils;
import app.util.Settings2;
import app.util.StatisticsLogger;

import com.gartetor.school.document.AreaInfo;

/**
 * Holder of the API endpoint URLs. The host-dependent ones are rebuilt by
 * {@link #applyArea(AreaInfo)} from the domains of the selected area.
 */
public class ApiUrls {

    /**
     * Read only once, when channelUrl is initialized below, so channelUrl always carries 100.
     * Changing this field later leaves channelUrl unchanged, because nothing in this class
     * rebuilds it.
     */
    public static String descripLen = "100";

    public static String mainHost = "m.mobilehub.example";
    public static String bookHost = "book.m.mobilehub.example";
    public static String engHost = "eng.m.mobilehub.example";
    public static String jourHost = "jour.m.mobilehub.example";
    public static String newspaperHost = "newspaper.m.mobilehub.example";
    public static String qwHost = "qw.m.mobilehub.example";
    /**
     * mcHost is the host that most templates and both push builders use; applyArea replaces it
     * with the area's wap domain.
     */
    public static String mcHost = "mc.m.mobilehub.example";

    /**
     * siteUrl is never reassigned in this class. Every template built from it, such as
     * resourceCataUrl and the rss, newspaper, video and audio paths, keeps this host even after
     * applyArea.
     */
    public static String siteUrl = "http://m.mobilehub.example";

    // 单位列表
    public static String allSchoolsUrl = "http://m.mobilehub.example/apis/unit/appSchools.jspx?vsAll=true";
    /**
     * Same path as allSchoolsUrl without the vsAll=true flag.
     */
    public static String appSchoolsUrl = "http://m.mobilehub.example/apis/unit/appSchools.jspx";
    /**
     * The three schools4Mobile2 templates share one path and differ only in the single key they
     * fill: provinces, provinceId or searchWord. Values pass through String.format unchanged, so
     * any URL encoding is left to the caller.
     */
    public static String provincesSchoolsUrl = "http://mc.m.mobilehub.example/apis/unit/schools4Mobile2.jspx?provinces=%s";
    public static String provinceSchoolsUrl = "http://mc.m.mobilehub.example/apis/unit/schools4Mobile2.jspx?provinceId=%s";
    public static String searchSchoolsUrl = "http://mc.m.mobilehub.example/apis/unit/schools4Mobile2.jspx?searchWord=%s";

    // 轮播图列表
    public static String carouselListUrl = "http://mc.m.mobilehub.example/apis/carousel/unitCarouselList.jspx?productid=%s&unitid=%s&areaId=%s&available=1&pageSize=-1";

    // 安装包信息
    public static String apkInfoUrl = "http://mc.m.mobilehub.example/apis/other/apkInfo.jspx?apkid=%s";
    // 版本信息
    public static String versionUrl = "http://m.mobilehub.example/api/app/showVersion.jspx?type=pad";

    // 单位扩展字段
    public static String extendFieldUrl = "http://m.mobilehub.example/apis/duxiu/extendfield.jspx?schoolid=%d";

    /**
     * Fixed query suffix that starts with '&' and carries a constant unitid and enc. It only fits
     * after a URL that already has a '?' query.
     */
    public static String commonQuery = "&unitid=4518&enc=ENC_PLACEHOLDER&json=mjson";
    /**
     * npDetailJsonUrl, searchBookIphoneUrl and searchBookUrl take their host from newspaperHost or
     * bookHost, and applyArea rebuilds all three so they follow the area's domains.
     */
    public static String npDetailJsonUrl = "http://" + newspaperHost + "/views/specific/mobilejson/searchnpdetailjson.jsp?dxNumber=%s&d=%s";
    public static String searchBookIphoneUrl = "http://" + bookHost + "/views/specific/mobilejson/searchbookforiphone.jsp?json=mjson&dxNumber=%s&d=%s&unitid=%s&showdown=1";
    /**
     * Two slots: the search word first, then the gcdomain value; Sort, json and terminal are
     * fixed.
     */
    public static String searchBookUrl = "http://" + bookHost + "/search?Field=4&channel=search&sw=%s&json=mjson&Sort=3&gcdomain=%s&terminal=ipad";

    /**
     * Built from siteUrl at class initialization, so it does not move with applyArea.
     */
    public static String resourceCataUrl = siteUrl + "/api/rss/resourceCataList.jspx";
    // 获取订阅分类下的所有频道汇聚信息（按订阅时间分页获取）
    public static String rssCataChannelUrl = siteUrl + "/api/rss/rssCataChannelList.jspx?cataid=%s&cpage=%d";
    // 获取订阅分类下的所有频道汇聚信息（按订阅时间分页获取）
    public static String rssCataChannelPagedUrl = siteUrl + "/api/rss/rssCataChannelList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=%d";

    // 获取频道汇聚下的所有订阅信息（按订阅时间分页获取）
    public static String channelUrl = "http://content.m.mobilehub.example/rss/channel.jspx?uuid=%s&cpage=%d&pageSize=20&descripLen="+descripLen;
    // 获取订阅内容（在页面上分享阅读时使用）
    public static String rssItemUrl = "http://content.m.mobilehub.example/rss/item.jspx?id=%s";

    // 获取汇聚下的最新5条内容
    public static String channelCoverUrl = "http://content.m.mobilehub.example/rss/channelNewCover.jspx?uuid=%s";


    /**
     * Unlike loginUrl below, this template has its host written in literally rather than taken
     * from mcHost, so applyArea leaves it as is.
     */
    public static String loginKeyUrl = "http://mc.m.mobilehub.example/apis/user/getLoginKey.jspx";

    /**
     * Four slots in order: areaid and schoolid as %d, then username and password as %s. Passing a
     * String to a %d slot makes String.format throw IllegalFormatConversionException. applyArea
     * rebuilds this template with the new mcHost.
     */
    public static String loginUrl = "http://" + mcHost
            + "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s";

    /**
     * Same four slots as loginUrl, with encPwd=1 appended; applyArea rebuilds it too.
     */
    public static String loginEncUrl = "http://" + mcHost
            + "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s&encPwd=1";

    // 完善用户手机、邮箱、部门保存方法（用户登录后），regtype=2
    public static String perfectUrl = "http://" + mcHost
            + "/apis/user/userPerfect.jspx?userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";

    /**
     * Adds a leading code slot to perfectUrl's four, so it takes five arguments: code, phone,
     * email, display name, department.
     */
    public static String perfectWithCodeUrl = "http://" + mcHost
            + "/apis/user/userPerfect.jspx?code=%s&userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";

    // 完善用户邮箱号(用户注册后)，regtype=3
    public static String perfectEmailUrl = "http://" + mcHost + "/apis/user/userPerfect.jspx?userinfo.email=%s&regtype=3";

    // 完善opac pin/code，regtype=1
    public static String perfectOpacUrl = "http://" + mcHost
            + "/apis/user/userPerfect.jspx?code=%s&schoolid=%d&userinfo.opacCode=%s&userinfo.opacPin=%s&userinfo.phone=%s&userinfo.email=%s&regtype=1";

    /**
     * Has no format slots; applyArea rebuilds it along with the other mcHost user endpoints.
     */
    public static String uploadHeadPicUrl = "http://" + mcHost + "/apis/user/uploadHeadPic.jspx";

    /**
     * Takes two values joined by a comma in one parameter; for example format(locateSchoolsUrl,
     * "a", "b") gives location=a,b.
     */
    public static String locateSchoolsUrl = "http://mc.m.mobilehub.example/apis/unit/schools4Locate.jspx?location=%s,%s";

    // 获取订阅宫格首页数据
    public static String showUserScribesUrl = "http://" + mcHost + "/api/ird/showUserScribes.jspx";
    // 添加汇聚订阅{{mobile}}
    public static String addScribeCataUrl = "http://" + mcHost + "/api/ird/addScribe.jspx?type=%s&cataid=%s&uuid=%s";
    // 取消汇聚订阅
    public static String cancelScribeUrl = "http://" + mcHost + "/api/ird/cancelScribe.jspx?type=%s&uuid=%s";

    // 添加资源订阅
    public static String addScribeDxUrl = "http://" + mcHost + "/api/ird/addScribe.jspx?type=%s&dxid=%s";
    // 取消资源订阅
    public static String cancelScribeDxUrl = "http://" + mcHost + "/api/ird/cancelScribe.jspx?type=%s&dxid=%s";

    // 报纸：我的订阅

    public static String showAllNpUrl = siteUrl + "/api/ird/showAllNP.jspx";
    /**
     * Paged variant of showAllNpUrl with the page size fixed at 24, so only the page number is
     * filled. Like showAllNpUrl, it is built from siteUrl and is not rebuilt by applyArea.
     */
    public static String showAllNpPagedUrl = siteUrl + "/api/ird/showAllNP.jspx?cpage=%d&pagesHelper.pageSize=24";
    // 报纸
    // 热门报纸
    public static String hotNpPagedUrl = siteUrl + "/api/ird/showAllNP.jspx?hot=true&cpage=%d&pagesHelper.pageSize=24";
    // 地区信息
    public static String areasUrl = "http://" + mcHost + "/apis/newspaper/getAreas.jspx";
    // 报纸列表
    public static String npsByAreaUrl = "http://" + mcHost + "/apis/newspaper/getNpsByAreaid.jspx?areaid=%s&page=%d&pageSize=24";
    // 报纸搜索
    public static String npSearchUrl = "http://" + mcHost + "/apis/newspaper/mnpSearch.jspx?sw=%s&page=%d";
    // 报纸推荐
    public static String npRecsUrl = "http://" + mcHost + "/apis/newspaper/getNpsRecs.jspx";
    // 报纸杂志
    public static String npScsUrl = "http://" + mcHost + "/apis/newspaper/getNpsScs.jspx";

    // 报纸及其他出版物期数列表
    public static String npDetailListUrl = "http://" + mcHost + "/apis/newspaper/getNpDetailList.jspx?dxid=%s&page=%d&pageSize=20&revision=%s&trimon=n";
    //新报纸调用的详情接口
    public static String npDetailContentUrl = "http://" + mcHost + "/apis/newspaper/getDetailContent.jspx?dxid=%s&id=%s&noContent=true";

    // 期刊详情
    public static String npDetailSearchUrl = "http://newspaper.m.mobilehub.example/views/specific/mobilejson/searchlastnpdetail.jsp?newid=%s&id=%s&unitid=4518&enc=ENC_PLACEHOLDER&json=mjson";
    public static String blank = "";

    // 视频阅读：分类列表
    public static String videoCataUrl = "http://m.mobilehub.example/api/ird/showVideoCata.jspx";
    // 视频阅读：分类下的视频文件列表
    public static String videoListUrl = siteUrl + "/api/ird/showVideoList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=20&type=android";
    // 视频阅读：视频信息
    public static String videoUrl = siteUrl + "/api/ird/showVideo.jspx?videoDxid=%s&type=android";

    // 有声阅读：分类列表
    public static String audioCataUrl = siteUrl + "/api/ird/showAudioCata.jspx";
    // 有声阅读：分类下的音频文件列表
    public static String audioListUrl = siteUrl + "/api/ird/showAudioList.jspx?cataid=%s&cpage=%d&pagesHelper.pageSize=20";
    // 有声阅读：音频分页信息
    public static String audioPagedUrl = siteUrl + "/api/ird/showAudio.jspx?audioDxid=%s&pageAble=true&cpage=%d&pagesHelper.pageSize=20";
    // 有声阅读：音频全文信息
    public static String audioUrl = siteUrl + "/api/ird/showAudio.jspx?audioDxid=%s";

    // 有声阅读：音频频道预置列表
    public static String audioPresetUrl = "http://" + mcHost + "/apis/audio/audioPresetList.jspx";

    // ---------------以下为oa6接口地址---------------
    // 获取栏目信息
    public static String resourceCatasUrl = "http://" + mcHost + "/api/app/resouceCatas.jspx?productId=%d&areaId=%d&schoolId=%d&clientType=%s&version=%s&dpi=%d&page=p_a_g_e";
    // 获取已绑定app列表
    public static String boundAppsUrl = "http://" + mcHost + "/api/app/boundApps.jspx?productId=%d&areaId=%d&schoolId=%d&username=%s&version=%s&clientType=androidphone&dpi=%d";
    // 获取已绑定app列表，区分iphone，ipad，android
    public static String boundAppsTypedUrl = "http://" + mcHost + "/api/app/boundApps.jspx?productId=%d&areaId=%d&schoolId=%d&username=%s&version=%s&clientType=%s&dpi=%d";
    // 绑定app
    public static String bindAppUrl = "http://" + mcHost + "/api/app/bindApp.jspx?productId=%d&schoolId=%d&appId=%s&username=%s";
    // 取消绑定
    public static String unBindAppUrl = "http://" + mcHost + "/api/app/unBindApp.jspx?productId=%d&schoolId=%d&appId=%s&username=%s";

    // 注册帐户
    public static String registUrl = "http://" + mcHost + "/api/app/regist.jspx?rb.username=%s&rb.password=%s&rb.schoolid=%d&rb.productid=%d";
    // 文章
    public static String rssItemListUrl = "http://mc.m.mobilehub.example/apis/rss/rssChannelItemList.jspx?uuid=%s&page=%d";
    // 文章详情
    public static String rssItemInfoUrl = "http://mc.m.mobilehub.example/apis/rss/rssChannelItemInfo.jspx?id=%s";
    /**
     * Same endpoint as rssItemInfoUrl with a siteID slot placed before id, so the site id is the
     * first argument.
     */
    public static String rssItemInfoSiteUrl = "http://mc.m.mobilehub.example/apis/rss/rssChannelItemInfo.jspx?siteID=%s&id=%s";

    public static String videoVoUrl = "http://mc.m.mobilehub.example/apis/video/videoVo.jspx?dxid=%s";

    /**
     * Built from the default mcHost here and rebuilt by applyArea; its one %d slot takes the
     * product id.
     */
    public static String processUrl = "http://" + mcHost + "/other/process?productId=%d";
    // 帮助与反馈
    public static String feedbackUrl = "http://mc.m.mobilehub.example/api/feed/feedback.jspx?body=%s&email=%s&phone=%s&name=%s";
    // // 获取反馈
    public static String getFeedsUrl = "http://" + mcHost + "/apis/feedback/getFeeds.jspx?ssid=%s&id=%s&productId=%d";
    // // 上传反馈
    public static String upFeedbackUrl = "http://" + mcHost + "/apis/feedback/upFeedback.jspx";
    // // 请求历史反馈
    public static String getFeedsAllUrl = "http://" + mcHost
            + "/apis/feedback/getFeeds.jspx?pageSize=-1&type=2&ssid=%s&id=%s&productId=%d";
    // // 标记回复为已读
    public static String markFeedUrl = "http://" + mcHost + "/apis/feedback/mark.jspx?id=%s&productId=%d";
    // // 定制分享-上传图片接口
    public static String canUploadUrl = "http://" + mcHost + "/apis/activity/canUpload.jspx";

    // // 根据长度上传图片接口
    public static String canUploadLengthUrl = "http://" + mcHost + "/apis/activity/canUpload.jspx?fileLength=%s";

    /**
     * uploadPosterUrl and canUploadUrl have no slots, while canUploadLengthUrl takes the file
     * length as a string; applyArea rebuilds all three.
     */
    public static String uploadPosterUrl = "http://" + mcHost + "/apis/activity/uploadPoster.jspx";
    // // 定制分享-标记好文章
    public static String addGoodPosterUrl = "http://" + mcHost + "/apis/activity/addGoodPoster.jspx?posterId=%d";
    // // 定制分享-我的分享
    public static String myPostersUrl = "http://" + mcHost + "/apis/activity/myPosters.jspx?page=%d&pageSize=%d";
    // // 定制分享-最新分享
    public static String newPostersUrl = "http://" + mcHost + "/apis/activity/newPosters.jspx?page=%d&pageSize=%d";
    // // 定制分享-搜索分享
    public static String searchPostersUrl = "http://" + mcHost + "/apis/activity/searchPosters.jspx?page=%d&pageSize=%d&sw=%s";
    // // 定制分享-好文推荐
    public static String superPostersUrl = "http://" + mcHost + "/apis/activity/superPosters.jspx?page=%d&pageSize=%d";
    // // 发送验证码
    public static String sendCheckCodeUrl = "http://" + mcHost + "/apis/user/sendCheckCode.jspx?userinfo.phone=%s";

    // 公共推荐视频列表
    public static String videoRecomsUrl = "http://mc.m.mobilehub.example/apis/video/videoRecoms.jspx?page=%d&pageSize=%d";

    // 视频栏目列表
    public static String videoCatasUrl = "http://mc.m.mobilehub.example/apis/video/videoCatas.jspx?page=%d&pageSize=%d";
    // 视频根据栏目ID列表
    public static String videosUrl = "http://mc.m.mobilehub.example/apis/video/videos.jspx?cataid=%s&page=%d&pageSize=%d";

    // 视频搜索
    public static String searchVideosUrl = "http://mc.m.mobilehub.example/apis/video/searchVideos.jspx?sw=%s&page=%d&pageSize=%d";

    // 微视频-按照下载排序
    public static String microByDownloadUrl = "http://mc.m.mobilehub.example/apis/obriBex/microVideosByDownload.jspx?page=%d&pageSize=%d";

    // 微视频-按照浏览排序
    public static String microByScanUrl = "http://mc.m.mobilehub.example/apis/obriBex/microVideosByScan.jspx?page=%d&pageSize=%d";
    // 微视频-列表
    public static String microVideosUrl = "http://mc.m.mobilehub.example/apis/obriBex/microVideos.jspx?cataid=&page=%d&pageSize=%d";

    // 活动奖励
    public static String rewardsUrl = "http://" + mcHost + "/apis/activity/rewards.jspx";

    // 删除我的分享
    public static String delMyPosterUrl = "http://" + mcHost + "/apis/activity/delMyPoster.jspx?&id=%d";
    // 活动说明
    public static String describeUrl = "http://" + mcHost + "/apis/activity/describe.jspx";

    // 定制分享-上传图片接口
    public static String customUploadUrl = "http://" + mcHost + "/apis/custom/upload.jspx";
    // 定制分享-上传历史
    public static String uploadHistoryUrl = "http://" + mcHost + "/apis/custom/uploadHistory.jspx?restype=%d&cpage=%d";
    // 短信息参数接口
    public static String menusUrl = "http://mc.m.mobilehub.example/apis/message/menus.jspx";
    // 短信息列表接口
    public static String messageListUrl = "http://mc.m.mobilehub.example/apis/message/messageList.jspx?cpage=%d&cataid=%d&clientid=%s&areaid=%d&unitid=%d&uid=%s&time=%d";
    // 短信息详情接口
    public static String messageDetailUrl = "http://mc.m.mobilehub.example/apis/message/messageDetail.jspx?id=%d&clientid=%s&receiver=%s";
    // 短信息已读回执
    public static String readReceiptsUrl = "http://mc.m.mobilehub.example/apis/message/readReceipts.jspx?clientid=%s&receiver=%s&msgids=%s";
    // 未读消息数
    public static String unreadCountUrl = "http://mc.m.mobilehub.example/apis/message/unreadCount.jspx?clientid=%s&time=%d&cataid=%d&typeid=%d&areaid=%s&unitid=%s&uid=%s";

    /**
     * belvoroViewUrl ends in a slash, so a page path is appended directly. Neither it nor
     * belvoroHomeUrl has format slots, and neither follows applyArea.
     */
    public static String belvoroViewUrl = "http://book1.m.unionportal.example/views/specific/iphone/";
    public static String belvoroHomeUrl = "http://m.unionportal.example/";

    /**
     * Ends with an empty p.pageNum=, so format fills only the search word and the page number must
     * be concatenated afterwards. Formatting alone leaves the page blank.
     */
    public static String webpageSearchUrl = "http://dx.searchportal.example:8181/webpage/majax.jhtml?sw=%s&p.pageSize=10&p.pageNum=";
    /**
     * Has no slots: page, count and type are fixed, and u is sent empty.
     */
    public static String elnorenHotUrl = "http://www.feedsite.example/ipad/getdata.aspx?action=hot&page=1&count=20&u=&type=2";

    /**
     * Same shape as webpageSearchUrl: format fills sw, and the page number goes on the end.
     */
    public static String newsSearchUrl = "http://dx.searchportal.example:8181/news/majax.jhtml?sw=%s&p.pageSize=10&p.pageNum=";
    /**
     * phoneAreaSchoolUrl and the hotinfo templates below take the school id through %d, so it must
     * be an integral value.
     */
    public static String phoneAreaSchoolUrl = "http://m.unionportal.example/api/group/phoneAreaSchoolInfo.jspx?schoolid=%d";

    /**
     * hotJourUrl, hotNpUrl and hotBookUrl hit one endpoint and differ only in the hot value: jour,
     * np or book.
     */
    public static String hotJourUrl = "http://m.unionportal.example/api/group/hotinfo/hotInfo.jspx?schoolid=%d&hot=jour";

    public static String hotNpUrl = "http://m.unionportal.example/api/group/hotinfo/hotInfo.jspx?schoolid=%d&hot=np";

    public static String shucangUrl = "http://www.bookvault.example/s/index.php";

    // 图书借阅信息服务器地址
    public static String opacLinkUrl = "http://" + mcHost + "/api/opac/showOpacLink.jspx?newSign";
    // 热门图书获取URL
    public static String hotBookUrl = "http://m.unionportal.example/api/group/hotinfo/hotInfo.jspx?schoolid=%d&hot=book";
    // 推荐图书获取URL
    public static String recoUrl = "http://m.mobilehub.example/apis/ird/reco.jspx?channel=book&start=&end=";
    // 摇一摇动态地址
    public static String shakeUrl = "http://app1.shakeportal.example/bookshake/shake/index";

    // 音频搜索
    public static String searchAudiosUrl = "http://m.mobilehub.example/api/ird/searchAudios.jspx?audioName=%s&cpage=%d";

    /**
     * Builds the push-client registration URL from the current mcHost. A non-positive id, or a uid
     * that is null or "guest", becomes an empty parameter instead of a value. For example, areaId
     * 0, unitId 4518, uid "guest" and token "t" yield areaId=&schoolId=4518&opacCode=&token=t. The
     * token is inserted as given; a null token prints as the text null, as String.format does.
     */
    public static String buildPushAddUrl(int areaId, int unitId, String uid, String token) {
        // Empty-string defaults keep a skipped parameter present but blank, instead of printing 0
        // or null.
        String aid = "";
        String usid = "";
        String nuid = "";
        // Only strictly positive ids are written, so 0 and negative values both count as absent.
        if (areaId > 0) {
            aid = areaId + "";
        }
        if (unitId > 0) {
            usid = unitId + "";
        }
        // The "guest" comparison is case-sensitive, so "Guest" is still sent as opacCode.
        if (uid != null && !uid.equals("guest")) {
            nuid = uid;
        }
        // Settings2.status fills the %d productId slot, so it must be integral or String.format
        // throws IllegalFormatConversionException. mcHost is read at call time, so the URL follows
        // the latest applyArea.
        return format("http://%s/apis/push/xinAddClient.jspx?productId=%d&areaId=%s&schoolId=%s&opacCode=%s&token=%s&clientType=3", mcHost, Settings2.status,aid, usid ,
                nuid, token);
    }

    /**
     * Mirror of buildPushAddUrl that targets xinCancelClient with the same blanking rules. Given
     * the same inputs, the cancel URL matches the earlier add URL in every parameter except the
     * path.
     */
    public static String buildPushCancelUrl(int areaId, int unitId, String uid, String token) {
        String aid = "";
        String usid = "";
        String nuid = "";
        if (areaId > 0) {
            aid = areaId + "";
        }
        if (unitId > 0) {
            usid = unitId + "";
        }
        if (uid != null && !uid.equals("guest")) {
            nuid = uid;
        }
        // Same argument order as the add URL: host, product id, area, school, opacCode, token.
        return format("http://%s/apis/push/xinCancelClient.jspx?productId=%d&areaId=%s&schoolId=%s&opacCode=%s&token=%s&clientType=3", mcHost, Settings2.status,aid, usid ,
                nuid, token);
    }

    /**
     * Points the host fields at the area's domains and rebuilds only the templates assigned in its
     * body. It must run before callers read those fields; a URL already formatted from an old
     * template keeps the old host.
     */
    public static void applyArea(AreaInfo area) {
        // A null area leaves all hosts and templates untouched, so the defaults or the previous
        // area's values stay in effect.
        if (area == null) {
            return;
        }

        // Logs the area through its toString before any field changes.
        AppLog.infoDefault(area.toString());

        // Hosts are assigned before any template, because every template below concatenates the
        // new values. Moving a template above these lines would bake in the previous host. A
        // getter that returns null turns the host into the text null in every rebuilt template,
        // since string concatenation prints null that way.
        mainHost = area.getDomain();
        bookHost = area.getBookDomain();
        engHost = area.getEngDomain();
        jourHost = area.getJourDomain();
        newspaperHost = area.getNpDomain();
        qwHost = area.getQwDomain();
        mcHost = area.getWapDomain();
        // UrlConfig.configure receives the hosts in assignment order: main, book, eng, jour,
        // newspaper, qw, mc.
        UrlConfig.configure(mainHost, bookHost, engHost, jourHost, newspaperHost,
                qwHost, mcHost);
        // Fully qualified because a class with the same simple name exists in app.api; that class
        // receives only mcHost.
        app.api.ApiUrls.host = mcHost;
        // Each rebuilt string repeats its initializer above except for the host. Editing a path in
        // only one of the two places makes the URL differ before and after applyArea.
        loginUrl = "http://" + mcHost
                + "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s";

        loginEncUrl = "http://" + mcHost
                + "/apis/user/userLogin.jspx?areaid=%d&schoolid=%d&userType=0&username=%s&password=%s&encPwd=1";

        // 完善用户手机、邮箱、部门保存方法（用户登录后），regtype=2
        perfectWithCodeUrl = "http://" + mcHost
                + "/apis/user/userPerfect.jspx?code=%s&userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";
        // perfectUrl is rebuilt after perfectWithCodeUrl, the reverse of declaration order. The
        // order has no effect, because each assignment reads only mcHost.
        perfectUrl = "http://" + mcHost
                + "/apis/user/userPerfect.jspx?userinfo.phone=%s&userinfo.email=%s&userinfo.displayname=%s&userinfo.department=%s&regtype=2";
        // 完善用户邮箱号(用户注册后)，regtype=3
        perfectEmailUrl = "http://" + mcHost
                + "/apis/user/userPerfect.jspx?userinfo.email=%s&regtype=3";
        // 完善opac pin/code，regtype=1
        perfectOpacUrl = "http://" + mcHost
                + "/apis/user/userPerfect.jspx?code=%s&schoolid=%d&userinfo.opacCode=%s&userinfo.opacPin=%s&userinfo.phone=%s&userinfo.email=%s&regtype=1";
        // 发送验证码
        sendCheckCodeUrl = "http://" + mcHost
                + "/apis/user/sendCheckCode.jspx?userinfo.phone=%s";
        // 图书借阅信息服务器地址
        opacLinkUrl = "http://" + mcHost + "/api/opac/showOpacLink.jspx?newSign";
        // 图书搜索
        searchBookUrl = "http://" + bookHost + "/search?Field=4&channel=search&sw=%s&json=mjson&Sort=3&gcdomain=%s&terminal=ipad";
        // 获取订阅宫格首页数据
        showUserScribesUrl = "http://" + mcHost + "/api/ird/showUserScribes.jspx";
        // 添加汇聚订阅{{mobile}}
        addScribeCataUrl = "http://" + mcHost + "/api/ird/addScribe.jspx?type=%s&cataid=%s&uuid=%s";
        // 取消汇聚订阅
        cancelScribeUrl = "http://" + mcHost + "/api/ird/cancelScribe.jspx?type=%s&uuid=%s";

        // 添加资源订阅
        addScribeDxUrl = "http://" + mcHost + "/api/ird/addScribe.jspx?type=%s&dxid=%s";
        // 取消资源订阅
        cancelScribeDxUrl = "http://" + mcHost + "/api/ird/cancelScribe.jspx?type=%s&dxid=%s";

        // 定制分享-我的分享
        myPostersUrl = "http://" + mcHost + "/apis/activity/myPosters.jspx?page=%d&pageSize=%d";
        // // 定制分享-上传图片接口
        canUploadUrl = "http://" + mcHost + "/apis/activity/canUpload.jspx";
        // // 根据长度上传图片接口
        canUploadLengthUrl = "http://" + mcHost + "/apis/activity/canUpload.jspx?fileLength=%s";

        uploadPosterUrl = "http://" + mcHost + "/apis/activity/uploadPoster.jspx";
        // // 定制分享-标记好文章
        addGoodPosterUrl = "http://" + mcHost + "/apis/activity/addGoodPoster.jspx?posterId=%d";
        
        // 删除我的分享
        delMyPosterUrl = "http://" + mcHost + "/apis/activity/delMyPoster.jspx?&id=%d";
        
        // 统计接口
        StatisticsLogger.URL_FORMAT = "http://" + mcHost + "/tong.jsp?clientType=android&productId=%d&unitid=%d&appid=%s&funName=%s&timestamp=%s&opacCode=%s";

        // StatisticsLogger.URL_FORMAT, set just above, also moves to the new mcHost. Its slots run
        // productId, unitid, appid, funName, timestamp, opacCode.
        processUrl = "http://" + mcHost + "/other/process?productId=%d";

        // 获取反馈
        getFeedsUrl = "http://" + mcHost
                + "/apis/feedback/getFeeds.jspx?ssid=%s&id=%s&productId=%d";
        // 上传反馈
        upFeedbackUrl = "http://" + mcHost + "/apis/feedback/upFeedback.jspx";
        // 请求历史反馈
        getFeedsAllUrl = "http://" + mcHost
                + "/apis/feedback/getFeeds.jspx?pageSize=-1&type=2&ssid=%s&id=%s&productId=%d";
        // 标记回复为已读
        markFeedUrl = "http://" + mcHost
                + "/apis/feedback/mark.jspx?id=%s&productId=%d";

        // uploadHeadPicUrl, customUploadUrl and uploadHistoryUrl follow mcHost from here on.
        // bindAppUrl, boundAppsUrl, rewardsUrl and the other mcHost templates not assigned in this
        // method keep the class-initialization host.
        uploadHeadPicUrl = "http://" + mcHost + "/apis/user/uploadHeadPic.jspx";

        customUploadUrl = "http://" + mcHost + "/apis/custom/upload.jspx";

        uploadHistoryUrl = "http://" + mcHost + "/apis/custom/uploadHistory.jspx?restype=%d&cpage=%d";

        // These two use newspaperHost and bookHost rather than mcHost. Together with
        // searchBookUrl, they are the only rebuilt templates that follow the area's newspaper and
        // book domains.
        npDetailJsonUrl = "http://" + newspaperHost + "/views/specific/mobilejson/searchnpdetailjson.jsp?dxNumber=%s&d=%s";
        searchBookIphoneUrl = "http://" + bookHost + "/views/specific/mobilejson/searchbookforiphone.jsp?json=mjson&dxNumber=%s&d=%s&unitid=%s&showdown=1";

    }

    /**
     * Thin wrapper over String.format using the default locale. Too few arguments for the slots
     * throw MissingFormatArgumentException; extra arguments are ignored.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * 构建获取随机密码Url
     *
     * @param uname     用户名
     * @param areaId    地区编号
     * @param schoolId  学校编号
     * @param productId 产品编号
     */
    public static String buildRandomPwdUrl(String uname, String areaId, String schoolId, String productId) {
        // enc is the MD5 of the raw uname followed by a fixed suffix. It is computed before
        // encoding, so the hash never sees the escaped text that goes into the uname parameter.
        String enc = Md5Util.md5(uname + "SALT_PLACEHOLDER");
        // Only uname passes through NetworkUtils.encodeParam. areaId, schoolId and productId are
        // inserted as given, and all five slots are %s, so strings of any form are accepted.
        return format(
                "http://mc.m.mobilehub.example/apis/user/sendRandomPwd.jspx?uname=%s&enc=%s&areaid=%s&schoolid=%s&productId=%s",
                NetworkUtils.encodeParam(uname), enc, areaId,
                schoolId, productId);
    }

}
