/*
 * Composes shapes into a tree: create, resize, size-change and animation-refresh calls on the
 * group run the group's own GlShape step first, then forward to each child in insertion order.
 * Creation, resize and draw wrap each child in glPushMatrix and glPopMatrix, so transforms a child
 * applies stay out of its siblings and the group.
 */
package app.gl.shape;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ShapeGroup extends GlShape {
	public final ArrayList<GlShape> children = new ArrayList<GlShape>(12);

	@Override
	public void onSizeChanged(int width, int height) {
		super.onSizeChanged(width, height);
		for (GlShape child : children) {
			child.onSizeChanged(width, height);
		}
	}

	@Override
	public void onResize(GL10 gl, int width, int height) {
		super.onResize(gl, width, height);
		for (GlShape child : children) {
			gl.glPushMatrix();
			child.resize(gl, width, height);
			gl.glPopMatrix();
		}
	}

	@Override
	public void onDraw(GL10 gl) {
		super.onDraw(gl);
		final int childCount = getChildCount();
		// childCount is read once, so children added while drawing wait for the next frame.
		for (int i = 0; i < childCount; i++) {
			gl.glPushMatrix();
			final GlShape child = getChild(i);
			drawChild(gl, i, child);
			gl.glPopMatrix();
		}
	}

	public GlShape getChild(int i) {
		return children.get(i);
	}

	@Override
	public void refreshAnimation() {
		super.refreshAnimation();
		for (GlShape child : children) {
			child.refreshAnimation();
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public void addChild(GlShape shape) {
		children.add(shape);
	}

	public void drawChild(GL10 gl, int i, GlShape child) {
		throw null;
	}

	@Override
	public void onCreate(GL10 gl) {
		super.onCreate(gl);
		for (GlShape child : children) {
			gl.glPushMatrix();
			child.onCreate(gl);
			gl.glPopMatrix();
		}
	}
}
