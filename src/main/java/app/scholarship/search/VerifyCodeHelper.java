/*
 * Holds a screen's verification-code input box and image, found by fixed ids through
 * bindToActivity or bindToView. One of these has to run first, because every other method reads
 * the two fields. Tapping the image or calling reset fetches a fresh image asynchronously.
 * getCode, getInputCode and getSeccode all return the currently typed text.
 */
package app.scholarship.search;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetor.scholarship.R;

import app.session.UrlConfig;

public class VerifyCodeHelper
{
    public EditText codeInput;
    public ImageView codeImage;

    public void reset()
    {
        loadImage(UrlConfig.xinyunImageUrl);
        // The typed text is cleared right away, while the new image is still downloading.
        codeInput.setText("");
    }

    public void bindToActivity(Activity activity)
    {
        codeInput = (EditText) activity.findViewById(R.id.etVerifyCode);
        codeImage = (ImageView) activity.findViewById(R.id.ivVerifyCode);
        codeImage.setOnClickListener(new ReloadVerifyCodeClickListener(this));
    }

    public void bindToView(View view)
    {
        codeInput = (EditText) view.findViewById(R.id.etVerifyCode);
        codeImage = (ImageView) view.findViewById(R.id.ivVerifyCode);
        // The two bind methods differ only in where the views are looked up and which listener
        // class is attached.
        codeImage.setOnClickListener(new ReloadVerifyCodeViewListener(this));
    }

    public String getCode()
    {
        return codeInput.getText().toString();
    }

    public String getInputCode()
    {
        return getCode();
    }

    public String getSeccode()
    {
        return getCode();
    }

    public void loadImage(String imageUrl)
    {
        new LoadVerifyImageTask(this, imageUrl).execute();
    }

	public static ImageView getCodeImage(VerifyCodeHelper helper) {
		return helper.codeImage;
	}
}
