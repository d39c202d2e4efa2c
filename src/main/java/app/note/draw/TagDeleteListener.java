/*
 * Click handler for a NoteTagView's delete button. When the clicked view has the btn_note_tag_del
 * id, it deletes the tag's target note and then calls onDelete if a menu action is set.
 */
package app.note.draw;

import android.view.View;

import app.base.ResourceUtils;

public class TagDeleteListener implements View.OnClickListener {
    public final NoteTagView owner;

    public TagDeleteListener(NoteTagView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(v.getContext(), "id", "btn_note_tag_del")) {
            NoteTagView.targetOf(this.owner).delete();
            if (NoteTagView.menuActionOf(this.owner) != null) {
                NoteTagView.menuActionOf(this.owner).onDelete();
            }
        }
    }
}
