/*
 * Supplies rows for a list of book reviews, turning each BookReview into a row with a title line
 * and a detail line. The constructors keep the caller's list and a layout id. getView inflates a
 * row only when no recycled view is passed, and caches the row's two text views in a ViewHolder
 * tag so later binds skip the lookups.
 */
package app.scholarship.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookReview;

import java.util.List;

public class BookReviewAdapter extends BaseAdapter {
    
    public LayoutInflater inflater;
	public List<BookReview> reviews;
	public int itemLayoutId;
	public Context context;

	/**
	 * Holds one row's text views; it is stored as the row view's tag so a recycled row can be
	 * rebound without calling findViewById again.
	 */
	class ViewHolder {
		public TextView titleView;
		public TextView detailView;

		public ViewHolder() {
		}
	}

	public BookReviewAdapter(Context context, List<BookReview> reviews) {
		// Defaults to the book_review_list_item layout; a layout given to the other constructor
		// must also contain tvTitle and tvDetail, because getView sets text on both.
		this(context, reviews, R.layout.book_review_list_item);
	}

	public BookReviewAdapter(Context context, List<BookReview> reviews, int itemLayoutId) {
		this.context = context;
		this.reviews = reviews;
		this.itemLayoutId = itemLayoutId;
		inflater = LayoutInflater.from(this.context);
		
	}

	@Override
	public int getCount() {
		// Reads the list reference kept at construction, so changes made to that list show once
		// the list view redraws.
		return reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return reviews.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(itemLayoutId, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.detailView = (TextView) convertView.findViewById(R.id.tvDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookReview review = reviews.get(position);
		// A null or empty title falls back to the user name; concatenating with "" turns a null
		// user name into the text "null" instead of throwing.
		if (review.getTitle() != null && !review.getTitle().equals("")) {
			holder.titleView.setText(review.getTitle());
		} else {
			holder.titleView.setText(review.getUserName() + "");
		}
		// An empty or null content clears the detail text, so a recycled row does not keep the
		// previous review's detail.
		if (review.getDetail() != null && !review.getDetail().equals("")) {
			holder.detailView.setText(review.getDetail());
		} else {
			holder.detailView.setText("");
		}
		return convertView;
	}
}
