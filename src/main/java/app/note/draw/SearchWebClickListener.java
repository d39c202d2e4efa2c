/*
 * Shows a search-site chooser when clicked. With no configured sites, or an empty set, it offers
 * three built-in engines handled by SearchEngineSelectListener. Otherwise it lists the configured
 * site names, handled by SearchItemSelectListener. Each dialog is registered with DialogManager
 * after it is shown.
 */
package app.note.draw;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;

import app.base.ResourceUtils;
import app.base.dialog.DialogManager;

import com.elnoren.reader.note.PdfNoteView;

import java.util.LinkedList;

public class SearchWebClickListener implements View.OnClickListener {
    public final PdfNoteView noteView;

    public SearchWebClickListener(PdfNoteView noteView) {
        this.noteView = noteView;
    }

    @Override
    public void onClick(View view) {
        String[] arrWeb;
        if (PdfNoteView.getSearchSites(this.noteView) == null || PdfNoteView.getSearchSites(this.noteView).getCount() == 0) {
            // Titles and engine labels come from string resources found by name.
            Resources rs = PdfNoteView.contextOf(this.noteView).getResources();
            String[] engines = new String[]{
                    rs.getString(ResourceUtils.getResourceId(PdfNoteView.contextOf(this.noteView), "string", "search_web_zhizhen")),
                    rs.getString(ResourceUtils.getResourceId(PdfNoteView.contextOf(this.noteView), "string", "search_web_baidu")),
                    rs.getString(ResourceUtils.getResourceId(PdfNoteView.contextOf(this.noteView), "string", "search_web_google"))
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(PdfNoteView.contextOf(this.noteView));
            builder.setTitle(rs.getString(ResourceUtils.getResourceId(PdfNoteView.contextOf(this.noteView), "string", "search_web_title")));
            builder.setItems(engines, new SearchEngineSelectListener(this));
            AlertDialog engineDialog = builder.show();
            DialogManager.getInstance().register(engineDialog);
            // Returning here keeps the configured-site dialog from also opening.
            return;
        }
        LinkedList<String> names = PdfNoteView.getSearchSites(this.noteView).getNames();
        // The names are copied into an array in list order. The same array goes to both the dialog
        // and its listener, so a clicked index maps to the name shown; three names give indices 0,
        // 1 and 2.
        int count = names.size();
        arrWeb = new String[count];
        int index = 0;
        for (String s: names) {
            arrWeb[index] = s;
            index++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PdfNoteView.contextOf(this.noteView));
        builder.setTitle(PdfNoteView.contextOf(this.noteView).getString(ResourceUtils.getResourceId(PdfNoteView.contextOf(this.noteView), "string", "search_web_title")));
        builder.setItems(arrWeb, new SearchItemSelectListener(this, arrWeb));
        AlertDialog dialog = builder.show();
        DialogManager.getInstance().register(dialog);
    }
}
