/*
 * Click listener that loads a new verification-code image from the configured image URL into the
 * helper's view; bindToActivity attaches it.
 */
package app.scholarship.search;

import android.view.View;

import app.session.UrlConfig;

public class ReloadVerifyCodeClickListener implements View.OnClickListener
{
	public final VerifyCodeHelper verifyCodeHelper;

	public ReloadVerifyCodeClickListener(VerifyCodeHelper verifyCodeHelper)
	{
		this.verifyCodeHelper = verifyCodeHelper;
	}

	public void onClick(View v)
    {
		verifyCodeHelper.loadImage(UrlConfig.xinyunImageUrl);
	}
}
