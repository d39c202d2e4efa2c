package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the share site keeps: the short links made (their parameters, the id being the index), the
 * WeChat requests, the posts each platform received, and the apps and accounts that can log in.
 */
public class ShareData {

    /** One post as a platform received it. */
    public static class Post {
        public final String platform;
        public final String path;
        public final Map<String, String> params;

        public Post(String platform, String path, Map<String, String> params) {
            this.platform = platform;
            this.path = path;
            this.params = params;
        }
    }

    public static final List<Map<String, String>> links = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Map<String, String>> wxRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

    /** WeChat's answer code to a request: 0 sent, -2 cancelled. */
    public static int wxErrCode;

    /** The Sina app, the code its auth page gives, and the token it swaps for. */
    public static String sinaAppKey;
    public static String sinaAppSecret;
    public static String sinaCode;
    public static String sinaToken;
    public static long sinaExpiresIn;
    public static String sinaUid;

    /** The Tencent app, the code its auth page gives, and the token and account name it swaps for. */
    public static String tencentAppKey;
    public static String tencentAppSecret;
    public static String tencentCode;
    public static String tencentToken;
    public static long tencentExpiresIn;
    public static String tencentName;

    /** The Renren app, and the account that logs in through it. */
    public static String renrenAppKey;
    public static String renrenAppSecret;
    public static String renrenToken;
    public static long renrenExpiresIn;
    public static long renrenUid;

    public static void reset() {
        links.clear();
        wxRequests.clear();
        posts.clear();
        wxErrCode = 0;
        sinaAppKey = sinaAppSecret = sinaCode = sinaToken = sinaUid = null;
        sinaExpiresIn = 0;
        tencentAppKey = tencentAppSecret = tencentCode = tencentToken = tencentName = null;
        tencentExpiresIn = 0;
        renrenAppKey = renrenAppSecret = renrenToken = null;
        renrenExpiresIn = 0;
        renrenUid = 0;
    }

    public static List<String> platformsPosted() {
        List<String> platforms = new ArrayList<String>();
        synchronized (posts) {
            for (Post post : posts) {
                platforms.add(post.platform);
            }
        }
        return platforms;
    }
}
