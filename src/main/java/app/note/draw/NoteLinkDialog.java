/*
 * A dialog that edits a note's link as either a page reference (page type plus page number) or an
 * http/https URL, reading and writing the values through a NoteLink. Callers must set the page
 * counts with setPageTypeCounts and the button handlers with setOkListener and setCancelListener
 * before the dialog is first shown, because onCreate attaches the handlers once and at once
 * switches into page mode. onStart copies the stored link into the views, the two radio listeners
 * switch modes by enabling and coloring one set of inputs, and validateAndSave checks the inputs
 * and only then writes them back to the NoteLink.
 */
package app.note.draw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.base.ResourceUtils;
import app.base.dialog.DialogManager;
import app.common.util.PageNumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteLinkDialog extends Dialog {

	/**
	 * Link being edited; while null, onStart loads nothing and validateAndSave always returns
	 * false.
	 */
	public NoteLink listener;

	public Button okButton;
	public Button cancelButton;

	/**
	 * Read only in onCreate, so these must be set before the dialog is first shown; later changes
	 * are not attached to the buttons.
	 */
	public View.OnClickListener okListener;
	public View.OnClickListener cancelListener;

	public int disabledColor;
	public int enabledColor;

	public EditText pageTypeInput;
	public EditText pageNoInput;
	public EditText httpLinkInput;

	/**
	 * Page type ids index this array directly, so every id used must lie in 0-9; index 0 is never
	 * offered in the picker.
	 */
	public static final String[] PAGE_TYPE_NAMES = { "", "封面页", "书名页",
			"版权页", "前言页", "目录页", "正文页", "插页", "附录页", "封底页" };

	// 6 is the body page type (PAGE_TYPE_NAMES[6])
	public int pageType = 6;

	/**
	 * Page count per page type id; must be set through setPageTypeCounts before the dialog shows,
	 * because applyPageRangeMode unboxes the entry for the body page type.
	 */
	public HashMap<Integer, Integer> pageTypeCounts;

	/**
	 * Becomes the first page of the body range in applyPageRangeMode.
	 */
	public int pageCount;

	public TextView pageRangeText;
	public TextView pageInfoRangeText;

	/**
	 * Body-page range computed by applyPageRangeMode and used by isPageInRange and the range error
	 * message.
	 */
	public int minPage;
	public int maxPage;

	public Context context;

	// 3: link to a page number, 0: link to a URL
	public int linkType;

	/**
	 * Kept so a tap on the page type field while the popup is showing does not open a second one,
	 * and so an item click can dismiss it.
	 */
	public PopupWindow pageTypePopup;

	/**
	 * The watcher currently attached to pageNoInput, kept so it can be removed before a new range
	 * is attached.
	 */
	private PageNoWatcher pageNoWatcher;

	public NoteLinkDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Both radio listeners act only on the checked event; each mode method unchecks the other
	 * radio, and that unchecked event is ignored, so the two never call each other in a loop.
	 */
	public CompoundButton.OnCheckedChangeListener httpLinkCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				applyHttpLinkMode();
			}
		}
	};

	public CompoundButton.OnCheckedChangeListener innerLinkCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				applyPageRangeMode();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId(context,
				"layout", "book_note_edit_link"));

		bindViews();

		// Both colors are loaded before the radio is checked below, because the mode methods apply
		// them.
		disabledColor = context.getResources().getColor(
				ResourceUtils.getResourceId(context, "color",
						"link_edit_text_content_disable"));

		enabledColor = context.getResources().getColor(
				ResourceUtils.getResourceId(context, "color",
						"link_edit_text_content"));

		httpLinkRadio.setOnCheckedChangeListener(httpLinkCheckListener);

		innerLinkRadio.setOnCheckedChangeListener(innerLinkCheckListener);

		// Attaches whatever handlers were set before creation; a null handler leaves the button
		// with no click action.
		cancelButton.setOnClickListener(cancelListener);
		okButton.setOnClickListener(okListener);

		// Checked only after its listener is attached, so page mode is applied right away; this
		// needs pageTypeCounts with an entry for type 6.
		innerLinkRadio.setChecked(true);

		pageTypeInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showPageTypePopup(view);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the dialog is shown, so reopening it reloads the stored link over any
		// unsaved edits.
		refreshFromListener();
	}

	public RadioButton innerLinkRadio;
	public RadioButton httpLinkRadio;

	/**
	 * Views are found by resource name at run time; this must run after setContentView, since
	 * findViewById searches the inflated layout.
	 */
	public final void bindViews() {
		innerLinkRadio = (RadioButton) findViewById(ResourceUtils
				.getResourceId(context, "id", "rbtnInnerLink"));
		httpLinkRadio = (RadioButton) findViewById(ResourceUtils
				.getResourceId(context, "id", "rbtnHttpLink"));

		okButton = (Button) findViewById(ResourceUtils.getResourceId(context,
				"id", "btnNoteLinkEditOK"));
		cancelButton = (Button) findViewById(ResourceUtils.getResourceId(
				context, "id", "btnNoteLinkEditCancle"));

		pageNoInput = (EditText) findViewById(ResourceUtils.getResourceId(
				context, "id", "etPageNo"));
		pageTypeInput = (EditText) findViewById(ResourceUtils.getResourceId(
				context, "id", "etPageType"));

		httpLinkInput = (EditText) findViewById(ResourceUtils.getResourceId(
				context, "id", "etHttpLink"));

		pageRangeText = (TextView) findViewById(ResourceUtils.getResourceId(
				context, "id", "page_range"));
		pageInfoRangeText = (TextView) findViewById(ResourceUtils
				.getResourceId(context, "id", "page_info_range"));
	}

	/**
	 * Switches to URL entry: the page fields are greyed and disabled, the URL field is enabled,
	 * and linkType is set to the URL value.
	 */
	public final void applyHttpLinkMode() {
		innerLinkRadio.setChecked(false);
		innerLinkRadio.setTextColor(disabledColor);
		pageTypeInput.setTextColor(disabledColor);
		pageNoInput.setTextColor(disabledColor);

		httpLinkRadio.setTextColor(enabledColor);
		httpLinkInput.setTextColor(enabledColor);

		httpLinkInput.setEnabled(true);
		pageTypeInput.setEnabled(false);
		pageNoInput.setEnabled(false);
		linkType = 0;
	}

	/**
	 * The range starts at pageCount and spans the body-page count. With pageCount 5 and 20 body
	 * pages the end is 24, so the range text reads "5-24".
	 */
	public final void applyPageRangeMode() {
		minPage = pageCount;
		maxPage = minPage + pageTypeCounts.get(6) - 1;
		// A first page of 1 or less leaves the page number field as it is; the text is set before
		// the new watcher is attached, so that watcher does not check the prefill.
		if (minPage > 1) {
			pageNoInput.setText("" + minPage);
		}
		pageRangeText.setText(minPage + "-" + maxPage);
		// The previous watcher is replaced, so only the current range is checked.
		if (pageNoWatcher != null) {
			pageNoInput.removeTextChangedListener(pageNoWatcher);
		}
		// The watcher keeps its own copy of the range, so a new one is needed whenever the range
		// is recomputed.
		pageNoWatcher = new PageNoWatcher(minPage, maxPage);
		pageNoInput.addTextChangedListener(pageNoWatcher);

		httpLinkRadio.setChecked(false);
		httpLinkRadio.setTextColor(disabledColor);
		httpLinkInput.setTextColor(disabledColor);

		innerLinkRadio.setTextColor(enabledColor);
		pageTypeInput.setTextColor(enabledColor);
		pageNoInput.setTextColor(enabledColor);

		httpLinkInput.setEnabled(false);
		pageTypeInput.setEnabled(true);
		pageNoInput.setEnabled(true);

		linkType = 3;
	}

	public void setOkListener(View.OnClickListener listener) {
		this.okListener = listener;
	}

	/**
	 * Returns true only when the current mode's input passes every check and has been written to
	 * the NoteLink; on a failed check a toast explains why and the NoteLink is left untouched. A
	 * linkType other than 3 or 0 fails without a message.
	 */
	public boolean validateAndSave() {
		if (listener == null) {
			return false;
		}

		if (linkType == 3) {
			String pageNo = pageNoInput.getText().toString();
			if (pageNo == null || pageNo.equals("")) {
				Toast.makeText(
						context,
						context.getString(ResourceUtils.getResourceId(context,
								"string", "note_pageno_not_null")),
						Toast.LENGTH_SHORT).show();
				return false;
			} else if (!isPositiveInteger(pageNo)) {
				Toast.makeText(
						context,
						context.getString(ResourceUtils.getResourceId(context,
								"string",
								"note_pageno_positive_integer")),
						Toast.LENGTH_SHORT).show();
				return false;
			} else {
				int pageNoInt = PageNumberParser.parseInt(pageNo);
				// Body pages are checked against minPage-maxPage, other types against 1 up to
				// their own count. Example: a type with 12 pages and page 13 makes
				// checkPageTypeCount return 12, and the toast shows that type's name and 12.
				if (6 == pageType) {
					if (!isPageInRange(pageNoInt)) {
						Toast.makeText(
								context,
								context.getString(
										ResourceUtils.getResourceId(context,
												"string",
												"note_page_range_error"),
										minPage, maxPage), Toast.LENGTH_SHORT)
								.show();
						return false;
					}
				} else {
					int count = checkPageTypeCount(pageType, pageNoInt);
					if (count != 0) {
						Toast.makeText(
								context,
								context.getString(
										ResourceUtils.getResourceId(context,
												"string",
												"note_pageno_range_error"),
										PAGE_TYPE_NAMES[pageType], count),
								Toast.LENGTH_SHORT).show();
						return false;
					}
				}
				// Type and both args are written together, only after every check passed.
				listener.setLinkType(linkType);
				listener.setArg1(pageType);
				listener.setArg2(pageNoInt);
			}
		} else if (linkType == 0) {
			String url = httpLinkInput.getText().toString();
			if (url == null || url.equals("")) {
				Toast.makeText(
						context,
						context.getString(ResourceUtils.getResourceId(context,
								"string", "note_url_not_null")),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				Toast.makeText(
						context,
						context.getString(ResourceUtils.getResourceId(context,
								"string", "note_url_format_error")),
						Toast.LENGTH_SHORT).show();
				return false;
			}
			listener.setLinkType(linkType);
			listener.setUrl(url);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Builds a fresh popup from the current page type counts on each call and shows it below the
	 * anchor view.
	 */
	public void showPageTypePopup(View anchor) {
		if (pageTypePopup != null && pageTypePopup.isShowing()) {
			return;
		}
		View popupLayout = LayoutInflater.from(context).inflate(
				ResourceUtils.getResourceId(context, "layout",
						"book_note_link_pagetypes_popup"),
				null);
		ListView lvNoteLinkPageTypes = (ListView) popupLayout
				.findViewById(ResourceUtils.getResourceId(context,
						"id", "lvNoteLinkPageTypes"));

		// The adapter shows each item's "pageType" name in tvText; the "pageTypeI" id stays in the
		// item map for the click listener to read back.
		SimpleAdapter adapter = new SimpleAdapter(context, buildPageTypeItems(),
				ResourceUtils.getResourceId(context, "layout",
						"book_note_link_edit_pagetype_item"),
				new String[] { "pageType" },
				new int[] { ResourceUtils.getResourceId(context,
						"id", "tvText") });

		lvNoteLinkPageTypes.setAdapter(adapter);
		lvNoteLinkPageTypes
				.setOnItemClickListener(new PageTypeItemClickListener(
						lvNoteLinkPageTypes));

		pageTypePopup = new PopupWindow(popupLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(686869);
		pageTypePopup.setBackgroundDrawable(dw);
		pageTypePopup.setFocusable(true);
		pageTypePopup.setOutsideTouchable(false);

		pageTypePopup.showAsDropDown(anchor);

		DialogManager.getInstance().register(pageTypePopup);
	}

	/**
	 * Rejects body page numbers outside the range given at creation by deleting the character just
	 * typed and showing a toast.
	 */
	class PageNoWatcher implements TextWatcher {
		public int selectionStart;
		public int selectionEnd;
		public int minPageNo;
		public int maxPageNo;

		public PageNoWatcher(int minPageNo, int maxPageNo) {
			this.minPageNo = minPageNo;
			this.maxPageNo = maxPageNo;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (editable != null) {
				selectionStart = pageNoInput.getSelectionStart();
				selectionEnd = pageNoInput.getSelectionEnd();
				String input = editable.toString().trim();
				if (input != null && input.length() > 0) {
					// Example with range 5-24: the field holds "5" and the user types "0" at the
					// end, giving 50 with the cursor at 2, so the character at index 1 is deleted.
					int inputInt = Integer.parseInt(input);
					// Only body pages have this range; with the cursor at 0 no character was
					// just typed, so there is nothing to delete.
					if (pageType == 6 && selectionStart > 0
							&& (inputInt > maxPageNo || inputInt < minPageNo)) {
						// Assumes the cursor sits just after the new character.
						editable.delete(selectionStart - 1, selectionEnd);
						// setText re-enters this watcher, so keep the cursor position first
						int tempSelection = selectionStart;
						pageNoInput.setText(editable);
						pageNoInput.setSelection(tempSelection);

						Toast.makeText(
								context,
								context.getString(
										ResourceUtils.getResourceId(context,
												"string",
												"input_page_no_error")),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	public void setCancelListener(View.OnClickListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Lists the types a user may pick: ids 1-9 with a positive count, excluding type 7; with no
	 * counts set the list is empty. Example: counts {5:3, 6:20, 7:2} give items for types 5 and 6
	 * only.
	 */
	public final List<Map<String, Object>> buildPageTypeItems() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		if (pageTypeCounts != null) {
			for (int i = 1; i < PAGE_TYPE_NAMES.length; ++i) {
				if (pageTypeCounts.get(i) != null && pageTypeCounts.get(i) > 0) {
					if (i != 7) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("pageType", PAGE_TYPE_NAMES[i]);
						item.put("pageTypeI", i);
						data.add(item);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Applies a picked page type by storing its id and name and closing the popup. The range
	 * watcher stays attached but tests pageType, so it stops checking once a non-body type is
	 * picked.
	 */
	class PageTypeItemClickListener implements AdapterView.OnItemClickListener {

		private ListView listView;

		public PageTypeItemClickListener(ListView listView) {
			this.listView = listView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) listView
					.getItemAtPosition(position);
			pageType = (Integer) item.get("pageTypeI");

			pageTypeInput.setText((String) item.get("pageType"));
			pageTypePopup.dismiss();
		}
	}

	public void setListener(NoteLink listener) {
		this.listener = listener;
	}

	/**
	 * Copies the NoteLink into the views for page (3) or URL (0) links; any other type leaves the
	 * dialog as it is. A stored type above 0 indexes PAGE_TYPE_NAMES, so it must not exceed 9.
	 */
	public void refreshFromListener() {
		if (listener == null) {
			return;
		}

		if (listener.getLinkType() == 3) {
			// 使用页码方式
			applyPageRangeMode();
			// 判断参数有效性
			if (listener.getArg1() <= 0) {
				// A stored type of 0 or less is not loaded, so the fields keep what
				// applyPageRangeMode set.
				return;
			}

			// Set before the page number text, so the watcher fired by setText tests the stored
			// type.
			pageType = listener.getArg1();
			pageTypeInput.setText(PAGE_TYPE_NAMES[pageType]);
			pageNoInput.setText(String.valueOf(listener.getArg2()));
			// 表示为外连
		} else if (listener.getLinkType() == 0) {
			applyHttpLinkMode();
			httpLinkInput.setText(listener.getUrl());
		}
	}

	/**
	 * The pattern is compiled anew on every call; matches() requires the whole string to fit.
	 */
	public final boolean isPositiveInteger(String input) {
		Pattern pattern = Pattern.compile("^[1-9]\\d*$");
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	public final boolean isPageInRange(int page) {
		return page >= minPage && page <= maxPage;
	}

	/**
	 * Returns 0 when page lies in 1 to the type's count, otherwise the count, which the error
	 * toast shows. The type must have an entry in pageTypeCounts, since the value is unboxed.
	 */
	public final int checkPageTypeCount(int type, int page) {
		int count = pageTypeCounts.get(type);
		if (page > 0 && page <= count) {
			return 0;
		}
		return count;
	}

	/**
	 * Must be called before the dialog is shown; applyPageRangeMode reads both values.
	 */
	public void setPageTypeCounts(HashMap<Integer, Integer> pageTypeCounts,
			int pageCount) {
		this.pageTypeCounts = pageTypeCounts;
		this.pageCount = pageCount;
	}
}
