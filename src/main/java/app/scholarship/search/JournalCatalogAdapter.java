/*
 * List adapter that shows each catalog entry's name as the text of a button inflated from the
 * given item layout. Rows are reused through a ViewHolder stored in the view's tag. It reads the
 * caller's list directly, so changes to that list show after notifyDataSetChanged.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCatalogInfo;

import java.util.List;

public class JournalCatalogAdapter extends BaseAdapter
{
    public List<JourCatalogInfo> catalogs;
    public LayoutInflater inflater;

    public int layoutId;

    public JournalCatalogAdapter(Context context, List<JourCatalogInfo> bookList, int itemLayoutId)
    {
        this.catalogs = bookList;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = itemLayoutId;
    }

    public int getCount()
    {
        return catalogs.size();
    }

    public Object getItem(int position)
    {
        return catalogs.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the item id, so an entry's id changes if the list is reordered.
        return position;
    }

    public final class ViewHolder
    {
        public Button titleButton;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A recycled convertView is expected to come from this adapter, so that its tag is a
        // ViewHolder.
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the item XML are not
            // applied.
            convertView = inflater.inflate(layoutId, null);
            // The layout passed as itemLayoutId has to contain a Button under this id, or setText
            // below has no view to act on.
            holder.titleButton = (Button) convertView.findViewById(R.id.ivHotBookCover);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        JourCatalogInfo book = catalogs.get(position);
        holder.titleButton.setText(book.getName());
        return convertView;
    }
}
