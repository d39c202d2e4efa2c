/*
 * Load-more action the image service runs to fetch the next page of newest posters into the
 * fragment it reaches through the service connection.
 */
package app.library.gallery;

import com.gartetor.ui.BestBeautifulLibImageService;

public class LoadMoreCallback2 implements BestBeautifulLibImageService.ActionListener {

    public final NewestLibsFragment.LibServiceConnection connection;

    public LoadMoreCallback2(NewestLibsFragment.LibServiceConnection libServiceConnection) {
        this.connection = libServiceConnection;
    }

    @Override
    public void run() {
        if (connection.fragment.loading) {
            return;
        }
        // totalPages stays 0 until a result arrives and is reset to 0 on refresh, so nothing loads
        // before the first page is in.
        if (connection.fragment.currentPage >= connection.fragment.totalPages) {
            return;
        }
        connection.fragment.currentPage++;
        connection.fragment.requestPage();
    }

}
