/*
 * Returning true marks every touch on the view it is set on as handled, so the events are not
 * passed to views underneath.
 */
package app.note.draw;

import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.note.NotePopViewContainer;

/**
 * 拦截所有触摸事件
 * **/
public class NotePopTouchListener implements View.OnTouchListener {

    public final NotePopViewContainer container;


    public NotePopTouchListener(NotePopViewContainer container){
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
