package standin;

/**
 * Starts the stand-in server with all its routes. Each domain's routes are registered here, so a
 * test only calls {@code StandIn.start()} and fills the *Data classes it needs.
 */
public class StandIn {

    public static StandInServer start() {
        StandInServer server = StandInServer.get();
        SchoolRoutes.register(server);
        LoginRoutes.register(server);
        RssRoutes.register(server);
        ContentRoutes.register(server);
        WebAppRoutes.register(server);
        AccountRoutes.register(server);
        BookFileRoutes.register(server);
        ScholarRoutes.register(server);
        StoreRoutes.register(server);
        UploadRoutes.register(server);
        CloudRoutes.register(server);
        OpdsRoutes.register(server);
        ShareRoutes.register(server);
        WebRoutes.register(server);
        MediaRoutes.register(server);
        EpubRoutes.register(server);
        ReaderSyncRoutes.register(server);
        MessageRoutes.register(server);
        ScanRoutes.register(server);
        GalleryRoutes.register(server);
        FeedbackRoutes.register(server);
        HomeRoutes.register(server);
        return server;
    }
}
