package app.gl.shape;

import javax.microedition.khronos.opengles.GL10;

/**
 * {@link GlShape} 드로잉에 필요한 개체로서 평소에 인스턴스화 해놓되 {@link GL10} context 를 필요로 하는
 * 멤버변수의 생성 및 초기화를 위한 기능을 제공하는 클래스이다.
 * 
 */

public abstract class GlResource {
	public boolean loaded;

	/**
	 * The loaded flag is set only after onLoad returns, so it stays false if onLoad throws.
	 */
	public void load(GL10 gl) {
		onLoad(gl);
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public abstract void onLoad(GL10 gl);
}
