/*
 * Decodes the picture file named by the "filePath" extra into a full-screen ImageView; a tap on
 * the picture or on the back button is handled by a ShowImageBackListener.
 */
package com.elnoren.reader.epub;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.elnoren.reader.R;

import app.reader.epub.ui.ShowImageBackListener;

/** Shows a picture of the book full screen; the extra "filePath" is the picture's file. */
public class ShowImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_show_image);
        ImageView image = findViewById(R.id.iv_image);
        // decodeFile returns null when the path is missing or the file can't be decoded, and the
        // view is then left empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filePath")));
        image.setOnClickListener(new ShowImageBackListener(this));
        findViewById(R.id.ib_back).setOnClickListener(new ShowImageBackListener(this));
    }
}
