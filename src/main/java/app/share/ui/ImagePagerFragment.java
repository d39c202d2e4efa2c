/*
 * Builds a swipeable gallery. onCreateView finds the ViewPager; onActivityCreated then creates the
 * page list and its adapter, loads each URI from the 'imageuris' argument through the shared image
 * loader, and opens the pager at the 'imageposition' argument. Each loaded bitmap gets its own
 * inflated page, whose tag holds its ImageView. A URI that gives no bitmap gets no page, and the
 * start position is shifted down to match.
 */
package app.share.ui;

import app.image.loader.ImageLoaderManager;
import app.scholarship.search.ViewPagerAdapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImagePagerFragment extends Fragment {
    public ViewPager viewPager;
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    
    /**
     * Backs the adapter; loadImage appends here, so page order follows URI order minus failures.
     */
    public ArrayList<View> pageViews;
    public ViewPagerAdapter adapter;
    /**
     * Start page, which loadImage lowers once for each failed URI that came before it. Example:
     * with five URIs, position 3 and a failure at URI 1, it becomes 2, which is the page of URI 3.
     */
    public int currentPosition = 0;

    /**
     * Takes realIndex, the number of pages built so far, and returns it plus one on success. The
     * new page must be added before bindBitmap runs, because bindBitmap looks the page up at
     * realIndex in a list that onActivityCreated started empty.
     */
    public final int loadImage(String imageUri, int realIndex, int index) {
        Bitmap bm = imageLoader.loadBitmap(imageUri);
        if (bm != null) {
            pageViews.add(createPageView());
            adapter.notifyDataSetChanged();
            
            boolean fillScreen = false;
            bindBitmap(bm, realIndex, fillScreen)
                .setImageBitmap(bm);
            
            realIndex ++;
        } else {
            if (currentPosition > index) {
                currentPosition --;
            }
        }
        return realIndex;
    }

    /**
     * Sizes the page's ImageView against the screen using integer division. On a 1080-wide screen
     * an image under 270 wide, say 200x150, gets a minimum size of 800x600. Wider images get the
     * full screen size as their minimum, or FIT_XY scaling when fillScreen is set.
     */
    public final ImageView bindBitmap(final Bitmap bm, int index, boolean fillScreen) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int imgWidth = bm.getWidth();
        int imgHeight = bm.getHeight();

        ImageView view = (ImageView)pageViews.get(index).getTag();
        if (imgWidth < screenWidth/4) {
            view.setMinimumHeight(4*imgHeight);
            view.setMinimumWidth(4*imgWidth);
        } else {
            if (fillScreen) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                view.setMinimumHeight(screenHeight);
                view.setMinimumWidth(screenWidth);
            }
        }
        return view;
    }

    public View createPageView() {
        View container = getActivity().getLayoutInflater()
            .inflate(R.layout.itemimagelayout, null);
        ImageView imageView = (ImageView)container.findViewById(R.id.image);
        // bindBitmap reads the ImageView back from this tag instead of searching the page again.
        container.setTag(imageView);
        return container;
    }

    public void loadImages() {
        String[] imageUris = getArguments().getStringArray("imageuris");
        if (imageUris != null) {
            int n = 0;
            for (int i = 0; i < imageUris.length; i++) {
                String imageUri = imageUris[i];
                // n carries the page count from call to call, while i is the URI's own index,
                // which the position shift needs.
                n = loadImage(imageUri, n, i); 
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pageViews = new ArrayList<View>();
        adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Read before loading, so loadImage can move it past the images that fail.
        currentPosition = getArguments().getInt("imageposition", 0);
        loadImages();

        viewPager.setCurrentItem(currentPosition);
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_image_pager_view, null);

        viewPager = (ViewPager)layout.findViewById(R.id.viewPager);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
