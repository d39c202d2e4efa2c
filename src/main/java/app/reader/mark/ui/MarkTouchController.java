/*
 * Drives underline selection on a PageView. onTouchDown decides whether the press lands on a
 * selection handle, startSelection creates a new PageMark at the word under the finger,
 * updateSelection moves the dragged handle and swaps handles when they cross, and onTouchUp copies
 * the selected text into the mark and shows the operation popup. The popup's actions save,
 * recolor, copy, share, annotate or delete currentMark through BookDataManager and, when cloud
 * sync is enabled, push it through MarkSyncManager, whose results return via MarkHandler. The
 * constructor runs loadSettings, and setMagnifier must be called before any touch handling because
 * the magnifier is used without a null check.
 */
package app.reader.mark.ui;

import app.mark.sync.DeleteConfirmDialog;
import app.mark.sync.MarkSyncManager;
import app.mark.sync.ReaderDialogManager;
import app.reader.epub.ui.LineOperationPopup;
import app.epub.db.BookDataManager;
import app.reader.bookmark.data.ReaderSelection;
import app.reader.bookmark.data.ThemeColors;
import app.common.util.CloudSyncChecker;
import app.util.DeviceInfo;
import app.common.util.DeviceUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubViewModel;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.PageMediaInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;
import com.elnoren.reader.epub.widget.PageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 划线触摸控制器，处理划线相关的手势：按下时判断手指是否在开始或结束手柄上，移动时根据拖动的手柄更新选区。
 */

public class MarkTouchController implements MarkTouchListener {

    /**
     * 接收标签同步结果
     */
    private static class MarkHandler extends Handler {
        /**
         * Held weakly so that sync results still queued on the handler do not keep the controller
         * reachable; messages arriving after it is collected are dropped.
         */
        public WeakReference<MarkTouchController> controller;

        public MarkHandler(MarkTouchController controller) {
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 把标签放到DB里
            MarkTouchController controllerRef = controller.get();
            // Only messages that carry a PageMark and have arg1 equal to 0 are written back; every
            // other message is ignored.
            if (controllerRef != null) {
                if (msg.obj instanceof PageMark) {
                    PageMark mark = (PageMark) msg.obj;
                    if (msg.arg1 == 0) {
                        // A mark already flagged DELETE keeps that flag, so a deletion stays
                        // recorded; every other mark is stored as MODIFY.
                        if (mark.getOperation() == PageMark.Operation.DELETE.ordinal()) {
                            mark.setOperation(PageMark.Operation.DELETE.ordinal());
                        } else {
                            mark.setOperation(PageMark.Operation.MODIFY.ordinal());
                        }
                        getMarkStore(controllerRef).updatePageMark(mark); // 把标签更新到DB里
                    }

                }
            }
        }
    }

    public EpubViewModel viewModel;
    public ReaderSelection selectionHelper;
    public BookDataManager markStore; // 标签数据库
    /**
     * Shared by the drag code, the popup callbacks and deleteCurrentMark; a press outside both
     * handles clears it to null.
     */
    public PageMark currentMark; // 当前编辑的划线
    /**
     * Set on every press; on the first move of a new selection, updateSelection compares the
     * finger against this point to choose which handle to drag.
     */
    public float downX, downY; // 记录的按下位置
    /**
     * Kept in reading order, first by contentId and then by offset; updateSelection swaps the two
     * whenever a drag would cross them.
     */
    public WordInfo selectionStart, selectionEnd;
    public boolean draggingStart, draggingEnd; // 标记用户正在拖动开始或结束手柄
    public boolean marking; // 标记正在划线
    public ImageView magnifier; // 当前正在使用的放大镜控件
    /**
     * Both sizes come from the same density product in loadSettings, so the magnifier is square.
     */
    public int magnifierWidth = 0, magnifierHeight = 0; // 放大镜显示区域大小
    public int screenWidth, screenHeight;// 屏幕大小
    public int paddingTop, paddingBottom;
    /**
     * Notified in registration order, with onShow while a selection starts or moves and onHide
     * when it is cleared.
     */
    public ArrayList<PopupStateListener> listeners = new ArrayList<>(); // 划线状态监听器
    public LineOperationPopup menuPopup;
    /**
     * Assigned only when deleting a mark that has a note, then dismissed by DeleteConfirmListener
     * through getConfirmDialog.
     */
    public DeleteConfirmDialog confirmDialog;
    /**
     * Passed to every pushMark call so that sync results are written back to the database.
     */
    public MarkHandler handler;


    public MarkTouchController(EpubViewModel viewModel) {
        this.viewModel = viewModel;
        handler = new MarkHandler(this);
        // Settings are read once here from the application's base context; the screen size and
        // paddings are not refreshed later.
        loadSettings(this.viewModel.getApplication().getBaseContext()); // 读取划线相关设置
    }

    /**
     * Static accessor used by MarkHandler to reach the database of the controller it refers to.
     */
    public static BookDataManager getMarkStore(MarkTouchController controller) {
        return controller.markStore;
    }

    public static DeleteConfirmDialog getConfirmDialog(MarkTouchController controller) {
        return controller.confirmDialog;
    }

    /**
     * Returns true whenever a word lies under the finger, even when a handle drag is already
     * running and no new mark is created; returns false when selectionHelper is null or no word is
     * hit.
     */
    public boolean startSelection(View view, MotionEvent event) {
        boolean find = false;
        WordInfo start = null;
        if (selectionHelper != null) {
            float x = event.getX(), y = event.getY();
            PageView v = (PageView) view;
            start = selectionHelper.findWordAt(x, y, v.getEpubPage().getPageInfo());
            if (start != null) {
                // While a handle is being dragged, the existing selection is kept instead of being
                // restarted.
                if (!draggingEnd && !draggingStart) {
                    // 不让父View拦截事件
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // 记录新的选区起始字符
                    selectionStart = selectionEnd = start;
                    // 设置正在划线状态
                    v.setMarking(true);
                    // 创建划线的数据实体
                    currentMark = new PageMark();
                    // A new mark starts as a single word: both ends use the same contentId, offset
                    // and page fileId, with DEFAULT operation, color index zero, the underline
                    // type and the marking flag set.
                    currentMark.setUuid(DeviceInfo.createUuid());
                    currentMark.setDeviceId(DeviceInfo.getDeviceId());
                    currentMark.setBookId(viewModel.getState().getBook().getBookId());
                    currentMark.setContentId(start.contentId);
                    currentMark.setOffset(start.offset);
                    currentMark.setContentId2(start.contentId);
                    currentMark.setOperation(PageMark.Operation.DEFAULT.ordinal());
                    setDefaultColor(currentMark);
                    currentMark.setOffset2(start.offset);
                    currentMark.setMarking(true);
                    currentMark.setCreateTime(System.currentTimeMillis());
                    currentMark.setUserId(CReader.get().getUserPuid());
                    currentMark.setType(PageMark.MarkType.UNDERLINE.ordinal());
                    currentMark.setFileId(v.getEpubPage().getPageInfo().textInfo.fileId);
                    currentMark.setFileId2(v.getEpubPage().getPageInfo().textInfo.fileId);
                    // 设置绘制器的选区起始字符 用于划线的绘制
                    selectionHelper.setSelection(start, start);
                    // Turns on selecting mode so that the first move in updateSelection picks a
                    // handle from the drag direction.
                    selectionHelper.setSelecting(true);
                    v.setEditMark(currentMark);
                    showListeners();
                    marking = true;
                    view.postInvalidate();
                    // The magnifier appears as soon as the selection starts, which needs a
                    // magnifier set through setMagnifier.
                    positionMagnifier(view, event);
                }
                find = true;
            }
        }
        return find;
    }

    public boolean updateSelection(View view, MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // In selecting mode, moving down or right relative to the press drags the end handle, and
        // anything else drags the start handle. Example: a press at (100,200) and a move to
        // (90,210) give y-downY = 10 > 0, so the end handle is dragged.
        if (selectionHelper != null && selectionHelper.isSelecting()) {
            if (y - downY > 0 || x - downX > 0) {
                draggingEnd = true;
            } else {
                draggingStart = true;
            }
        }
        // Does nothing until startSelection has begun a mark; the code assumes currentMark is set
        // whenever a new word is found.
        if (marking && selectionHelper != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            magnifier.setVisibility(View.VISIBLE);
            showListeners();
            PageView v = (PageView) view;
            v.setMarking(true);
            if (currentMark != null) {
                currentMark.setMarking(true);
            }
            if (draggingStart) {// 在拖动开始手柄
                draggingEnd = false;
                WordInfo newStart = selectionHelper.findWordNear(x, y, v.getEpubPage().getPageInfo(), false);
                if (newStart != null && selectionEnd != null) {
                    // If the new start reaches or passes the end, the handles swap. Example: the
                    // end is at (content 3, offset 10) and the new word is at (3, 12); the start
                    // becomes (3,10), the end becomes (3,12), and the drag continues as an end
                    // drag.
                    if (newStart.contentId > selectionEnd.contentId
                            || (newStart.contentId == selectionEnd.contentId && newStart.offset >= selectionEnd.offset)) {
                        draggingEnd = true;
                        draggingStart = false;
                        selectionStart = selectionEnd;
                        selectionEnd = newStart;
                    } else {
                        selectionStart = newStart;
                    }
                    // Both fileIds are taken from the page now shown, so a mark always records the
                    // current page's file for the end it updates.
                    currentMark.setContentId(selectionStart.contentId);
                    currentMark.setOffset(selectionStart.offset);
                    currentMark.setFileId(v.getEpubPage().getPageInfo().textInfo.fileId);
                    selectionHelper.setStartWord(selectionStart);
                }
                // The end is written back even when no new start word was found, so the mark and
                // the renderer stay in step.
                if (selectionEnd != null) {
                    currentMark.setContentId2(selectionEnd.contentId);
                    currentMark.setOffset2(selectionEnd.offset);
                    currentMark.setFileId2(v.getEpubPage().getPageInfo().textInfo.fileId);
                    selectionHelper.setEndWord(selectionEnd);
                }
            }
            // After a swap in the start branch this block runs in the same call, so the crossed
            // finger position is applied right away as the new end.
            if (draggingEnd) {
                draggingStart = false;
                WordInfo newEnd = selectionHelper.findWordNear(x, y, v.getEpubPage().getPageInfo(), true);
                if (newEnd != null && selectionStart != null) {
                    // This mirrors the start rule: an end at or before the start swaps the
                    // handles, and the start drag takes effect on the next move.
                    if (newEnd.contentId < selectionStart.contentId
                            || (newEnd.contentId == selectionStart.contentId && newEnd.offset <= selectionStart
                            .offset)) {
                        draggingStart = true;
                        draggingEnd = false;
                        selectionEnd = selectionStart;
                        selectionStart = newEnd;
                    } else {
                        selectionEnd = newEnd;
                    }
                    currentMark.setContentId2(selectionEnd.contentId);
                    currentMark.setOffset2(selectionEnd.offset);
                    currentMark.setFileId2(v.getEpubPage().getPageInfo().textInfo.fileId);
                    selectionHelper.setEndWord(selectionEnd);
                    if (selectionStart != null) {
                        currentMark.setContentId(selectionStart.contentId);
                        currentMark.setOffset(selectionStart.offset);
                        selectionHelper.setStartWord(selectionStart);
                        currentMark.setFileId(v.getEpubPage().getPageInfo().textInfo.fileId);
                    }
                }
            }
            positionMagnifier(view, event);
            v.setEditMark(currentMark);
            view.invalidate();
        }
        // True while either handle is still being dragged, which tells the caller the move was
        // used for marking.
        return draggingEnd || draggingStart;
    }

    /**
     * Always records the press; when a selection helper exists and the press misses both handles,
     * the whole selection is dropped, including the mark, both words, the popup and the listener
     * state.
     */
    public void onTouchDown(View view, MotionEvent event) {
        // 按下时 记住按下的位置
        downX = event.getX();
        downY = event.getY();
        PageView v = (PageView) view;
        if (selectionHelper != null) {
            draggingStart = selectionHelper.isInStartHandle((int) downX, (int) downY);
            draggingEnd = selectionHelper.isInEndHandle((int) downX, (int) downY);
            if (!draggingEnd && !draggingStart) {
                v.setMarking(false);
                hideListeners();
                currentMark = null;
                selectionStart = null;
                selectionEnd = null;
                dismissMenu();
                view.postInvalidate();
            }
        }
    }

    /**
     * Ends selecting mode, so later moves keep the handle chosen by onTouchDown instead of picking
     * it again by direction.
     */
    public void onTouchUp(View view, MotionEvent event) {
        magnifier.setVisibility(View.GONE);
        if (selectionHelper != null) {
            selectionHelper.setSelecting(false);
            if (view instanceof PageView) {
                PageView v = (PageView) view;
                // Only a page still in marking mode with a live mark gets its text captured and
                // the popup in creation mode, where the draw-line button saves.
                if (v.isMarking() && currentMark != null) {
                    // 取得选区
                    currentMark.setContent(selectionHelper.getSelectedText(v));
                    showMenu(v, false);
                }
            }
        }
    }

    /**
     * 显示放大镜
     *
     * @param view
     * @param event 更新放大镜的位置
     */
    public final void positionMagnifier(View view, MotionEvent event) {
        // The magnifier is placed above the finger by gapY = 2 + h + h/2. Example: h = 300 gives
        // gapY = 452, so a touch at y = 1000 puts the magnifier at 548.
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 向上平移的距离
        int MOVE_UP_DISTANCE = 2;
        int gapY = MOVE_UP_DISTANCE + magnifierHeight + (magnifierHeight / 2);
        int newX, newY;
        // 修改放大镜的位置 所谓的放大镜 实际上 是 刷新一块空间复制到 放大镜的Bitmap
        if (x - magnifierWidth / 2 <= 0) {
            newX = 0;
        } else if (x + magnifierWidth / 2 >= screenWidth) {
            newX = screenWidth - magnifierWidth;
        } else {
            newX = x - magnifierWidth / 2;
        }
        // Near the top there is no room above, so the magnifier goes below the finger at max(y,
        // paddingTop) + h/2; near the bottom padding it is fixed at the content limit minus gapY.
        if (y - gapY <= 0) {
            newY = y > paddingTop ? y : paddingTop; //确保y不小于paddingTop
            newY += magnifierHeight / 2;
        } else if (y >= (screenHeight - paddingBottom - paddingTop)) {
            newY = (screenHeight - paddingBottom - paddingTop) - gapY; //手指指向页面底部留下的padding
        } else {
            newY = y - gapY;
        }
        magnifier.setX(newX);
        magnifier.setY(newY);
        // 刷新放大镜里的内容 用的是对手指附近内容的位图抓取
        Bitmap duibility = captureMagnifier(view.getRootView(), event.getX() - magnifierWidth / 2, event.getY() - magnifierHeight / 2);
        Bitmap bitmap = makeCircleBitmap(duibility, view);
        if (bitmap != null) {
            magnifier.setImageBitmap(bitmap);
        }
    }

    /**
     * Static bridge used by DeleteConfirmListener to run deleteCurrentMark after confirmation.
     */
    public static void deleteMarkOf(MarkTouchController controller, Context context) {
        controller.deleteCurrentMark(context);
    }

    /**
     * 读取设置
     *
     * @param context
     */
    public final void loadSettings(Context context) {
        // An existing helper is kept; markStore and every size are always reloaded.
        if (selectionHelper == null) {
            selectionHelper = ReaderSelection.getInstance(context);
        }
        markStore = BookDataManager.getInstance(context);
        // The magnifier is 100 density-scaled pixels square. Example: density 2.75 gives 275 x
        // 275.
        magnifierWidth = (int) (selectionHelper.getDensity() * 100);
        magnifierHeight = (int) (selectionHelper.getDensity() * 100);
        paddingBottom = (int) context.getResources().getDimension(R.dimen.lib_reader_page_padding_bottom);
        paddingTop = (int) context.getResources().getDimension(R.dimen.lib_reader_page_padding_top);
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
    }

    public void setMagnifier(ImageView magnifier) {
        this.magnifier = magnifier;
    }

    /**
     * Relies on the selectionHelper set by loadSettings. A saved mark under the finger takes
     * priority over a shared note: the mark becomes currentMark and the popup opens in edit mode,
     * while a note is opened with request code 110. Returns true if either was hit.
     */
    public boolean onTap(View view, MotionEvent event) {
        PageMark pageMark = null;
        PageMark noteMark = null;
        if (view instanceof PageView) {
            PageView v = (PageView) view;
            pageMark = selectionHelper.findMarkAt(event.getX(), event.getY(), v);
            noteMark = selectionHelper.findShareNoteAt(event.getX(), event.getY(), v);
            if (pageMark != null) {
                currentMark = pageMark;
                showMenu(v, true);
            } else if (noteMark != null) { // 打开笔记
                CReader.get().openNote((Activity) v.getContext(), viewModel.getState().getBook(), noteMark, 110);
            }
        }
        return pageMark != null || noteMark != null;
    }

    /**
     * Crops a magnifier-sized block from the view's drawing cache, and disables the cache again
     * afterwards.
     */
    public final Bitmap captureMagnifier(View view, float x, float y) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bm = view.getDrawingCache();
        // The origin is first pulled back so the crop fits inside the right and bottom edges, then
        // clamped to zero. Example: with a cache width of 1080, a width of 300 and x = 900, x
        // becomes 780.
        if (x + magnifierWidth > bm.getWidth()) {
            x = bm.getWidth() - magnifierWidth;
        }
        if (y + magnifierHeight > bm.getHeight()) {
            y = bm.getHeight() - magnifierHeight;
        }
        if (x <= 0) {
            x = 0;
        }
        if (y <= 0) {
            y = 0;
        }
        Bitmap b = Bitmap.createBitmap(bm, (int) x, (int) y, magnifierWidth, magnifierHeight);
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * Returns a bitmap 2 pixels larger in each dimension, holding the crop clipped to a circle and
     * outlined by a ring.
     */
    public final Bitmap makeCircleBitmap(Bitmap bitmap, View view) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(bitmap.getWidth() + 2, bitmap.getHeight() + 2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(target);
        // A filled circle of radius h/2 is drawn first, so that SRC_IN keeps only the crop pixels
        // inside it. Example: a 300x300 crop gives a 302x302 target with its centre at 151 and a
        // radius of 150.
        canvas.drawCircle((bitmap.getWidth() + 2) / 2, (bitmap.getHeight() + 2) / 2, bitmap.getHeight() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 1, 1, paint);
        paint.setXfermode(null);
        paint.setColor(view.getContext().getResources().getColor(R.color.lib_reader_page_background_night));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The ring has radius h/2 + 1 and is stroked in the night page background color around the
        // clipped image.
        canvas.drawCircle((bitmap.getWidth() + 2) / 2, (bitmap.getWidth() + 2) / 2, bitmap.getHeight() / 2 + 1, paint);
        return target;
    }

    /**
     * Works like onTap, but when neither a mark nor a note is hit it asks the page for media at
     * the point and saves media of type 1 to a temp file. Returns true for any media found,
     * whatever its type.
     */
    public boolean onDoubleTap(View view, MotionEvent event) {
        PageMark pageMark = null;
        PageMark noteMark = null;
        PageMediaInfo currentMedia = null;
        if (view instanceof PageView) {
            PageView v = (PageView) view;
            pageMark = selectionHelper.findMarkAt(event.getX(), event.getY(), v);
            noteMark = selectionHelper.findShareNoteAt(event.getX(), event.getY(), v);
            if (pageMark != null) {
                currentMark = pageMark;
                showMenu(v, true);
            } else if (noteMark != null) { // 打开笔记
                CReader.get().openNote((Activity) v.getContext(), viewModel.getState().getBook(), noteMark, 110);
            } else {
                if (v.getEpubPage() != null && v.getEpubPage().getPageInfo() != null) {
                    currentMedia = v.getEpubPage().getPageInfo().doubleClickPageMediaInfo((int) event.getX(), (int) event.getY());
                    if (currentMedia != null && currentMedia.getType() == 1) {
                        selectionHelper.saveImageToTempFile(viewModel.getApplication().getBaseContext(), currentMedia.getFilePath());
                    }
                }
            }
        }
        return pageMark != null || currentMedia != null || noteMark != null;
    }

    /**
     * 通知所有监听器程序即将不再划线了
     */
    public final void hideListeners() {
        for (PopupStateListener listener : listeners) {
            listener.onHide();
        }
    }

    /**
     * Stores the color as a JSON object {"colorIndex": ordinal of Level.ZERO} in the mark field,
     * which getColorIndex reads back.
     */
    public final void setDefaultColor(PageMark mark) {
        JSONObject color = new JSONObject(); // 把当前的颜色保存到JSON
        try {
            color.put("colorIndex", ThemeColors.Level.ZERO.ordinal());
            mark.setMark(color.toString());
        } catch (Exception e) {
            Log.e("EPUB_READER", Log.getStackTraceString(e));
        }
    }

    /**
     * 通知所有监听器程序即将开始划线
     */
    public final void showListeners() {
        for (PopupStateListener listener : listeners) {
            listener.onShow();
        }
    }

    /**
     * 隐藏操作条
     */
    public final void dismissMenu() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
    }

    /**
     * Requires a non-null currentMark. Any attached note is deleted first. The mark row is then
     * updated with the DELETE operation rather than removed, so the deletion can be synced, and
     * page marks are reloaded so the underline disappears.
     */
    public final void deleteCurrentMark(Context context) {
        if (!TextUtils.isEmpty(currentMark.getNoteId())) {
            CReader.get().deleteNote((Activity) context, viewModel.getState().getBook(), currentMark);
        }
        currentMark.setOperation(PageMark.Operation.DELETE.ordinal());
        currentMark.setModifyTime(System.currentTimeMillis());
        markStore.updatePageMark(currentMark);
        if (CloudSyncChecker.isEnabled(viewModel)) {
            MarkSyncManager.create(viewModel.getApplication().getBaseContext()).pushMark(currentMark, handler);
        }
        viewModel.loadPageMarks();
    }

    /**
     * 显示编辑操作布局
     *
     * @param view
     * @param delete
     */
    public final void showMenu(final PageView view, final boolean delete) {
        if (menuPopup == null) {
            menuPopup = new LineOperationPopup(view.getContext());
        }
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(false);
        menuPopup.setDrawLineMode(delete);
        menuPopup.setWriteNoteVisible(!TextUtils.isEmpty(viewModel.getState().getBook().getRegistrationCode())); // 如果有registrationCode 显示写笔记按钮
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.getColorSelector().setThemeColor(viewModel.getState().getRenderConfig().getFontSize());
        menuPopup.setColorSelectorVisible(delete);
        menuPopup.setShareVisible(false);
        if (delete) {
            menuPopup.getColorSelector().setSelectColor(getColorIndex(currentMark));
        }
        menuPopup.setNoteLabel(!TextUtils.isEmpty(currentMark.getNoteId()));
        // Every color change is saved at once. With sync enabled it is pushed, and MarkHandler
        // later stores it as MODIFY; otherwise it is flagged MODIFY locally.
        menuPopup.getColorSelector().setOnColorSelectChangeListener(level -> {
            setColorIndex(currentMark, level);
            currentMark.setModifyTime(System.currentTimeMillis());
            markStore.updatePageMark(currentMark);
            if (CloudSyncChecker.isEnabled(viewModel)) {
                MarkSyncManager.create(viewModel.getApplication().getBaseContext()).pushMark(currentMark, handler);
            } else {
                // kept as a pending change, pushed at the next sync
                currentMark.setOperation(PageMark.Operation.MODIFY.ordinal());
                markStore.updatePageMark(currentMark);
            }
            viewModel.loadPageMarks();
            view.postInvalidate();
        });

        // Save path for a new mark: the marking flag is cleared and a fresh createTime is set
        // before insertPageMark, so the stored mark renders as a finished underline.
        menuPopup.setClickListener(v -> {
            if (v.getId() == R.id.drawLineTv) { // 如果已经有划线 则 删除
                menuPopup.dismiss();
                currentMark.setMarking(false);
                if (!delete) {
                    currentMark.setCreateTime(System.currentTimeMillis());
                    view.addMark(currentMark);
                    markStore.insertPageMark(currentMark);
                    if (CloudSyncChecker.isEnabled(viewModel)) {
                        MarkSyncManager.create(viewModel.getApplication().getBaseContext()).pushMark(currentMark, handler);
                    } else {
                        // kept as a pending change, pushed at the next sync
                        currentMark.setOperation(PageMark.Operation.MODIFY.ordinal());
                        markStore.updatePageMark(currentMark);
                    }
                    viewModel.loadPageMarks();
                } else {
                    // A mark with a note first asks for confirmation, and the dialog is kept in
                    // confirmDialog so DeleteConfirmListener can dismiss it; a mark without a note
                    // is deleted at once.
                    if (!TextUtils.isEmpty(currentMark.getNoteId())) {
                        confirmDialog = ReaderDialogManager.getInstance().showDeleteDialog(v.getContext(), new DeleteConfirmListener(MarkTouchController.this, view));
                    } else {
                        deleteCurrentMark(view.getContext());
                    }
                }
                view.invalidate();
            } else if (v.getId() == R.id.copyTv) {
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // An existing mark copies its stored content, while a fresh selection copies
                    // the text now selected on the page.
                    if (delete) {
                        cmb.setText(currentMark.getContent());
                    } else {
                        cmb.setText(selectionHelper.getSelectedText(view));
                    }
                    ToastUtils.showMessage(v.getContext(), v.getContext().getResources().getString(R.string.lib_reader_copy_success));
                }
            } else if (v.getId() == R.id.shareTv) {
                menuPopup.dismiss();
                // Marking mode is cleared before sharing so the page redraws without the selection
                // handles.
                view.setMarking(false);
                view.postInvalidate();
                if (selectionHelper != null) {
                    menuPopup.share(selectionHelper.getSelectedText(view), viewModel.getState().getBook());
                }
            } else if (v.getId() == R.id.writeNoteTv) {
                menuPopup.dismiss();
                view.setMarking(false);
                view.postInvalidate();
                if (selectionHelper != null) {
                    // A mark that already has a note opens it with request code 2; otherwise a new
                    // note is started for the mark.
                    if (!TextUtils.isEmpty(currentMark.getNoteId())) {
                        CReader.get().openNote((Activity) v.getContext(), viewModel.getState().getBook(), currentMark, 2);
                    } else {
                        menuPopup.takeNotes(viewModel.getState().getBook(), currentMark);
                    }
                }
            }
        });

        // Selections spanning 5 or more lines use the helper's menu position. Shorter ones put the
        // popup 10 pixels above the start handle if it fits, or else 10 pixels below the end
        // handle with the arrow up. Example: start handle y = 120 and popup height 150 give 120 -
        // 150 < 0, so it goes below.
        int[] lines = selectionHelper.getSelectionLineIndices();
        int hight = menuPopup.getHeight();
        if (lines != null && lines.length > 0) {
            int startLine = lines[0];
            int endLine = lines[1];
            if (endLine - startLine >= 5) {
                menuPopup.setArrowUp(false);
                int[] point = selectionHelper.getMenuPosition(view.getEpubPage().getPageInfo());
                menuPopup.updatePosition(point);
                menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, point[0], point[1]);
            } else {
                int[] point = selectionHelper.getStartHandlePosition(view.getEpubPage().getPageInfo());
                if (point[1] - hight > 0) {
                    menuPopup.setArrowUp(false);
                    menuPopup.updatePosition(point);
                    menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, point[0], point[1] - hight - 10);
                } else {
                    menuPopup.setArrowUp(true);
                    point = selectionHelper.getEndHandlePosition(view.getEpubPage().getPageInfo());
                    menuPopup.updatePosition(point);
                    menuPopup.showAtLocation(view, Gravity.NO_GRAVITY, point[0], point[1] + 10);
                }
            }
        }
    }

    /**
     * Nothing is de-duplicated, so a listener added twice is notified twice.
     */
    public void addListener(PopupStateListener listener) {
        listeners.add(listener);
    }

    /**
     * The mark field is replaced by a JSON object holding only colorIndex, so any other keys
     * previously stored there are lost.
     */
    public final void setColorIndex(PageMark mark, int index) {
        JSONObject color = new JSONObject(); // 把当前的颜色保存到JSON
        try {
            color.put("colorIndex", index);
            mark.setMark(color.toString());
        } catch (Exception e) {
            Log.e("EPUB_READER", Log.getStackTraceString(e));
        }
    }

    /**
     * Returns 0 when the mark text is malformed JSON or has no integer colorIndex, after logging
     * the error.
     */
    public final int getColorIndex(PageMark mark) {
        int color = 0;
        try {
            JSONObject obj = new JSONObject(mark.getMark());
            color = obj.getInt("colorIndex");
        } catch (JSONException e) {
            Log.e("EPUB_READER", Log.getStackTraceString(e));
        }
        return color;
    }
}
