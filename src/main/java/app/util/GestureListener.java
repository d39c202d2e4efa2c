/*
 * Turns flings into page-turn callbacks for subclasses to override. Right, left and down flings
 * are tested in that order, and any remaining downward motion counts as a turn-down. The
 * deprecated void hooks fire just before their boolean counterparts, and the boolean's return
 * value is what onFling reports. Single taps go to onSingleTapUpDetected, and other gestures are
 * declined.
 */
package app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener implements GestureDetector.OnGestureListener{
	public static final int EVENT_MOVE_X = -70;
	public Context context;
	public static final int flip_min_distance = 50; 
	public static final int flip_min_speed = 50;
	
	public GestureListener(Context context) {
		this.context = context;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return onSingleTapUpDetected();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if(e1 == null || e2 == null){
			return false;
		}
		
		// Each test needs a dominant direction (more travel along the axis than across it), more
		// than 50 px of travel, and a speed above flip_min_speed. Example: moving from (100,300)
		// to (180,320) with velocityX 400 gives move_X 80, which is more than 20, and 80-50 > 0,
		// so it counts as a right fling.
		float move_X = e2.getX() - e1.getX();
		boolean x_isHorizontal = false, left_isHorizontal = false, down_isHorizontal = false;
		boolean down = false;
		
		x_isHorizontal =  move_X > Math.abs(e2.getY() - e1.getY()); 
		
		left_isHorizontal = e1.getX() - e2.getX() > Math.abs(e2.getY()-e1.getY());
		
		down_isHorizontal = e2.getY() - e1.getY() > Math.abs(e2.getX()-e1.getX());
		down = e2.getY() - e1.getY() > 0;
		
	
		if(move_X - 50 > 0 && Math.abs(velocityX) > flip_min_speed && x_isHorizontal){
			onFling2RightDetected();
			return onFling2Right();
		}
		
		if(e1.getX() - e2.getX() - 50 > 0 && Math.abs(velocityX) > flip_min_speed && left_isHorizontal){
			onFling2LeftDetected();
			return onFling2Left();
		}
		
		// Needs more than 100 px of downward travel; speed is checked on velocityY.
		if(e2.getY() - e1.getY() - 100 > 0 && Math.abs(velocityY) > flip_min_speed && down_isHorizontal){
			onFling2DownDetected();
			return onFling2Down();
		}
		
		// Catches flings that end lower than they started but failed the tests above, e.g. a 30 px
		// downward drag or a slow sideways fling drifting down.
		if(down){
			isTurnDown();
			return onTurnDown();
		}
		
		return false;
	}
	/**
	 * 向下滑动时的回调。此功能如果有需要，让具体使用者override。
	 */
	@Deprecated
	public void isTurnDown(){
	
	 };
	
	/**
	 * The default returns false, so the fling is reported as not consumed.
	 */
	public boolean onTurnDown(){
		return false;
		
	};
	
	/**
	 * 单击屏幕时的回调。此功能如果有需要，让具体使用者override。
	 */
	public boolean onSingleTapUpDetected(){
		return false;
	};
	
	public boolean onSingleTapUpOutDisplayDistrictDetected(){
		return false;
	};

    /**
	 * 向右翻页时的回调。此功能如果有需要，让具体使用者override。
	 */
	@Deprecated
	public void onFling2RightDetected() {
		
	};
	
	public boolean onFling2Right() {
		return false;	
	};

	 /**
	  * 向左翻页时的回调。此功能如果有需要，让具体使用者override。
	  */
	@Deprecated
	public void onFling2LeftDetected() {
		
	};
	public boolean onFling2Left() {
		return false;	
	};
	 /**
	  * 向下翻页时的回调。此功能如果有需要，让具体使用者override。
	  */
	@Deprecated
	public void onFling2DownDetected() {

	}
	
	public boolean onFling2Down() {
		return false;

	}
	
}
