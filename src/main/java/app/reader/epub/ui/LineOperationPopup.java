/*
 * Full-width popup for a text selection, offering copy, share, draw or delete line, and write
 * note, plus an optional color selector. Callers first toggle buttons through the setters and pick
 * the arrow direction with setArrowUp. They then call updatePosition with the anchor x coordinate,
 * which places the arrow at that x and centres the content box on it while keeping the box on
 * screen. All four buttons share the single listener given to setClickListener, so that listener
 * must tell them apart by view. share and takeNotes cast the stored context to Activity.
 */
package app.reader.epub.ui;

import app.common.util.DeviceUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.widget.EpubColorSelectorView;

//划线操作的弹出框
public class LineOperationPopup  extends PopupWindow {
    public TextView copyText, shareText, drawLineText, writeNoteText;//复制、分享、画线、写笔记
    /**
     * Read only inside setWriteNoteVisible. Set it before that call, because the write-note button
     * stays hidden while this is false.
     */
    public boolean noteEnabled = false;//笔记当前是否可写
    public Context context;
    public LinearLayout contentLayout;
    public ImageView arrowDown, arrowUp;
    /**
     * Decoded only for its width, which is used to centre either arrow view on the anchor x.
     */
    public Bitmap arrowBitmap;
    /**
     * Read once at construction and used as the right-hand bound in updatePosition.
     */
    public int screenWidth;
    public View.OnClickListener clickListener;
    public EpubColorSelectorView colorSelector;
    public boolean arrowUpVisible;

    public LineOperationPopup(Context context) {
        super();
        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = mLayoutInflater.inflate(R.layout.lib_reader_epub_line_operation_popup, null);
        setContentView(mMenuView);
        initViews(mMenuView);
        // The window spans the full width, so the left margins set in updatePosition decide where
        // the arrow and the content sit horizontally.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.lib_reader_AnimationScaleFade);
    }

    public final void initViews(View mMenuView) {
        colorSelector = mMenuView.findViewById(R.id.colorSelectorView);
        shareText = mMenuView.findViewById(R.id.shareTv);
        drawLineText = mMenuView.findViewById(R.id.drawLineTv);
        copyText = mMenuView.findViewById(R.id.copyTv);
        writeNoteText = mMenuView.findViewById(R.id.writeNoteTv);
        contentLayout = mMenuView.findViewById(R.id.read_progress_bg_layout);
        arrowDown = mMenuView.findViewById(R.id.arrowDownIv);
        arrowUp = mMenuView.findViewById(R.id.arrowUpIv);
        // Needs context, which the constructor assigns before calling initViews.
        arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_popup_window_arrow_up);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    //笔记按钮显示"打开笔记"或"写笔记"
    public void setNoteLabel(boolean isNoteOpen) {
        writeNoteText.setText(isNoteOpen ? context.getResources().getString(R.string.lib_reader_open_note) : context.getResources().getString(R.string.lib_reader_write_note));
    }

    //是否可分享文字
    public void setShareVisible(boolean isVisible) {
        shareText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    //颜色选择器是否可见
    public void setColorSelectorVisible(boolean visible) {
        // Always makes the draw-line button visible as well. The content width is fixed at 280dp
        // while the selector shows, matching measureWidth, and is wrap-content otherwise.
        colorSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
        drawLineText.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (colorSelector.getVisibility() == View.VISIBLE) {
            layoutParams.width = DeviceUtils.dpToPx(context, 280);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    //写笔记按钮是否可见，还需笔记可写
    public void setWriteNoteVisible(boolean isVisible) {
        writeNoteText.setVisibility(isVisible && noteEnabled ? View.VISIBLE : View.GONE);
    }

    //切换画线/删除画线按钮
    public void setDrawLineMode(boolean isDrawMode) {
        if (isDrawMode) {
            drawLineText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.lib_reader_epub_delete_line_white), null, null);
            drawLineText.setText(context.getResources().getString(R.string.lib_reader_delete_dash));
        } else {
            drawLineText.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.lib_reader_epub_draw_line_white), null, null);
            drawLineText.setText(context.getResources().getString(R.string.lib_reader_dash));
        }
    }

    /**
     * Returns the content layout's laid-out width rather than the window's MATCH_PARENT width,
     * which is 0 until that layout has been laid out.
     */
    @Override
    public int getWidth() {
        return contentLayout.getWidth();

    }

    public int getDefaultWidth() {
        return DeviceUtils.dpToPx(context, 75);
    }

    /**
     * With the selector visible, this returns the same fixed 280dp that setColorSelectorVisible
     * applies. Otherwise it measures the content without constraints, giving its natural width.
     */
    public int measureWidth() {
        if (colorSelector.getVisibility() == View.VISIBLE) {
            return DeviceUtils.dpToPx(context, 280);
        }
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentLayout.getMeasuredWidth();
    }

    public EpubColorSelectorView getColorSelector() {
        return colorSelector;
    }

    //箭头是否是向上箭头
    public void setArrowUp(boolean isArrowUp) {
        arrowUpVisible = isArrowUp;
        arrowUp.setVisibility(isArrowUp ? View.VISIBLE : View.GONE);
        arrowDown.setVisibility(isArrowUp ? View.GONE : View.VISIBLE);
    }

    //动态更新弹出框的位置
    public void updatePosition(int[] location) {
        // Both branches differ only in which arrow view moves. The arrow's left margin is x minus
        // half the arrow bitmap width. The content is centred on x, shifted left to end 20px
        // before the screen edge if it would reach it, or pinned at 20px if centring would start
        // at or before 0. Example with screen 1080 and width 400: x=1000 gives 800, and
        // 800+400≥1080 so it becomes 660; x=100 gives 20.
        if (arrowUpVisible) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
            layoutParams.leftMargin = location[0] - arrowBitmap.getWidth() / 2;
            arrowUp.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            // measureWidth runs again on each use and re-measures the layout whenever the selector
            // is hidden.
            if (location[0] - measureWidth() / 2 > 0) {
                layoutParams1.leftMargin = location[0] - measureWidth() / 2;
                if ((layoutParams1.leftMargin + measureWidth())  >= screenWidth) {
                    layoutParams1.leftMargin = screenWidth - measureWidth()  - 20;
                }
            } else {
                layoutParams1.leftMargin = 20;
            }
            contentLayout.setLayoutParams(layoutParams1);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
            layoutParams.leftMargin = location[0] - arrowBitmap.getWidth() / 2;
            arrowDown.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (location[0] - measureWidth() / 2 > 0) {
                layoutParams1.leftMargin = location[0] - measureWidth() / 2;
                if ((layoutParams1.leftMargin + measureWidth()) >= screenWidth) {
                    layoutParams1.leftMargin = screenWidth - measureWidth() - 20;
                }
            } else {
                layoutParams1.leftMargin = 20;
            }
            contentLayout.setLayoutParams(layoutParams1);
        }
    }

    /**
     * 处理分享
     */
    public void share(String chapterTitle, CBook book) {
        // Needs the popup to have been built with an Activity context, or the cast throws.
        CReader.get().share((Activity) context, book, chapterTitle, 0);
    }

    /**
     * 处理笔记
     */
    public void takeNotes(CBook cBook, PageMark pageMark) {
        CReader.get().takeNotes((Activity) context, cBook, pageMark, 0);
    }

    //设置监听事件
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        shareText.setOnClickListener(this.clickListener);
        drawLineText.setOnClickListener(this.clickListener);
        copyText.setOnClickListener(this.clickListener);
        writeNoteText.setOnClickListener(this.clickListener);
    }
}
