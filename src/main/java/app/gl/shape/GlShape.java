package app.gl.shape;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.animation.AnimationUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public class GlShape {
	/**
	 * 드로우 플래그 중 하나로서 애니메이션 상태를 의미한다. 플래그 활성 상태인 경우 애니메이션이 동기화된다.
	 * 
	 * @see #setAnimation(TimedAnimation)
	 */
	public static final int FLAG_ANIMATING = 0x1;

	/**
	 * 드로우 플래그 중 하나로서 {@link #onCreate(GL10)} 호출 상태를 의미한다. 플래그 활성 상태인 경우
	 * {@link #onCreate(GL10)} 가 호출된 상태이다.
	 */
	public static final int FLAG_CREATED = 0x2;

	/**
	 * 드로우 플래그 중 하나로서 <code>translate</code>의 비활성 상태를 의미한다. 플래그 활성 상태인 경우
	 * {@link GL10#glTranslatef} 를 비활성 한다.
	 * 
	 */
	public static final int FLAG_DISABLE_TRANSLATE = 0x10;

	/**
	 * 드로우 플래그 중 하나로서 <code>scale</code>의 비활성 상태를 의미한다. 플래그 활성 상태인 경우
	 * {@link GL10#glScalef} 를 비활성 한다.
	 */
	public static final int FLAG_DISABLE_SCALE = 0x20;

	/**
	 * 드로우 플래그 중 하나로서 <code>rotation</code>의 비활성 상태를 의미한다. 플래그 활성 상태인 경우
	 * {@link GL10#glRotatef} 를 비활성 한다.
	 */
	public static final int FLAG_DISABLE_ROTATION = 0x40;

	/**
	 * 드로우 플래그 중 하나로서 에러 비활성 상태를 의미한다. 플래그 활성 상태인 경우 드로잉을 진행하지 않는다.
	 */
	public static final int FLAG_DISABLE_ERROR = 0x300;

	/**
	 * Applied after the rotation, so this offset is in the shape's rotated and scaled frame.
	 */
	public Vector3 position = new Vector3(0, 0, 0);

	public float translationX = 0.0f;
	public float translationY = 0.0f;
	public float translationZ = 0.0f;

	public float rotationX = 0.0f;
	public float rotationY = 0.0f;
	public float rotationZ = 0.0f;

	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float scaleZ = 1.0f;

	/**
	 * Stepped in draw only while FLAG_ANIMATING is set; refreshAnimation sets the flag.
	 */
	public TimedAnimation animation;

	public GL10 gl;
	public int flags = 0;

	public GlTextureLoader textureLoader;
	public GlPlaceholder placeholder;
	public ShapeListener listener;

	public static interface ShapeListener {
		public void onCreated(GlShape shape);

		public void onSurfaceChanged(GlShape shape, int width, int height);

		public void onDrawn(GlShape shape);
	}

	public GlShape() {

	}

	/**
	 * Subclass work runs first, then the listener is told about the new surface size.
	 */
	public final void resize(GL10 gl, int width, int height) {
		onResize(gl, width, height);
		if (listener != null) {
			listener.onSurfaceChanged(this, width, height);
		}
	}

	public void onResize(GL10 gl, int width, int height) {

	}

	public void onSizeChanged(int width, int height) {

	}

	/**
	 * Called on a surface that has a GL context; records the context and sets FLAG_CREATED, after
	 * which setTextureLoader throws.
	 */
	public void onCreate(GL10 gl) {
		if (placeholder != null) {
			placeholder.onRender(gl);
			throw null;
		}
		if (textureLoader != null) {
			textureLoader.generateTextures(gl);
		}

		if (listener != null)
			listener.onCreated(this);
		this.gl = gl;
		flags |= FLAG_CREATED;
	}

	public final int getTextureName(int index) {
		return textureLoader.getTextureName(index);
	}

	public void onUpdate() {

	}

	/**
	 * Cuts a running animation short (firing its onEnd), re-arms it unless it is already pending,
	 * and turns animating on.
	 */
	public void refreshAnimation() {
		if (animation != null) {
			if (isAnimating()) {
				animation.finish();
			}
			if (animation.isPending() == false) {
				animation.restart(this);
			}
			flags |= FLAG_ANIMATING;
			onUpdate();
		}
	}

	public void onAnimationEnd() {

	}

	public void onDraw(GL10 gl) {

	}

	/**
	 * Order matters: textures load before drawing, then the animation step runs so this frame uses
	 * the new values, then translate, scale, rotate X/Y/Z and position are applied to the current
	 * matrix.
	 */
	public final void draw(GL10 gl) {
		// FLAG_DISABLE_ERROR covers two bits (0x100 and 0x200); either one set skips drawing.
		if ((flags & FLAG_DISABLE_ERROR) > 0)
			return;

		if (placeholder != null) {
			placeholder.isReadyToDraw();
			throw null;
		}
		if (textureLoader != null && textureLoader.isLoadRequested()) {
			textureLoader.load(gl);
		}
		if (listener != null)
			listener.onDrawn(this);
		if (isAnimating()) {
			long now = AnimationUtils.currentAnimationTimeMillis();
			// On the frame where update returns false the animation still applied its last frame;
			// the flag is cleared afterwards.
			if (animation.update(now, this) == false) {
				flags &= ~FLAG_ANIMATING;
				onAnimationEnd();
			}
		}
		if ((flags & FLAG_DISABLE_TRANSLATE) == 0)
			gl.glTranslatef(translationX, translationY, translationZ);
		if ((flags & FLAG_DISABLE_SCALE) == 0)
			gl.glScalef(scaleX, scaleY, scaleZ);
		if ((flags & FLAG_DISABLE_ROTATION) == 0) {
			gl.glRotatef(rotationX, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(rotationY, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(rotationZ, 0.0f, 0.0f, 1.0f);
		}
		gl.glTranslatef(position.x, position.y, position.z);
		onDraw(gl);
	}

	public static FloatBuffer allocateFloatBuffer(int capacity) {
		// Four bytes per float; the byte buffer allocator doubles its argument again, giving 8
		// bytes per float with the rest unused.
		return allocateByteBuffer(capacity * 4).asFloatBuffer();
	}

	/**
	 * 설정된 애니메이션의 종료를 처리한다. 애니메이션이 시작된 후 아직 종료되지 않은 경우 애니메이션의
	 * 리스너에 종료를 알린다.
	 */
	public void stopAnimation() {
		if (animation != null) {
			animation.finish();
		}
	}

	/**
	 * Direct, native-order memory, as GL vertex pointers need; capacity is doubled here, so 16
	 * gives a 32-byte buffer.
	 */
	public static ByteBuffer allocateByteBuffer(int capacity) {
		return ByteBuffer.allocateDirect(capacity * 2).order(
				ByteOrder.nativeOrder());
	}

	public static FloatBuffer toFloatBuffer(float[] array) {
		FloatBuffer buff = allocateFloatBuffer(array.length);
		buff.put(array);
		// Rewinds the buffer so GL reads from the first value.
		buff.position(0);
		return buff;
	}

	/**
	 * 애니메이션을 설정한다. #setListener(AnimatonListener)에 의한 리스너 관리는
	 * 설정하려는 애니메이션이 리스너를 갖도록 구현하거나 용도에 따른 별도의 구현이 필요하다.
	 * 
	 * @param animation
	 *            적용되는 애니메이션
	 */
	public void setAnimation(TimedAnimation animation) {
		this.animation = animation;
	}

	public boolean isAnimating() {
		return (flags & FLAG_ANIMATING) == FLAG_ANIMATING;
	}

	public void setTranslation(float x, float y, float z) {
		translationX = x;
		translationY = y;
		translationZ = z;
	}

	/**
	 * 텍스처를 로딩하기 위해 {@link android.graphics.Bitmap} 인스턴스들을 설정한다. 실제 로딩은 다음
	 * 드로잉 시에 수행된다.
	 * <p>
	 * 요청한 인스턴스 중 null 값은 건너뛴다.
	 * <p>
	 * 텍스처 로더가 설정되지 않은 경우에는 <code>IllegalStateException</code> 예외가 발생한다.
	 * 
	 * @param textureStartPos
	 *            요청한 이미지를 대응할 텍스처의 시작 포지션
	 * @param bitmaps
	 *            로드하려는 {@link android.graphics.Bitmap} 인스턴스들
	 * @param configurer
	 *            텍스처 매개 변수를 변경하는 객체
	 */
	public void loadTextures(int textureStartPos, Bitmap[] bitmaps,
			GlTextureLoader.TextureConfigurer configurer) {
		// The texture request is only queued here; uploading happens on the next draw on the GL
		// thread.
		if (textureLoader == null)
			throw new IllegalStateException(
					"textureLoader is null , sets the textureLoader with GLShape.setTextureLoader");
		textureLoader.requestLoad(textureStartPos, bitmaps, configurer);
	}

	public void loadBitmaps(Bitmap[] bitmaps) {
		loadTextures(0, bitmaps, null);
	}

	/**
	 * 텍스처 로더를 설정한다. 로더가 생성한 텍스처 식별자는 {@link #getTextureName(int)}를 이용해
	 * 조회할 수 있다.
	 * 
	 * @param loader
	 *            설정할 텍스처 로더
	 * @throws IllegalStateException
	 *             이 객체의 {@link #onCreate} 가 호출된 후에 설정하는 경우
	 */
	public void setTextureLoader(GlTextureLoader loader) {
		if ((flags & FLAG_CREATED) == FLAG_CREATED)
			throw new IllegalStateException(
					"setTextureLoader MUST be called before GLShape#onCreate.");
		textureLoader = loader;
	}

}
