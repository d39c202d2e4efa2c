/*
 * Posted when InfoRule.dat already has content and no download ran; calls the reader's
 * restorePdgInfo.
 */
package app.reader.page;

public class RuleLoadRetryTask implements Runnable {

	public final RuleDownloadThread thread;

	public RuleLoadRetryTask(RuleDownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		BookReader br = thread.reader;
		br.restorePdgInfo();
	}

}
