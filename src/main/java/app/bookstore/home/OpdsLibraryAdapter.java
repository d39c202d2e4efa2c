/*
 * List adapter that shows library entries as rows, each with a title plus either a right arrow or
 * a delete button. It works on the fragment's own list rather than a copy, so the fragment changes
 * that list and then calls notifyDataSetChanged. Edit mode, set by the fragment, decides which
 * icon a row shows, and delete taps travel through DeleteClickListener to the listener passed to
 * setDeleteListener.
 */
package app.bookstore.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.opds.LibrarySetup;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

import java.util.List;

public class OpdsLibraryAdapter extends BaseAdapter {

    public interface LibraryDeleteListener {
        public void onLibraryDelete(OpdsLibraryInfo info);
    }

    public Context context;
    public List<OpdsLibraryInfo> libraries;
    public LayoutInflater inflater;
    public boolean editMode;
    public LibraryDeleteListener deleteListener;

    public OpdsLibraryAdapter(Context context, List<OpdsLibraryInfo> libraries) {
        editMode = false;
        this.libraries = libraries;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return libraries.size();
    }

    @Override
    public Object getItem(int position) {
        return libraries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id shifts when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag only
        // when no convertView is supplied.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.other_source_content_item, null);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvLibTitle);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.ibtnLibDelete);
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.ivRightArrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OpdsLibraryInfo info = libraries.get(position);
        // A null entry, such as the one refreshLibraries appends, gets no title or icon update, so
        // its row keeps whatever its recycled views last showed.
        if (info != null) {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(libraries.get(position).getTitle());
            // The delete button appears only in edit mode and only for entries whose library type
            // is below 0. For example, type 2 always shows the arrow, and type 0 keeps the arrow
            // even in edit mode although the fragment lets it be edited.
            if (!editMode || LibrarySetup.getLibraryType(info) >= 0) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else {
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.arrowView.setVisibility(View.GONE);
            }
        }
        // The listener is recreated on every bind so that a recycled button acts on the entry now
        // at this position.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, info));

        return convertView;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setDeleteListener(LibraryDeleteListener listener) {
        this.deleteListener = listener;
    }

    public static LibraryDeleteListener getDeleteListener(OpdsLibraryAdapter d) {
        return d.deleteListener;
    }

    private class ViewHolder {
        public TextView titleView;
        public ImageView deleteButton;
        public ImageView arrowView;
    }
}
