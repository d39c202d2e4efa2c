/*
 * Draws a flat rectangle centred on the origin in the z = 0 plane from one four-vertex,
 * two-coordinate fan buffer.
 */
package app.gl.shape;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class RectShape extends GlShape {
	public FloatBuffer quadBuffer;

	public RectShape(float w, float h) {
		buildQuad(w, h);
	}

	/**
	 * Corners run counterclockwise from (w, h), so the quad is front-facing under the renderer's
	 * counterclockwise front face; w and h are half-sizes.
	 */
	public void buildQuad(float w, float h) {
		float[] verts = new float[8];
		verts[0] = w;
		verts[1] = h;
		verts[2] = -w;
		verts[3] = h;
		verts[4] = -w;
		verts[5] = -h;
		verts[6] = w;
		verts[7] = -h;

		quadBuffer = toFloatBuffer(verts);

	}

	@Override
	public void onDraw(GL10 gl) {
		super.onDraw(gl);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		drawQuad(gl);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	public void drawQuad(GL10 gl) {
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}

}
