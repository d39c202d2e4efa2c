/*
 * Background thread that stores a detail URL on the journal fragment and parses download links
 * from it, using the fragment's journal info and parse options. It reports back through the
 * fragment's handler. Message 4 carries the journal info right after parsing. The info is then
 * stored through updateJournalInfo, and message 3 carries the parsed URL info. Any exception is
 * printed and no further messages are sent.
 */
package app.scholarship.search;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.scholarship.ui.JournalDetailActivity;

import app.base.util.Logger;
import app.download.util.StringUtils;
import app.animation.ScholarshipJsonParser;

public class FetchDetailUrlThread extends Thread {
   public final JournalDetailActivity.JournalDetailFragment owner;
   public final String detailUrl;

   public FetchDetailUrlThread(JournalDetailActivity.JournalDetailFragment owner, String detailUrl) {
      this.owner = owner;
      this.detailUrl = detailUrl;
   }

   public void run() {
      try {
         Logger.info("dev", "phone\'s detailUrl = " + this.detailUrl);
         // The URL is stored before parsing, so it stays on the fragment even if parsing throws;
         // VerifyCodeSubmitThread later reads it through getDetailUrl to derive a submit URL.
         JournalDetailActivity.JournalDetailFragment.setDetailUrl(this.owner, this.detailUrl);
         BookDetailUrlInfo urlInfo = ScholarshipJsonParser.parseDownloadUrls(this.detailUrl, JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner), true, JournalDetailActivity.JournalDetailFragment.getParseOptions(this.owner));
         JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(4, JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner)).sendToTarget();
         if(!StringUtils.isEmpty(JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner).getIntroduce())) {
            JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner).setIntroduce(JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner).getIntroduce());
         }

         JournalDetailActivity.JournalDetailFragment.updateJournalInfo(this.owner, JournalDetailActivity.JournalDetailFragment.getJournalInfo(this.owner));
         JournalDetailActivity.JournalDetailFragment.getHandler(this.owner).obtainMessage(3, urlInfo).sendToTarget();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
