/*
 * Posted to the reader's handler after the rule file download; calls restorePdgInfo.
 */
package app.reader.page;

public class RuleLoadDoneTask implements Runnable {

	public final RuleDownloadThread thread;

	public RuleLoadDoneTask(RuleDownloadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		thread.reader.restorePdgInfo();
	}
}
