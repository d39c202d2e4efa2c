/*
 * A bottom popup that runs a recursive background scan of one path and shows live counts of the
 * matching files for each format. The constructor inflates the layout, wires the cancel button,
 * draws the zero counts, creates the result list and then starts the scan. The inner callback gets
 * each scanned item through onUpdateProgress. It sorts the item by scanType, increments the
 * matching counter, groups the item under its parent directory in foundFiles and redraws the
 * labels. When a scan finishes and the current task is not cancelled, it packs the grouped list
 * and scanType into an Intent for ScanBookResultActivity. It then hands that Intent over 500 ms
 * later.
 */
package app.bookimport;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.ScanBookResultActivity;
import com.elnoren.upload.entity.UploadFileInfo;
import com.google.inject.Injector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.asynctask.AsyncCallbackAdapter;
import app.base.ResourceUtils;
import app.db.BookDao;
import app.db.ShelfDao;

import roboguice.RoboGuice;

public class ScanImportPopup extends PopupWindow {
	/**
	 * Per-format counters. They only grow, from the progress callback, and refreshLabels shows
	 * them.
	 */
	public int pdzCount = 0;
	public int pdzxCount = 0;
	public int pdfCount = 0;
	public int epubCount = 0;
	public int txtCount = 0;
	public int spareCount = 0;
	public int mp3Count = 0;

	/**
	 * Counts every non-null progress item, whether or not its format matched, so it can be higher
	 * than the sum of the format counters.
	 */
	public int scannedCount = 0;
	/**
	 * 0 selects every book format including PDZ, UploadFileInfo.TYPE_BOOK drops PDZ, and
	 * UploadFileInfo.TYPE_AUDIO counts MP3 only.
	 */
	public final int scanType;
	public Context context;
	public TextView titleView;
	public TextView foundBooksView;
	public Button cancelButton;
	/**
	 * The order of the %d slots must match the argument order in refreshLabels, which is PDZ,
	 * PDZX, EPUB, PDF, TXT.
	 */
	public String fullCountFormat = "PDZ(%d)  PDZX(%d)  EPUB(%d)\nPDF(%d)  TXT(%d)";
	public String noPdzCountFormat = "PDZX(%d)  EPUB(%d) PDF(%d) TXT(%d)";
	public String mp3CountFormat = "MP3(%d)";
	public BookFileScanTask task;
	
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * cancel button is wired.
	 */
	public View.OnClickListener clickListener = new ClickDismissListener(this);
	/**
	 * Each entry is a parent-directory node whose children are the matched files inside it.
	 */
	public List<ImportNode> foundFiles;

	public ScanImportPopup(Context context, String scanPath, int scanType){
		super(context);
		this.scanType = scanType;
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Layout, style and view ids are looked up by resource name at runtime instead of through
		// R constants.
		ViewGroup layout = (ViewGroup) mLayoutInflater.inflate(ResourceUtils.getResourceId(context, "layout", "add_book_scan"), null);
		this.setContentView(layout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setOutsideTouchable(true);
		this.setAnimationStyle(ResourceUtils.getResourceId(context, "style", "popupwindow_bottom_anmation"));
		
		titleView = (TextView) layout.findViewById(ResourceUtils.getResourceId(context, "id", "tvTitle"));
		foundBooksView = (TextView) layout.findViewById(ResourceUtils.getResourceId(context, "id", "tvFoundBooks"));
		cancelButton = (Button) layout.findViewById(ResourceUtils.getResourceId(context, "id", "btnCancel"));
		cancelButton.setOnClickListener(clickListener);
		refreshLabels(context);
		// Created before startScan so that progress callbacks always have a list to add to.
		foundFiles = new ArrayList<ImportNode>();
		startScan(scanPath);
	}

	// 供扫描回调及同包类使用的访问方法
	public static BookFileScanTask getTask(ScanImportPopup popup){
		return popup.task;
	}
	public static List getFoundFiles(ScanImportPopup popup){
		return popup.foundFiles;
	}
	/**
	 * These helpers post-increment and return the old value, e.g. a counter at 0 returns 0 and is
	 * left at 1.
	 */
	public static int incrementScanned(ScanImportPopup popup){
		return popup.scannedCount++;
	}
	public static int getScanType(ScanImportPopup popup){
		return popup.scanType;
	}
	public static int incrementPdzCount(ScanImportPopup popup){
		return popup.pdzCount++;
	}
	public static int incrementEpubCount(ScanImportPopup popup){
		return popup.epubCount++;
	}
	public static int incrementPdfCount(ScanImportPopup popup){
		return popup.pdfCount++;
	}
	public static int incrementTxtCount(ScanImportPopup popup){
		return popup.txtCount++;
	}
	public static int incrementPdzxCount(ScanImportPopup popup){
		return popup.pdzxCount++;
	}
	public static int incrementMp3Count(ScanImportPopup popup){
		return popup.mp3Count++;
	}
	public static void refreshLabelsOf(ScanImportPopup popup, Context context){
		popup.refreshLabels(context);
	}
	public static void addFileOf(ScanImportPopup popup, ImportNode file){
		popup.addScannedFile(file);
	}

	/**
	 * When scanType is none of the three known values, only the title is updated and the
	 * per-format line is left as it is.
	 */
	public final void refreshLabels(Context context){
		// With 12 items scanned, the title string resource is formatted with 12.
		titleView.setText(context.getString(ResourceUtils.getResourceId(context, "string", "import_has_scanned_files"), scannedCount));
		if (scanType == 0){
			foundBooksView.setText(String.format(fullCountFormat, pdzCount,pdzxCount, epubCount,pdfCount,txtCount));
		}else if (scanType == UploadFileInfo.TYPE_BOOK){
			foundBooksView.setText(String.format(noPdzCountFormat, pdzxCount, epubCount,pdfCount,txtCount));
		}else if (scanType == UploadFileInfo.TYPE_AUDIO){
			foundBooksView.setText(String.format(mp3CountFormat, mp3Count));
		}
	}
	public final void startScan(String filePath){
		// Cancels a still-running earlier task, with interruption, before the field is replaced.
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
		task = new BookFileScanTask();
		task.setCallback3(new ScanProgressCallback());
		task.setSorter(new FileSorter().getComparator());
		// The filter follows scanType; any value other than 0 or TYPE_BOOK gets the audio filter.
		if (scanType == 0){
			task.setFilter(new BookFormatFilter());	
		} else if (scanType == UploadFileInfo.TYPE_BOOK){
			task.setFilter(new BookFileFilter());	
		} else {
			task.setFilter(new AudioFileFilter());
		}
		task.setRecursive(true);
		
		// Both DAOs come from the RoboGuice injector for this context and must be set before
		// execute.
		Injector injector = RoboGuice.getInjector(context);
		BookDao itf = injector.getInstance(BookDao.class);
		ShelfDao dao = injector.getInstance(ShelfDao.class);
		task.setBookRecords(itf);
		task.setBookDao(dao);
		task.execute(filePath);
	}
	/**
	 * The popup is dismissed even when no task was ever created.
	 */
	public void cancelScan(){
		if(task != null && !task.isCancelled()){
			task.cancel(true);
		}
		this.dismiss();
	}
	public void startActivitySafely(Context context, Intent intentIn)	{
		context.startActivity(intentIn);
	}

	public Intent createResultIntent(){
		Intent intent = new Intent(context, ScanBookResultActivity.class);
		return intent;
	}
	/**
	 * Linear search of the groups for one equal to the file's parent File; the first match takes
	 * the file. Otherwise a new group is built from the parent path. Example: /a/x.pdf then
	 * /a/y.epub give one group /a with two children, and /b/z.txt then adds a second group.
	 */
	public final void addScannedFile(ImportNode file){
		boolean existed = false;
		for (ImportNode grouped : foundFiles){
			if (grouped.equals(file.getParentFile())){
				existed = true;
				grouped.addChild(file);
				break;
			}
		}
		if (!existed){
			ImportNode grouped = new ImportNode(file.getParent());
			grouped.addChild(file);
			foundFiles.add(grouped);
		}
	} 
	class ScanProgressCallback extends AsyncCallbackAdapter{
		public final ScanImportPopup popup = ScanImportPopup.this;
		public ScanProgressCallback(){
			super();
		}
		@Override
		public void onPostExecute(Object result){
			super.onPostExecute(result);
		
			// Checks the task the popup holds now, so a cancelled scan never builds the result
			// Intent.
			if(!getTask(ScanImportPopup.this).isCancelled()){
				Intent intent = createResultIntent();
				HashMap<String,Object> m = new HashMap<String,Object>();
				// The grouped list travels wrapped in a HashMap under key "data", as the "files"
				// extra.
				m.put("data", getFoundFiles(ScanImportPopup.this));
				intent.putExtra("files", m);				
				intent.putExtra("scanType", getScanType(ScanImportPopup.this));
				// Passes this callback and the Intent to DismissAndTransitionRunnable, which runs
				// 500 ms later on the content view's thread.
				getContentView().postDelayed(new DismissAndTransitionRunnable( this,intent), 500);
			}
		}
		@Override
		public void onPreExecute(){
			super.onPreExecute();
		}
		@Override
		public void onUpdateProgress(Object result){
			super.onUpdateProgress(result);
			// Null progress values are ignored entirely and are not counted as scanned.
			if(result != null){
				File file = (File)result;
				if (getScanType(ScanImportPopup.this) == 0){
					// In mode 0 only regular files are classified, and the first matching test
					// wins, so the PDZ check runs before PDZX.
					if (file.isFile()){
						if (BookFormatFilter.isPdz(file)){
							incrementPdzCount(ScanImportPopup.this);
							addFileOf(ScanImportPopup.this, (ImportNode)file);
						}else if (BookFormatFilter.isEpub(file)){
							incrementEpubCount(ScanImportPopup.this);
							addFileOf(ScanImportPopup.this, (ImportNode)file);
						}else if (BookFormatFilter.isPdf(file)){
							incrementPdfCount(ScanImportPopup.this);
							addFileOf(ScanImportPopup.this, (ImportNode)file);
						}else if (BookFormatFilter.isTxt(file)){
							incrementTxtCount(ScanImportPopup.this);
							addFileOf(ScanImportPopup.this, (ImportNode)file);
						}else if (BookFormatFilter.isPdzx(file)){
							incrementPdzxCount(ScanImportPopup.this);
							addFileOf(ScanImportPopup.this, (ImportNode)file);
						}
					}
				}else if (getScanType(ScanImportPopup.this) == UploadFileInfo.TYPE_BOOK){
					// The book-only mode skips the isFile check and never tests for PDZ.
					if (BookFormatFilter.isPdzx(file)){
						incrementPdzxCount(ScanImportPopup.this);
						addFileOf(ScanImportPopup.this, (ImportNode)file);
					}else if (BookFormatFilter.isEpub(file)){
						incrementEpubCount(ScanImportPopup.this);
						addFileOf(ScanImportPopup.this, (ImportNode)file);
					}else if (BookFormatFilter.isPdf(file)){
						incrementPdfCount(ScanImportPopup.this);
						addFileOf(ScanImportPopup.this, (ImportNode)file);
					}else if (BookFormatFilter.isTxt(file)){
						incrementTxtCount(ScanImportPopup.this);
						addFileOf(ScanImportPopup.this, (ImportNode)file);
					}
				}else if (getScanType(ScanImportPopup.this) == UploadFileInfo.TYPE_AUDIO){
					if (AudioFileFilter.isMp3(file)){
						incrementMp3Count(ScanImportPopup.this);
						addFileOf(ScanImportPopup.this, (ImportNode)file);
					}
				}
				// Counted after classification whether or not a format matched.
				incrementScanned(ScanImportPopup.this);
				refreshLabelsOf(ScanImportPopup.this,context);
			}
		}
	}

}
