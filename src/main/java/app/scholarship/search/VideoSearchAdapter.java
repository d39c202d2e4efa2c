/*
 * List adapter for video search results, where each row is a map whose "videoInfo" entry holds the
 * series info. A row shows the series name, the speaker, and a cover read from the local cache
 * path for the cover URL. A cover not yet on disk shows a loading background instead. After
 * CoverImageLoadListener saves the file and calls notifyDataSetChanged, a later bind finds it.
 * Rows are reused through a ViewHolder kept in the view's tag.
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

import com.gartetor.scholarship.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.cache.CachePaths;
import app.image.loader.ImageLoaderManager;
import app.download.util.StringUtils;
import app.video.model.SeriesInfo;

public class VideoSearchAdapter extends BaseAdapter
{
    /**
     * Each adapter gets the loader's shared instance once, when the adapter is created.
     */
    public ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
    public List<Map<String, Object>> list;
    public LayoutInflater inflater;
    public int layoutId;
    public Context context;

    public VideoSearchAdapter(Context context, List<Map<String, Object>> list)
    {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = R.layout.video_search_result_list_item;
        this.context = context;
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public final class ViewHolder
    {
        public ImageView coverView;
        public TextView titleView;
        public TextView authorView;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the item XML are not
            // applied.
            convertView = inflater.inflate(layoutId, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.ivSearchRstCover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvSearchRstTitle);
            holder.authorView = (TextView) convertView.findViewById(R.id.tvSearchRstAuthor);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    public void bindView(int position, ViewHolder holder)
    {
        Map<String, Object> item = list.get(position);
        SeriesInfo videoInfo = (SeriesInfo) item.get("videoInfo");
        // A map without "videoInfo" returns here, leaving a recycled row's old title, author and
        // cover in place.
        if (videoInfo == null)
        {
            return;
        }
        holder.titleView.setText(videoInfo.getSeriesName());
        holder.authorView.setText("主讲人：" + videoInfo.getSpeaker());

        Bitmap bitmap = null;
        // The cache path is derived from the cover URL. An empty path or a file not yet present
        // leaves bitmap null, which selects the loading branch below.
        String coverPath = CachePaths.getResourceCoverPath(videoInfo.getCoverUrl());
        if (!StringUtils.isEmpty(coverPath))
        {
            File coverFile = new File(coverPath);
            if (coverFile.exists())
            {
                bitmap = imageLoader.loadBitmap(Uri.fromFile(coverFile).toString());
            }
        }
        if (bitmap != null)
        {
            holder.coverView.setImageBitmap(bitmap);
            holder.coverView.setBackgroundResource(R.drawable.video_cover_bg);
        }
        else
        {
            // Clearing the drawable removes a bitmap left over from a recycled row, so the old
            // cover does not show over the loading background.
            holder.coverView.setBackgroundResource(R.drawable.video_loading_cover);
            holder.coverView.setImageDrawable(null);
        }
    }
}
