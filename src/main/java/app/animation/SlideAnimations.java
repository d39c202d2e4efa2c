/*
 * Builds 800 ms translate animations whose offsets are fractions of the animated view's own size,
 * and offers four horizontal presets that slide a view in from either side to rest at 0, or out
 * from 0 to one full width left or right.
 */
package app.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations
{
	public static Animation createTranslate(float from_x, float to_x, float from_y, float to_y )
	 {
        // RELATIVE_TO_SELF makes 1.0f mean one full width of the view, so slideInFromRight starts
        // exactly one width to the right.
        Animation trans_in = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,from_x, TranslateAnimation.RELATIVE_TO_SELF, to_x,
                TranslateAnimation.RELATIVE_TO_SELF,from_y, TranslateAnimation.RELATIVE_TO_SELF, to_y);
        trans_in.setDuration(800);
		return trans_in;
	 }
	
	 public static Animation slideInFromRight()
	 {
		 return createTranslate(1.0f, 0.0f, 0.0f, 0.0f);
	 }

	 public static Animation slideOutToLeft()
	 {
		 return createTranslate(0.0f, -1.0f, 0.0f, 0.0f);
	 }
	 public static Animation slideOutToRight()
	 {
		 return createTranslate(0.0f, 1.0f, 0.0f, 0.0f);
	 }

	 public static Animation slideInFromLeft()
	 {
		 return createTranslate(-1.0f, 0.0f, 0.0f, 0.0f);
	 }

}
