/*
 * Draws one line of text centred horizontally on a canvas, either near the top or near the bottom.
 * Sizes, offsets and colours come from shared static fields measured in dp and converted with
 * DisplayUtil.dpToPx. The top variant only draws. The bottom variant also returns a padded
 * rectangle around the drawn text, so callers can hit-test or highlight it. Both measure line
 * height with getTextHeight and place the baseline half that height inside the chosen offset.
 */
package app.common.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.util.DisplayUtil;
import app.download.util.StringUtils;

public class CanvasTextDrawer {
    /**
     * These public statics are read on every draw, so changing one affects all later calls to this
     * class.
     */
    public static int topOffset = 20;
    public static int bottomOffset = 0;
    public static int centerTextSize = 15;
    public static int boundsTextSize = 14;
    public static int normalTextColor = Color.rgb(111, 110, 106);
    public static int normalBlackColor = Color.BLACK;
    public static int selectedTextColor = Color.rgb(87, 87, 87); // 选中状态的文字颜色
    public static int selectedGrayColor = Color.rgb(87, 87, 87); // 选中状态的文字颜色

    public static void drawCenteredText(Context context, Canvas canvas, int canvasWidth, String text,
                                        boolean isSelected) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dpToPx(context, centerTextSize));

        if (isSelected) {
            textPaint.setColor(selectedTextColor);
        } else {
            textPaint.setColor(normalTextColor);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);

        // 获取文本高度（包括基线到上方的距离）
        int txtHeight = getTextHeight(textPaint);
        // 计算文本左下角 Y 坐标（顶部对齐）
        int y = DisplayUtil.dpToPx(context, topOffset) + txtHeight / 2;
        // With CENTER alignment the x passed is the text's midpoint, so canvasWidth / 2 centres
        // it, and y is the baseline. For example, at density 2 topOffset 20 gives 40 px, and a 36
        // px line height puts the baseline at 40 + 18 = 58.
        canvas.drawText(text, canvasWidth / 2, y, textPaint);
    }

    public static void drawCenteredTextOnCanvas(Context context, Canvas canvas, String text,
                                                boolean isSelected) {
        // 按画布宽度调用 drawCenteredText 方法
        drawCenteredText(context, canvas, canvas.getWidth(), text, isSelected);
    }

    public static RectF drawTextBoundsOnCanvas(Context context, Canvas canvas, String text,
                                               boolean isSelected) {
        return drawTextWithBounds(context, canvas, canvas.getWidth(), canvas.getHeight(), text,
                isSelected);
    }

    public static RectF drawTextWithBounds(Context context, Canvas canvas, int canvasWidth,
                                           int canvasHeight, String text, boolean isSelected) {
        // Empty text draws nothing and returns null instead of a rectangle.
        if (StringUtils.isEmpty(text)) {
            return null;
        }

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dpToPx(context, boundsTextSize));

        if (isSelected) {
            textPaint.setColor(selectedGrayColor);
        } else {
            textPaint.setColor(normalBlackColor);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT);

        // 获取文本高度（包括基线到上方的距离）
        int txtHeight = getTextHeight(textPaint);

        // 计算文本左下角 Y 坐标（底部对齐）
        int y = canvasHeight - DisplayUtil.dpToPx(context, bottomOffset) - (txtHeight / 2);

        // 绘制文本（基线位置）
        canvas.drawText(text, canvasWidth / 2, y, textPaint);

        // 计算文本的背景矩形
        int padding = DisplayUtil.dpToPx(context, 2.0F); // 内边距
        // The rectangle spans the measured width centred on canvasWidth / 2. Vertically it runs
        // from baseline plus ascent (negative, so above the baseline) to baseline plus descent,
        // and each side is widened by 2 dp of padding.
        float textWidth = textPaint.measureText(text); // 获取文本宽度

        // 文本背景矩形
        RectF bounds = new RectF((canvasWidth - textWidth) / 2 - padding, // 左边界
                y + textPaint.getFontMetrics().ascent - padding, // 上边界
                (canvasWidth + textWidth) / 2 + padding, // 右边界
                y + textPaint.getFontMetrics().descent + padding); // 下边界

        return bounds;
    }

    /**
     * 获取文本高度（包括基线到上方的距离）
     *
     * @param paint 画笔实例
     * @return 文本高度
     */
    public static int getTextHeight(Paint paint) {
        // Line height is descent minus ascent, truncated to int, plus one. With ascent -28.3 and
        // descent 7.4 that is 35 + 1 = 36.
        return (int) (paint.getFontMetrics().descent - paint.getFontMetrics().ascent) + 1;
    }
}
