package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library photo contest: the posters, who voted for which, the signed-in user (the session the
 * stand-in assumes), the upload limits, the activity's description and its award groups.
 */
public class GalleryData {

    public static class Poster {
        public int id;
        public String number;
        public String content;
        public String displayName;
        public String phone;
        public String department;
        public String email;
        public int schoolId;
        public String schoolName;
        public String image;
        public long insertTime;
        public int goodSize;
        public int isCheck = 1;
        public String checkMsg = "";
        /** The uid of the user who uploaded it. */
        public String owner;
    }

    public static class Reward {
        public String name;
        /** Ids of the winning posters. */
        public final List<Integer> posterIds = new ArrayList<Integer>();
    }

    public static final List<Poster> posters = new CopyOnWriteArrayList<Poster>();
    /** "uid:posterId" of each vote. */
    public static final Set<String> votes = new HashSet<String>();
    public static String me = "u1";
    public static int maxPostersPerUser = 3;
    public static long maxFileLength = 5 * 1024 * 1024;
    public static String des = "";
    public static String reward = "";
    public static String startTime = "";
    public static String endTime = "";
    public static String image = "";
    /** Awards are announced (status 2) once they have groups. */
    public static final List<Reward> rewards = new ArrayList<Reward>();

    public static void clear() {
        posters.clear();
        votes.clear();
        rewards.clear();
        me = "u1";
        maxPostersPerUser = 3;
        des = reward = startTime = endTime = image = "";
    }

    public static Poster poster(int id) {
        for (Poster p : posters) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }
}
