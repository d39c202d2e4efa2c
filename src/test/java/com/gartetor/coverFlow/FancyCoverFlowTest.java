/*
 * Builds a FancyCoverFlow in a Robolectric activity, fills it from an adapter of five 100×100
 * image covers, and lays it out at 500×200 before each test. The tests read the static
 * transformation the flow gives a child and check its alpha and the matrix's scale, and one test
 * re-measures a single item after its image changes. Rotation is set to zero, so the matrix holds
 * only scale and translation.
 */
package com.gartetor.coverFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.coverflow.CoverFlowAdapter;
import app.coverflow.ReflectionLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner's cover flow keeps the selected cover in the middle as it is, and shows the others
 * smaller and fainter.
 */
@RunWith(RobolectricTestRunner.class)
public class FancyCoverFlowTest {
    /**
     * Recreated in each setUp, so no flow state carries from one test to the next.
     */
    private FancyCoverFlow flow;

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        flow = new FancyCoverFlow(activity);
        // The tests assert only "less than 1" for unselected covers, so these exact values can
        // change without breaking them.
        flow.setUnselectedAlpha(0.5f);
        flow.setUnselectedScale(0.6f);
        // With no rotation, the matrix's MSCALE_X is the pure horizontal scale, which the tests
        // compare with 1.
        flow.setMaxRotation(0);
        flow.setAdapter(new CoverFlowAdapter() {
            @Override
            public View getCoverFlowItem2(int position, View convertView, ViewGroup parent) {
                ImageView cover = new ImageView(activity);
                cover.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
                cover.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
                return cover;
            }

            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        // The flow creates its child views only when it is laid out, so getSelectedView and
        // getChildAt have nothing to return before this call.
        layout();
    }

    @After
    public void tearDown() {
        ((Activity) flow.getContext()).finish();
    }

    /**
     * Exact 500×200 specs fix the flow's size, so its horizontal centre is 500 / 2 = 250.
     */
    private void layout() {
        flow.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        flow.layout(0, 0, 500, 200);
    }

    @Test
    public void selectedCoverSitsInTheMiddleUntransformed() {
        // A new selection moves the covers only on the next layout, so the call that follows is
        // needed.
        flow.setSelection(2);
        layout();
        View selected = flow.getSelectedView();
        // The selected cover's centre, its left edge plus half its width, must equal the flow's
        // centre of 250.
        assertEquals(250, selected.getLeft() + selected.getWidth() / 2);

        Transformation t = new Transformation();
        flow.getChildStaticTransformation(selected, t);
        assertEquals(1f, t.getAlpha(), 0.001f);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertEquals(1f, m[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void coversBesideTheSelectedOneAreSmallerAndFainter() {
        View selected = flow.getSelectedView();
        // Assumes the default selection has a neighbour on its right among the laid-out children.
        View next = flow.getChildAt(flow.indexOfChild(selected) + 1);
        Transformation t = new Transformation();
        flow.getChildStaticTransformation(next, t);
        assertTrue(t.getAlpha() < 1f);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertTrue(m[Matrix.MSCALE_X] < 1f);
        // it shrinks towards its centre, the default scale-down gravity
        float[] centre = {next.getWidth() / 2f, next.getHeight() / 2f};
        t.getMatrix().mapPoints(centre);
        // A scale about the centre leaves the centre point where it was, so the mapped point
        // equals the unmapped one.
        assertEquals(next.getWidth() / 2f, centre[0], 0.01f);
        assertEquals(next.getHeight() / 2f, centre[1], 0.01f);
    }

    @Test
    public void aCoverWhoseImageChangesSizeIsLaidOutAgainInTheSameFrame() {
        ReflectionLayout item = (ReflectionLayout) flow.getSelectedView();
        ImageView cover = (ImageView) item.getChildAt(0);
        cover.setImageBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        // Measures and lays out only this item, at its current size and position, rather than the
        // whole flow.
        item.measure(View.MeasureSpec.makeMeasureSpec(item.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(item.getHeight(), View.MeasureSpec.EXACTLY));
        item.layout(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
        assertEquals(60, cover.getWidth());
        // 20 is (100 − 60) / 2, which places the new 60-pixel image centred in a 100-pixel-wide
        // slot.
        assertEquals(20, cover.getLeft());
    }
}
