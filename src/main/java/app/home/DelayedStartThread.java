package app.home;

/**
 * Posts message 1 to the fragment's banner handler, due 4500 ms later, and then ends.
 */
public class DelayedStartThread extends Thread {
    
    public final HomeFragment page;
    
    public DelayedStartThread(HomeFragment fragment){
        page = fragment;
    }

    @Override
    public void run(){
        HomeFragment.getBannerHandler(page).sendEmptyMessageDelayed(1, 4500);
    }
}
