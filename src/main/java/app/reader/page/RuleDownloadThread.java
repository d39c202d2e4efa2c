/*
 * Fetches the InfoRule.dat rule file into online_cache/ssId under reader.rootDir, first
 * registering that file with the reader and its view. If the file already has content it skips the
 * download and posts RuleLoadRetryTask to the reader's handler; otherwise it creates the file,
 * downloads into it and posts RuleLoadDoneTask. Any exception ends the thread without posting
 * anything.
 */
package app.reader.page;

import app.document.parse.HttpDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 下载InfoRule.dat规则文件
 */
public class RuleDownloadThread extends Thread {

	public final BookReader reader;

	public RuleDownloadThread(BookReader reader) {
		super();
		this.reader = reader;
	}

	@Override
	public void run() {
		try {
			File sdcardFileDir = new File(reader.rootDir, "online_cache");
			if (!sdcardFileDir.exists())
				sdcardFileDir.mkdirs();

			String dir = reader.resData.getSsId();
			sdcardFileDir = new File(sdcardFileDir, dir);
			if (!sdcardFileDir.exists())
				sdcardFileDir.mkdirs();
			BookReader.setPdgFile(reader, new File(sdcardFileDir,
					"InfoRule.dat"));
			reader.readerView.setInfoRuleFile(BookReader.getPdgFile(reader));
			// An existing empty file is downloaded again; only one with content counts as already
			// present.
			if (!BookReader.getPdgFile(reader).exists()) {
				try {
					BookReader.getPdgFile(reader).createNewFile();
				} catch (IOException e) {
					return;
				}
			} else if (BookReader.getPdgFile(reader).length() > 0) {
				reader.handler.post(new RuleLoadRetryTask(this));
				return;
			}
			HttpDownloader httpDownloader = new HttpDownloader();
			String realPath = reader.resData.getBookUrl();
			// Swaps the last path segment of the book URL, so a/b/book.pdg becomes
			// a/b/InfoRule.dat.
			realPath = reader.resData.getBookUrl().substring(0,
					realPath.lastIndexOf("/") + 1)
					+ "InfoRule.dat";
			httpDownloader.download(reader.waitAndGetRenderer(), realPath, BookReader.getPdgFile(reader));
			reader.handler.post(new RuleLoadDoneTask(this));
		} catch (Exception e) {
			// 下载失败时直接结束
			return;
		}
	}

}
