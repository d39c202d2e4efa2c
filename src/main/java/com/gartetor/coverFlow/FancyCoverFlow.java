/*
 * Lays the items of a Gallery edge to edge and, for each child drawn, maps the distance of its
 * centre from the view's centre to a signed amount from -1 to 1. That amount moves the child's
 * alpha, saturation, Y-axis camera turn and size linearly from full at the centre to the
 * unselected settings at the edges, all through one Transformation that the Gallery applies when
 * drawing.
 */
package com.gartetor.coverFlow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import app.coverflow.ReflectionLayout;

/**
 * A Gallery that keeps the selected item in the centre and turns, shrinks, fades and desaturates
 * the others the further they are from it. Its items are the ReflectionLayouts that
 * CoverFlowAdapter makes.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    private boolean reflectionEnabled = false;
    private float reflectionRatio = 0.4f;
    private int reflectionGap = 20;
    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 1.0f;
    /**
     * The turn in degrees at either edge; it grows from 0 at the centre.
     */
    private int maxRotation = 75;
    private float scaleDownGravity = 0.5f;
    /**
     * One camera serves every child; save and restore around each turn keep one child's rotation
     * out of the next.
     */
    private Camera transformationCamera = new Camera();

    public FancyCoverFlow(Context context) {
        super(context);
        setSpacing(0);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpacing(0);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * Where an item shrinks towards: 0 its top, 0.5 its centre, 1 its bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        ReflectionLayout item = (ReflectionLayout) child;
        // children are not redrawn on their own while the flow moves
        item.invalidate();

        int coverFlowCenter = getWidth() / 2;
        int childWidth = item.getWidth();
        int childHeight = item.getHeight();
        int childCenter = item.getLeft() + childWidth / 2;
        // -1 at one edge, 0 in the centre, 1 at the other edge
        float actionDistance = (getWidth() + childWidth) / 2.0f;
        // Example: a 1000-wide flow and a 200-wide child whose left is 700 give childCenter 800,
        // coverFlowCenter 500, actionDistance 600 and amount 0.5.
        float amount = actionDistance == 0 ? 0
                : Math.min(1.0f, Math.max(-1.0f, (childCenter - coverFlowCenter) / actionDistance));

        // The Gallery passes a Transformation for each child, so it is reset to identity first;
        // TYPE_BOTH makes both alpha and matrix take effect.
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        if (unselectedAlpha != 1) {
            // With unselectedAlpha 0.4 and amount 0.5 this gives (0.4 - 1) * 0.5 + 1 = 0.7;
            // saturation below follows the same line.
            t.setAlpha((unselectedAlpha - 1) * Math.abs(amount) + 1);
        }
        if (unselectedSaturation != 1) {
            item.setSaturation((unselectedSaturation - 1) * Math.abs(amount) + 1);
        }

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            transformationCamera.save();
            // Amount 0.5 with maxRotation 75 gives -37.5, cut to -37 by the cast; the sign makes
            // the two sides turn opposite ways.
            transformationCamera.rotateY((int) (-amount * maxRotation));
            transformationCamera.getMatrix(matrix);
            transformationCamera.restore();
        }
        if (unselectedScale != 1) {
            float zoom = (unselectedScale - 1) * Math.abs(amount) + 1;
            float anchorX = childWidth / 2.0f;
            float anchorY = childHeight * scaleDownGravity;
            // The pre and post translations wrap both this scale and the camera turn already in
            // the matrix, so both act about anchorX, anchorY, the child's centre at gravity 0.5.
            matrix.preScale(zoom, zoom);
            matrix.preTranslate(-anchorX, -anchorY);
            matrix.postTranslate(anchorX, anchorY);
        }
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int w, int h) {
            super(w, h);
        }
    }
}
