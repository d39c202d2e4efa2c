package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the app's own capture screen (a fork of the ZXing client that no registry serves).
 * The camera is {@link #frame}: the image a test holds in front of it. When the screen resumes it
 * decodes that image with com.google.zxing:core and returns the text as "CaptureIsbn"; with no
 * code in sight it keeps waiting. The manual-input button returns "inputIsbn" = true instead.
 */
public class CaptureActivity2 extends Activity {

	public static volatile Bitmap frame;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView statusView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		statusView = new TextView(this);
		statusView.setText("将条码/二维码放入框内，即可自动扫描");
		layout.addView(statusView);
		Button manualButton = new Button(this);
		String title = getIntent().getStringExtra("manual_input_title");
		manualButton.setText(title != null ? title : "手动输入");
		manualButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("inputIsbn", true);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(manualButton);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(scan);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(scan);
		super.onPause();
	}

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			String text = decode(frame);
			if (text == null) {
				return;
			}
			Intent data = new Intent();
			data.putExtra("CaptureIsbn", text);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	/** The text of the barcode or QR code in the image, or null when it shows none. */
	public static String decode(Bitmap image) {
		if (image == null) {
			return null;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = new MultiFormatReader().decode(bitmap);
			return result.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
