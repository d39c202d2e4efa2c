/*
 * Header view that inflates a layout with a prompt text, an arrow icon and a bookmark icon, and
 * switches the prompt and icon between a bookmarked and an unbookmarked state. setBookmarked and
 * setLabelText each write a different pair of prompt strings into the same text view. applyTheme
 * recolors the view for theme 3 as night and for any other theme as day.
 */
package app.reader.bookmark.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.reader.R;

public class BookmarkHeaderView extends FrameLayout {
    /**
     * 提示文本控件
     */
    public TextView  tipsView;
    /**
     * 箭头、书签图标
     */
    public ImageView arrowView, bookmarkIcon;
    public LinearLayout headContent;

    public BookmarkHeaderView(Context context) {
        super(context);
        // Inflating with this header as root attaches the layout directly, so the views found
        // below live inside this header.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.lib_reader_bookmark_header, this);
        tipsView = (TextView) root.findViewById(R.id.tipsTv);
        arrowView = (ImageView) root.findViewById(R.id.arrowIv);
        bookmarkIcon = (ImageView) root.findViewById(R.id.bookmarkIconIv);
        headContent = (LinearLayout) root.findViewById(R.id.head_content_container);
    }

    /**
     * INVISIBLE keeps the space of the icon and prompt in the layout, so the header does not shift
     * when they reappear.
     */
    public void hideBookmarkViews() {
        bookmarkIcon.setVisibility(View.INVISIBLE);
        tipsView.setVisibility(View.INVISIBLE);
    }
    public void showBookmarkViews() {
        bookmarkIcon.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置收藏状态
     * @param isBookmarked
     */
    public void setBookmarked(boolean isBookmarked){
        // When bookmarked, the icon is hidden but its image is still switched, so a later
        // showBookmarkViews reveals the picture that matches the state.
        bookmarkIcon.setVisibility(isBookmarked? View.INVISIBLE:View.VISIBLE);
        bookmarkIcon.setImageResource(isBookmarked ? R.mipmap.lib_reader_header_bookmark_add_icon : R.mipmap.lib_reader_header_bookmark_unadd_icon);
        // Shows a delete prompt when bookmarked and an add prompt otherwise. setLabelText writes
        // its own pair of release prompts into the same view.
        tipsView.setText(isBookmarked ? getContext().getResources().getString(R.string.lib_reader_pull_down_delete_bookmark) : getContext().getResources().getString(R.string.lib_reader_pull_down_add_bookmark));
    }

    
    /**
     * 夜间模式样式
     */
    public final void applyNightStyle() {
        this.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color_night));
        tipsView.setTextColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color_night));
    }

    /**
     * 日间模式样式
     */
    public final void applyDayStyle() {
        this.setBackgroundColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_background_color));
        tipsView.setTextColor(getContext().getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color));
    }
    
    /**
     * visibility takes a View constant such as View.GONE and applies it only to the inner content
     * container, not to the header itself.
     */
    public void setHeaderVisible(int visibility) {
        headContent.setVisibility(visibility);
    }

    /**
     * 设置head-textview的文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.tipsView.setTextColor(color);
    }

    /**
     * 设置松手时的提示文字
     */
    public void setLabelText(
            boolean hasBookmark) {
        tipsView.setText(hasBookmark ? getContext().getResources().getString(R.string.lib_reader_release_delete_bookmark) : 
                getContext().getResources().getString(R.string.lib_reader_release_add_bookmark));
    }

    /**
     * Updates only the icon and leaves the prompt text unchanged, unlike setBookmarked.
     */
    public void setIconBookmarked(boolean  hasBookmark) {
        bookmarkIcon.setVisibility(hasBookmark? View.INVISIBLE: View.VISIBLE);
        bookmarkIcon.setImageResource(hasBookmark ? R.mipmap.lib_reader_header_bookmark_add_icon : R.mipmap.lib_reader_header_bookmark_unadd_icon);
    }

    public void applyTheme(int theme) {
        // Theme 3 is treated as night, matching ThemeColors.getColor.
        if (theme == 3){
            applyNightStyle();
        }else {
            applyDayStyle();
        }
     }

    /**
     * This method is not supported in {@link BookmarkHeaderView}.
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Do nothing
    }

    public void resetBookmarkState() {
        // Resets to the unbookmarked look: icon visible with the unadded image, and the add
        // prompt.
        setBookmarked(false);
    }
}
