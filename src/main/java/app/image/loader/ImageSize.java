/*
 * Immutable width and height pair used to request scaled images; the only constructor always sets
 * reserved to 0.
 */
package app.image.loader;

/**
 * 图像大小
 */
public class ImageSize {

	public final int width;
	public final int height;
	public final int reserved;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * 保留字段
	 */
	public int getReserved() {
		return reserved;
	}

	/**
	 * 根据宽度和高度定义一个图像，reserved为0
	 */
	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
		this.reserved = 0;
	}

	@Override
	public String toString() {
		return new StringBuilder(9).append(width).append("x").append(height).toString();
	}

	/**
	 * 处理返回对象的图像大小，返回一个新对象，高度、宽度等比例缩小
	 * 
	 * @param scale
	 *            比例
	 */
	public ImageSize scaleDown(int scale) {
		// Integer division truncates, so 101x50 scaled by 2 gives 50x25; a scale of 0 throws
		// ArithmeticException.
		return new ImageSize(width / scale, height / scale);
	}
}
