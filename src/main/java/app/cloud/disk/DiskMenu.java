/*
 * Drop-down popup with buttons that start an upload or open the upload list, and a switch that
 * makes the user's disk public or private. Turning the switch on first shows a name dialog, while
 * turning it off sends the close request straight away. Each request shows a wait dialog, and
 * OpenDiskTask handles its result: it updates the shared diskFile, saves it to the settings store
 * and tells the DiskMenuCallback. setDiskFile must be called before the switch can change, because
 * the change handler reads diskFile.
 */
package app.cloud.disk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.asynctask.AsyncCallbackAdapter;
import cloud.talbetia.SettingsDao;
import app.ui.widget.WaitDialog;
import app.base.ResourceUtils;
import app.ui.CustomerDialog;
import app.base.util.ViewFinder;
import app.book.shelf.BookServiceHolder;

import com.gartetor.bookstore.R;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.upload.UploadActivity;
import com.gartetor.cloud.upload.UploadListActivity;
import android.widget.Switch;

public class DiskMenu extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public Context context; 
	public TextView uploadButton; 
	public TextView uploadListButton; 
	public Switch publicSwitch; 
	public CloudFile diskFile;

	public SettingsDao store;
	public WaitDialog loadingDialog;
	public DiskMenuCallback callback;

	public DiskMenu(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menu = (ViewGroup) inflater.inflate(
				ResourceUtils.getLayoutId(context, "cloud_my_menu"), null);
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Being focusable and outside-touchable, with a background drawable set, lets a touch
		// outside the popup dismiss it.
		setFocusable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.background_dark));
        setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		
		uploadButton = (TextView) menu.findViewById(ResourceUtils.getViewId(context, "btnUpload"));
		uploadListButton = (TextView) menu.findViewById(ResourceUtils.getViewId(context, "btnUploadList"));
		publicSwitch = (Switch) menu.findViewById(ResourceUtils.getViewId(context, "swPublic"));
		
		uploadButton.setOnClickListener(this);
		uploadListButton.setOnClickListener(this);
		publicSwitch.setOnClickListener(this);
		publicSwitch.setOnCheckedChangeListener(this);
		
		store = SettingsDao.getInstance(context);
	}

	// Accessors used by the dialog listeners in this package.
	public static Switch getPublicSwitch(DiskMenu menu) {
		return menu.publicSwitch;
	}

	public static Context getContext(DiskMenu menu) {
		return menu.context;
	}

	public static void applyPublicState(DiskMenu menu, boolean open, String diskName) {
		menu.switchDiskState(open, diskName);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (button.equals(publicSwitch)) {
			// A change that matches the record is ignored, which stops programmatic resets from
			// setDiskFile or the dialog listeners from sending a request. Example: the dialog's
			// cancel unchecks the switch while isOpen is false, so nothing is sent.
			if (checked == diskFile.isOpen()) {
				return;
			}
			if (checked) {
				showOpenDialog();
			} else {
				switchDiskState(false, null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(uploadButton)) {
			openUpload();
		} else if (view.equals(uploadListButton)) {
			openUploadList();
		}
	}

	/**
	 * The context must be an Activity, because both upload openers cast it to set the slide
	 * transition.
	 */
	public final void openUpload() {
		Intent intent = new Intent(context, UploadActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(ResourceUtils.getAnimId(
				context, "slide_in_right"), ResourceUtils.getAnimId(context,
				"scale_out_left"));
	}

	public final void openUploadList() {
		Intent intent = new Intent(context, UploadListActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(ResourceUtils.getAnimId(
				context, "slide_in_right"), ResourceUtils.getAnimId(context,
				"scale_out_left"));
	}

	public final void showOpenDialog() {
		CustomerDialog dialog = new CustomerDialog(context);
		View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "cloud_sure_to_open"),
				null);
		EditText nameInput = (EditText) ViewFinder.find(view, R.id.etInputName);
		String title = context.getString(ResourceUtils.getStringId(context, "cloud_sure_to_open"));
		String diskName = diskFile.getName();
		// The name field falls back to a formatted string built from the user id. With no stored
		// name and no user id, the field is left empty.
		if (TextUtils.isEmpty(diskName)) {
		    String userId = BookServiceHolder.getInstance().getUserId(context);
			if (!TextUtils.isEmpty(userId)) {
				diskName = context.getString(ResourceUtils.getStringId(context, "cloud_disk_of_xxx"),userId);
			}
		}
		nameInput.setText(diskName);
		// Puts the cursor after the pre-filled name.
		nameInput.setSelection(nameInput.getText().length());
		dialog.addToContent(view);
		dialog.showTitle(title);
		dialog.setOkButton(ResourceUtils.getStringId(context, "yes"), new ConfirmNameListener(this, nameInput));
		dialog
				.setCancelButton(ResourceUtils.getStringId(context, "cancel"), new CancelClickListener(this));
		// Both the cancel button and a cancel of the dialog itself uncheck the switch, so
		// declining leaves it off.
		dialog.setOnCancelListener(new MenuHideListener(this));
		dialog.show();
	}

	public final void switchDiskState(boolean open, String diskName) {
		CloudFileRequester requester = new CloudFileRequester();
		if (open) {
			// Opening sends the confirmed name to requestFileById, and closing uses requestDefault
			// with no name; both report to OpenDiskTask.
			requester.requestFileById(diskName, new OpenDiskTask());
			showLoading(ResourceUtils.getStringId(context, "cloud_opening_my_disk"));
		} else {
			requester.requestDefault(new OpenDiskTask());
			showLoading(ResourceUtils.getStringId(context, "cloud_closing_my_disk"));
		}
	}

	public final void showLoading(int msgResId) {
		// One wait dialog is created lazily and reused. Later calls only change its message and
		// show it if it is hidden.
		if (loadingDialog == null) {
			loadingDialog = new WaitDialog(context,
					ResourceUtils.getStyleId(context, "customer_dialog")); 
		}
		loadingDialog.setMessage(msgResId);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void setDiskFile(CloudFile diskFile) {
		this.diskFile = diskFile;
		// The field is set before the switch, so the change event that setChecked may fire sees a
		// matching flag and returns early.
		publicSwitch.setChecked(diskFile.isOpen());
	}

	public void setCallback(DiskMenuCallback callback) {
		this.callback = callback;
	}

	class OpenDiskTask extends AsyncCallbackAdapter {

		@Override
		public void onPostExecute(Object result) {
			// Null or non-CloudFile results hide the wait dialog and put the switch back to the record's flag.
			if (result == null || !(result instanceof CloudFile)) {
				hideLoading();
				publicSwitch.setChecked(diskFile.isOpen());
				return;
			}
			// On success the reply overwrites id, open flag and name, even null ones. The record
			// is then saved, and the callback method is chosen by the new flag.
			CloudFile file = (CloudFile) result;
			publicSwitch.setChecked(file.isOpen());
			diskFile.setId(file.getId());
			diskFile.setOpen(file.isOpen());
			diskFile.setName(file.getName());
			store.updateSettings(diskFile);
			hideLoading();
			if (callback != null) {
				if (diskFile.isOpen()) {
					callback.onDiskOpened(diskFile);
				} else {
					callback.onDiskClosed(diskFile);
				}
			}
		}
	}

	/**
	 * Told after a successful switch request which state the disk ended in.
	 */
	public interface DiskMenuCallback {
		void onDiskOpened(CloudFile diskFile);

		void onDiskClosed(CloudFile diskFile);
	}
}
