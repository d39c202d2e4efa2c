/*
 * Each store sits in its own try, so a face constant missing at run time (NoSuchFieldError) leaves
 * its slot 0 instead of failing class initialization. The array is sized to the enum's value
 * count, and code switching on faces can dispatch on these numbers.
 */
package app.ui;

import app.gl.shape.CubeShape;

/**
 * Maps CubeShape.CubeFace ordinals to case numbers 1 to 6; unmapped slots stay 0.
 */
public class DirectionSwitchMap {
	// 各个面在switch中对应的序号
	public static final int[] FACE_SWITCH_MAP = new int[CubeShape.CubeFace.values().length];

	static {
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Top.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Bottom.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Front.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Back.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Left.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[CubeShape.CubeFace.Right.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
	}
}
