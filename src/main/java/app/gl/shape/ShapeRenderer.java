package app.gl.shape;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ShapeRenderer implements GLSurfaceView.Renderer {
	public GlShape shape;

	public void setupGl(GL10 gl, EGLConfig config) {
		// With GL_BACK culling below, only faces wound counter-clockwise as seen by the viewer are
		// drawn.
		gl.glFrontFace(GL10.GL_CCW);

		gl.glShadeModel(GL10.GL_SMOOTH); // Enable Smooth Shading

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // Black Background
		// Depth Buffer Setup
		gl.glClearDepthf(1.0f);
		// Enables Depth Testing
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// The Type Of Depth Testing To Do
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST); // Really
																		// Nice
																		// Perspective
																		// Calculations

	}

	/**
	 * Clears the buffers and resets the modelview before each frame, so shape transforms never
	 * pile up across frames.
	 */
	@Override
	public final void onDrawFrame(GL10 gl) {
		clearScreen(gl);
		if (shape != null)
			shape.draw(gl);
		// Any GL error left after the frame throws, ending rendering, rather than being logged and
		// ignored.
		checkError(gl);
	}

	private void checkError(GL10 gl) {
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			throw new RuntimeException("Opengl got a error(" + error + ") "
					+ GLU.gluErrorString(error) + ".");
		}
	}

	public void clearScreen(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity(); // Reset The Current Modelview Matrix
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		setupViewport(gl, width, height);
		if (shape != null)
			shape.resize(gl, width, height);
	}

	/**
	 * The aspect follows the width and height, so a non-square viewport is not stretched.
	 */
	public void setupViewport(GL10 gl, int width, int height) {

		// Sets the current view port to the new size.
		gl.glViewport(0, 0, width, height);

		// change to projection matrix.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// Reset the project matrix
		gl.glLoadIdentity();
		// Perspective projection with the viewport's aspect ratio
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.01f, 100.0f);

		// Select the modelview matrix
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Reset the modeview matrix
		gl.glLoadIdentity();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// State setup comes before onCreate so shape creation runs with depth testing and culling
		// on.
		setupGl(gl, config);
		if (shape != null)
			shape.onCreate(gl);
	}

	public void setShape(GlShape shape) {
		this.shape = shape;
	}
}
