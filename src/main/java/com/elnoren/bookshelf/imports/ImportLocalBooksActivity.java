/*
 * Lets the user walk external storage one folder at a time and pick book files to put on the
 * shelf. openDir handles every folder change: it cancels any running listing, clears the shared
 * files list and the selection, then starts a BookFileScanTask whose progress results are appended
 * to files, the list LocalFileAdapter draws. Taps toggle the selection, and refreshImportBar keeps
 * the import bar in step with the selected count. importSelected hands a copy of the selection to
 * one BookImportTask at a time, while back or up climbs toward rootDir before closing.
 */
package com.elnoren.bookshelf.imports;

import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.bookshelf.R;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.asynctask.AsyncCallbackAdapter;
import app.base.BaseActivity;
import app.bookimport.BookFileScanTask;
import app.bookimport.BookFormatFilter;
import app.bookimport.BookImportTask;
import app.bookimport.FileSorter;
import app.bookimport.HidePanelListener;
import app.bookimport.HideViewOnEndListener;
import app.bookimport.HideViewOnStartListener;
import app.bookimport.ImportNode;
import app.bookimport.LocalFileAdapter;
import app.bookimport.ScanImportPopup;
import app.bookimport.ShowPanelListener;
import app.bookimport.ShowViewOnStartAltListener;
import app.bookimport.ShowViewOnStartListener;
import app.db.BookDao;
import app.db.ShelfDao;

/**
 * 本地导入：逐级浏览存储中的书籍文件，勾选后导入书架；也可一键扫描整个存储
 */
public class ImportLocalBooksActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@Inject
	public ShelfDao shelfDao;
	@Inject
	public BookDao bookDao;

	/**
	 * Top of navigation: at this folder the up button is hidden and back closes the activity.
	 */
	public File rootDir;
	public File currentDir;
	/**
	 * The same list instance the adapter was built with; it is cleared and refilled in place,
	 * never reassigned, so notifyDataSetChanged is enough to redraw.
	 */
	public List<ImportNode> files = new ArrayList<ImportNode>();
	public LocalFileAdapter adapter;
	public ListView listView;
	public TextView pathView;
	public View upView;
	public View panelView;
	public View importBar;
	public Button importButton;
	public Animation showPanelAnimation;
	public Animation hidePanelAnimation;
	public Animation showBarAnimation;
	public Animation hideBarAnimation;
	public Animation showUpAnimation;
	public Animation hideUpAnimation;
	/**
	 * The listing of the current folder; openDir cancels the previous one and replaces it each
	 * time.
	 */
	public BookFileScanTask scanTask;
	/**
	 * Non-null only while an import runs; importSelected refuses to start a second one until the
	 * completion callback clears it.
	 */
	public BookImportTask importTask;
	public ScanImportPopup popup;

	public static View getPanelView(ImportLocalBooksActivity activity) {
		return activity.panelView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_book_local);
		listView = (ListView) findViewById(R.id.lvFiles);
		adapter = new LocalFileAdapter(this, files);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		pathView = (TextView) findViewById(R.id.tvPath);
		upView = findViewById(R.id.btnUp);
		upView.setOnClickListener(this);
		panelView = findViewById(R.id.viewPopupBackground);
		importBar = findViewById(R.id.llImportBar);
		importButton = (Button) findViewById(R.id.btnImport);
		importButton.setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnScanImport).setOnClickListener(this);

		showPanelAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		showPanelAnimation.setAnimationListener(new ShowPanelListener(this));
		hidePanelAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		hidePanelAnimation.setAnimationListener(new HidePanelListener(this));
		showBarAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		showBarAnimation.setAnimationListener(new ShowViewOnStartListener(this, importBar));
		hideBarAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
		hideBarAnimation.setAnimationListener(new HideViewOnEndListener(this, importBar));
		// This is a separate Animation instance from showPanelAnimation even though both load
		// alpha_in, because each carries its own listener and setAnimationListener on a shared
		// instance would replace the other's.
		showUpAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
		showUpAnimation.setAnimationListener(new ShowViewOnStartAltListener(this, upView));
		hideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
		hideUpAnimation.setAnimationListener(new HideViewOnStartListener(this, upView));

		rootDir = Environment.getExternalStorageDirectory();
		openDir(rootDir);
	}

	/**
	 * 列出文件夹中的子文件夹与书籍文件
	 */
	public final void openDir(File dir) {
		// Cancels the previous folder's listing first, since both tasks would feed the same files
		// list.
		if (scanTask != null && !scanTask.isCancelled()) {
			scanTask.cancel(true);
		}
		currentDir = dir;
		pathView.setText(dir.getAbsolutePath());
		// Animates the up button only when its state must change: hidden at rootDir, shown
		// anywhere below it; checking visibility keeps repeated openDir calls from replaying the
		// animation.
		if (dir.equals(rootDir) && upView.getVisibility() == View.VISIBLE) {
			upView.startAnimation(hideUpAnimation);
		} else if (!dir.equals(rootDir) && upView.getVisibility() != View.VISIBLE) {
			upView.startAnimation(showUpAnimation);
		}
		// Entries and selection are cleared before the new listing starts, so nothing picked in
		// the previous folder can be imported from here.
		files.clear();
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		refreshImportBar();
		scanTask = new BookFileScanTask();
		scanTask.setFilter(new BookFormatFilter());
		scanTask.setSorter(new FileSorter().getComparator());
		scanTask.setBookRecords(bookDao);
		scanTask.setBookDao(shelfDao);
		scanTask.setCallback3(new AsyncCallbackAdapter() {
			@Override
			public void onUpdateProgress(Object result) {
				// Each progress result is a single entry, appended in arrival order and redrawn at
				// once, so the list fills while the scan is still running.
				files.add((ImportNode) result);
				adapter.notifyDataSetChanged();
			}
		});
		scanTask.execute(dir.getAbsolutePath());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImportNode node = files.get(position);
		// ImportNode is passed to openDir, so it is a File; folders open, files already on the
		// shelf ignore taps, and any other file toggles its selection.
		if (node.isDirectory()) {
			openDir(node);
		} else if (!node.isImported()) {
			adapter.toggleSelection(node);
			refreshImportBar();
		}
	}

	public final void refreshImportBar() {
		int count = adapter.getSelectedCount();
		// The label changes on every call, but the bar animates only when the count crosses zero:
		// going from 2 to 3 selected just changes the text, going from 1 to 0 slides the bar out.
		importButton.setText(getString(R.string.import_selected_books, count));
		if (count > 0 && importBar.getVisibility() != View.VISIBLE) {
			importBar.startAnimation(showBarAnimation);
		} else if (count == 0 && importBar.getVisibility() == View.VISIBLE) {
			importBar.startAnimation(hideBarAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnUp) {
			// Up shares the back logic, so both stop at rootDir.
			onBackPressed();
		} else if (v.getId() == R.id.btnImport) {
			importSelected();
		} else if (v.getId() == R.id.btnScanImport) {
			panelView.startAnimation(showPanelAnimation);
			// Scans from rootDir, the whole storage, not the folder being browsed.
			popup = new ScanImportPopup(this, rootDir.getAbsolutePath(), 0);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissing the popup stops its scan and fades the background panel back out.
					popup.cancelScan();
					panelView.startAnimation(hidePanelAnimation);
				}
			});
			popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 导入勾选的文件，完成后提示并刷新列表
	 */
	public final void importSelected() {
		// No-op when nothing is selected or an import is already running, so repeated taps on the
		// button start nothing new.
		if (adapter.getSelectedCount() == 0 || importTask != null) {
			return;
		}
		importTask = new BookImportTask(this);
		importTask.setBookDao(shelfDao);
		importTask.setBookRecords(bookDao);
		// Passes a copy, so later changes to the adapter's selection don't alter what the task
		// imports.
		importTask.setPending(new ArrayList<ImportNode>(adapter.getSelected()));
		importTask.setCallback2(new AsyncCallbackAdapter() {
			@Override
			public void onPostExecute(Object result) {
				// Cleared first so the next tap can start a new import; the selection is then
				// dropped and the bar refreshed.
				importTask = null;
				adapter.clearSelection();
				adapter.notifyDataSetChanged();
				refreshImportBar();
				Toast.makeText(ImportLocalBooksActivity.this, R.string.import_finished, Toast.LENGTH_SHORT).show();
			}
		});
		importTask.execute();
	}

	/**
	 * 返回键先回到上级文件夹，在根目录时关闭
	 */
	@Override
	public void onBackPressed() {
		// Climbs one folder while below rootDir; getParentFile is null at the filesystem root,
		// which also falls through to finish.
		if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
			openDir(currentDir.getParentFile());
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// Both scans are cancelled before closing, whether closing comes from btnBack or from back
		// at rootDir.
		if (scanTask != null && !scanTask.isCancelled()) {
			scanTask.cancel(true);
		}
		if (popup != null) {
			popup.cancelScan();
		}
		super.finish();
	}
}
