/*
 * Makes a click on the back button behave like the system back key by calling onBackPressed on the
 * font setting activity.
 */
package app.reader.epub.ui;

import android.view.View;

import com.elnoren.reader.epub.FontSettingActivity;

/**
 * 字体设置返回按钮监听器
 * 用于处理字体设置页面返回按钮的点击事件
 */
public class FontSettingBackListener implements View.OnClickListener {
    public final FontSettingActivity activity;

    /**
     * 构造方法
     * @param activity 字体设置Activity实例
     */
    public FontSettingBackListener(FontSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
