package app.reader.mark.ui;

/**
 * 划线绘制接口
 */

public interface MarkRenderer {
}
