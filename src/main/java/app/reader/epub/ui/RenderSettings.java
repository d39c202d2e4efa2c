/*
 * Holds the layout and appearance values used to render a page: size, padding, font, line spacing,
 * theme, indent, night mode and brightness. copy duplicates them into a new instance, equals and
 * hashCode use all eleven fields, and differs compares only some of them; the static color helpers
 * map a theme index to color resources.
 */
package app.reader.epub.ui;

import android.content.Context;
import android.graphics.Rect;

import com.elnoren.reader.R;

import java.util.Objects;

public class RenderSettings {
    /**
     * 渲染尺寸
     */
    public int width;
    public int height;
    public int fontSize;
    /**
     * Compared with Rect.equals in equals and differs, so two distinct Rects with the same edges
     * count as the same padding.
     */
    public Rect padding;
    public float lineSpacing;
    /**
     * 主题
     */
    public int theme;
    /**
     * 缩进
     */
    public int indent;
    /**
     * 是否夜晚模式
     */
    public int nightMode;
    public int brightness;
    /**
     * fontFamily and fontPath may be null; equals, hashCode and differs compare them with
     * Objects.equals.
     */
    public String fontFamily;
    public String fontPath;


    public Rect getPadding() {
        return padding;
    }

    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public int getIndent() {
        return indent;
    }

    public int getNightMode() {
        return nightMode;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    /**
     * Copies every field, but the padding Rect is shared by reference, so changing its edges
     * changes both objects.
     */
    public RenderSettings copy() {
        RenderSettings copy = new RenderSettings();
        copy.setWidth(getWidth());
        copy.setHeight(getHeight());
        copy.setPadding(getPadding());
        copy.setLineSpacing(getLineSpacing());
        copy.setFontSize(getFontSize());
        copy.setTheme(getTheme());
        copy.setIndent(getIndent());
        copy.setNightMode(getNightMode());
        copy.setBrightness(getBrightness());
        copy.setFontFamily(getFontFamily());
        copy.setFontPath(getFontPath());
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RenderSettings)) return false;

        RenderSettings that = (RenderSettings) o;
        // Reads the other object's fields through getters and this object's fields directly; any
        // single differing field makes the result false.
        return !(that.getWidth() != width ||
                that.getHeight() != height ||
                !Objects.equals(that.getPadding(), padding) ||
                that.getLineSpacing() != lineSpacing ||
                that.getFontSize() != fontSize ||
                that.getTheme() != theme ||
                that.getIndent() != indent ||
                that.getNightMode() != nightMode ||
                that.getBrightness() != brightness ||
                !Objects.equals(that.getFontFamily(), fontFamily) ||
                !Objects.equals(that.getFontPath(), fontPath));
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(width, height, padding, lineSpacing, fontSize, theme, indent, nightMode, brightness, fontFamily, fontPath);
    }

    /**
     * 获取前景色
     *
     * @param ctx   环境对象
     * @param theme 主题索引值
     * @return 前景色
     */
    public static int foregroundColor(Context ctx, int theme) {
        // Themes 1 and 2 pick their numbered colors, 3 picks the night color, and any other value,
        // such as 0 or 5, falls back to the default foreground.
        if (theme == 1) {
            return ctx.getResources().getColor(R.color.lib_reader_page_foreground_1);
        } else if (theme == 2) {
            return ctx.getResources().getColor(R.color.lib_reader_page_foreground_2);
        } else if (theme == 3) {
            return ctx.getResources().getColor(R.color.lib_reader_page_foreground_night);
        } else {
            return ctx.getResources().getColor(R.color.lib_reader_page_foreground);
        }
    }

    /**
     * 获取背景色
     *
     * @param ctx   环境对象
     * @param theme 主题索引值
     * @return 背景色
     */
    public static int backgroundColor(Context ctx, int theme) {
        // Uses the same theme mapping as foregroundColor, for background colors.
        if (theme == 1) {
            return ctx.getResources().getColor(R.color.lib_reader_page_background_1);
        } else if (theme == 2) {
            return ctx.getResources().getColor(R.color.lib_reader_page_background_2);
        } else if (theme == 3) {
            return ctx.getResources().getColor(R.color.lib_reader_page_background_night);
        } else {
            return ctx.getResources().getColor(R.color.lib_reader_page_background);
        }
    }

    /**
     * 检查渲染设置是否差异
     *
     * @param pc 渲染配置1
     * @param nc 渲染配置2
     * @return 差异为 {@code true}
     */
    public static boolean differs(RenderSettings pc, RenderSettings nc) {
        // If either argument is null, the result is false, meaning no difference.
        if (pc == null || nc == null) {
            return false;
        }
        // Checks only size, padding, line spacing, night mode, font family and font path; settings
        // that differ only in fontSize, theme, indent or brightness are unequal under equals, yet
        // differs returns false for them.
        return pc.getWidth() != nc.getWidth() ||
                pc.getHeight() != nc.getHeight() ||
                !Objects.equals(pc.getPadding(), nc.getPadding()) ||
                pc.getLineSpacing() != nc.getLineSpacing() ||
                pc.getNightMode() != nc.getNightMode() ||
                !Objects.equals(pc.getFontFamily(), nc.getFontFamily()) ||
                !Objects.equals(pc.getFontPath(), nc.getFontPath());
    }
}
