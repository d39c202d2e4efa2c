/*
 * One shared instance, created by the JVM when the holder class is first loaded, that builds a
 * delete-confirm dialog, shows it at once and returns it so the caller can dismiss it later.
 */
package app.mark.sync;

import android.content.Context;
import android.view.View;

public class ReaderDialogManager {
    //内部类实现单例模式
    private static class SingletonHolder {
        public static ReaderDialogManager instance = new ReaderDialogManager();
    }
    public static ReaderDialogManager getInstance() {
        return ReaderDialogManager.SingletonHolder.instance;
    }
    public DeleteConfirmDialog showDeleteDialog(Context context, View.OnClickListener onClickListener) {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog.Builder(context,onClickListener).build();
        dialog.show();
        return dialog;
    }

}
