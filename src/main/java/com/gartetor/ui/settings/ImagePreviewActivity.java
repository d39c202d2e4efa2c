/*
 * Shows one image full screen, taken from a local file path or a URI in the launching intent, and
 * can write a bitmap to storage as PNG. onCreate inflates the layout and gives the back and
 * confirm buttons listener objects that receive this activity. It then calls loadFromIntent, which
 * decodes the file path first and falls back to the image loader for the URI. The static getters
 * let those listener classes reach the intent, image view, progress bar and media scan. saveBitmap
 * asks the media scanner to index the file only after the stream is closed.
 */
package com.gartetor.ui.settings;

import app.image.loader.DisplayOptions;
import app.image.loader.ImageLoaderManager;
import app.home.SwipeBackActivity;
import app.feedback.view.BackClickListener;
import app.feedback.view.ConfirmClickListener;
import app.feedback.view.PreviewLoadListener;
import app.download.util.StringUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import com.gartetor.R;

public class ImagePreviewActivity extends SwipeBackActivity {

    public ImageButton backButton;
    public ImageView imageView;
    public Button saveButton;
    public ProgressBar progressBar;

    public Intent intent;
    public ImageLoaderManager imageLoader;

    /**
     * Holds the bitmap decoded from the file path; it stays null when only a URI is given or
     * decoding fails.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_view_pager);

        imageLoader = ImageLoaderManager.getInstance();
        intent = getIntent();
        // Views must be bound before loadFromIntent, because it uses saveButton, progressBar and
        // imageView.
        initViews();

        loadFromIntent(intent);
    }

    public final void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.img_load_pb);
        imageView = (ImageView) this.findViewById(R.id.preview_image);

        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new BackClickListener(this));

        saveButton = (Button) findViewById(R.id.confirm_button);
        saveButton.setOnClickListener(new ConfirmClickListener(this));
    }

    public final void loadFromIntent(Intent intent) {
        Uri uri = intent.getData();
        String flag = intent.getStringExtra("flag");
        String filePath = intent.getStringExtra("imagePath");
        // With neither a URI nor a path there is nothing to show, so the progress bar stays as
        // laid out and no message appears.
        if (uri == null && StringUtils.isEmpty(filePath)) {
            return;
        }

        // The preview_image action opens the screen as a plain viewer with the save button hidden;
        // any other action keeps the button.
        if ("preview_image".equals(intent.getAction())) {
            saveButton.setVisibility(View.GONE);
        }

        // A path takes priority over a URI. decodeFile returns null for a missing or undecodable
        // file, and only then is the URI tried. The progress bar is hidden before that choice, so
        // a URI fallback loads without it.
        if (!StringUtils.isEmpty(filePath)) {
            bitmap = BitmapFactory.decodeFile(filePath);
            progressBar.setVisibility(View.GONE);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else if (uri != null) {
                loadImage(uri, flag);
            } else {
                Toast.makeText(ImagePreviewActivity.this, R.string
                        .image_load_failure, Toast.LENGTH_SHORT).show();
            }
        } else {
            loadImage(uri, flag);
        }
    }

    public final void loadImage(Uri uri, String flag) {
        if (uri == null) {
            return;
        }
        DisplayOptions.Builder builder = new DisplayOptions.Builder();
        // Memory and disk caching are both off, so each preview fetches the URI again.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        // PreviewLoadListener receives this activity and the intent's flag, and handles the loaded
        // result.
        imageLoader.loadImageWithOptions(uri.toString(), builder.build(),
                new PreviewLoadListener(this, flag));
    }

    public final void scanMedia(File file) {
        if (file == null) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        // The file URI is broadcast so the media scanner indexes the new file.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri);
        this.sendBroadcast(scanIntent);
    }

    public boolean saveBitmap(Bitmap bitmap, File imageFile) {
        if (bitmap == null || imageFile == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The scan runs only after close, so it sees the complete file. Any exception from
            // opening, compressing or closing returns false and skips the scan.
            scanMedia(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Static accessors for listener classes that receive this activity as an argument.
     */
    public static Intent getIntentOf(ImagePreviewActivity instance) {
        return instance.intent;
    }

    public static ImageView getImageViewOf(ImagePreviewActivity instance) {
        return instance.imageView;
    }

    public static ProgressBar getProgressBarOf(ImagePreviewActivity instance) {
        return instance.progressBar;
    }

    public static void scanMediaOf(ImagePreviewActivity instance, File file) {
        instance.scanMedia(file);
    }
}
