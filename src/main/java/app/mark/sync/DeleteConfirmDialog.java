/*
 * Shows a confirm and cancel dialog whose message and click listener come from a Builder. The
 * builder's values are copied into the dialog in the constructor, so later changes to the builder
 * do not reach a built dialog. onCreate sets the layout and then binds the views. One listener
 * serves both buttons, so it has to tell them apart by the clicked view.
 */
package app.mark.sync;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.R;

public class DeleteConfirmDialog extends Dialog {
    public View.OnClickListener clickListener;
    public boolean showCancel;
    public String title;
    public String message;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView messageView;

    /**
     * Copies each builder value through its static getter; the style argument fixes the dialog
     * theme.
     */
    public DeleteConfirmDialog(@NonNull Context context,DeleteConfirmDialog.Builder builder) {
        super(context, R.style.lib_reader_dialog_style);
        this.message = DeleteConfirmDialog.Builder.getMessage(builder);
        this.showCancel = DeleteConfirmDialog.Builder.isShowCancel(builder);
        this.title = DeleteConfirmDialog.Builder.getTitle(builder);
        this.clickListener = DeleteConfirmDialog.Builder.getClickListener(builder);
    }

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is set.
     * With a null listener neither button gets a click handler; a null or empty message leaves the
     * layout's own text.
     */
    public final void bindViews() {
        confirmButton = this.findViewById(R.id.tv_confirm);
        messageView = this.findViewById(R.id.tv_message);
        cancelButton = this.findViewById(R.id.tv_cancel);
        if (clickListener != null) {
            confirmButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lib_reader_delete_dialog);
        bindViews();
    }

    /**
     * Only context and listener are set by the constructor; message, title and showCancel keep
     * null, null and false unless assigned through the public fields before build.
     */
    public static class Builder {
        public Context context;
        public String message;
        public String title;
        public View.OnClickListener clickListener;
        public boolean showCancel;

        public Builder(Context context,View.OnClickListener listener) {
            this.context = context;
            this.clickListener = listener;
        }

        /**
         * Static accessors that take the builder as an argument; the dialog constructor uses them
         * to copy the values.
         */
        public static String getMessage(DeleteConfirmDialog.Builder obj) {
            return obj.message;
        }

        public static boolean isShowCancel(DeleteConfirmDialog.Builder obj) {
            return obj.showCancel;
        }

        public static String getTitle(DeleteConfirmDialog.Builder obj) {
            return obj.title;
        }

        public static View.OnClickListener getClickListener(DeleteConfirmDialog.Builder obj) {
            return obj.clickListener;
        }

        /**
         * Each call creates a new dialog that is not yet shown.
         */
        public DeleteConfirmDialog build() {
            DeleteConfirmDialog dialog = new DeleteConfirmDialog(this.context,this);
            return dialog;
        }
    }
}
