/*
 * Does the same as PanelHideAnimationListener: at animation end the menu's button view goes to
 * GONE, and start and repeat events are ignored.
 */
package app.note.draw;

import android.view.View;
import android.view.animation.Animation;

public class ToolbarHideAnimationListener implements Animation.AnimationListener {

	public final NoteMenuView noteMenu;

	public ToolbarHideAnimationListener(NoteMenuView noteMenuView) {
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
		NoteMenuView.menuButtonsViewOf(noteMenu).setVisibility(View.GONE);
	}

}
