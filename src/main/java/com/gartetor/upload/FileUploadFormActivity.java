/*
 * Collects a title, author, tag and description for one local file or audio clip, with the fields
 * filled in from intent extras. Submit rejects a blank title, builds an UploadFileInfo, hands it
 * to the bound upload service along with the cache DAO, and opens the detail screen for a result.
 * When that screen returns RESULT_OK, the form copies its "uploadFinished" flag and closes. The
 * overridden finish passes the flag on to this form's own caller.
 */
package com.gartetor.upload;

import app.base.BaseActivity;
import app.bookimport.AudioInfo;
import app.upload.cache.UploadCacheDao;
import app.ApiUrls;
import app.upload3.FormSwipeListener;
import app.upload.ui.UploadServiceConnection;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.gartetor.R;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.widget.GestureRelativeLayout;

/**
 * 附件上传表单界面
 * 
 */
public class FileUploadFormActivity extends BaseActivity implements View.OnClickListener {

	public Button cancelButton;
	public Button submitButton;
	public EditText titleEdit;
	public EditText authorEdit;
	public EditText tagEdit;
	public EditText descriptionEdit;
	public LinearLayout titleLayout;
	public LinearLayout authorLayout;
	public LinearLayout tagLayout;
	public LinearLayout descriptionLayout;
	public Context context = this;
	/**
	 * Local path of the chosen media, taken from the "path" extra for files or from the AudioInfo
	 * URL for audio; the upload uid is derived from it.
	 */
	public String path;
	public String uniqueId;
	public TextView titleView = null;
	public ImageView backButton = null;
	public UploadServiceConnection serviceConnection;
	
	/**
	 * False until the detail screen reports otherwise; each call to finish writes it into the
	 * result.
	 */
	public boolean uploadFinished;
	public TextView hintView;

	public GestureRelativeLayout gestureLayout;
	public GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_upload_form);
		initViews();
		loadExtras();
		serviceConnection = new UploadServiceConnection();
		serviceConnection.bind(context);
	}
	
	@Override
	public void onDestroy() {
		serviceConnection.unbind();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("uploadFinished", uploadFinished);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		} else if (v.getId() == R.id.btnSubmit) {
			if(!NetworkUtils.isNetworkAvailable(context)){
				ToastUtils.showResource(context, R.string.network_unavailable);
			}else {
				submit();
			}
		} else if (v.getId() == R.id.btnCancel) {
			finish();
		}
	}

	public final void submit() {
		// The type is read from the intent again on each submit rather than stored in a field.
		int type = getIntent().getIntExtra("type",UploadFileInfo.TYPE_FILE);
		// The title is trimmed only for this check, so a title of only spaces is rejected, but a
		// valid title is sent untrimmed.
		if (titleEdit.getText().toString().trim().equals("")) {
			if(type==UploadFileInfo.TYPE_FILE){
				ToastUtils.showResource(context, R.string.please_input_file_title);
			}else{
				ToastUtils.showResource(context, R.string.please_input_audio_title);
			}
			return;
		}
		String title = titleEdit.getText().toString();
		String author = authorEdit.getText().toString();
		String tag = tagEdit.getText().toString();
		String description = descriptionEdit.getText().toString();
		if(serviceConnection!=null){
			UploadFileInfo info = new UploadFileInfo();
			info.setUploadUrl(ApiUrls.customUploadUrl);
			info.setTitle(title);
			info.setAuthor(author);
			info.setDescription(description);
			info.setType(type);
			info.setLocalPath(path);
			// The uid is the absolute value of the path's hash, so the same path always gives the
			// same uid. For example, a hash of -42 gives "42". Math.abs of Integer.MIN_VALUE stays
			// negative, so that one hash keeps its minus sign.
			uniqueId = String.valueOf(Math.abs(path.hashCode()));
			info.setUid(uniqueId);
			UploadCacheDao cacheDao = UploadCacheDao.getInstance(context);
			// Passes the cache DAO along with the file info; the detail screen started next reads
			// its pending list from that same cache.
			serviceConnection.upload(cacheDao, info, null);
			Intent intent = new Intent(context,FileUploadDetailActivity.class);
			intent.putExtra("type",type);
			((Activity)context).startActivityForResult(intent, 65281);
			overridePendingTransition(R.anim.slide_in_right,R.anim.scale_out_left);
		}
	}

	public final void loadExtras() {
		// For files, title, author and path come straight from string extras, and the author key
		// is "autor". For audio they come from a serialized AudioInfo, and null fields leave the
		// inputs empty.
		int type = getIntent().getIntExtra("type",UploadFileInfo.TYPE_FILE);
		if(type==UploadFileInfo.TYPE_FILE){
			String title = getIntent().getStringExtra("title");
			String author = getIntent().getStringExtra("autor");
			titleEdit.setText(title);
			authorEdit.setText(author);
			path = getIntent().getStringExtra("path");
		}else{
			// The audio branch also replaces the file title that initViews set, and sets the audio
			// hint.
			titleView.setText(R.string.audio_upload_title);
			hintView.setText(R.string.fill_audio_info);
			AudioInfo audioInfo = (AudioInfo)getIntent().getSerializableExtra("audio");
			if(audioInfo!=null){
				if(audioInfo.getTitle()!=null){
					titleEdit.setText(audioInfo.getTitle());
				}
				if(audioInfo.getArtist()!=null){
					authorEdit.setText(audioInfo.getArtist());
				}
				path = audioInfo.getUrl();
			}
		}
	}

	public final void initViews() {
		backButton = (ImageView) findViewById(R.id.btnBack);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.upload_file_title);
		hintView = (TextView) findViewById(R.id.tvAudioHint);
		titleEdit = (EditText) findViewById(R.id.etName);
		authorEdit = (EditText) findViewById(R.id.etAutohr);
		descriptionEdit = (EditText) findViewById(R.id.etDescription);
		tagEdit = (EditText) findViewById(R.id.etTag);
		titleLayout = (LinearLayout) findViewById(R.id.layoutName);
		authorLayout = (LinearLayout) findViewById(R.id.layoutAuthor);
		tagLayout = (LinearLayout) findViewById(R.id.layoutTag);
		descriptionLayout = (LinearLayout) findViewById(R.id.layoutDescription);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		gestureLayout = (GestureRelativeLayout) findViewById(R.id.rlRoot);
		// FormSwipeListener is given this activity twice, once as a context and once as the screen
		// it acts on.
		gestureDetector = new GestureDetector(this, new FormSwipeListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns RESULT_OK, the form closes even without result data, and
		// uploadFinished then keeps its earlier value.
		if (requestCode == 65281 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				uploadFinished = data.getBooleanExtra("uploadFinished", false);
			}
		    finish();
		}
	}
}
