/*
 * Image-load callback for the about screen's cover. When a bitmap arrives it is scaled to the
 * screen width if its width differs, shown in the cover image, and written to the path given at
 * construction; a null bitmap is ignored.
 */
package app.home;

import android.graphics.Bitmap;
import android.view.View;

import app.image.loader.SimpleLoadListener;
import app.util.AppUtils;

import com.gartetor.ui.BestBeautifulLibsAbout;

import app.util.DisplayUtil;
import app.util.BitmapUtils;

public class AboutImageLoadListener extends SimpleLoadListener {

    public final BestBeautifulLibsAbout about;
    public final String imageUrl;

    public AboutImageLoadListener(BestBeautifulLibsAbout about, String imageUrl) {
        super();
        this.about = about;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onComplete(String imageUrl, View view, Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap dstBitmap = null;
            //压缩大图片
            int width = DisplayUtil.getScreenWidthPx(about.getApplicationContext());
            if(bitmap.getWidth() != width){
                dstBitmap = BitmapUtils.scaleToWidth(bitmap, width);
            }
            if(dstBitmap == null){
                BestBeautifulLibsAbout.getCoverImage(about).setImageBitmap(bitmap);
            }else{
                BestBeautifulLibsAbout.getCoverImage(about).setImageBitmap(dstBitmap);
            }
            // Saves the unscaled original, to this.imageUrl rather than to the URL the loader
            // reports.
            AppUtils.saveBitmap(bitmap, this.imageUrl);
        }
    }
}
