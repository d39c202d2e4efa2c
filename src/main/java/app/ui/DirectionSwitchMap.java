package app.ui;

import app.core.base.graphics.Cube;

/**
 * Maps Cube.Face ordinals to case numbers 1 to 6; unmapped slots stay 0.
 */
public class DirectionSwitchMap {
	// 各个面在switch中对应的序号
	public static final int[] FACE_SWITCH_MAP = new int[Cube.Face.values().length];

	static {
		// Each face is set in its own try so a face missing at runtime leaves only its own slot at
		// 0.
		try {
			FACE_SWITCH_MAP[Cube.Face.Top.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[Cube.Face.Bottom.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[Cube.Face.Front.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[Cube.Face.Back.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[Cube.Face.Left.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			FACE_SWITCH_MAP[Cube.Face.Right.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
	}
}
