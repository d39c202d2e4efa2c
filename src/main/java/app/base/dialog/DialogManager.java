/*
 * Process-wide registry of dialogs and popups: callers register each one as it appears, and
 * dismissAll closes those still showing and empties both lists, so the next round starts from
 * nothing.
 */
package app.base.dialog;

import android.app.Dialog;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the dialogs and popups that are shown, so they can be closed together.
 */
public class DialogManager {

	/**
	 * Created eagerly when the class loads; it is the one instance getInstance returns.
	 */
	private static final DialogManager INSTANCE = new DialogManager();

	private final List<Dialog> dialogs = new ArrayList<Dialog>();
	private final List<PopupWindow> popups = new ArrayList<PopupWindow>();

	public static DialogManager getInstance() {
		return INSTANCE;
	}

	public void register(Dialog dialog) {
		dialogs.add(dialog);
	}

	public void register(PopupWindow popup) {
		popups.add(popup);
	}

	/** Closes every registered dialog and popup that is still showing. */
	public void dismissAll() {
		for (Dialog d : dialogs) {
			if (d.isShowing()) {
				d.dismiss();
			}
		}
		for (PopupWindow p : popups) {
			if (p.isShowing()) {
				p.dismiss();
			}
		}
		// The lists are cleared after both loops, so entries that were already closed are dropped
		// as well and are not kept for the next call.
		dialogs.clear();
		popups.clear();
	}
}
