/*
 * Draws one range mark (a line, rectangle, free line or linked rectangle) as its own view over a
 * book page and lets the user drag it. bind fixes the mark's box from two corner points, padding
 * and the book's horizontal offset; setZoomAndPan and applyLayout map that saved box to the
 * screen. onTouchEvent moves the view, and on release updateFromPage turns the screen position
 * back into page coordinates for the note manager. Views are pooled: delete hands one to the
 * container's pool and reset clears it, with released blocking layout, updates and deletes until
 * bind runs again.
 */
package app.note.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.reader.note.NoteContainer;
import com.elnoren.reader.note.NotePopViewContainer;
import com.elnoren.reader.note.NoteView;

import org.w3c.dom.Element;

import app.base.ResourceUtils;

public class NoteSelectionView extends View implements Note {
    public Element noteElement;
    public NoteView noteView;
    public Element noteTagElement;
    /**
     * Current on-screen edges passed to layout(); applyLayout and dragging change them.
     */
    public float layoutLeft;
    public float layoutTop;
    public float layoutRight;
    public float layoutBottom;
    public NoteLink noteLink;
    public NoteContainer container;
    public Canvas canvas;
    public Paint paint;
    /**
     * Margin in pixels kept around the shape on every side; zooming does not scale it.
     */
    public int padding = 15;

    /**
     * 范围标记的绘制区域，4个float值：前两个为起点(0,0)，后两个为宽度和高度
     */
    public float[] bounds;
    /**
     * Zoom factor; 1 means unscaled, and applyLayout takes a separate path for it.
     */
    public float zoomScale;
    /**
     * Set by reset and cleared by bind; applyLayout, updateFromPage and delete return early while
     * it is set.
     */
    public boolean released;

    /**
     * Pan offset that applyLayout adds to the saved box.
     */
    public float panX;
    public float panY;
    /**
     * Saved box in unzoomed coordinates including padding; applyLayout scales it, and
     * updateFromPage rewrites it after a drag.
     */
    public float savedLeft;
    public float savedTop;
    public float savedRight;
    public float savedBottom;

    public Context context;
    public NotePopViewContainer popContainer;
    public boolean active;
    public int linkType;

    /**
     * Raw touch point at the press, used to tell a tap from a drag of more than 5 pixels.
     */
    public int downX;
    public int downY;
    /**
     * Distance from the press point to the view's left and top, so the view moves with the finger
     * without jumping.
     */
    public int touchOffsetX;
    public int touchOffsetY;
    public boolean moved = false;
    /**
     * True between bind and reset; onDraw draws nothing while it is false.
     */
    public boolean initialized;

    /**
     * 画笔区颜色值
     */
    public int color;
    public float paintWidth;
    /**
     * 画笔区8个边界值
     * boundLeft:范围标记区左边的位置，其余意义类推
     * 当范围标记完成后，这几个值不再变化
     */
    public float boundLeft;
    public float boundTop;
    public float boundRight;
    public float boundBottom;

    /**
     * Sorted corners of the shape: bind ensures minX <= maxX and minY <= maxY.
     */
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public boolean hasTouchTarget;
    public float anchorX;
    /**
     * Set by setZoomAndPan so the next applyLayout recomputes the layout edges once.
     */
    public boolean needsLayout;
    public boolean selected = false;
    public boolean pending;
    /**
     * Points of a free line (type 5); needed to draw it and to accept touches on it.
     */
    public LiberalLine liberalLine;

    public NoteSelectionView(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(16777216);
        this.active = false;
        this.pending = false;
        this.needsLayout = false;
        this.hasTouchTarget = false;
        this.zoomScale = 1.0F;
        this.initialized = false;
        // -1 means no mark type yet, which no case of the onDraw switch matches.
        this.linkType = -1;
        this.panX = 0.0F;
        this.panY = 0.0F;
    }

    /**
     * Takes stroke color, style, cap and width from target when given, otherwise from the note
     * view's pen.
     */
    public void bind(float startX, float startY, float endX, float endY, NoteView view, Paint target, NoteContainer container, NotePopViewContainer popViewContainer) {
        // With a null view nothing is bound and initialized keeps its value.
        if (view == null) {
            return;
        }

        this.noteView = view;
        this.container = container;
        this.popContainer = popViewContainer;
        this.paint = new Paint();

        if (target != null) {
            this.color = target.getColor();
            this.paint.setColor(this.color);
            this.paint.setAntiAlias(true);
            this.paint.setDither(false);
            this.paint.setStyle(target.getStyle());
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(target.getStrokeCap());
            this.paintWidth = target.getStrokeWidth();
            this.paint.setStrokeWidth(this.paintWidth);
        } else {
            this.color = this.noteView.penColor;
            this.paint.setColor(this.color);
            this.paint.setAntiAlias(true);
            this.paint.setDither(false);
            this.paint.setStyle(this.noteView.penPaint.getStyle());
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setStrokeCap(this.noteView.penPaint.getStrokeCap());
            this.paintWidth = this.noteView.penPaint.getStrokeWidth();
            this.paint.setStrokeWidth(this.paintWidth);
        }

        this.panX = 0.0F;
        this.panY = 0.0F;
        this.selected = false;

        // Sorts the two points into min and max per axis. Example: start (100,50), end (40,80)
        // takes the third branch: minX 40, maxX 100, minY 50, maxY 80, so bounds gets width 60 and
        // height 30.
        if (startX > endX && startY == endY) {
            this.minX = endX;
            this.maxX = startX;
            this.minY = startY;
            this.maxY = endY;
        } else if (startY > endY && startX == endX) {
            this.minX = startX;
            this.maxX = endX;
            this.minY = endY;
            this.maxY = startY;
        } else if (startX > endX && startY < endY) {
            this.minX = endX;
            this.maxX = startX;
            this.minY = startY;
            this.maxY = endY;
        } else if (startX < endX && startY > endY) {
            this.minX = startX;
            this.maxX = endX;
            this.minY = endY;
            this.maxY = startY;
        } else if (startX > endX && startY > endY) {
            this.minX = endX;
            this.maxX = startX;
            this.minY = endY;
            this.maxY = startY;
        } else {
            this.minX = startX;
            this.minY = startY;
            this.maxX = endX;
            this.maxY = endY;
        }

        // The box grows by padding on each side and is shifted by the book's x offset only; with
        // offset 0 the example gives left 25, top 35, right 115, bottom 95.
        this.boundLeft = this.minX - this.padding + this.container.getBookOffsetX();
        this.boundTop = this.minY - this.padding;
        this.boundRight = this.maxX + this.padding + this.container.getBookOffsetX();
        this.boundBottom = this.maxY + this.padding;
        // Layout and saved boxes start equal to the bound box, so an unzoomed, unpanned mark
        // appears where it was drawn.
        this.layoutLeft = this.boundLeft;
        this.layoutTop = this.boundTop;
        this.layoutRight = this.boundRight;
        this.layoutBottom = this.boundBottom;
        this.savedLeft = this.layoutLeft;
        this.savedTop = this.layoutTop;
        this.savedRight = this.layoutRight;
        this.savedBottom = this.layoutBottom;
        // bounds is relative to the view: the shape starts at (0,0) and onDraw adds padding.
        this.bounds = new float[4];
        this.bounds[0] = 0.0F;
        this.bounds[1] = 0.0F;
        this.bounds[2] = this.maxX - this.minX;
        this.bounds[3] = this.maxY - this.minY;
        this.active = true;
        this.initialized = true;
        this.released = false;
    }

    @Override
    public void clearShadow() {
        this.setBackgroundColor(16777216);
        if (this.paint != null) {
            // Removes the shadow set by showShadow; invalidate then redraws without it.
            this.paint.clearShadowLayer();
        }

        this.invalidate();
    }

    /**
     * Lays the view out at the layout edges, recomputing them first when needsLayout is set.
     */
    public final void applyLayout() {
        if (this.released) {
            return;
        }
        if (this.needsLayout) {
            // At zoom 1 the saved box is only panned, and the container's scroll is reset.
            if (this.zoomScale == 1.0F) {
                this.container.scrollTo(0, 0);
                this.container.scrolled = false;
                this.layoutLeft = this.savedLeft + this.panX;
                this.layoutTop = this.savedTop + this.panY;
                this.layoutRight = this.savedRight + this.panX;
                this.layoutBottom = this.savedBottom + this.panY;
                this.paint.setStrokeWidth(this.paintWidth);
            } else {
                // The inner box (saved edge minus padding and book offset) is scaled, then pan,
                // padding and offset are added back, so padding keeps its size. Example: savedLeft
                // 85, savedRight 215, offset 0, zoom 2, pan 10 give left 195 and right 425; the
                // inner width of 100 becomes 200.
                this.layoutLeft = (this.savedLeft + this.padding - this.container.getBookOffsetX()) * this.zoomScale + this.panX - this.padding + this.container.getBookOffsetX();
                this.layoutTop = (this.savedTop + this.padding) * this.zoomScale + this.panY - this.padding;
                this.layoutRight = (this.savedRight - this.padding - this.container.getBookOffsetX()) * this.zoomScale + this.panX + this.padding + this.container.getBookOffsetX();
                this.layoutBottom = (this.savedBottom - this.padding) * this.zoomScale + this.panY + this.padding;
                // Stroke width scales with zoom; the zoom-1 branch restores the unscaled width.
                this.paint.setStrokeWidth(this.paintWidth * this.zoomScale);
            }
            this.needsLayout = false;
        }

        // The casts truncate the float edges to whole pixels.
        this.layout((int) this.layoutLeft, (int) this.layoutTop, (int) this.layoutRight, (int) this.layoutBottom);
    }

    /**
     * Returns the view to an unbound state for reuse from the pool: edges become -1, zoom 1,
     * references are dropped and released is set.
     */
    public void reset() {
        // A view that was never bound, or is already reset, has nothing to clear.
        if (!this.initialized) {
            return;
        }

        this.active = false;
        this.initialized = false;
        this.pending = false;
        this.hasTouchTarget = false;
        this.released = true;
        this.selected = false;
        this.anchorX = -1.0F;
        this.minX = -1.0F;
        this.maxX = -1.0F;
        this.minY = -1.0F;
        this.maxY = -1.0F;
        this.boundLeft = -1.0F;
        this.boundTop = -1.0F;
        this.boundRight = -1.0F;
        this.boundBottom = -1.0F;
        this.layoutLeft = -1.0F;
        this.layoutTop = -1.0F;
        this.layoutRight = -1.0F;
        this.layoutBottom = -1.0F;
        this.savedLeft = -1.0F;
        this.savedTop = -1.0F;
        this.savedRight = -1.0F;
        this.savedBottom = -1.0F;
        this.zoomScale = 1.0F;
        // Shrinks the pooled view to a 1x1 box at the origin.
        this.layout(0, 0, 1, 1);
        this.setBackgroundColor(16777216);
        this.noteView = null;
        this.linkType = -1;
        this.container = null;
        this.paint = null;
        this.bounds = null;
        this.noteTagElement = null;
        this.noteElement = null;
    }

    @Override
    public void delete() {
        // released stops a second delete, which would add the view to the pool twice.
        if (this.released) {
            return;
        }
        // The manager and the lists are updated while the view is still bound; reset runs last
        // because it clears container.
        this.container.noteManager.removeNoteElement(this, null);
        this.container.selectionViews.remove(this);
        this.container.selectionViewPool.add(this);
        this.reset();
    }

    /**
     * Converts the view's current top-left into unzoomed page coordinates and reports it to the
     * note manager.
     */
    public void updateFromPage() {
        if (this.released) {
            return;
        }
        // Adds padding back, subtracts the page's top-left, then divides by zoom. Example:
        // layoutLeft 195, padding 15, page x 10 and zoom 2 give (195+15-10)/2 = 100.
        PointF point = new PointF((this.layoutLeft + this.padding - this.container.getPageLTPoint().x) / this.zoomScale, (this.layoutTop + this.padding - this.container.getPageLTPoint().y) / this.zoomScale);

        float previousLeft = this.savedLeft;
        float previousTop = this.savedTop;
        this.savedLeft = point.x - this.padding + this.container.getBookOffsetX();
        this.savedTop = point.y - this.padding;
        // Right and bottom are derived from the bound box's width and height from bind, not from
        // the current layout.
        this.savedRight = this.savedLeft + (this.boundRight - this.boundLeft) + this.padding;
        this.savedBottom = this.savedTop + (this.boundBottom - this.boundTop) + this.padding;

        // x and y are how far the mark has moved since the last update. A free line (type
        // 5) moves its own points by that amount.
        float x = this.savedLeft - previousLeft;
        float y = this.savedTop - previousTop;

        if (this.linkType == 5) {
            this.liberalLine.translate(x, y);
        }

        this.container.noteManager.updateNoteElement(this, null, point);
    }

    public int getColor() {
        return this.color;
    }

    public int getPenWidth() {
        return (int) this.paintWidth;
    }

    public LiberalLine getmLiberalLine() {
        return this.liberalLine;
    }

    /**
     * 获取范围标记的链接对象
     */
    public NoteLink getmNoteLink() {
        return this.noteLink;
    }

    public NoteView getmNoteView() {
        return this.noteView;
    }

    public float getmPaintCurWidth() {
        return this.paintWidth;
    }

    public float getmZoomCurValue() {
        return this.zoomScale;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!this.initialized) {
            return;
        }
        this.canvas = canvas;
        // Layout runs on every draw, so a pending zoom or pan is applied before painting.
        this.applyLayout();
        int type = this.linkType;
        float[] rect = this.bounds;
        float zoom = this.zoomScale;
        int pad = this.padding;
        // 1、3：直线；4：矩形；5：自由线；6：带链接图标的矩形
        switch (type) {
            case 1:
            case 3:
                // After bind, bounds holds 0, 0, width, height, so a line always runs from the
                // top-left to the bottom-right of its box, offset by padding.
                float startX = rect[0] * zoom;
                float startY = rect[1] * zoom;
                float endX = rect[2] * zoom;
                float endY = rect[3] * zoom;
                this.canvas.drawLine(pad + startX, pad + startY, pad + endX, pad + endY, this.paint);
                return;
            case 4:
                this.drawHighlightRect(pad, rect, zoom);
                return;
            case 5:
                if (this.liberalLine != null) {
                    this.liberalLine.draw(this.canvas, this.paint, null, this.padding, this.zoomScale);
                }
                return;
            case 6:
                // The link icon is decoded from resources on every draw and placed 16 pixels
                // inside the right edge, at the top.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), ResourceUtils.getResourceId(this.context, "drawable", "note_link_tag"));
                this.canvas.drawBitmap(bitmap, pad + rect[2] * zoom - 16.0F, pad + rect[1] * zoom, this.paint);
                // Draws a 2-pixel outline, then fills the same rectangle in a second color, then
                // restores the mark color; the paint is left in FILL style.
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(2.0F);
                this.canvas.drawRect(pad + rect[0] * zoom, pad + rect[1] * zoom, pad + rect[2] * zoom, pad + rect[3] * zoom, this.paint);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setStrokeWidth(this.paintWidth);
                this.paint.setColor(553647872);
                this.canvas.drawRect(pad + rect[0] * zoom, pad + rect[1] * zoom, pad + rect[2] * zoom, pad + rect[3] * zoom, this.paint);
                this.paint.setColor(this.color);
        }
    }

    /**
     * drawRect takes left, top, right and bottom, so the values named width and height serve as
     * the right and bottom edges.
     */
    private void drawHighlightRect(float padding, float[] bounds, float zoomScale) {
        float x = padding + bounds[0] * zoomScale;
        float y = padding + bounds[1] * zoomScale;
        float width = padding + bounds[2] * zoomScale;
        float height = padding + bounds[3] * zoomScale;

        this.canvas.drawRect(x, y, width, height, this.paint);
    }

    /**
     * 做范围标记点击事件相应的处理，其中对标记链接种类进行了区别处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An unbound or reset view ignores touches.
        if (this.noteView == null || this.container == null) {
            return false;
        }
        // mode 为 0 时只有类型 6（链接标记）响应触摸
        if (this.noteView.mode == 0 && this.linkType != 6) {
            return false;
        }
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press calls showPopup with zero coordinates and false; the release passes
                // the real position.
                this.popContainer.showPopup(0, 0, false);

                this.downX = rawX;
                this.downY = rawY;
                this.moved = false;

                // A link mark in mode 0 only records the press, for the tap check on release.
                if (this.noteView.mode == 0 && this.linkType == 6) {
                    return true;
                } else if (this.linkType == 5) {
                    // A free-line mark with no points refuses the gesture; returning false on a
                    // press means no more events of that gesture reach the view.
                    if (this.liberalLine == null) {
                        return false;
                    }
                }

                this.touchOffsetX = (rawX - this.getLeft());
                this.touchOffsetY = (rawY - this.getTop());
                this.popContainer.touchedViews.add(this);
            // ACTION_DOWN falls through to here, so the view is positioned once on the press
            // itself.
            case MotionEvent.ACTION_MOVE:
                if (this.noteView.mode == 0 && this.linkType == 6) {
                    // Moving more than 5 pixels on either axis marks a drag, so the link does not
                    // open on release.
                    if (Math.abs(rawX - this.downX) > 5 || Math.abs(rawY - this.downY) > 5) {
                        this.moved = true;
                    }

                    return true;
                }

                // New edges follow the finger, then are clamped to the page. Right and bottom are
                // held within the page's width and height plus padding, and left and top shift
                // back so the view keeps its size.
                this.layoutLeft = rawX - this.touchOffsetX;
                this.layoutTop = rawY - this.touchOffsetY;

                if (this.layoutLeft + padding < container.getPageLTPoint().x) {
                    this.layoutLeft = container.getPageLTPoint().x - padding;
                }

                if (this.layoutTop + padding < (this.container.getPageLTPoint().y - this.padding)) {
                    this.layoutTop = container.getPageLTPoint().y;
                }

                this.layoutRight = this.layoutLeft + this.getWidth();

                if (this.layoutRight - this.padding > (this.container.getPageLTPoint().x + this.container.getCurBookWidth())) {
                    this.layoutRight = this.container.getPageLTPoint().x + this.container.getCurBookWidth() + this.padding;
                    this.layoutLeft = this.layoutRight - this.getWidth();
                }

                this.layoutBottom = this.layoutTop + this.getHeight();

                if (this.layoutBottom - this.padding > (this.container.getPageLTPoint().y + this.container.getCurBookHeight())) {
                    this.layoutBottom = this.container.getPageLTPoint().y + this.container.getCurBookHeight() + this.padding;
                    this.layoutTop = this.layoutBottom - this.getHeight();
                }

                this.invalidate();
                // Returns selected, so an unselected mark gives up the gesture at the press.
                return this.selected;
            case MotionEvent.ACTION_UP:
                // In a mode other than 0 the final position is saved to the page and the popup is
                // shown at the release point; in mode 0 a tap on a link mark opens its link.
                if (this.noteView.mode != 0) {
                    this.updateFromPage();
                    this.popContainer.showPopup(rawX, rawY, true);
                } else if (this.linkType == 6 && !this.moved && this.noteLink != null) {
                    this.noteLink.openLink();
                    return true;
                }
            // ACTION_UP falls through to here unless the link opened.
            default:
                return this.selected;
        }
    }

    /**
     * Updates the paint when bound, then goes through updateFromPage so the note manager receives
     * the new color.
     */
    public void setColor(int color) {
        this.color = color;

        if (this.paint != null) {
            this.paint.setColor(this.color);
        }

        this.updateFromPage();
        this.invalidate();
    }

    /**
     * Like setColor, the new width reaches the note manager through updateFromPage.
     */
    public void setPenWidth(int width) {
        this.paintWidth = width;
        if (this.paint != null) {
            this.paint.setStrokeWidth(this.paintWidth);
        }

        this.updateFromPage();
        this.invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setmLiberalLine(LiberalLine liberalLine) {
        this.liberalLine = liberalLine;
    }

    public void setmNoteLink(NoteLink noteLink) {
        this.noteLink = noteLink;
    }

    public void setmNoteView(NoteView view) {
        this.noteView = view;
    }

    /**
     * Unlike setPenWidth, this neither reports to the note manager nor redraws.
     */
    public void setmPaintCurWidth(float width) {
        this.paintWidth = width;
        if (this.paint != null) {
            this.paint.setStrokeWidth(width);
        }
    }

    /**
     * Only stores the value; the layout changes once needsLayout is set, as setZoomAndPan does.
     */
    public void setmZoomCurValue(float zoom) {
        this.zoomScale = zoom;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Stores zoom and pan, marks the layout for recompute and lays the view out right away.
     */
    public void setZoomAndPan(float zoom, float panX, float panY) {
        this.zoomScale = zoom;
        this.panX = panX;
        this.panY = panY;
        this.needsLayout = true;
        this.applyLayout();
        this.invalidate();
    }

    @Override
    public void showShadow() {
        if (this.paint != null) {
            // Adds a shadow with radius 5, offset 3 pixels right and down; clearShadow removes it.
            this.paint.setShadowLayer(5.0F, 3.0F, 3.0F, -1608573153);
        }

        this.invalidate();
    }
}
