/*
 * Turns a chosen font row into the activity's result by passing that font's id to
 * finishWithFontId.
 */
package app.reader.epub.ui;

import com.elnoren.reader.epub.BookFont;
import com.elnoren.reader.epub.FontSettingActivity;

/**
 * 字体选择处理器
 * 负责处理字体列表项的选择事件
 */
public class FontSelectionHandler implements FontListAdapter.FontSelectListener {
    public final FontSettingActivity activity;

    public FontSelectionHandler(FontSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFontSelected(int position) {
        BookFont clickFont = FontSettingActivity.getFonts(activity).get(position);
        // Row 0 passes an empty id instead of its object id; the font is still read from the list
        // first, so the position must be valid.
        if (position == 0) {
            FontSettingActivity.finishWithFontId(activity, "");
        } else {
            FontSettingActivity.finishWithFontId(activity, clickFont.getObjectId());
        }
    }
}
