/*
 * Builds a box centred on the origin as six four-vertex faces, each in its own direct float
 * buffer, and draws them after GlShape.draw has applied the shape's transforms. onDraw picks each
 * face's buffer by CubeFace.index, so the array slots filled in buildCube must stay in step with
 * the enum indices.
 */
package app.gl.shape;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CubeShape extends GlShape {
	public static enum CubeFace {
		Top(0, 0), Bottom(1, 1), Front(2, 0), Back(3, 1), Left(4, 0), Right(5, 1);

		public final int index;
		public final int order;

		private CubeFace(int index, int order) {
			this.index = index;
			this.order = order;
		}
	}

	public FloatBuffer[] faceBuffers;

	public CubeShape(float w, float h, float d) {
		buildCube(w, h, d);
	}

	@Override
	public void onDraw(GL10 gl) {
		super.onDraw(gl);

		if (faceBuffers != null) {
			for (CubeFace face : CubeFace.values()) {
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				// Three floats per vertex with stride 0, so each 12-float face array yields the 4
				// vertices that drawFace draws as a fan.
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, faceBuffers[face.index]);
				drawFace(gl, face);
				gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			}
		}
	}

	public void drawFace(GL10 gl, CubeFace face) {
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
	}

	/**
	 * w, h and d are half-extents: (1, 2, 3) spans x from -1 to 1, y from -2 to 2 and z from -3 to
	 * 3.
	 */
	public void buildCube(float w, float h, float d) {
		float[][] cubeBuff = new float[6][];
		cubeBuff[0] = new float[] { w, h, -d, -w, h, -d, -w, h, d, w, h, d };// Top
		// (order
		// 0)
		cubeBuff[1] = new float[] { w, -h, d, -w, -h, d, -w, -h, -d, w, -h, -d }; // Bot
		// (order
		// 1)
		cubeBuff[2] = new float[] { w, h, d, -w, h, d, -w, -h, d, w, -h, d }; // Front
		// (order
		// 0)
		cubeBuff[3] = new float[] { w, -h, -d, -w, -h, -d, -w, h, -d, w, h, -d }; // Back
		// (order
		// 1)
		cubeBuff[4] = new float[] { -w, h, d, -w, h, -d, -w, -h, -d, -w, -h, d }; // Left
		// (order
		// 0)
		cubeBuff[5] = new float[] { w, h, -d, w, h, d, w, -h, d, w, -h, -d }; // Right
		// (order
		// 1)
		faceBuffers = new FloatBuffer[6];
		for (int i = 0; i < 6; i++)
			faceBuffers[i] = toFloatBuffer(cubeBuff[i]);
	}

}
