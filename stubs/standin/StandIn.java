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
        WebAppRoutes.register(server);
        AccountRoutes.register(server);
        BookFileRoutes.register(server);
        ScholarRoutes.register(server);
        StoreRoutes.register(server);
        UploadRoutes.register(server);
        OpdsRoutes.register(server);
        return server;
    }
}
