/*
 * Holds one free-hand stroke as a list of points and draws it as a single Path. translate moves
 * the stored points themselves. draw never changes them: it rebuilds the path from each point's
 * distance to the first point plus the stored offset, then scales by zoom and adds the padding.
 */
package app.note.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A free-hand line: its points in page coordinates at zoom 1, and the offset of the first point
 * from the top-left corner of the note's box.
 */
public class LiberalLine {
	/**
	 * The list is held by reference: setPoints keeps the caller's list, and translate changes the
	 * PointF objects in place.
	 */
	public List<PointF> points = new ArrayList<PointF>();
	public float offsetX;
	public float offsetY;

	public void setPoints(List<PointF> points) {
		this.points = points;
	}

	public List<PointF> getPoints() {
		return points;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/** Moves every point by (x, y), as when its note is dragged. */
	public void translate(float x, float y) {
		for (PointF p : points) {
			p.offset(x, y);
		}
	}

	/**
	 * Draws the line inside its note box: points are taken relative to the first one, placed at
	 * the stored offset, zoomed, and shifted by the box padding.
	 */
	public void draw(Canvas canvas, Paint paint, Path path, float padding, float zoom) {
		if (points.isEmpty()) {
			return;
		}
		// A path passed in is reused and reset, so repeated draws allocate nothing; without the
		// reset, earlier segments would be drawn again.
		Path p = path != null ? path : new Path();
		p.reset();
		PointF first = points.get(0);
		for (int i = 0; i < points.size(); i++) {
			PointF pt = points.get(i);
			// Example: first point (10,10), this point (14,13), offset (2,3), zoom 2 and padding 5
			// give x = 5 + (4+2)*2 = 17 and y = 5 + (3+3)*2 = 17.
			float x = padding + (pt.x - first.x + offsetX) * zoom;
			float y = padding + (pt.y - first.y + offsetY) * zoom;
			if (i == 0) {
				p.moveTo(x, y);
			} else {
				p.lineTo(x, y);
			}
		}
		canvas.drawPath(p, paint);
	}
}
