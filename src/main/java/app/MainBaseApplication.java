/*
 * Application base that runs initServerConfig right after BaseApplication's own start-up, and
 * whose isFinished hands the exit to exitApp.
 */
package app;

import app.base.BaseApplication;

/**
 * Base of MainApplication: BaseApplication with a server configuration step run at start-up and
 * the exit path the main screens call.
 */
public class MainBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super.onCreate, so an override runs only once the base start-up has
        // completed.
        initServerConfig();
    }

    /**
     * Sets the server addresses and actions; subclasses fill it in.
     */
    public void initServerConfig() {
    }

    /**
     * Finishes the application: closes every activity and stops the registered services.
     */
    public void isFinished() {
        exitApp();
    }
}
