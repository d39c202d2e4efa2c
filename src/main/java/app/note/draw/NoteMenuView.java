/*
 * Floating menu for a selected note: a row of toolbar buttons slides away to reveal a panel
 * holding either color or line-size radio groups, and slides back again. Controls are looked up by
 * resource name. Most may be absent and are null-checked, but menuButtonsView, selectLinePanel,
 * colorPanel and linePanel are used directly by the panel and menu methods. setLayer must run
 * before setColor or setLineSize, since both write to layer. Clicks and checks go to listener
 * objects built around this view, and results are reported through NoteActionListener.
 */
package app.note.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.base.ResourceUtils;
import app.base.dialog.DialogManager;
import app.document.parse.AnnotationActions;

import java.util.HashMap;

public class NoteMenuView extends LinearLayout {

    public View menuButtonsView;
    public Button colorButton;
    public Button lineSizeButton;
    public Button deleteButton;
    public Button editLinkButton;
    public View selectLinePanel;
    public View colorPanel;
    public View linePanel;
    public Button backButton;
    public RadioGroup colorGroup;
    public RadioButton redRadio;
    public RadioButton greenRadio;
    public RadioButton yellowRadio;
    public RadioButton blueRadio;
    public RadioButton purpleRadio;
    public RadioGroup lineSizeGroup;
    public RadioButton lineSize1Radio;
    public RadioButton lineSize2Radio;
    public RadioButton lineSize3Radio;

    /**
     * Colors and the from value set by setDialogParams and handed to each new NoteLinkDialog; they
     * stay null and 0 until that call.
     */
    public HashMap<Integer, Integer> dialogColors;
    public int from;

    public NoteActionListener menuListener;

    public NoteSelectionView layer;
    /**
     * These listeners are built in field initialisers, before the constructor body runs, and are
     * attached only by bindClickListeners.
     */
    public OnClickListener buttonClickListener = new ToolbarClickListener(this);
    public RadioGroup.OnCheckedChangeListener colorCheckListener = new NoteColorCheckListener(this);
    public RadioGroup.OnCheckedChangeListener lineSizeCheckListener = new LineSizeCheckListener(this);
    /**
     * Offsets are fractions of the view's own width: 1f to 0f slides in from one width to the
     * right, and 0f to -1f slides out one width to the left. The four animations are shared and
     * reused, so each setAnimationListener call replaces the listener an earlier call attached.
     */
    public Animation slideInFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f);
    public Animation slideOutToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f);

    public Animation slideInFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f);
    public Animation slideOutToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f);
    public NoteLinkDialog noteDialog;

    public NoteMenuView(Context context, int resid) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag lets the view draw itself.
        setWillNotDraw(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout to this view and returns this, so
        // the lookups below search the inflated children.
        View view = inflater.inflate(resid, this);
        menuButtonsView = view.findViewById(ResourceUtils.getResourceId(context, "id", "note_menu_btns"));
        colorButton = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "ibtn_note_color"));
        lineSizeButton = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "ibtn_line_size"));
        deleteButton = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "ibtn_del_note"));
        editLinkButton = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "ibtn_edit_link"));
        selectLinePanel = view.findViewById(ResourceUtils.getResourceId(context, "id", "note_select_line_color_size"));
        colorPanel = view.findViewById(ResourceUtils.getResourceId(context, "id", "book_note_menu_color"));
        linePanel = view.findViewById(ResourceUtils.getResourceId(context, "id", "book_note_menu_line"));
        backButton = (Button) view.findViewById(ResourceUtils.getResourceId(context, "id", "btn_note_menu_back"));
        colorGroup = (RadioGroup) view.findViewById(ResourceUtils.getResourceId(context, "id", "rg_note_color"));
        redRadio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_color_red"));
        greenRadio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_color_grn"));
        yellowRadio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_color_yel"));
        blueRadio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_color_blue"));
        purpleRadio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_color_purple"));
        lineSizeGroup = (RadioGroup) view.findViewById(ResourceUtils.getResourceId(context, "id", "rg_note_line_size"));
        lineSize1Radio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_line_size1"));
        lineSize2Radio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_line_size2"));
        lineSize3Radio = (RadioButton) view.findViewById(ResourceUtils.getResourceId(context, "id", "rb_note_line_size3"));
        // Runs last because it binds only the controls the lookups above found.
        bindClickListeners();
    }

    // Accessors used by the listener classes of this menu
    public static NoteSelectionView layerOf(NoteMenuView menuView) {
        return menuView.layer;
    }

    public static void showLinePanelOf(NoteMenuView menuView, Note note, View view) {
        menuView.showLinePanel(note, view);
    }

    public static NoteLinkDialog dialogOf(NoteMenuView menuView) {
        return menuView.noteDialog;
    }

    public static View selectLinePanelOf(NoteMenuView menuView) {
        return menuView.selectLinePanel;
    }

    public static NoteActionListener menuListenerOf(NoteMenuView menuView) {
        return menuView.menuListener;
    }

    public static View menuButtonsViewOf(NoteMenuView menuView) {
        return menuView.menuButtonsView;
    }

    public static void hideLinePanelOf(NoteMenuView menuView, Note note, View view) {
        menuView.hideLinePanel(note, view);
    }

    public static void showMenuOf(NoteMenuView menuView) {
        menuView.showMenu();
    }

    public static void deleteNoteOf(NoteMenuView menuView, Note note) {
        menuView.deleteNote(note);
    }

    public static void showNoteDialogOf(NoteMenuView menuView, NoteSelectionView layer) {
        menuView.showNoteDialog(layer);
    }

    public NoteSelectionView getLayer() {
        return layer;
    }

    /**
     * Writes the color to the layer, which must already be set, then checks the matching radio.
     */
    public void setColor(int color) {
        layer.setColor(color);
        if (colorGroup != null) {
            setRadioCheckByColor(color);
        }

    }

    public void setNoteMenuAction(NoteActionListener listener) {
        menuListener = listener;
    }

    /**
     * Only these five color values have a radio; any other color leaves the current check as it
     * is. A radio that becomes checked also notifies colorGroup's listener.
     */
    public void setRadioCheckByColor(int color) {
        switch (color) {
            case 0x80FF0000:
                if (redRadio != null) {
                    redRadio.setChecked(true);
                }
                break;
            case 0x8035FF43:
                if (greenRadio != null) {
                    greenRadio.setChecked(true);
                }
                break;
            case 0x80FFFF00:
                if (yellowRadio != null) {
                    yellowRadio.setChecked(true);
                }
                break;
            case 0x800000FF:
                if (blueRadio != null) {
                    blueRadio.setChecked(true);
                }
                break;
            case 0x80E09DFF:
                if (purpleRadio != null) {
                    purpleRadio.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stored for the next showNoteDialog; a dialog already open keeps the values it was built
     * with.
     */
    public void setDialogParams(HashMap<Integer, Integer> colors, int from) {
        dialogColors = colors;
        this.from = from;
    }

    /**
     * Syncs the radios and button visibility to the new layer. Like the other buttons,
     * editLinkButton is used only when present in the layout.
     */
    public void setLayer(NoteSelectionView layer) {
        // Color, pen width and linkType are read from the new layer, so layer must not be null.
        this.layer = layer;
        setRadioCheckByColor(layer.getColor());
        setRadioCheckByLineSize(layer.getPenWidth());
        // type 6 is a link note: edit the link instead of the line size
        if (layer.linkType == 6) {
            if (editLinkButton != null) {
                editLinkButton.setVisibility(View.VISIBLE);
            }
            if (lineSizeButton != null) {
                lineSizeButton.setVisibility(View.GONE);
            }
        } else {
            if (editLinkButton != null) {
                editLinkButton.setVisibility(View.GONE);
            }
            if (lineSizeButton != null) {
                lineSizeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLineSize(int size) {
        layer.setPenWidth(size);
        setRadioCheckByLineSize(size);
    }

    /**
     * Widths 2, 5 and 10 map to the first, second and third radio; any other width changes
     * nothing.
     */
    public void setRadioCheckByLineSize(int penWidth) {
        switch (penWidth) {
            case 2:
                if (lineSize1Radio != null) {
                    lineSize1Radio.setChecked(true);
                }
                break;
            case 5:
                if (lineSize2Radio != null) {
                    lineSize2Radio.setChecked(true);
                }
                break;

            case 10:
                if (lineSize3Radio != null) {
                    lineSize3Radio.setChecked(true);
                }
                break;
        }
    }

    /**
     * Reverses the panel slide: the button row slides back in from the left while the panel slides
     * out to the right, with HideMenuAnimationListener attached to that slide-out. Durations of
     * 400 ms are set on every call before the animations start.
     */
    public final void showMenu() {
        menuButtonsView.setVisibility(View.VISIBLE);
        slideOutToRight.setAnimationListener(new HideMenuAnimationListener(this));
        slideInFromLeft.setDuration(400);
        slideOutToRight.setDuration(400);
        menuButtonsView.startAnimation(slideInFromLeft);
        selectLinePanel.startAnimation(slideOutToRight);
    }

    /**
     * Binding only the controls that exist lets a layout leave out any button or radio group.
     */
    public final void bindClickListeners() {
        if (colorButton != null) {
            colorButton.setOnClickListener(buttonClickListener);
        }
        if (lineSizeButton != null) {
            lineSizeButton.setOnClickListener(buttonClickListener);
        }
        if (deleteButton != null) {
            deleteButton.setOnClickListener(buttonClickListener);
        }
        if (editLinkButton != null) {
            editLinkButton.setOnClickListener(buttonClickListener);
        }
        if (backButton != null) {
            backButton.setOnClickListener(buttonClickListener);
        }
        if (colorGroup != null) {
            colorGroup.setOnCheckedChangeListener(colorCheckListener);
        }
        if (lineSizeGroup != null) {
            lineSizeGroup.setOnCheckedChangeListener(lineSizeCheckListener);
        }
    }

    /**
     * A null note returns before any view changes. Otherwise the panel shows the line-size group
     * in place of the color group, and onConfirm is reported. The change is then recorded through
     * AnnotationActions, and the panel slides in from the right as the button row slides out to
     * the left, with PanelHideAnimationListener attached to that slide-out.
     */
    public final void showLinePanel(Note note, View view) {
        if (note == null) {
            return;
        }
        selectLinePanel.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.GONE);
        linePanel.setVisibility(View.VISIBLE);
        if(menuListener != null){
            menuListener.onConfirm();
        }
        AnnotationActions.annoChangeLine(getContext());
        slideOutToLeft.setAnimationListener(new PanelHideAnimationListener(this));
        slideOutToLeft.setDuration(400);
        slideInFromRight.setDuration(400);
        selectLinePanel.startAnimation(slideInFromRight);
        menuButtonsView.startAnimation(slideOutToLeft);
    }

    public final void showNoteDialog(NoteSelectionView layer) {
        // Keeps a second dialog from opening while one is showing; otherwise each call builds a
        // new dialog and replaces the reference.
        if (noteDialog != null && noteDialog.isShowing()) {
            return;
        }
        NoteLink link = layer.getmNoteLink();
        // The style is looked up by resource name, like the views; dialogColors and from come from
        // setDialogParams.
        noteDialog = new NoteLinkDialog(getContext(), ResourceUtils.getResourceId(getContext(),"style","MyDialog"));
        noteDialog.setPageTypeCounts(dialogColors, from);
        noteDialog.setListener(link);
        noteDialog.setOkListener(new ConfirmClickListener(this,layer));
        noteDialog.setCancelListener(new DismissClickListener(this));
        noteDialog.setCanceledOnTouchOutside(true);
        noteDialog.show();
        DialogManager.getInstance().register(noteDialog);
    }

    /**
     * There is no null check here, unlike the panel methods, so note must not be null; onDelete is
     * reported only after delete returns.
     */
    public final void deleteNote(Note note) {
        note.delete();
        if(menuListener != null){
            menuListener.onDelete();
        }
    }


    /**
     * Despite its name, this shows the panel with the color group and hides the line-size group.
     * Unlike showLinePanel, it records the change through AnnotationActions before reporting
     * onConfirm. It also attaches ToolbarHideAnimationListener to the shared slide-out, replacing
     * PanelHideAnimationListener.
     */
    public final void hideLinePanel(Note note, View view)  {
        if (note == null) {
            return;
        }
        selectLinePanel.setVisibility(View.VISIBLE);
        colorPanel.setVisibility(View.VISIBLE);
        linePanel.setVisibility(View.GONE);
        AnnotationActions.annoChangeColor(getContext());
        if(menuListener != null){
            menuListener.onConfirm();
        }
        slideOutToLeft.setAnimationListener(new ToolbarHideAnimationListener(this));
        slideOutToLeft.setDuration(400);
        slideInFromRight.setDuration(400);
        selectLinePanel.startAnimation(slideInFromRight);
        menuButtonsView.startAnimation(slideOutToLeft);
    }

}
