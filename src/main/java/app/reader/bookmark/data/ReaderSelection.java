/*
 * Holds one text selection on a rendered EPUB page and draws it: the highlight, the drag handles,
 * underlines for the user's own marks and note-count badges. It also hit-tests touches against all
 * of these. Word and line geometry comes from the PageInfo line and word arrays in unscaled units,
 * and every method multiplies it by the display density to get pixels. A stored mark is found on
 * the page through its file id, content id and offset with findWordByOffset, and clampMarkRange
 * then fits a mark that starts or ends off the page to the page's first or last word. The
 * singleton shares startWord and endWord, which the setters, drawSelectionHighlight and
 * hitTestMarkSelection overwrite, while the handle rectangles and badge sizes are written only by
 * the draw methods and read by the hit tests, so those hit tests only see values left by an
 * earlier draw.
 */
package app.reader.bookmark.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.ShowImageActivity;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.widget.PageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderSelection {
    /**
     * Process-wide instance, created by getInstance on its first call and reused after that, so
     * every caller shares the selection fields below.
     */
    public static ReaderSelection instance;

    /**
     * One Path reused by drawSelectionHighlight: it is reset and refilled with one rectangle per
     * selected line on each draw.
     */
    public Path selectionPath = new Path();

    /**
     * Screen density read once in the constructor; the unscaled word coordinates are multiplied by
     * it to get pixels.
     */
    public float density;

    /**
     * Badge sizes in pixels, zero until drawMarkBadge first runs and sets them from density;
     * hitTestBadge and hitTestShareNote read them to size their touch areas.
     */
    public float badgeRadius = 0.0f;
    public float badgeWidth = 0.0f;
    public float badgeHeight = 0.0f;

    /**
     * Flag that is only stored and returned here; no drawing or hit test in this class reads it.
     */
    public boolean selecting;
    /**
     * Current selection ends. Null until set; the null-ignoring setters cannot clear them, but
     * drawSelectionHighlight and hitTestMarkSelection replace them with a mark's resolved words.
     */
    public WordInfo startWord;
    public WordInfo endWord;

    /**
     * Handle images decoded once from resources; their pixel sizes place the handles and size the
     * touch rectangles.
     */
    public Bitmap startHandleBitmap;
    public Bitmap endHandleBitmap;

    /**
     * Touch rectangles written only when a handle is drawn and read by
     * isInStartHandle/isInEndHandle; no shown method clears them, so they keep the last drawn
     * position.
     */
    public Rect startHandleRect;
    public Rect endHandleRect;

    /**
     * Underline paint for drawUserMarkLines, created once by initLinePaint; its colour is set
     * again before each line is drawn.
     */
    public Paint highlightPaint;

    /**
     * Reads density before initLinePaint runs, because the underline stroke width is derived from
     * it.
     */
    public ReaderSelection(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        startHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_select_handle_start);
        endHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_reader_select_handle_end);
        initLinePaint();
    }

    /**
     * A context passed after the first call is ignored; the stored instance keeps the application
     * context of the first caller, which avoids holding on to an Activity.
     */
    public static ReaderSelection getInstance(Context context) {
        if (instance == null) {
            instance = new ReaderSelection(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A null argument leaves the current end unchanged, so these setters can never clear a
     * selection end.
     */
    public void setStartWord(WordInfo startWord) {
        if (startWord != null) {
            this.startWord = startWord;
        }
    }

    public void setEndWord(WordInfo endWord) {
        if (endWord != null) {
            this.endWord = endWord;
        }
    }

    /**
     * Both ends are replaced together or not at all; if either argument is null the old pair
     * stays.
     */
    public void setSelection(WordInfo startWord, WordInfo endWord) {
        if (startWord != null && endWord != null) {
            this.startWord = startWord;
            this.endWord = endWord;
        }
    }

    /**
     * Runs once per instance, because a non-null paint is kept. The stroke width is 0.5 plus one
     * density unit, so at density 2 the underline is 2.5 px thick.
     */
    public final void initLinePaint() {
        if (highlightPaint == null) {
            highlightPaint = createSelectionPaint();
            //描边
            highlightPaint.setStrokeWidth(0.5f + 1 * density);
        }
    }

    public float getDensity() {
        return density;
    }

    public void setSelecting(boolean isSelecting) {
        this.selecting = isSelecting;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Returns without drawing, and leaves startHandleRect as it was, unless both ends of the
     * selection are set.
     */
    public void drawStartHandle(Canvas canvas) {
        if (startWord == null || endWord == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startHandleRect = new Rect();
        // Places the bitmap so that its bottom-right corner meets the start word's top-left
        // corner. At density 2, word x 30, y 40 and a 24×24 bitmap this gives left 36 and top 56.
        startHandleRect.left = (int) (startWord.x * density - startHandleBitmap.getWidth());
        startHandleRect.top = (int) (startWord.y * density - startHandleBitmap.getHeight());
        // The touch rectangle reaches 50 px past the bitmap to the right and downward, so it
        // covers the word's corner; in the example it spans 36..110 by 56..130.
        startHandleRect.bottom = startHandleRect.top + startHandleBitmap.getHeight() + 50;
        startHandleRect.right = startHandleRect.left + startHandleBitmap.getWidth() + 50;
        canvas.drawBitmap(startHandleBitmap, startHandleRect.left, startHandleRect.top, paint);
    }

    /**
     * Mirrors drawStartHandle: the bitmap's top-left corner sits on the end word's bottom-right
     * corner.
     */
    public void drawEndHandle(Canvas canvas) {
        if (startWord == null || endWord == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endHandleRect = new Rect();
        // endWord.x + width and endWord.y + height give the end word's bottom-right corner in
        // unscaled units, scaled to pixels here.
        endHandleRect.left = (int) ((endWord.x + endWord.width) * density);
        endHandleRect.top = (int) ((endWord.y + endWord.height) * density);
        // Like the start handle, the touch area is the bitmap plus 50 px to the right and
        // downward.
        endHandleRect.bottom = endHandleRect.top + endHandleBitmap.getHeight() + 50;
        endHandleRect.right = endHandleRect.left + endHandleBitmap.getWidth() + 50;
        canvas.drawBitmap(endHandleBitmap,
                endHandleRect.left,
                endHandleRect.top,
                paint);
    }

    /**
     * @param pageInfo 当前的物理页信息
     * @return 选中文字起始行顶部的中点坐标
     */
    public int[] getStartHandlePosition(PageInfo pageInfo) {
        int[] position = new int[2];
        TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;
        // Needs startWord and endWord set and lineIndex valid in this page's lineArr; no null
        // check is made here.
        TextLineInfo currentFirstLine = textLineInfos[startWord.lineIndex];
        RectF startHandleRect;
        // On a single-line selection the span runs from the start word to the end word; otherwise
        // it runs from the start word to the end of its line.
        if (startWord.lineIndex == endWord.lineIndex) {
            startHandleRect = buildRect(startWord.x,
                    currentFirstLine.y,
                    endWord.x + endWord.width,
                    currentFirstLine.y + currentFirstLine.height);
        } else {
            startHandleRect = buildRect(startWord.x,
                    currentFirstLine.y,
                    currentFirstLine.lastWordInfo().x + currentFirstLine.lastWordInfo().width,
                    currentFirstLine.y + currentFirstLine.height);
        }
        // x is the horizontal middle of that span in pixels. For example start x 20 and end x 60 +
        // width 10 at density 1 give a 20..70 span, so x is 45.
        position[0] = (int) ((startHandleRect.right - startHandleRect.left) / 2f + startHandleRect.left);
        // y is the start word's top in pixels, not the line's top, so the handle sits at the word
        // itself.
        position[1] = (int) (startWord.y * density);
        return position;
    }

    /**
     * @param pageInfo 当前的物理页信息
     * @return 选中文字结束行下方的中点坐标
     */
    public int[] getEndHandlePosition(PageInfo pageInfo) {
        int[] position = new int[2];
        // When endWord is null the returned position stays {0, 0}; startWord is still read below,
        // so it must be set when endWord is.
        if (endWord != null) {
            TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;
            TextLineInfo currentEndLine = textLineInfos[endWord.lineIndex];
            RectF endHandleRect;
            if (startWord.lineIndex == endWord.lineIndex) {
                endHandleRect = buildRect(startWord.x,
                        currentEndLine.y,
                        endWord.x + endWord.width,
                        currentEndLine.y + currentEndLine.height);
            } else {
                // On a multi-line selection the span runs from the first word of the end line to
                // the end word.
                WordInfo firstWordInfo = currentEndLine.firstWordInfo();
                endHandleRect = buildRect(firstWordInfo.x,
                        firstWordInfo.y,
                        endWord.x + endWord.width,
                        endWord.y + endWord.height);

            }
            position[0] = (int) ((endHandleRect.right - endHandleRect.left) / 2f + endHandleRect.left);
            // y is 30 px below the end word's bottom, which places the handle under the text.
            position[1] = (int) ((endWord.y + endWord.height) * density) + 30;
        }
        return position;
    }

    /**
     * @param pageInfo 当前的物理页信息
     * @return 选中区域中间较长一行顶部的中点坐标
     */
    public int[] getMenuPosition(PageInfo pageInfo) {
        int[] position = new int[2];
        //找到选择区域中间行
        TextLineInfo mTheLongestLine;
        // Both selection ends must be set, and their line indices must fall inside this page's
        // lineArr.
        int startLineIndex = startWord.lineIndex;
        int endLineIndex = endWord.lineIndex;
        TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;

        // Pairs the two lines around the middle of the selected range; a two-line range {4,5}
        // gives maxIndex 3 and minIndex 4, so maxIndex can lie before the start line but never
        // below line 0.
        int maxIndex = Math.max(0, startLineIndex + (endLineIndex - startLineIndex) / 2 - 1);

        int minIndex = startLineIndex + (endLineIndex - startLineIndex) / 2;

        TextLineInfo maxLine = textLineInfos[maxIndex];
        TextLineInfo minLine = textLineInfos[minIndex];

        // The wider of the two candidate lines carries the menu; on equal width the earlier line,
        // maxLine, is used.
        if (maxLine.width >= minLine.width) {
            mTheLongestLine = maxLine;
        } else {
            mTheLongestLine = minLine;
        }
        WordInfo firstWord = mTheLongestLine.firstWordInfo();
        // This local endWord hides the field of the same name; from here on it is the chosen
        // line's last word, not the selection end.
        WordInfo endWord = mTheLongestLine.lastWordInfo();
        RectF menuRect = buildRect(
                firstWord.x,
                firstWord.y,
                endWord.x + endWord.width,
                endWord.y + endWord.height);


        // x is the horizontal middle of the chosen line's text in pixels, and y is that line's
        // top, so the menu sits above the middle of the selection.
        position[0] = (int) ((menuRect.right - menuRect.left) / 2f + menuRect.left);
        position[1] = (int) (mTheLongestLine.y * density);
        return position;
    }

    /**
     * Scales unscaled coordinates by density. The bottom gets one extra unit before scaling, so a
     * row from y 10 to 30 at density 2 covers 20..62 px.
     */
    public final RectF buildRect(int mSelectionStartX, int mSelectionStartY,
                                 int mSelectionEndX, int mSelectionEndY) {
        // Left, top and right scale directly, and (endY + 1) makes the box one unit taller than
        // the text.
        return new RectF(
                mSelectionStartX * density,//left
                mSelectionStartY * density,//top
                mSelectionEndX * density,//right
                (mSelectionEndY + 1) * density);//bottom
    }

    /**
     * Builds a thin underline strip. Its top is one pixel below the lower of the two y values, and
     * it is one density unit plus 0.5 px tall.
     */
    public final RectF buildLineRect(int mSelectionStartX, int mSelectionStartY,
                                     int mSelectionEndX, int mSelectionEndY) {
        // Callers pass the same y twice, so top is y × density + 1; at density 2 and y 120 the
        // underline is drawn at 241 px.
        float top = Math.max(mSelectionStartY * density + 1,
                mSelectionEndY * density + 1);//top
        return new RectF(
                mSelectionStartX * density,//left
                top,
                mSelectionEndX * density,
                top + 1 * density + 0.5f);//bottom  底边+下划线高度
    }

    /**
     * Returns a new Paint on each call with no colour set, so callers set their own colour without
     * changing any other paint.
     */
    public final Paint createSelectionPaint() {
        Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setStrokeWidth(1);
        selectionPaint.setDither(true);
        selectionPaint.setStrokeJoin(Paint.Join.ROUND);// 设置绘制的圆角
        selectionPaint.setStrokeCap(Paint.Cap.ROUND);// 设置线帽
        selectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);// 实心模式
        selectionPaint.setFilterBitmap(true);
        return selectionPaint;
    }

    //获取选中区域开始和结束行的索引
    public int[] getSelectionLineIndices() {
        // Null means the selection is incomplete; otherwise the array is {start line, end line} in
        // this page's lineArr.
        if (startWord == null || endWord == null) {
            return null;
        }
        return new int[]{startWord.lineIndex, endWord.lineIndex};
    }

    /**
     * Draws the mark's range as a translucent fill. As a side effect it also stores the resolved
     * range as startWord/endWord, so later handle and text calls use the mark.
     */
    public void drawSelectionHighlight(View view, Canvas canvas, PageMark pageMark) {
        if (endWord == null || startWord == null) {
            return;
        }
        if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            PageInfo pageInfo = pageView.getEpubPage().getPageInfo();

            // Both ends are re-resolved from the mark's stored offsets on every draw, replacing
            // whatever the caller had set; each end is looked up in its own file. Ends off this
            // page are clamped to the page's first or last word, and nothing is drawn when the
            // mark cannot be placed on this page.
            WordInfo[] adjustedWords = clampMarkRange(
                    findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView),
                    findWordByOffset(pageMark.getFileId2(), pageMark.getOffset2(), pageMark.getContentId2(), pageView),
                    pageInfo.textInfo, pageMark);
            // Null comes back only for a page with no lines; null ends mean the mark is neither on
            // this page nor spanning it.
            if (adjustedWords == null || adjustedWords[0] == null || adjustedWords[1] == null) {
                return;
            }
            // Writing the resolved words into the shared fields keeps the handle positions and
            // getSelectedText in line with the highlighted mark.
            startWord = adjustedWords[0];
            endWord = adjustedWords[1];
            Paint selectionPaint = createSelectionPaint();
            //固定颜色
            if (pageView.getStyle() == 3) {
                // Style 3 gets a grey-blue fill and every other style cyan, both at alpha 100 of
                // 255, so the text stays visible through the fill.
                selectionPaint.setColor(Color.argb(100, 90, 108, 128));
            } else {
                selectionPaint.setColor(Color.argb(100, 0, 255, 255));
            }

            // Clears the rectangles of the previous draw before adding this mark's lines.
            selectionPath.reset();
            TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;
            TextLineInfo start = textLineInfos[startWord.lineIndex];
            TextLineInfo end = textLineInfos[endWord.lineIndex];
            //结束行在起始行之前则不绘制
            if (end.index < start.index) {
                // Nothing is drawn for a reversed range, and the path stays empty.
                return;
            }
            RectF rectF;
            // Each line adds one rectangle: the first runs from the start word to the line end,
            // the last from the line start to the end word, and middle lines from their first to
            // their last word.
            for (int i = start.index; i <= end.index; i++) {
                TextLineInfo lineInfo = pageInfo.textInfo.lineArr[i];
                //文字选中矩形的左上角为选择文字起始点x，选中文字开始行的y；
                //右下角为选择文字结束点x，选中文字结束行底部的y
                if ((i == start.index) && (start.index == end.index)) {
                    // When the range is a single line the rectangle is bounded by both selected
                    // words instead of the line ends.
                    rectF = buildRect(startWord.x, start.y, endWord.x + endWord.width,
                            start.y + start.height);
                    selectionPath.addRect(rectF, Path.Direction.CCW);
                } else if ((i == start.index)) {
                    rectF = buildRect(startWord.x, start.y,
                            start.lastWordInfo().x + start.lastWordInfo().width, start.y + start.height);
                    selectionPath.addRect(rectF, Path.Direction.CCW);
                } else if ((i == end.index)) {
                    rectF = buildRect(end.firstWordInfo().x, end.y,
                            endWord.x + endWord.width, end.y + end.height);
                    selectionPath.addRect(rectF, Path.Direction.CCW);
                } else {
                    rectF = buildRect(lineInfo.firstWordInfo().x, lineInfo.y,
                            lineInfo.lastWordInfo().x + lineInfo.lastWordInfo().width, lineInfo.y + lineInfo.height);
                    selectionPath.addRect(rectF, Path.Direction.CCW);
                }
            }
            // The rectangles are filled in a single draw call with one paint, so every line gets
            // the same fill.
            canvas.drawPath(selectionPath, selectionPaint);
        }
    }

    /**
     * Finds the mark's start word on this page and draws its badge there; drawMarkBadge does
     * nothing when the word is not found.
     */
    public void drawMarkBadgeFor(View view, Canvas canvas, PageMark pageMark) {
        if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            WordInfo wordInfo = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView);
            drawMarkBadge(canvas, wordInfo, pageMark);
        }
    }

    /**
     * Underlines a mark's range line by line. Marks of other users are skipped, and a mark string
     * that is not valid JSON throws JSONException to the caller.
     */
    public void drawUserMarkLines(View view, Canvas canvas, PageMark pageMark) throws JSONException {
        if (view instanceof PageView) {
            PageView pageView = (PageView) view;
            // Compares the mark's user id with the current user id, ignoring case; a mark with a
            // null user id would throw here.
            if (!pageMark.getUserId().equalsIgnoreCase(CReader.get().getUserPuid())) {
                return;
            }
            PageInfo pageInfo = pageView.getEpubPage().getPageInfo();
            // A page with no layout or text yet draws nothing.
            if (pageInfo == null || pageInfo.textInfo == null) {
                return;
            }

            TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;
            WordInfo wordInfoTemp = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView);
            WordInfo wordInfo = findWordByOffset(pageMark.getFileId2(), pageMark.getOffset2(), pageMark.getContentId2(), pageView);
            // Unlike drawSelectionHighlight, the resolved words stay local here and the shared
            // selection fields are left alone.
            WordInfo[] adjustedWords = clampMarkRange(wordInfoTemp, wordInfo, pageInfo.textInfo, pageMark);
            if (adjustedWords != null) {
                wordInfoTemp = adjustedWords[0];
                wordInfo = adjustedWords[1];
            }
            // Covers both a missing range from clampMarkRange and a mark that does not touch this
            // page.
            if (wordInfoTemp == null || wordInfo == null) {
                return;
            }
            TextLineInfo start = textLineInfos[wordInfoTemp.lineIndex];
            TextLineInfo end = textLineInfos[wordInfo.lineIndex];
            // Walks every line from the start line to the end line; on a reversed range the loop
            // body never runs.
            for (int i = start.index; i <= end.index; i++) {
                TextLineInfo lineInfo = textLineInfos[i];
                WordInfo first = lineInfo.firstWordInfo();
                WordInfo last = lineInfo.lastWordInfo();



                String colorJson = pageMark.getMark();
                // The mark's JSON is parsed again for every line; its optional "colorIndex"
                // replaces the default light-red resource colour.
                JSONObject jo = new JSONObject(colorJson);
                // Fallback colour for when the JSON has no "colorIndex" key.
                int defaultColor = getColorRes(view.getContext(), R.color.lib_reader_color_selector_light_red);
                if (jo.has("colorIndex")) {
                    defaultColor = jo.getInt("colorIndex");
                }
                // Whichever value was chosen goes to resolveColor as its default, together with
                // the page style, and the result sets the underline colour.
                highlightPaint.setColor(resolveColor(view.getContext(), pageView.getStyle(), defaultColor));
                //在每行文字底部画下划线
                RectF userMarkLineRect;
                // Each underline is drawn at the bottom of its line: from the start word on the
                // first line, up to the end word on the last line, and across the full line in
                // between.
                if ((i == start.index) && (start.index == end.index)) {
                    userMarkLineRect = buildLineRect(wordInfoTemp.x, start.y + start.height, wordInfo.x + wordInfo.width,
                            start.y + start.height);
                    // Only the strip's top edge is used, so a line of highlightPaint's stroke
                    // width is drawn along it.
                    canvas.drawLine(userMarkLineRect.left, userMarkLineRect.top, userMarkLineRect.right, userMarkLineRect.top, highlightPaint);
                } else if ((i == end.index)) {
                    userMarkLineRect = buildLineRect(first.x, end.y + end.height, wordInfo.x + wordInfo.width,
                            end.y + end.height);
                    canvas.drawLine(userMarkLineRect.left, userMarkLineRect.top, userMarkLineRect.right, userMarkLineRect.top, highlightPaint);
                } else if (i == start.index) {
                    userMarkLineRect = buildLineRect(wordInfoTemp.x, start.y + start.height,
                            last.x + last.width, start.y + start.height);
                    canvas.drawLine(userMarkLineRect.left, userMarkLineRect.top, userMarkLineRect.right, userMarkLineRect.top, highlightPaint);
                } else {
                    userMarkLineRect = buildLineRect(first.x, lineInfo.y + lineInfo.height,
                            last.x + last.width, lineInfo.y + lineInfo.height);
                    canvas.drawLine(userMarkLineRect.left, userMarkLineRect.top, userMarkLineRect.right, userMarkLineRect.top, highlightPaint);
                }
            }
        }
    }

    /**
     * Returns the first mark in list order whose range contains the point, or null. A hit also
     * copies that mark's range into startWord/endWord through hitTestMarkSelection.
     */
    public PageMark findMarkAt(float x, float y, PageView pageView) {
        List<PageMark> pageMarks = pageView.getMarkList();
        if (isEmpty(pageMarks)) {
            return null;
        }

        PageMark result = null;

        // Stops at the first hit, so where marks overlap the one earlier in the list wins.
        for (int i = 0; i < pageMarks.size(); i++) {
            PageMark pageMark = pageMarks.get(i);
            if (hitTestMarkSelection(x, y, pageView, pageMark)) {
                result = pageMark;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a word whose pixel box contains the point, or null, including when the page has no
     * layout yet.
     */
    public WordInfo findWordAt(float pointAx, float pointAy, PageInfo pageInfo) {
        WordInfo result = null;
        if (pageInfo != null && pageInfo.textInfo != null) {
            TextLineInfo[] lineInfoArr = pageInfo.textInfo.lineArr;

            // The break below leaves only the word loop, so later lines are still checked and a
            // hit there replaces an earlier one.
            for (int index = 0, length = lineInfoArr.length; index < length; index++) {
                WordInfo[] wordInfoArr = lineInfoArr[index].wordArr;

                for (WordInfo wordInfo : wordInfoArr) {
                    float left = wordInfo.x * density;
                    float right = left + wordInfo.width * density;
                    float top = wordInfo.y * density;
                    float bottom = top + wordInfo.height * density;

                    if (pointAx >= left
                            && pointAx <= right
                            && pointAy >= top
                            && pointAy <= bottom) {
                        result = wordInfo;
                        // Box edges count as inside, since the comparisons above are inclusive.
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Resolves a handle drag point to a word. Words are checked line by line and left to right,
     * and the first match is returned. pageInfo and its textInfo must be non-null.
     */
    public WordInfo findWordNear(float pointAx, float pointAy, PageInfo pageInfo, boolean extendBelow) {
        for (TextLineInfo lineInfo : pageInfo.textInfo.lineArr) {
            for (WordInfo wordInfo : lineInfo.wordArr) {
                float left = wordInfo.x * density;
                float right = left + wordInfo.width * density;
                float top = wordInfo.y * density;
                float bottom = top + wordInfo.height * density;
                // Edge positions of the line in pixels, used by the end-of-line checks below.
                float lineLastLeft = lineInfo.lastWordInfo().x * density;
                float lineFirstLeft = lineInfo.firstWordInfo().x * density;
                // With extendBelow the hit box reaches one word height below the word, otherwise
                // one word height above, so a point just off the text still picks a word.
                if (extendBelow) {
                    //命中区域向下延伸一个字高
                    if (pointAx >= left && pointAx <= right
                            && pointAy >= top && pointAy <= bottom + wordInfo.height * density) {
                        return wordInfo;
                    }
                } else {
                    //命中区域向上延伸一个字高
                    if (pointAx >= left && pointAx <= right
                            && pointAy >= top - wordInfo.height * density && pointAy <= bottom) {
                        return wordInfo;
                    }
                }
                //点落在行尾右侧或行首左侧时取该行末字或首字
                if (pointAx >= lineLastLeft && pointAy >= top && pointAy <= bottom) {
                    // A point at or right of the last word's left edge, within this word's
                    // vertical band, snaps to the line's last word.
                    return lineInfo.lastWordInfo();
                }
                if (pointAx <= lineFirstLeft && pointAy >= top && pointAy <= bottom) {
                    return lineInfo.firstWordInfo();
                }
            }
        }
        // Null when the point lies outside every expanded box and every line band.
        return null;
    }

    /**
     * Checks only opened share notes. A hit on either the badge or the area next to the start word
     * counts, and the first match in list order is returned.
     */
    public PageMark findShareNoteAt(float pointAx, float pointAy, PageView pageView) {
        List<PageMark> pageMarks = pageView.getOpenedShareNoteList();
        if (isEmpty(pageMarks)) {
            return null;
        }

        PageMark result = null;

        for (int i = 0; i < pageMarks.size(); i++) {
            PageMark pageMark = pageMarks.get(i);
            // hitTestBadge uses badgeWidth and badgeHeight, which stay zero until a badge has been
            // drawn.
            if (hitTestBadge(pointAx, pointAy, pageView, pageMark) || hitTestShareNote(pointAx, pointAy, pageView, pageMark)) {
                result = pageMark;
                break;
            }
        }

        return result;
    }

    /**
     * 根据该点来判断线索标记是否被点击
     */
    public final boolean hitTestShareNote(float pointAx, float pointAy, PageView pageView, PageMark pageMark) {
        // Returns false when there is no mark or the page has no layout.
        if (pageMark == null || pageView.getEpubPage().getPageInfo() == null) {
            return false;
        }
        // Only the mark's start word is used; the touch area sits just right of it.
        WordInfo wordInfo = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView);
        PageInfo pageInfo = pageView.getEpubPage().getPageInfo();


        if (pageInfo != null && pageInfo.textInfo != null && wordInfo != null) {
            RectF areaRectF = new RectF();
            // The area starts at the word's right edge and is two badge radii plus 10 px wide.
            // Before any badge draw the radius is 0, so it is only 10 px wide.
            areaRectF.left = (wordInfo.x + wordInfo.width) * density;
            // Vertically it reaches one badge radius above and below the word.
            areaRectF.right = (wordInfo.x + wordInfo.width) * density + badgeRadius * 2 + 10;
            areaRectF.top = wordInfo.y * density - badgeRadius;
            areaRectF.bottom = (wordInfo.y + wordInfo.height) * density + badgeRadius;
            return areaRectF.contains(pointAx, pointAy);
        }

        return false;
    }

    /**
     * 判断点是否落在标记区域内
     */
    public final boolean hitTestMarkSelection(float pointAx, float pointAy, PageView pageView, PageMark pageMark) {
        // Hit-tests a mark's text range. On a hit it also writes the range into startWord/endWord,
        // so a tap on a mark selects it.
        if (pageMark == null || pageView.getEpubPage().getPageInfo() == null) {
            return false;
        }
        // Both ends are looked up on this page, then clamped to the page edges if they lie off it.
        WordInfo wordInfoTemp = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView);
        WordInfo wordInfo = findWordByOffset(pageMark.getFileId2(), pageMark.getOffset2(), pageMark.getContentId2(), pageView);
        PageInfo pageInfo = pageView.getEpubPage().getPageInfo();


        if (pageInfo != null && pageInfo.textInfo != null) {
            TextLineInfo[] textLineInfos = pageInfo.textInfo.lineArr;

            // For a page with no lines the raw lookups are kept, and the null check below then
            // decides.
            WordInfo[] adjustedWords = clampMarkRange(wordInfoTemp, wordInfo, pageInfo.textInfo, pageMark);
            if (adjustedWords != null) {
                wordInfoTemp = adjustedWords[0];
                wordInfo = adjustedWords[1];
            }
            // False when the mark has no part on this page.
            if (wordInfoTemp == null || wordInfo == null) {
                return false;
            }
            TextLineInfo start = textLineInfos[wordInfoTemp.lineIndex];
            TextLineInfo end = textLineInfos[wordInfo.lineIndex];
            RectF rectF;
            // headRect runs from the start word to the end of its line; tailRect runs from the
            // start of the last line to the end word. Both are used only for two-line ranges.
            RectF headRect = buildRect(wordInfoTemp.x, wordInfoTemp.y,
                    start.lastWordInfo().x + start.lastWordInfo().width, start.lastWordInfo().y + start.lastWordInfo().height);
            RectF tailRect = buildRect(end.firstWordInfo().x, end.firstWordInfo().y,
                    wordInfo.x + wordInfo.width, wordInfo.y + wordInfo.height);
            // On a single line, the box from the start word to the end word is the whole hit area.
            if (end.index == start.index) {
                rectF = buildRect(wordInfoTemp.x, wordInfoTemp.y, wordInfo.x + wordInfo.width, wordInfo.y + wordInfo.height);
                boolean b = rectF.contains(pointAx, pointAy);
                if (b) {
                    setSelection(wordInfoTemp, wordInfo);
                }
                return b;
            }

            // With two lines, the gap between them also counts, spanning from the start word's x
            // to the end word's right edge. When the start lies right of the end, RectF.contains
            // is false for that inverted box.
            if (end.index - start.index == 1) {
                boolean isContain = headRect.contains(pointAx, pointAy) ||
                        tailRect.contains(pointAx, pointAy) ||
                        buildRect(wordInfoTemp.x, wordInfoTemp.y + wordInfoTemp.height,
                                wordInfo.x + wordInfo.width, wordInfo.y).contains(pointAx, pointAy);
                if (isContain) {
                    setSelection(wordInfoTemp, wordInfo);
                }
                return isContain;
            } else if (end.index - start.index > 1) {
                // For three or more lines each line's whole extent counts, including text before
                // the start word and after the end word.
                for (int i = start.index; i <= end.index; i++) {
                    TextLineInfo lineInfo = textLineInfos[i];
                    // Each box starts at the line's first word and runs lineInfo.width units to
                    // the right.
                    int x = lineInfo.firstWordInfo().x;
                    int y = lineInfo.firstWordInfo().y;
                    rectF = buildRect(x, y,
                            x + lineInfo.width, y + lineInfo.height);

                    if (rectF.contains(pointAx, pointAy)) {
                        setSelection(wordInfoTemp, wordInfo);
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Locates the word for a stored position (file id, content id, offset) on this page. Null when
     * the page has no text or the file differs.
     */
    public final WordInfo findWordByOffset(int fileId, int currentOffset, int itemOffset, PageView pageView) {
        WordInfo result = null;
        PageInfo pageInfo = pageView.getEpubPage().getPageInfo();

        // A page that has not been laid out yet returns null.
        if (pageInfo != null && pageInfo.textInfo != null) {
            TextLineInfo[] lineInfoArr = pageInfo.textInfo.lineArr;

            if (lineInfoArr.length > 0) {
                for (int index = 0, length = lineInfoArr.length; index < length; index++) {
                    WordInfo[] wordInfoArr = lineInfoArr[index].wordArr;

                    for (WordInfo wordInfo : wordInfoArr) {
                        // fileId is checked against the page's file, not the word, so a mark from
                        // another chapter file never matches.
                        if (fileId == pageInfo.textInfo.fileId
                                && wordInfo.offset == currentOffset
                                && wordInfo.contentId == itemOffset) {
                            result = wordInfo;
                            // Only the word loop is left, so a match on a later line replaces an
                            // earlier one.
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 修正范围
     */
    public final WordInfo[] clampMarkRange(WordInfo startWord, WordInfo endWord, PageTextInfo textInfo, PageMark pageMark) {
        // Returns both ends fitted to this page: a found end is kept, and a missing end becomes
        // the page's first or last word. Both are null when the page lies outside the mark.
        WordInfo[] startEndWords = new WordInfo[2];
        TextLineInfo[] textLineInfos = textInfo.lineArr;
        // A page with no text lines has no words to clamp to, so null is returned.
        if (textLineInfos.length == 0) {
            return null;
        }
        // The page's outermost words are what a missing end is clamped to.
        WordInfo firstWordInfo = textLineInfos[0].firstWordInfo();
        WordInfo lastWordInfo = textLineInfos[textLineInfos.length - 1].lastWordInfo();
        // The branches below depend on which ends were found on this page.
        if (startWord == null || endWord == null) {
            if (startWord == null && endWord == null) {
                // With neither end on the page, the whole page is covered only if the page's first
                // word is at or after the mark's start and its last word at or before the mark's
                // end, both in the same file. Positions compare by content id first and then by
                // offset.
                boolean startIn = (pageMark.getFileId() == textInfo.fileId) && ((firstWordInfo.contentId > pageMark.getContentId()
                        || ((firstWordInfo.contentId == pageMark.getContentId()) && firstWordInfo.offset >= pageMark.getOffset())));
                boolean endIn = (pageMark.getFileId2() == textInfo.fileId) && ((lastWordInfo.contentId < pageMark.getContentId2()
                        || ((lastWordInfo.contentId == pageMark.getContentId2()) && lastWordInfo.offset <= pageMark.getOffset2())));
                // Example: a mark from content 2 offset 10 to content 5 offset 0, on a page from
                // content 3 to content 4 in that file, resolves to the page's first and last
                // words.
                if (startIn && endIn) {
                    startEndWords[0] = firstWordInfo;
                    startEndWords[1] = lastWordInfo;
                }
            } else if (startWord != null) {
                // Only the start is here, so the mark runs past the page end and is cut at the
                // last word.
                startEndWords[0] = startWord;
                startEndWords[1] = lastWordInfo;
            } else {
                // Only the end is here, so the mark began on an earlier page and starts at this
                // page's first word.
                startEndWords[0] = firstWordInfo;
                startEndWords[1] = endWord;
            }
        } else {
            // Both ends were found on this page and are used as they are.
            startEndWords[0] = startWord;
            startEndWords[1] = endWord;

        }
        return startEndWords;
    }

    /**
     * Draws the note-count badge next to a word and sets the badge size fields that the badge hit
     * tests read. A null word draws nothing.
     */
    public final void drawMarkBadge(Canvas canvas, WordInfo wordInfo, PageMark pageMark) {
        if (wordInfo == null) {
            return;
        }

        // Type 1 marks get a light-blue badge and all others grey.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        //根据标记类型选择颜色
        if (pageMark.getType() == 1) {
            paint.setColor(Color.parseColor("#83cbfa"));
        } else {
            paint.setColor(Color.parseColor("#999999"));
        }

        TextPaint textPaint = new TextPaint();
        // Sizes are set on every call from density; at density 2 the radius is 16 px, the width 40
        // px and the height 32 px.
        badgeRadius = 8.0f * density;
        float textSize = 11.0f * density;
        badgeWidth = 20.0f * density;
        badgeHeight = 16.0f * density;
        String text = "";
        // More than 99 notes show as "99+", so the badge never needs more than three characters.
        if (pageMark.getNoteCount() > 99) {
            text = "99+";
        } else {
            text = String.valueOf(pageMark.getNoteCount());
        }

        // The centre is one radius plus 5 px right of the word's right edge, and one radius plus 5
        // px above the word's bottom.
        float cx = (wordInfo.x + wordInfo.width) * density + badgeRadius + 5;
        float cy = (wordInfo.y + wordInfo.height) * density - badgeRadius - 5;

        // Two or more digits need a pill shape badgeWidth wide instead of a circle; its left edge
        // stays where the circle's would be.
        if (pageMark.getNoteCount() >= 10) {
            //线索数量大于等于10，则画圆角矩形
            RectF rectF = new RectF();
            rectF.left = cx - badgeRadius;
            rectF.right = cx + badgeWidth - badgeRadius;
            rectF.bottom = cy + badgeHeight / 2;
            rectF.top = cy - badgeHeight / 2;
            // A corner radius of half the height rounds the short ends fully.
            canvas.drawRoundRect(rectF, badgeHeight / 2, badgeHeight / 2, paint);

            if (pageMark.getNoteCount() > 99) {
                // "99+" gets text 5 px smaller so it fits the same pill.
                textSize -= 5;
            }
            textPaint.setTextSize(textSize);
            // The text is centred horizontally by its measured width.
            float tx = rectF.left + (rectF.right - rectF.left - textPaint.measureText(text)) / 2;
            // Subtracting half of descent + ascent (ascent is negative) puts the text's visual
            // middle on the badge centre.
            float ty = rectF.top + (rectF.bottom - rectF.top) / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, tx, ty, textPaint);
        } else {
            //线索数量小于10，则以badgeRadius为半径画圆，文字居中显示
            canvas.drawCircle(cx, cy, badgeRadius, paint);
            textPaint.setTextSize(textSize);
            // For the circle the text is centred on cx and cy in the same way.
            float tx = cx - textPaint.measureText(text) / 2;
            float ty = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, tx, ty, textPaint);
        }
    }

    /**
     * False until drawStartHandle has run at least once; after that it tests the last drawn
     * position, padding included.
     */
    public boolean isInStartHandle(int x, int y) {
        if (startHandleRect == null) {
            return false;
        }
        return startHandleRect.contains(x, y);
    }

    /**
     * Same as isInStartHandle, for the end handle's last drawn rectangle.
     */
    public boolean isInEndHandle(int x, int y) {
        if (endHandleRect == null) {
            return false;
        }
        return endHandleRect.contains(x, y);
    }

    /**
     * Touch area for the badge: from the start word's right edge, badgeWidth plus 10 px wide, and
     * half a badge height above and below the word.
     */
    public final boolean hitTestBadge(float pointAx, float pointAy, PageView pageView, PageMark pageMark) {
        if (pageMark == null || pageView.getEpubPage().getPageInfo() == null) {
            return false;
        }
        WordInfo wordInfo = findWordByOffset(pageMark.getFileId(), pageMark.getOffset(), pageMark.getContentId(), pageView);
        PageInfo pageInfo = pageView.getEpubPage().getPageInfo();

        if (pageInfo != null && pageInfo.textInfo != null && wordInfo != null) {
            RectF areaRectF = new RectF();
            // Uses the size fields from the last drawMarkBadge call; before the first call the
            // area is 10 px wide with no vertical extension.
            areaRectF.left = (wordInfo.x + wordInfo.width) * density;
            areaRectF.right = (wordInfo.x + wordInfo.width) * density + badgeWidth + 10;
            areaRectF.top = wordInfo.y * density - badgeHeight / 2;
            areaRectF.bottom = (wordInfo.y + wordInfo.height) * density + badgeHeight / 2;
            return areaRectF.contains(pointAx, pointAy);
        }

        return false;
    }

    //根据页面样式取颜色
    public final int resolveColor(Context context, int style, int defaultColor) {
        // The colour id from ThemeColors.getColor for this style and default is resolved against
        // the application context's resources.
        return getColorRes(context.getApplicationContext(), ThemeColors.getColor(style, defaultColor));
    }

    /**
     * Treats null and empty lists the same, so callers need only one check.
     */
    public final boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Resolves a colour resource id to its colour value; an unknown id makes Resources throw
     * NotFoundException.
     */
    public final int getColorRes(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed so the viewer can start from a non-Activity context such as
     * the application context.
     */
    public final void openImageActivity(Context context, String data) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("filePath", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Gets the image bytes from the native document and writes them to one fixed file under
     * external storage, then shows that file in the image viewer. Nothing happens if no bytes are
     * returned.
     */
    public void saveImageToTempFile(Context context, String data) {
        final byte[] tempImg = EpubDocument.get().nativeGetImageByPath(data);
        if (tempImg != null) {
            // Each call reuses the same file name, so only the latest image is kept.
            File imageFile = new File(Environment.getExternalStorageDirectory(),
                    "samplevendor/iLibrary/tempImg/tempReaderImage.bmp");
            final File dir = imageFile.getParentFile();
            if (!dir.isDirectory()) {
                //目录不存在则创建
                dir.mkdirs();
            }
            // Any previous image file is deleted before the new bytes are written.
            if (imageFile.isFile()) {
                imageFile.delete();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                outputStream.write(tempImg);
                outputStream.close();
                openImageActivity(context, imageFile.getAbsolutePath());

            } catch (IOException e) {
                // On a write error the error is only logged and the viewer is not opened.
                Log.e("PageMarkUtils", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Builds the selected text line by line. Lines indented past the page's leftmost text are
     * treated as paragraph starts and prefixed with an ideographic space. The result is empty when
     * either end is unset.
     */
    public String getSelectedText(PageView pageView) {
        StringBuilder stringBuilder = new StringBuilder();
        if (startWord == null || endWord == null) {
            return stringBuilder.toString();
        }
        // The smallest first-word x on the page is the reference margin for spotting indented
        // lines.
        float minLeft = getMinLeft(pageView);

        // Needs the page to be laid out; a missing PageInfo or textInfo throws here.
        TextLineInfo[] textLineInfos = pageView.getEpubPage().getPageInfo().textInfo.lineArr;
        TextLineInfo startLine = textLineInfos[startWord.lineIndex];
        TextLineInfo endLine = textLineInfos[endWord.lineIndex];
        if (startLine == null || endLine == null) {
            return stringBuilder.toString();
        }
        for (int i = startLine.index; i <= endLine.index; i++) {
            TextLineInfo line = textLineInfos[i];
            // isDiff marks an indented line, whose first word starts right of the page margin, as
            // a paragraph start.
            boolean isDiff = false;
            WordInfo firstWord = line.firstWordInfo();
            if (firstWord.x > minLeft) {
                isDiff = true;
            }
            // Whether an ideographic space was already written is checked before this line is
            // added, and decides how the start line is prefixed.
            if ((i == startLine.index) && (startLine.index == endLine.index)) {
                stringBuilder.append(buildLineText(endLine, true, true, isDiff,
                        stringBuilder.toString().contains("\u3000")));
            } else if ((i == endLine.index)) {
                stringBuilder.append(buildLineText(endLine, false, true, isDiff,
                        stringBuilder.toString().contains("\u3000")));
            } else if (i == startLine.index) {
                stringBuilder.append(buildLineText(startLine, true, false, isDiff,
                        stringBuilder.toString().contains("\u3000")));
            } else {
                stringBuilder.append(buildLineText(line, false, false, isDiff,
                        stringBuilder.toString().contains("\u3000")));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the smallest x among the first words of all lines, or 0 for a page with no lines.
     * For first words at 20, 52 and 20 it returns 20, so the line starting at 52 counts as
     * indented.
     */
    public final float getMinLeft(PageView pageView) {

        PageInfo page = pageView.getEpubPage().getPageInfo();
        TextLineInfo[] lineArr = page.textInfo.lineArr;
        float minLeft = 0;
        if (lineArr.length > 0) {
            WordInfo[] firstWord = new WordInfo[lineArr.length];
            for (int i = 0; i < lineArr.length; i++) {
                firstWord[i] = lineArr[i].firstWordInfo();
            }
            // The first line's value seeds the minimum before the others are compared.
            minLeft = firstWord[0].x;

            for (WordInfo w : firstWord) {
                if (w.x < minLeft) {
                    minLeft = w.x;
                }
            }
        }
        return minLeft;
    }

    /**
     * Returns the part of one line inside the selection. start and end say whether the line holds
     * the selection's first or last word; isDiff and hadSpace control the paragraph prefix.
     */
    public final String buildLineText(TextLineInfo line, boolean start, boolean end, boolean isDiff, boolean hadSpace) {
        WordInfo word;
        StringBuilder tempBuilder = new StringBuilder();
        //eg:"、《新华字典》是中国小学生"
        //"《新华字典》是中国小学生"
        if (start && end) {
            // A one-line selection keeps words between both ends, inclusive, and adds no prefix.
            for (int i = 0; i < line.wordArr.length; i++) {
                word = line.wordArr[i];
                // Both checks are inclusive, so the start and end words themselves are kept.
                if (isAfter(word, startWord) && isBefore(word, endWord)) {
                    tempBuilder.append(word.toWord());
                }
            }
        } else if (start) {
            for (int i = 0; i < line.wordArr.length; i++) {
                word = line.wordArr[i];
                if (isAfter(word, startWord)) {
                    if (i == startWord.offset && isDiff && hadSpace) {
                        tempBuilder.append("\n\u3000");
                    } else if (i == startWord.offset && isDiff) {
                        tempBuilder.append("\u3000");
                    }
                    tempBuilder.append(word.toWord());
                }
            }
        } else if (end) {
            // The end line keeps its words up to endWord; if it is indented, a newline and
            // ideographic space go before its first word.
            for (int i = 0; i < line.wordArr.length; i++) {
                word = line.wordArr[i];
                if (isBefore(word, endWord)) {
                    if (i == 0 && isDiff) {
                        tempBuilder.append("\n\u3000");
                    }
                    tempBuilder.append(word.toWord());
                }
            }
        } else {
            // Middle lines keep every word, since each is at or before the line's last word.
            WordInfo lastWordInfo = line.wordArr[line.wordArr.length - 1];
            for (int i = 0; i < line.wordArr.length; i++) {
                word = line.wordArr[i];
                if (isBefore(word, lastWordInfo)) {
                    if (i == 0 && isDiff) {
                        tempBuilder.append("\n\u3000");
                    }
                    tempBuilder.append(word.toWord());
                }
            }
        }
        return tempBuilder.toString();
    }

    /**
     * True when the first word is at or after the second. Positions order by contentId, then
     * offset, so content 3 offset 5 is after content 2 offset 90, and equal positions count as
     * after.
     */
    public final boolean isAfter(WordInfo start, WordInfo cur) {
        return start.contentId > cur.contentId
                || (start.contentId == cur.contentId && start.offset >= cur.offset);
    }

    /**
     * True when the first word is at or before the second, by the same contentId-then-offset
     * order; equal positions also return true.
     */
    public final boolean isBefore(WordInfo start, WordInfo cur) {
        return start.contentId < cur.contentId
                || (start.contentId == cur.contentId && start.offset <= cur.offset);
    }
}
