/*
 * Save loop: each pass clears saveAgain, writes the DOM through saveDom, and repeats if saveAgain
 * was set meanwhile; the in-progress flag is cleared only after a pass that saw no new changes.
 */
package app.common.util;

/**
 * Writes the parser's note document to its file in the background, again as long as changes
 * came in during the write.
 */
public class NoteSaveThread extends Thread {
	public final NoteXmlParser parser;

	public NoteSaveThread(NoteXmlParser parser) {
		this.parser = parser;
	}

	@Override
	public void run() {
		boolean again;
		do {
			synchronized (parser) {
				parser.saveAgain = false;
			}
			parser.saveDom();
			synchronized (parser) {
				// Reading the flag and clearing in-progress happen while the parser lock is held
				// once, so a change flagged under that lock is either saved by another pass or
				// finds no save running.
				again = parser.saveAgain;
				if (!again) {
					NoteXmlParser.setSaveInProgress(parser, false);
				}
			}
		} while (again);
	}
}
