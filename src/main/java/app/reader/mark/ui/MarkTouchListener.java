package app.reader.mark.ui;

/**
 * 划线触摸处理接口
 */

public interface MarkTouchListener {
}
