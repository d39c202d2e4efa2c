/*
 * Shows the book files a scan found and imports the ones the user picks. The intent's "files"
 * extra holds a map whose "data" entry is a list of folder nodes, and onCreate flattens their
 * children into files, the list LocalFileAdapter draws. Taps go through onFileSelected, which
 * toggles the selection and keeps the import bar in step. importSelected runs one BookImportTask
 * at a time on a copy of the selection.
 */
package com.elnoren.bookshelf.imports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.bookshelf.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.asynctask.AsyncCallbackAdapter;
import app.base.BaseActivity;
import app.bookimport.BookImportTask;
import app.bookimport.HideOnEndListener;
import app.bookimport.ImportNode;
import app.bookimport.LocalFileAdapter;
import app.bookimport.ShowOnStartListener;
import app.db.BookDao;
import app.db.ShelfDao;

/**
 * 扫描结果：列出扫描到的文件（按所在文件夹分组），勾选后导入书架
 */
public class ScanBookResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookDao bookDao;

	/**
	 * Read from the "scanType" extra, 0 when absent.
	 */
	public int scanType;
	public List<ImportNode> files = new ArrayList<ImportNode>();
	public LocalFileAdapter adapter;
	public ListView listView;
	public TextView titleView;
	public View importBar;
	public Button importButton;
	public Animation showAnimation;
	public Animation hideAnimation;
	public BookImportTask importTask;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_book_scan_result);
		scanType = getIntent().getIntExtra("scanType", 0);
		// A missing map, or a map without "data", leaves the list empty and the title reports 0.
		HashMap<String, Object> m = (HashMap<String, Object>) getIntent().getSerializableExtra("files");
		if (m != null && m.get("data") != null) {
			// 每个分组是一个文件夹，列出其中的文件
			for (ImportNode group : (List<ImportNode>) m.get("data")) {
				// Only the files inside each folder become rows, not the folders: groups holding 3
				// and 2 files give 5 rows and a title count of 5.
				files.addAll(group.getChilds());
			}
		}
		titleView = (TextView) findViewById(R.id.tvTitle);
		// The count is set once at creation; importing does not change it.
		titleView.setText(getString(R.string.import_scan_result, files.size()));
		listView = (ListView) findViewById(R.id.lvFiles);
		adapter = new LocalFileAdapter(this, files);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		importBar = findViewById(R.id.llImportBar);
		importButton = (Button) findViewById(R.id.btnImport);
		importButton.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		showAnimation.setAnimationListener(new ShowOnStartListener(this, importBar));
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		hideAnimation.setAnimationListener(new HideOnEndListener(this, importBar));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header views are added, so position indexes files directly.
		onFileSelected(files.get(position));
	}

	/**
	 * 点选文件：未导入的文件切换勾选，有勾选时显示导入栏
	 */
	public void onFileSelected(ImportNode node) {
		if (node.isImported()) {
			return;
		}
		adapter.toggleSelection(node);
		refreshImportBar();
	}

	public final void refreshImportBar() {
		int count = adapter.getSelectedCount();
		importButton.setText(getString(R.string.import_selected_books, count));
		// Same rule as in the local browser: the bar animates only when the count crosses zero.
		if (count > 0 && importBar.getVisibility() != View.VISIBLE) {
			importBar.startAnimation(showAnimation);
		} else if (count == 0 && importBar.getVisibility() == View.VISIBLE) {
			importBar.startAnimation(hideAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnImport) {
			importSelected();
		}
	}

	/**
	 * 导入勾选的文件，完成后提示并清空勾选
	 */
	public final void importSelected() {
		// Refuses while nothing is selected or an import is running.
		if (adapter.getSelectedCount() == 0 || importTask != null) {
			return;
		}
		importTask = new BookImportTask(this);
		importTask.setBookDao(shelfDao);
		importTask.setBookRecords(bookDao);
		// A copy, so clearing the selection afterwards cannot shrink the task's list.
		importTask.setPending(new ArrayList<ImportNode>(adapter.getSelected()));
		importTask.setCallback2(new AsyncCallbackAdapter() {
			@Override
			public void onUpdateProgress(Object result) {
				// Redraws the rows on every progress step while the import runs.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPostExecute(Object result) {
				// Cleared first so another import can start.
				importTask = null;
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
				refreshImportBar();
				Toast.makeText(ScanBookResultActivity.this, R.string.import_finished, Toast.LENGTH_SHORT).show();
			}
		});
		importTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
