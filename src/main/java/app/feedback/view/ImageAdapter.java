/*
 * ArrayAdapter that renders a feedback conversation. Each FeedbackMessage becomes a row with a
 * timestamp, the user's avatar, and a right-side bubble (message type 1) or a left-side bubble
 * (type 2) holding text or an image. Images come from a file in the save directory when one
 * exists. Otherwise they are downloaded through ImageLoaderManager, and ImageLoadListener,
 * ImageSaveTask and ItemPathUpdater store the file, set the item's path and refresh the list.
 * Tapping an image opens a full-screen preview popup that scales from the tapped row, and dismiss
 * reverses it. The Handler ties the adapter to the thread that constructs it.
 */
package app.feedback.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.gartetor.R;

import com.gartetor.widget.MsgImageView;

import app.document.bridge.FeedbackMessage;
import app.image.loader.ImageLoaderManager;
import app.login.UserPreferences;
import app.util.DisplayUtil;
import app.download.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImageAdapter extends ArrayAdapter<FeedbackMessage> {

    public Context context;
    /**
     * Parent view used by showAtLocation when a preview is shown. This is separate from the
     * per-row anchor passed to open, which only sets the animation pivot.
     */
    public View anchor;
    public int itemLayoutId;
    public ImageLoaderManager imageLoader;
    /**
     * Current preview popup. It is replaced by every showPreview call, and open refuses a new
     * preview while it is showing.
     */
    public PopupWindow popupWindow;
    public ImageView popupImage;
    public View popupMask;
    /**
     * Created anew for each preview in showPreview and exposed through gestureDetectorOf.
     */
    public GestureDetector gestureDetector;
    // Vertical pivot of the preview's scale animation, relative to the screen height
    public float scale = -1;
    /**
     * Bound to the constructing thread. ImageSaveTask posts through it so that item updates and
     * notifyDataSetChanged run back on that thread.
     */
    public Handler handler;
    /**
     * Path relative to the external storage root where message images are cached; getSaveDir
     * resolves it.
     */
    public static final String IMAGE_DIR = "elnoren" + File.separator + "iLibrary" + File.separator + "images";
    /**
     * Receives items from markReadAndNotify. While it is null, taps that would mark an item do
     * nothing.
     */
    public ItemReadListener actionListener;
    /**
     * Avatar decoded once from the mini avatar file. When it is non-null, every row uses it
     * instead of loading the avatar URL.
     */
    public Bitmap cachedBitmap;

    /**
     * Called with an item whose state markReadAndNotify has just set to 1.
     */
    public interface ItemReadListener {
        void onItemRead(FeedbackMessage item);
    }

    /**
     * Decoding the avatar here means the file is read once rather than for every row. An empty
     * path or a missing file leaves cachedBitmap null, and rows then load the avatar URL.
     */
    public ImageAdapter(Context context, View anchor, int itemLayoutId, List<FeedbackMessage> objects) {
        super(context, itemLayoutId, objects);
        this.context = context;
        this.itemLayoutId = itemLayoutId;
        imageLoader = ImageLoaderManager.getInstance();
        handler = new Handler();
        this.anchor = anchor;
        String avatarPath = UserPreferences.getMiniAvatarFile(context);
        if (!StringUtils.isEmpty(avatarPath) && (new File(avatarPath)).exists()) {
            cachedBitmap = BitmapFactory.decodeFile(avatarPath);
        }
    }

    /**
     * These static accessors give the listener and runnable classes in this package access to the
     * adapter's state and private steps.
     */
    public static Bitmap setCachedBitmap(ImageAdapter adapter, Bitmap bitmap) {
        adapter.cachedBitmap = bitmap;
        return bitmap;
    }

    public static GestureDetector gestureDetectorOf(ImageAdapter adapter) {
        return adapter.gestureDetector;
    }

    public static float scaleOf(ImageAdapter adapter) {
        return adapter.scale;
    }

    public static PopupWindow popupWindowOf(ImageAdapter adapter) {
        return adapter.popupWindow;
    }

    public static String saveDirOf(ImageAdapter adapter) {
        return adapter.getSaveDir();
    }

    public static Handler handlerOf(ImageAdapter adapter) {
        return adapter.handler;
    }

    public static Context contextOf(ImageAdapter adapter) {
        return adapter.context;
    }

    public static void markReadAndNotifyOf(ImageAdapter adapter, FeedbackMessage item) {
        adapter.markReadAndNotify(item);
    }

    public static void openOf(ImageAdapter adapter, FeedbackMessage item, View anchor) {
        adapter.open(item, anchor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created once per inflated row and stored as its tag, so recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
            holder = bindViewHolder(convertView, new ViewHolder());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Image bubbles are capped at the screen width minus 180 dp and the screen height minus
        // 160 dp, converted to pixels. For example, a 360x640 dp screen allows 180x480 dp.
        int bubbleWidth = DisplayUtil.dpToPx(context, DisplayUtil.getScreenWidthDp(context) - 180);
        int bubbleHeight = DisplayUtil.dpToPx(context, DisplayUtil.getScreenHeightDp(context) - 160);
        holder.leftImage.setImageMaxSize(bubbleWidth, bubbleHeight);
        holder.rightImage.setImageMaxSize(bubbleWidth, bubbleHeight);

        FeedbackMessage item = getItem(position);

        holder.timeView.setVisibility(View.VISIBLE);
        // Only the first row can hide its timestamp, and it does so when its content equals the
        // feedback_hint string.
        if (position == 0) {
            if (context.getString(R.string.feedback_hint).equals(item.getContent())) {
                holder.timeView.setVisibility(View.GONE);
            }
        }
        // Messages from the current year show month, day and time, and older ones add the year.
        // Both use the device's default locale and time zone.
        if (new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(System.currentTimeMillis())).equals
                (new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date(item.getTime())))) {
            holder.timeView.setText(new SimpleDateFormat("M月dd日 HH:mm", Locale.getDefault()).format(new Date(item.getTime())));
        } else {
            holder.timeView.setText(new SimpleDateFormat("yyyy年M月dd日 HH:mm", Locale.getDefault())
                    .format(new Date(item.getTime())));
        }
        // The avatar is loaded asynchronously through ImageBindListener only when no cached bitmap
        // exists and the stored avatar URL is non-blank.
        if (cachedBitmap != null) {
            holder.photoView.setImageBitmap(cachedBitmap);
        } else {
            String userFace = UserPreferences.getUserMiniAvatar(context);
            if (userFace != null && userFace.trim().length() > 0) {
                imageLoader.loadImage(userFace, new ImageBindListener(this, holder));
            }
        }

        // Right-side views are hidden before the type check, and the left-side ones further down,
        // so each row shows only what its item needs.
        holder.rightBubble.setVisibility(View.GONE);
        holder.rightImageBubble.setVisibility(View.GONE);

        holder.rightProgress.setVisibility(View.GONE);
        holder.rightStatus.setVisibility(View.GONE);
        holder.rightImage.setProgressBarVisibility(View.GONE);
        holder.rightImageProgress.setVisibility(View.GONE);
        holder.rightImageStatus.setVisibility(View.GONE);
        // Type 1 uses switcher child 1; media type 1 shows a text bubble and media type 0 an image
        // bubble. State 1 shows a progress bar. State 2 shows a status icon, and tapping it sends
        // the item to markReadAndNotify.
        if (item.getMessageType() == 1) {
            holder.switcher.setDisplayedChild(1);
            if (item.getMediaType() == 1) {
                holder.rightBubble.setVisibility(View.VISIBLE);
                holder.rightText.setText(item.getContent());
                holder.rightText.setOnClickListener(new ItemClickListener(item, convertView));
                if (item.getState() == 1) {
                    holder.rightProgress.setVisibility(View.VISIBLE);
                }
                if (item.getState() == 2) {
                    holder.rightStatus.setVisibility(View.VISIBLE);
                }
                holder.rightStatus.setOnClickListener(new ItemClickListener(item, convertView));
            }
            if (item.getMediaType() == 0) {
                holder.rightImageBubble.setVisibility(View.VISIBLE);
                loadItemImage(item, holder.rightImage.getImageView());
                holder.rightImage.setOnClickListener(new ItemClickListener(item, convertView));
                if (item.getState() == 1) {
                    holder.rightImageProgress.setVisibility(View.VISIBLE);
                }
                if (item.getState() == 2) {
                    holder.rightImageStatus.setVisibility(View.VISIBLE);
                }
                holder.rightImageStatus.setOnClickListener(new ItemClickListener(item, convertView));
            }
        }

        holder.leftBubble.setVisibility(View.GONE);
        holder.leftImageBubble.setVisibility(View.GONE);

        holder.leftProgress.setVisibility(View.GONE);
        holder.leftStatus.setVisibility(View.GONE);
        holder.leftImage.setProgressBarVisibility(View.GONE);
        holder.leftImageProgress.setVisibility(View.GONE);
        holder.leftImageStatus.setVisibility(View.GONE);
        // Type 2 uses child 0. Only the left image gets a click listener, so left text and status
        // views ignore taps. Any other type leaves every bubble hidden and keeps the switcher
        // child of the recycled view.
        if (item.getMessageType() == 2) {
            holder.switcher.setDisplayedChild(0);
            if (item.getMediaType() == 1) {
                holder.leftText.setText(item.getContent());
                holder.leftBubble.setVisibility(View.VISIBLE);
                if (item.getState() == 1) {
                    holder.leftProgress.setVisibility(View.VISIBLE);
                }
                if (item.getState() == 2) {
                    holder.leftStatus.setVisibility(View.VISIBLE);
                }
            }
            if (item.getMediaType() == 0) {
                holder.leftImageBubble.setVisibility(View.VISIBLE);
                loadItemImage(item, holder.leftImage.getImageView());
                holder.leftImage.setOnClickListener(new ItemClickListener(item, convertView));
                if (item.getState() == 1) {
                    holder.leftImageProgress.setVisibility(View.VISIBLE);
                }
                if (item.getState() == 2) {
                    holder.leftImageStatus.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Looks up every row view once. Both sides' bubbles start hidden until getView decides which
     * to show.
     */
    public final ViewHolder bindViewHolder(View inflatedView, ViewHolder holder) {
        holder.timeView = inflatedView.findViewById(R.id.message_time);
        holder.switcher = inflatedView.findViewById(R.id.message_container);
        holder.thumbView = inflatedView.findViewById(R.id.comment_photo);

        holder.leftBubble = inflatedView.findViewById(R.id.left_bubble);
        holder.leftBubble.setVisibility(View.GONE);
        holder.leftText = inflatedView.findViewById(R.id.left_message_content);
        holder.leftProgress = inflatedView.findViewById(R.id.left_message_progress);
        holder.leftStatus = inflatedView.findViewById(R.id.left_message_status);
        holder.leftImageBubble = inflatedView.findViewById(R.id.left_image_bubble);
        holder.leftImageBubble.setVisibility(View.GONE);
        holder.leftImage = inflatedView.findViewById(R.id.left_message_image);
        holder.leftImageProgress = inflatedView.findViewById(R.id.left_image_progress);
        holder.leftImageStatus = inflatedView.findViewById(R.id.left_image_status);
        holder.photoView = inflatedView.findViewById(R.id.right_photo);

        holder.rightBubble = inflatedView.findViewById(R.id.right_bubble);
        holder.rightBubble.setVisibility(View.GONE);
        holder.rightText = inflatedView.findViewById(R.id.right_message_content);
        holder.rightProgress = inflatedView.findViewById(R.id.right_message_progress);
        holder.rightStatus = inflatedView.findViewById(R.id.right_message_status);
        holder.rightImageBubble = inflatedView.findViewById(R.id.right_image_bubble);
        holder.rightImageBubble.setVisibility(View.GONE);
        holder.rightImage = inflatedView.findViewById(R.id.right_message_image);
        holder.rightImageProgress = inflatedView.findViewById(R.id.right_image_progress);
        holder.rightImageStatus = inflatedView.findViewById(R.id.right_image_status);
        return holder;
    }

    /**
     * Writes the bitmap as PNG, for which Android ignores the quality value of 80. It returns
     * false for a null argument or any exception, after printing the stack trace.
     */
    public static boolean savePng(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same as savePng but encodes JPEG at quality 80.
     */
    public static boolean saveJpeg(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the image cache directory under external storage, creating it when missing, or an
     * empty string when storage is not mounted. The result of mkdirs is not checked, so the path
     * is returned even if creation fails.
     */
    public final String getSaveDir() {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return "";
        }
        File imageDir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        return imageDir.toString();
    }

    /**
     * Finds a local file before previewing. An existing image path is used as is. Otherwise it
     * tries imageName under the save directory, or else the absolute hash of imageUrl plus ".png",
     * the same naming used by loadItemImage and ImageLoadListener. For example, a URL hashing to
     * -123 maps to "123.png". The path is recorded only if that file exists; with no file, no
     * preview opens.
     */
    public final void open(FeedbackMessage item, View anchor) {
        // Only one preview can be open at a time.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        if (item.getImagePath() == null) {
            if (item.getImageUrl() == null && item.getImageName() == null) {
                return;
            }
            File localFile = null;
            if (item.getImageName() == null || item.getImageName().trim().equals("")) {
                if (item.getImageUrl() != null && !item.getImageUrl().trim().equals("")) {
                    localFile = new File(getSaveDir(), Math.abs(item.getImageUrl().hashCode()) + ".png");
                }
            } else {
                localFile = new File(getSaveDir(), item.getImageName());
            }
            if (localFile != null && localFile.exists()) {
                item.setImagePath(localFile.toString());
            }
        }
        if (item.getImagePath() == null) {
            return;
        }
        showPreview(item, anchor);
    }

    /**
     * Builds a full-screen (-1 is MATCH_PARENT), unfocusable popup with the popup background
     * colour and preview animation style.
     */
    public final void showPreview(FeedbackMessage item, View anchor) {
        View layout = LayoutInflater.from(context).inflate(R.layout.feedback_image_preview, null);
        popupImage = layout.findViewById(R.id.preview_image);
        popupMask = layout.findViewById(R.id.popup_mask);
        popupWindow = new PopupWindow(layout, -1, -1, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.popup_window_bg)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.popup_window_img_msg_preview);
        int[] anchorPosition = {0, 0};
        anchor.getLocationOnScreen(anchorPosition);
        int height = DisplayUtil.getScreenHeightPx(context);
        // The pivot is the vertical centre of the tapped row as a fraction of screen height. For
        // example, a row top of 800 px, a height of 200 and a 2000 px screen give (800 + 100) /
        // 2000 = 0.45. Because the half-height uses integer division, a 201 px row adds 100.
        float offsetY = anchorPosition[1] + anchor.getHeight() / 2;
        scale = offsetY / height;
        gestureDetector = new GestureDetector(popupMask.getContext(), new PreviewGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new PreviewDoubleTapListener(this));
        popupMask.setOnTouchListener(new PreviewTouchListener(this));
        // The popup is placed against the adapter's anchor view. The image is then loaded from its
        // file URI, with ScaleInListener notified on completion.
        popupWindow.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
        imageLoader.displayImageWithListeners(Uri.fromFile(new File(item.getImagePath())).toString(), popupImage, null, new ScaleInListener(this), null);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void setActionListener(ItemReadListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shrinks the image to nothing over 300 ms toward the horizontal centre and the saved pivot,
     * while the mask fades out. The fade-out's DismissAnimationListener receives the adapter. With
     * no popup showing, nothing happens, and scale is always set by then because showPreview runs
     * before any popup can show.
     */
    public void dismiss() {
        Animation fadeout = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        if (popupWindow != null && popupWindow.isShowing()) {
            ScaleAnimation scaleout = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, scale);
            scaleout.setDuration(300);
            scaleout.setFillBefore(true);
            scaleout.setFillAfter(true);
            popupImage.startAnimation(scaleout);
            popupMask.startAnimation(fadeout);
            fadeout.setAnimationListener(new DismissAnimationListener(this));
        }
    }

    /**
     * Acts only when a listener is registered. It sets state 1 and redraws, so the row shows its
     * progress bar, and then hands the item to the listener.
     */
    public final void markReadAndNotify(FeedbackMessage item) {
        if (actionListener != null) {
            item.setState(1);
            notifyDataSetChanged();
            actionListener.onItemRead(item);
        }
    }

    /**
     * Resolves the path with the same naming as open. An existing file is decoded synchronously on
     * the calling thread and its path is stored on the item. Otherwise the image URL is
     * downloaded, and ImageLoadListener saves it so that a later getView finds the file.
     */
    public final void loadItemImage(FeedbackMessage item, ImageView target) {
        String path = item.getImagePath();
        if (path == null) {
            String imageDir = getSaveDir();
            if (imageDir != null && item.getImageName() != null && !item.getImageName().trim().equals("")) {
                path = (new File(imageDir, item.getImageName())).toString();
            } else if (imageDir != null && item.getImageUrl() != null && !item.getImageUrl().trim().equals("")) {
                path = (new File(imageDir, Math.abs(item.getImageUrl().hashCode()) + ".png")).toString();
            }
        }
        if (path == null) {
            return;
        }
        if (new File(path).exists()) {
            item.setImagePath(path);
            target.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            imageLoader.loadImage(item.getImageUrl(), new ImageLoadListener(this, item));
        }
    }

    /**
     * Routes taps by view id. sourceView is the row, which becomes the preview's animation anchor.
     */
    private class ItemClickListener implements View.OnClickListener {

        public View sourceView;
        public FeedbackMessage item;

        public ItemClickListener(FeedbackMessage item, View sourceView) {
            this.item = item;
            this.sourceView = sourceView;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.left_message_image || id == R.id.right_message_image) {
                // On an image tap, a state-2 item of type 0 is passed to markReadAndNotify, and
                // every other item opens the preview.
                if (item.getState() == 2 && item.getMessageType() == 0) {
                    markReadAndNotify(item);
                } else {
                    open(item, sourceView);
                }
            } else if (id == R.id.right_message_status || id == R.id.right_message_content || id == R.id.right_image_status) {
                if (item.getState() == 2) {
                    markReadAndNotify(item);
                }
            }
        }
    }

    /**
     * Row view references, with separate text and image bubble sets for the left and right sides.
     */
    static class ViewHolder {
        public ImageView thumbView;

        public RelativeLayout leftBubble;
        public TextView leftText;
        public ProgressBar leftProgress;
        public ImageView leftStatus;

        public RelativeLayout leftImageBubble;
        public MsgImageView leftImage;
        public ProgressBar leftImageProgress;
        public ImageView leftImageStatus;

        public ImageView photoView;

        public RelativeLayout rightBubble;
        public TextView rightText;
        public ProgressBar rightProgress;
        public ImageView rightStatus;

        public RelativeLayout rightImageBubble;
        public MsgImageView rightImage;
        public ProgressBar rightImageProgress;
        public ImageView rightImageStatus;

        public ViewSwitcher switcher;
        public TextView timeView;
    }
}
