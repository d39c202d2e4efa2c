/*
 * Background save that reports when done: it marks the parser as saving, runs the save loop on
 * this same thread, then calls the parser's noteHandler, if one is set, with true and the caller's
 * requestCode.
 */
package app.common.util;

/**
 * Saves the note document in the background and tells the parser's note listener when done.
 */
public class NoteSaveNotifyThread extends Thread {
	public final NoteXmlParser parser;
	public final int requestCode;

	public NoteSaveNotifyThread(NoteXmlParser parser, int requestCode) {
		this.parser = parser;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		NoteXmlParser.setSaveInProgress(parser, true);
		// Calls run rather than start, so the save has finished before the handler is told.
		new NoteSaveThread(parser).run();
		if (parser.noteHandler != null) {
			parser.noteHandler.onSaveNoteComplete(true, requestCode);
		}
	}
}
