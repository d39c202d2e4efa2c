package standin;

/**
 * Scanning: the book search that a WeChat book link opens (searchbookforiphone.jsp, by dxNumber)
 * answers like the book detail, from {@link ScholarData}.
 */
public class ScanRoutes {

    public static void register(StandInServer server) {
        server.route("/views/specific/mobilejson/searchbookforiphone.jsp", ScholarRoutes::bookDetail);
    }
}
