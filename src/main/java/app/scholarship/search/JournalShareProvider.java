/*
 * Supplies share content by asking the journal fragment's buildShareBean each time, so the bean
 * reflects the fragment's state when the share happens.
 */
package app.scholarship.search;

import com.gartetor.scholarship.ui.JournalDetailActivity;

import app.share.ShareBeanProvider;
import app.share.model.ShareBean;

public class JournalShareProvider implements ShareBeanProvider
{
	public final JournalDetailActivity.JournalDetailFragment owner;

    public JournalShareProvider(JournalDetailActivity.JournalDetailFragment owner)
    {
        this.owner = owner;
    }

    public ShareBean getShareBean()
    {
        return JournalDetailActivity.JournalDetailFragment.buildShareBean(this.owner);
    }
}
