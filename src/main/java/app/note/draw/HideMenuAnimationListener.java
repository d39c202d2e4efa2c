/*
 * Reacts only to the end of a hide animation: the menu's line panel is set to GONE, then the menu
 * listener's onConfirm runs if a listener is set. Start and repeat do nothing.
 */
package app.note.draw;

import android.view.View;
import android.view.animation.Animation;

public class HideMenuAnimationListener implements Animation.AnimationListener {

	public final NoteMenuView noteMenu;

	public HideMenuAnimationListener(NoteMenuView noteMenuView) {
		this.noteMenu = noteMenuView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		NoteMenuView.selectLinePanelOf(noteMenu).setVisibility(View.GONE);
		if (NoteMenuView.menuListenerOf(noteMenu) != null) {
			NoteMenuView.menuListenerOf(noteMenu).onConfirm();
		}
	}
}
