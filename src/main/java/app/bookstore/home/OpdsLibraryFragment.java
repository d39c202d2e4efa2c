/*
 * Screen that lists the reading sources stored in LibraryDao and lets the user add, edit and
 * delete them. Loading starts once the activity exists: loadLibraries opens the DAO and seeds the
 * defaults, then setupList binds the adapter and sizes the list. Adding an entry, or changing its
 * URL, goes through a dialog, validation and an OpdsLibraryLoadTask with an AddLibraryTask or
 * EditLibraryTask callback, and then through onLibraryAdded or updateLibrary to write the DAO and
 * refresh the list. The libraries list is shared with the adapter, and downloadTask holds one load
 * task at a time, cancelled before a new one starts or when the fragment is destroyed.
 */
package app.bookstore.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.db2.LibraryDao;
import app.opds.AuthenticatedOpdsLoader;
import app.opds.LibrarySetup;
import app.opds.task.OpdsLibraryLoadTask;
import app.util.DisplayUtil;
import app.util.NetworkUtils;
import app.util.ToastUtils;
import app.util.UrlHostValidator;
import app.base.BaseFragment;
import app.ui.CustomerDialog;
import app.util.Md5Util;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.BookStoreCategoryActivity;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

import java.util.ArrayList;
import java.util.List;

public class OpdsLibraryFragment extends BaseFragment implements View.OnClickListener,
        OpdsLibraryAdapter.LibraryDeleteListener, AdapterView.OnItemClickListener{

    public interface ProgressListener {
        public void showProgress(boolean show, String message);
    }

    public ListView listView;
    public Button addButton;
    public Button editButton;

    public OpdsLibraryAdapter adapter;
    /**
     * This list is shared with the adapter by reference, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    public List<OpdsLibraryInfo> libraries;
    
	/**
	 * Opened in loadLibraries and closed in onDestroy.
	 */
	public LibraryDao libraryManager;
    /**
     * Set in onAttach from the host activity; the load-task callbacks use it to show and hide
     * progress.
     */
    public ProgressListener callback;
    
    /**
     * The only load task that is tracked; starting another one cancels it first.
     */
    public OpdsLibraryLoadTask downloadTask;
  
    public static OpdsLibraryFragment newInstance(){
        OpdsLibraryFragment f = new OpdsLibraryFragment();
        // A freshly built fragment has no arguments, so this installs an empty Bundle.
        Bundle args = f.getArguments();
        if (null == args) {
            args = new Bundle();
        }
        f.setArguments(args);
        return f;
    }

    public static void submitNewLibrary(OpdsLibraryFragment fragment, EditText nameEdit, EditText urlEdit, Dialog dialog) {
        fragment.addLibrary(nameEdit, urlEdit, dialog);
    }

    public static void saveEditedLibrary(OpdsLibraryFragment fragment, OpdsLibraryInfo info, EditText nameEdit, EditText urlEdit, Dialog dialog) {
        fragment.saveEdit(info, nameEdit, urlEdit, dialog);
    }

    public static ProgressListener getCallback(OpdsLibraryFragment fragment) {
        return fragment.callback;
    }
    
    @Override
    public void onAttach(Activity activity) {    
        super.onAttach(activity);
        // The host activity must implement ProgressListener, otherwise this cast throws
        // ClassCastException.
        callback = (ProgressListener)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        libraries = new ArrayList<OpdsLibraryInfo>();
        setupList();
    }
    
    @Override
    public boolean shouldInterceptBack() {
        // While edit mode is on, onBackIntercepted handles Back by leaving edit mode instead of
        // leaving the screen.
        if (adapter.isEditMode()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void onBackIntercepted() {
        if (adapter.isEditMode()) {
            setEditing(true);
        } else {
            super.onBackIntercepted();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The edit button toggles: in edit mode it finishes editing, otherwise it tries to enter
        // edit mode, which setEditing refuses when no editable entry exists.
        if (id == R.id.btnEdite) {
            if (adapter.isEditMode()) {
                setEditing(true);
            } else {
                setEditing(false);
            }
        } else if (id == R.id.btnAdd) {
            addLibrary();
        }
    }
    
    @Override
    public void onDestroy() {
        // Cancels a load that is still running and closes the DAO opened by loadLibraries.
        if (downloadTask != null && !downloadTask.isFinished()) {
            downloadTask.cancel(true);
        }
        if (libraryManager != null) {
            libraryManager.close();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_opdslib, null);
        listView = (ListView) view.findViewById(R.id.opdsLisbrary);
        
        editButton = (Button) view.findViewById(R.id.btnEdite);
        editButton.setOnClickListener(this);

        addButton = (Button) view.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        
        return view;
    }

    @Override
    public void onLibraryDelete(OpdsLibraryInfo info) {
        // Removes the row from the database by id and the same object from the shared list, then
        // resizes the list. If this was the last entry of type 0 or below, updateEditButton leaves
        // edit mode.
        libraryManager.deleteLibrary(info.getId());
        libraries.remove(info);
        adapter.notifyDataSetChanged();
        fitListHeight(listView);
        updateEditButton();
    }

    public void addLibrary() {
        showAddDialog();
    }

    public final boolean containUserLibrary(List<OpdsLibraryInfo> libraries) {
        for (OpdsLibraryInfo info : libraries) {
            // Types of 0 or below count as editable here; onItemClick likewise sends only these
            // entries to the edit dialog.
            if (LibrarySetup.getLibraryType(info) <= 0) {
                return true;
            }
        }
        return false;
    }

    public final View createDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The view is inflated without a parent, so its root gets no layout params from XML; full
        // width and wrapped height are set by hand.
        View view = inflater.inflate(R.layout.dialog_default_alert, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        return view;
    }

    public final List<OpdsLibraryInfo> loadLibraries() {
        // Each call opens a new DAO, seeds the default libraries and RSS sources, and then reads
        // every row.
        libraryManager = new LibraryDao(getActivity());
        LibrarySetup.initDefaultLibraries(getActivity(), libraryManager);
        LibrarySetup.initRssSources(libraryManager);
        return libraryManager.getAllLibraries();
    }

    public void setupList() {
        // updateEditButton runs here before the adapter exists, which is why it null-checks the
        // adapter.
        libraries = loadLibraries();
        updateEditButton();
        adapter = new OpdsLibraryAdapter(getActivity(), libraries);
        // The adapter must be attached before fitListHeight runs, because fitListHeight returns
        // early when the list has no adapter.
        listView.setAdapter(adapter);
        fitListHeight(listView);
        adapter.setDeleteListener(this);
        listView.setOnItemClickListener(this);
    }

    // The edit button is only shown while user-added libraries exist; otherwise edit mode is left.
    public final boolean updateEditButton() {
        // The return value tells setEditing whether edit mode may be entered.
        if (containUserLibrary(libraries)) {
            editButton.setVisibility(View.VISIBLE);
            return true;
        }
        editButton.setText(R.string.edit);
        editButton.setVisibility(View.GONE);
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
        return false;
    }

    public void showAddDialog() {
        final View view = createDialogView();
        ((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.add_opdslib);
        view.findViewById(R.id.opds_add_tip).setVisibility(View.VISIBLE);
        final EditText nameEdit = (EditText) view.findViewById(R.id.myedit1);
        final EditText urlEdit = (EditText) view.findViewById(R.id.myedit2);
        nameEdit.setHint(getString(R.string.input_opdslib_name));
        urlEdit.setHint(getString(R.string.input_opdslib_url));
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        final CustomerDialog dialog = new CustomerDialog(getActivity());
        dialog.setOkButton(R.string.yes, new AddConfirmListener(this, nameEdit, urlEdit, dialog));
        dialog.setCancelButton(R.string.no, new AddCancelListener(this, dialog));
        dialog.addToContent(view);
        dialog.show();
    }

    public void showEditDialog(OpdsLibraryInfo info) {
        final View view = createDialogView();
        ((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.edite_opdslib);
        final EditText nameEdit = (EditText) view.findViewById(R.id.myedit1);
        final EditText urlEdit = (EditText) view.findViewById(R.id.myedit2);
        nameEdit.setHint(null);
        urlEdit.setHint(null);
        nameEdit.setText(info.getTitle());
        urlEdit.setText(info.getUrl());
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        final CustomerDialog dialog = new CustomerDialog(getActivity());
        dialog.setOkButton(R.string.yes, new EditConfirmListener(this, info, nameEdit, urlEdit, dialog));
        dialog.setCancelButton(R.string.no, new EditCancelListener(this, dialog));
        dialog.addToContent(view);
        dialog.show();
    }


    /**
     * Sizes the list so every row shows without scrolling, assuming 44dp per row. For example,
     * with 3 rows, 44dp converting to 88px and a 1px divider, the height is 3*88 + 2*1 = 266px.
     * With no rows the sum is 0 and the divider term becomes negative.
     */
    public void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            totalHeight += DisplayUtil.dpToPx(getActivity(), 44f);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public final void addLibrary(EditText nameEdit, EditText urlEdit, Dialog dialog) {
        String name = nameEdit.getText().toString();
        String url = urlEdit.getText().toString();
        // Checks run in this order: an empty name opens a warning dialog whose Yes button re-shows
        // this dialog; otherwise an empty URL, and then a URL that fails UrlHostValidator, each
        // show a toast.
        if (name == null || name.equals("") || !UrlHostValidator.isValidHostUrl(url)) {
            if (name == null || name.equals("")) {
                showNameEmptyWarning(dialog);
            }else if (url == null || url.equals("")) {
                ToastUtils.showResource(getActivity(), R.string.opds_url_cannot_empty);
            }else if (!UrlHostValidator.isValidHostUrl(url)) {
                ToastUtils.showResource(getActivity(), R.string.opds_url_not_exist);
            }
            return;
        }
        // Any load still running is cancelled before the new one replaces it in downloadTask.
        if (downloadTask != null && !downloadTask.isFinished()) {
            downloadTask.cancel(true);
        }
        downloadTask = new OpdsLibraryLoadTask(getActivity());
        downloadTask.setCallback(new AddLibraryTask(this, name, dialog));
        downloadTask.setReader(new AuthenticatedOpdsLoader());
        downloadTask.execute(url);
        // The dialog is hidden while loading; AddLibraryTask re-shows it if the result is null.
        dialog.dismiss();
    }

    public final void saveEdit(OpdsLibraryInfo oldLib, EditText nameEdit, EditText urlEdit, Dialog dialog) {
        String name = nameEdit.getText().toString();
        String url = urlEdit.getText().toString();
        if (name == null || name.equals("") || !UrlHostValidator.isValidHostUrl(url)) {
            if (name == null || name.equals("")) {
                showNameEmptyWarning(dialog);
            } else if (url == null || url.equals("")) {
                ToastUtils.showResource(getActivity(), R.string.opds_url_cannot_empty);
            } else if (!UrlHostValidator.isValidHostUrl(url)) {
                ToastUtils.showResource(getActivity(), R.string.opds_url_not_exist);
            }
            return;
        }
        // An unchanged URL skips the network load and goes straight to updateLibrary, which then
        // only renames the entry; a changed URL is loaded first to check it.
        if (url.equals(oldLib.getUrl())) {
            updateLibrary(name, url, oldLib);
        } else {
            if (downloadTask != null && !downloadTask.isFinished()) {
                downloadTask.cancel(true);
            }
            downloadTask = new OpdsLibraryLoadTask(getActivity());
            downloadTask.setCallback(new EditLibraryTask(this, name, url, oldLib, dialog));
            downloadTask.setReader(new AuthenticatedOpdsLoader());
            downloadTask.execute(url);
        }
        // The dialog is dismissed in both branches; EditLibraryTask re-shows it if the new URL
        // fails to load.
        dialog.dismiss();
    }

    public final void showNameEmptyWarning(Dialog dialog) {
        CustomerDialog customDialog = new CustomerDialog(getActivity());
        customDialog.setMessage(R.string.opds_name_cannot_empty);
        // Yes closes the warning and re-shows the input dialog; No only closes the warning.
        customDialog.setOkButton(R.string.yes, new ReopenDialogListener(this, customDialog, dialog));
        customDialog.setCancelButton(R.string.no, new DismissDialogListener(this, customDialog));
        customDialog.show();
    }

    public OpdsLibraryInfo updateLibrary(String name, String url, OpdsLibraryInfo oldLib) {
        // Builds a fresh entry that keeps the old description and type, with its id derived from
        // the URL by md5Half, so a new URL means a new id.
        OpdsLibraryInfo library = new OpdsLibraryInfo();
        library.setDescription(oldLib.getDescription());
        library.setType(oldLib.getType());
        library.setTitle(name);
        library.setUrl(url);
        library.setId(Md5Util.md5Half(url));
        // With the same URL, only a changed title is written, through updateLibraryTitle, and an
        // unchanged title writes nothing. With a new URL, the old row is deleted by its id and the
        // new one is inserted only if that delete succeeded.
        if (url.equals(oldLib.getUrl())) {
            if (!oldLib.getTitle().equals(name)) {
                libraryManager.updateLibraryTitle(library);
                refreshLibraries();
            }
        } else {
            if (libraryManager.deleteLibrary(oldLib.getId())) {
                libraryManager.insertLibrary(library);
                refreshLibraries();
            }
        }
        return library;
    }

    /**
     * finished true leaves edit mode; false enters it only when updateEditButton finds an editable
     * entry, and the button then reads done.
     */
    public final void setEditing(boolean finished) {
        if (finished) {
            editButton.setText(R.string.edit);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            updateEditButton();
        } else {
            if (updateEditButton()) {
                editButton.setText(R.string.done);
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads the shared list in place from the DAO and appends a null entry, which the adapter
     * and onItemClick skip. It returns early if setupList has not yet built the adapter.
     */
    public final void refreshLibraries() {
        if(adapter == null || libraries == null){
            return;
        }
        libraries.clear();
        libraries.addAll(libraryManager.getAllLibraries());
        libraries.add(null);
        adapter.notifyDataSetChanged();
    }

    public void onLibraryAdded(String name, OpdsLibraryInfo info) {
        // The loaded entry takes the user's name and an empty description before the duplicate
        // check.
        info.setTitle(name);
        info.setDescription("");

        // If the id is already in the DAO, the user only sees a toast; nothing is inserted or
        // added to the list.
        if (libraryManager.hasLibrary(info.getId())) {
            ToastUtils.showResource(getActivity(), R.string.opds_has_already_exist);
            return;
        }
        if (libraryManager.insertLibrary(info)) {
            libraries.add(info);
            adapter.notifyDataSetChanged();
            fitListHeight(listView);
            updateEditButton();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        OpdsLibraryInfo info = libraries.get(position);
        // The network check runs first, so with no connection even taps in edit mode only show a
        // toast.
        if(!NetworkUtils.isNetworkAvailable(getActivity())){
            ToastUtils.showNoNetwork(getActivity());
            return;
        }
        if (info != null) {				
            if (!adapter.isEditMode()) {
                int type = LibrarySetup.getLibraryType(info);
                Intent intent = null;
                // Positive types open the category screen with the extras lib and bookType; types
                // of 0 or below open the site screen with the extra library.
                if(type > 0){
                    intent = new Intent(getActivity(), BookStoreCategoryActivity.class);
                    intent.putExtra("lib", info);
                    intent.putExtra("bookType", type);
                }else{
                    intent = new Intent(getActivity(), OpdsSiteActivity.class);
                    intent.putExtra("library", info);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            } else {
                // In edit mode, entries with a positive type are not editable.
                if (LibrarySetup.getLibraryType(info) > 0) {
                    return;
                }
                onEditClicked(info);
            }
        }
    }

    public void onEditClicked(OpdsLibraryInfo info) {	
        showEditDialog(info);
    }
}
