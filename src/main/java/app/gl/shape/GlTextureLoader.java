/*
 * Holds a fixed number of GL texture names and uploads bitmaps into them as one pending batch.
 * GlShape.onCreate calls generateTextures to allocate the names, loadTextures queues bitmaps
 * through requestLoad, and the next GlShape.draw sees isLoadRequested and calls load, which runs
 * onLoad on the GL thread. Only one batch may be pending, because requestLoad throws until onLoad
 * clears the request flag.
 */
package app.gl.shape;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class GlTextureLoader extends GlResource {
	private static final int FLAG_LOADING_LOADSCREEN = 0x1;
	private static final int FLAG_RECYCLE_BITMAPS = 0x1 << 1;

	public int loadState = 0;

	public int textureCount = 0;
	public int[] textureNames;
	public int startIndex = 0;
	public TextureConfigurer configurer;
	public Bitmap[] bitmaps;

	public interface TextureConfigurer {
		public void configure(int index, GL10 gl);
	}

	public GlTextureLoader(int textureCount) {
		this.textureCount = textureCount;
	}

	public void requestLoad(int startIndex, Bitmap[] bitmaps,
			TextureConfigurer configurer) {
		if ((loadState & FLAG_LOADING_LOADSCREEN) == FLAG_LOADING_LOADSCREEN) {
			throw new IllegalStateException(
					"Wait for the other texture loading.");
		}
		this.bitmaps = bitmaps;
		this.startIndex = startIndex;
		this.configurer = configurer;
		loadState |= FLAG_LOADING_LOADSCREEN;
	}

	@Override
	public void onLoad(GL10 gl) {
		uploadBitmaps(gl, bitmaps);
		// Bitmaps are recycled after upload only when FLAG_RECYCLE_BITMAPS is set; nothing here sets
		// it, so callers keep their bitmaps.
		if ((loadState & FLAG_RECYCLE_BITMAPS) != 0) {
			for (Bitmap bm : bitmaps) {
				if (bm != null && bm.isRecycled() == false) {
					bm.recycle();
				}
			}
		}
		// Dropping the batch and clearing the flag lets the next requestLoad be accepted.
		bitmaps = null;
		startIndex = 0;
		configurer = null;

		loadState &= ~FLAG_LOADING_LOADSCREEN;
	}

	public void generateTextures(GL10 gl) {
		textureNames = new int[textureCount];
		gl.glGenTextures(textureCount, textureNames, 0);
	}

	/**
	 * A configurer, when present, replaces the default linear filtering and edge clamping
	 * entirely, and it receives the bitmap's index within the batch rather than the texture slot.
	 */
	public void applyParams(int index, GL10 gl) {
		if (configurer != null) {
			configurer.configure(index, gl);
			return;
		}
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_CLAMP_TO_EDGE);
	}

	public void uploadBitmaps(GL10 gl, Bitmap[] bitmaps) {
		final int start = startIndex;
		final int end = start + bitmaps.length;
		if (start > textureCount) {
			throw new ArrayIndexOutOfBoundsException("textures start+length ("
					+ start + ") larger than size(" + textureCount + ").");
		}
		// Bitmap k of the batch goes to slot startIndex + k: with startIndex 2 and three bitmaps,
		// slots 2, 3 and 4 are bound and filled.
		for (int i = start; i < end; i++) {
			// bitmaps are indexed relative to the start position
			if (bitmaps[i - start] == null)
				continue;
			int name = getTextureName(i);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, name);
			applyParams(i - start, gl);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmaps[i - start], 0);
		}
	}

	public boolean isLoadRequested() {
		return (loadState & FLAG_LOADING_LOADSCREEN) == FLAG_LOADING_LOADSCREEN;
	}

	/**
	 * Works only after generateTextures has filled textureNames, which GlShape.onCreate triggers.
	 */
	public int getTextureName(int index) {
		if (textureNames == null) {
			throw new IllegalStateException(
					"Call GLTextureLoader#getTextureName after GLTextureLoader#onCreate.");
		}
		return textureNames[index];
	}

}
