/*
 * Pop-up panel for editing the text of one PopNote. setTarget loads the note's text into the edit
 * box. commitEdit writes the text back, refreshes the note's short title, saves the note and hides
 * the keyboard. A touch release anywhere on the panel commits, and the delete button removes the
 * target through TagDeleteListener.
 */
package app.note.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import app.base.ResourceUtils;

import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NoteEditText;
import com.elnoren.reader.note.NoteView;

public class NoteTagView extends LinearLayout {
    public boolean newAdd;
    public NoteEditText  editText;
    public NoteContainer container;
    public NoteActionListener menuAction;
    public PopNote target;
    public Button  deleteButton;
    public NoteView noteView;
    /**
     * Field initializers run before the constructor body, so this listener exists when initView
     * attaches it to the delete button.
     */
    public View.OnClickListener deleteClickListener = new TagDeleteListener(this);

    public NoteTagView(Context context) {
        super(context);
        initView();
    }

    public static PopNote targetOf(NoteTagView tagView) {
        return tagView.target;
    }

    public static NoteActionListener menuActionOf(NoteTagView tagView) {
        return tagView.menuAction;
    }

    public void commitEdit() {
        // With no target there is nothing to write back, and the keyboard is left open.
        if (this.target == null) {
            return;
        }
        this.target.text = this.editText.getText().toString();
        setTitle(this.target);
        this.target.save();
        hideKeyboard();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            commitEdit();
            return true;
        }
        return true;
    }

    public void setNewAdd(boolean newAdd) {
        this.newAdd = newAdd;
    }

    public void setNoteContainer(NoteContainer container) {
        this.container = container;
    }

    public void setNoteMenuAction(NoteActionListener menuAction) {
        this.menuAction = menuAction;
    }

    public void setNoteView(NoteView noteView) {
        this.noteView = noteView;
    }

    /**
     * target must be non-null, since its text is read at once.
     */
    public void setTarget(PopNote target) {
        this.target = target;
        this.editText.setText(this.target.text);
    }

    public void setTitle(PopNote target) {
        // Titles keep at most five characters: "Meeting" (7) shows as "Meeti ...", while "Memo"
        // stays as is.
        if (target.text.length() <= 5) {
            target.titleView.setText(target.text);
            return;
        }
        target.titleView.setText(target.text.substring(0, 5) + " ...");
    }

    public final void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * The layout and view ids are looked up by name at runtime through ResourceUtils, so the
     * tagedt layout must contain mTagText and btn_note_tag_del.
     */
    public void initView() {
        this.newAdd = false;
        LayoutInflater lin = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lin.inflate(ResourceUtils.getResourceId(this.getContext(),"layout","tagedt"),this);
        this.editText =  this.findViewById(ResourceUtils.getResourceId(this.getContext(),"id","mTagText"));
        this.editText.setLineColor(Color.rgb(0xB3,0xB3,0xB3));
        this.deleteButton = this.findViewById(ResourceUtils.getResourceId(this.getContext(),"id","btn_note_tag_del"));
        this.deleteButton.setOnClickListener(this.deleteClickListener);
    }
}
