/*
 * Submits a verification code for the journal fragment on a background thread and reports back
 * through the fragment's handler. Message 1 signals a state code of 0 or 1, and message 2 carries
 * a text in every other case. Without a submit page, it first tries the fragment's submit service
 * with the cookie key. The submit URL is taken from the fragment or derived from the detail URL
 * that FetchDetailUrlThread stored. Its part starting at submitUrlKey, plus the code, is appended
 * to the submit endpoint.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.JournalDetailActivity;

import app.download.util.StringUtils;
import app.session.UrlConfig;
import app.scholarship.parcel.CodeName;
import app.animation.ScholarshipJsonParser;

public class VerifyCodeSubmitThread extends Thread
{
	public final JournalDetailActivity.JournalDetailFragment owner;
	public final String cookieKey;
	public final String verifyCode;

	public VerifyCodeSubmitThread(JournalDetailActivity.JournalDetailFragment owner, String cookieKey, String verifyCode)
	{
		this.owner = owner;
		this.cookieKey = cookieKey;
		this.verifyCode = verifyCode;
	}

	public void run()
	{
		CodeName result;
		String query;
		if(!JournalDetailActivity.JournalDetailFragment.hasSubmitPage(this.owner))
		{
			result = JournalDetailActivity.JournalDetailFragment.getSubmitService(this.owner).execute(new Object[]{this.cookieKey});
			// A code of 0 here ends the run and sends the result name as message 2; a null result
			// or any other code falls through to the URL path.
			if(result != null && result.getCode() == 0)
			{
				JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(2, result.getName()).sendToTarget();
				return;
			}
		}

		// The submit URL is parsed from the detail URL whenever there is no submit page, and also
		// when there is one but the stored URL is empty. If parsing yields nothing, a failure text
		// is sent as message 2.
		if(!JournalDetailActivity.JournalDetailFragment.hasSubmitPage(this.owner) || StringUtils.isEmpty(JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner)))
		{
			JournalDetailActivity.JournalDetailFragment.setSubmitUrl(this.owner, ScholarshipJsonParser.parseFirstUrlDirect(JournalDetailActivity.JournalDetailFragment.getDetailUrl(this.owner)));
			if(StringUtils.isEmpty(JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner)))
			{
				JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(2, "咨询提交失败！").sendToTarget();
				return;
			}
		}

		if(!StringUtils.isEmpty(JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner)) && JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner).contains(JournalDetailActivity.submitUrlKey))
		{
			// For example, a submit URL "a?x=1&K=9" with submitUrlKey "K=" gives the query
			// "K=9&mf.verifycode=" followed by the code, which is appended as typed, without URL
			// encoding.
			query = JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner).substring(JournalDetailActivity.JournalDetailFragment.getSubmitUrl(this.owner).indexOf(JournalDetailActivity.submitUrlKey)) + "&mf.verifycode=" + this.verifyCode;
			result = ScholarshipJsonParser.parseStateResult(UrlConfig.xinyunMagSubmitUrl + query);
			int code = result.getCode();
			// Codes 0 and 1 both count as success and send message 1; code 2, for example, sends
			// the result name as message 2.
			if(code != 0 && code != 1)
			{
				JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(2, result.getName()).sendToTarget();
			}
			else
			{
				JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(1, result.getName()).sendToTarget();
			}
		}
		else
		{
			// A submit URL that lacks submitUrlKey ends with the failure text as message 2.
			JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(2, "咨询提交失败！").sendToTarget();
		}

	}
}
