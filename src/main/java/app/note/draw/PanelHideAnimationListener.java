/*
 * When its animation ends, the menu's button view is set to GONE, so it is hidden and gives up its
 * layout space; start and repeat events are ignored.
 */
package app.note.draw;

import android.view.View;
import android.view.animation.Animation;

public class PanelHideAnimationListener implements Animation.AnimationListener {

	public final NoteMenuView noteMenu;

	public PanelHideAnimationListener(NoteMenuView noteMenuView) {
		noteMenu = noteMenuView;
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
