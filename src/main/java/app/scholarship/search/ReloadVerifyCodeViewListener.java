/*
 * Click listener that loads a new verification-code image from the configured image URL into the
 * helper's view; bindToView attaches it.
 */
package app.scholarship.search;

import android.view.View;

import app.session.UrlConfig;

public class ReloadVerifyCodeViewListener implements View.OnClickListener
{
	public final VerifyCodeHelper verifyCodeHelper;

	public ReloadVerifyCodeViewListener(VerifyCodeHelper verifyCodeHelper)
	{
		this.verifyCodeHelper = verifyCodeHelper;
	}

	public void onClick(View v)
    {
		verifyCodeHelper.loadImage(UrlConfig.xinyunImageUrl);
	}
}
