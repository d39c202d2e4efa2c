/*
 * Binds search result rows for a list. Each row is a map whose "resultInfo" entry is a
 * SearchResultInfo, and a single adapter-wide type decides which fields bindResult writes and
 * which views it shows. getView inflates the layout only for a new row and caches its five child
 * views in a ResultViewHolder tag, which bindResult then fills. Book covers come from the cache
 * path of the resource id through ImageLoaderManager. Delete icons pass their clicks through
 * DeleteClickListener to the DeleteCallback.
 */
package app.scholarship.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.download.util.StringUtils;
import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果列表
 *
 */
public class SearchResultAdapter extends BaseAdapter {
	
	public ArrayList<Map<String, Object>> results;
	public LayoutInflater inflater;
	public ImageLoaderManager imageLoader;
	/**
	 * Set by the owner and read at click time through getDeleteCallback; it may stay null, in
	 * which case delete clicks do nothing.
	 */
	public DeleteCallback deleteCallback;
	/**
	 * Chooses the branch in bindResult. As an int field it starts at 0, which is TYPE_CHAPTER,
	 * until setType is called.
	 */
	public int type;
	//列表项布局，可由外部传入
	public int layoutId;
	public ResultListener listener; 
	
	public int selectedPosition = -1;
	
	/**
	 * These are the type codes matched in bindResult. Codes 4, 6 and 7 have no branch, so a row of
	 * such a type is left as it was inflated or last bound.
	 */
	public final int TYPE_CHAPTER = 0;
    public final int TYPE_BOOK = 1;
    public final int TYPE_JOURNAL = 2;
    public final int TYPE_NEWSPAPER = 3;
    public final int TYPE_THESIS = 5;
    public final int TYPE_TEXT_ONLY = 8;
    public final int TYPE_BOOK_WITH_ISBN = 9;
    
	/**
	 * Affects only the delete icon in the TYPE_BOOK_WITH_ISBN branch: the icon is visible when
	 * true and INVISIBLE, still taking space, when false.
	 */
	public boolean deletable = false;
	
	/**
	 * Uses search_results_book_list_item as the row layout. The other constructor takes any
	 * layout; getView looks up ivCover, tvTitle, tvAuthor, tvYear and ivDelete by id in whichever
	 * layout is used.
	 */
	public SearchResultAdapter(Context context, ArrayList<Map<String, Object>> results) {
		super();
		imageLoader = ImageLoaderManager.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.results = results;
		layoutId = R.layout.search_results_book_list_item;
	}
	
	public SearchResultAdapter(Context context, ArrayList<Map<String, Object>> results, int layoutId) {
		super();
		imageLoader = ImageLoaderManager.getInstance();
		this.inflater = LayoutInflater.from(context);
		this.results = results;
		this.layoutId = layoutId;
	}
	
	/**
	 * DeleteClickListener calls this static accessor at click time, so a callback set after
	 * binding still receives clicks.
	 */
	public static DeleteCallback getDeleteCallback(SearchResultAdapter adapter) {
		return adapter.deleteCallback;
	}
	
	public boolean isDeletable() {
		return deletable;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ResultViewHolder holder = null;
		// The five id lookups happen only when a new row is inflated; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			holder = new ResultViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.coverView = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.authorView = (TextView) convertView.findViewById(R.id.tvAuthor);
			holder.yearView = (TextView) convertView.findViewById(R.id.tvYear);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.ivDelete);
			convertView.setTag(holder);
		}
		else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		
		bindResult(holder, position);
		return convertView;
	}
	
	/**
	 * 为搜索的列表设置监听器
	 */
	public  void setListener(ResultListener listener) {
		this.listener = listener;
	}
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Fills one row from the SearchResultInfo at position according to type. With an empty result
	 * list it does nothing.
	 */
	public final void bindResult(ResultViewHolder holder, final int position) {
		if(results.size() > 0){
		SearchResultInfo searchResultInfo = (SearchResultInfo)results.get(position).get("resultInfo");
		switch(getType()){
		case TYPE_BOOK:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.authorView.setText(searchResultInfo.getAuthor());
			holder.yearView.setText(searchResultInfo.getYear());
			holder.authorView.setVisibility(View.VISIBLE);
			holder.yearView.setVisibility(View.VISIBLE);
			holder.coverView.setVisibility(View.VISIBLE);
			String coverpath = CachePaths.getResourceCoverPath(searchResultInfo.getResourceId());
			// A blank path skips loading entirely; otherwise the file must exist before its file
			// URI is handed to the loader.
			boolean validateFilePath = StringUtils.isBlank(coverpath);
			Bitmap bitmap = null;
			if(!validateFilePath){
				File file = new File(coverpath);
				if(!file.exists()){	
				}else{
					String uri = Uri.fromFile(file).toString();
					bitmap = imageLoader.loadBitmap(uri);
				}
			}
			if (bitmap != null) {
				holder.coverView.setImageBitmap(bitmap);
				holder.coverView.setBackgroundResource(R.drawable.book_cover_bg);
			}
			else {
				// Without a cached cover, the row shows the loading background and clears any
				// image left over from a recycled row.
				holder.coverView.setBackgroundResource(R.drawable.book_loading_cover);
				holder.coverView.setImageDrawable(null);
			}
			break;
		case TYPE_JOURNAL:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.coverView.setImageResource(R.drawable.iv_favorite_jour);
			
			// Example: creator C, year Y and magazine M give "C\tY年 - M". An empty magazine name
			// drops " - M" and leaves a trailing space.
			String creator = searchResultInfo.getCreator();
			String year = searchResultInfo.getYear();
			String magName = searchResultInfo.getMagazineName();
			if(!StringUtils.isEmpty(magName)){
				holder.authorView.setText(creator + "\t" + year + "年" + " - " + magName);
			}else{
				holder.authorView.setText(creator + "\t" + year + "年" + " ");
			}
			// The journal, newspaper, chapter and thesis types hide the year view; the book types
			// show it again when a recycled row is bound.
			holder.yearView.setVisibility(View.GONE);
			
			break;
		case TYPE_NEWSPAPER:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.coverView.setImageResource(R.drawable.iv_favorite_np);
			holder.authorView.setText(searchResultInfo.getNewspaperName() + "\t" + searchResultInfo.getYear());
			holder.yearView.setVisibility(View.GONE);
			break;
		case TYPE_CHAPTER:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.coverView.setImageResource(R.drawable.iv_favorite_chapter);
			String bookName = searchResultInfo.getBookName();
			String page = searchResultInfo.getPage();
			// Example: book name "A&nbsp;B" with page "12" becomes "A B -第12页"; a null or empty
			// page adds nothing.
			if(bookName.contains("&nbsp;")){
				bookName = bookName.replaceAll("&nbsp;", " ");
			}
			if(!(page == null || page.equals(""))){
				page = " -第" + searchResultInfo.getPage() + "页";
			}else{
				page = "";
			}
			holder.authorView.setText(bookName + page);
			holder.yearView.setVisibility(View.GONE);
			break;
		case TYPE_THESIS:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.coverView.setImageResource(R.drawable.iv_favorite_thesis);
			holder.authorView.setText(searchResultInfo.getAuthor() + " - " + searchResultInfo.getYear());
			holder.yearView.setVisibility(View.GONE);
			break;
		case TYPE_TEXT_ONLY:
			holder.titleView.setText(searchResultInfo.getTitle());
			// setPadding works in pixels, so the title is indented 10 pixels from the left.
			holder.titleView.setPadding(10, 0, 0, 0);
			holder.authorView.setVisibility(View.GONE);
			holder.yearView.setVisibility(View.GONE);
			// Only type 8 hides the author and cover views; the book types make them visible
			// again.
			holder.coverView.setVisibility(View.GONE);
			break;
		case TYPE_BOOK_WITH_ISBN:
			holder.titleView.setText(searchResultInfo.getTitle());
			holder.authorView.setText("作者：" + searchResultInfo.getAuthor());
			holder.yearView.setText("ISBN：" + searchResultInfo.getIsbn());
			holder.authorView.setVisibility(View.VISIBLE);
			holder.yearView.setVisibility(View.VISIBLE);
			holder.coverView.setVisibility(View.VISIBLE);
			String coverpath1 = CachePaths.getResourceCoverPath(searchResultInfo.getResourceId());
			Bitmap bitmap1 = null;
			// This branch does not check that the file exists. The loader is asked for any
			// non-blank path, and a null result falls through to the loading background.
			if(!StringUtils.isBlank(coverpath1)){
				bitmap1 = imageLoader.loadBitmap(Uri.fromFile(new File(coverpath1)).toString());
			}
			if (bitmap1 != null) {
				holder.coverView.setImageBitmap(bitmap1);
				holder.coverView.setBackgroundResource(R.drawable.book_cover_bg);
			}
			else {
				holder.coverView.setBackgroundResource(R.drawable.book_loading_cover);
				holder.coverView.setImageDrawable(null);
			}
			if (isDeletable()) {
				holder.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteView.setVisibility(View.INVISIBLE);
			}
			// A new listener is attached on each bind, so the position it reports matches the row
			// now shown and not the row the recycled view first held.
			holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
			break;
		}
		}
	}

	/**
	 * Holds a row's child views so that rebinding avoids repeated findViewById calls.
	 */
	public final class ResultViewHolder {
		public ImageView coverView;
		public TextView titleView;
		public TextView authorView;
		public TextView yearView;
		public ImageView deleteView;
	}
	
	/**
	 * Receives the position of a row whose delete icon was clicked; the implementer decides what
	 * deleting means.
	 */
	public interface DeleteCallback {
		public void onDelete(int position);
	}
	public interface ResultListener{}
	
}
