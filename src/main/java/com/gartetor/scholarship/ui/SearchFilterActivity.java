/*
 * Lets the user change the book search filter and hands it back to the caller. The incoming
 * indices preselect the three spinners, and the incoming language decides which field list is
 * offered. The spinner listener and the static accessors expose the spinners to code outside the
 * class. Pressing OK returns the three index fields as they stand, with RESULT_OK.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.gartetor.scholarship.R;

import app.scholarship.search.SearchFilterSpinnerListener;

/**
 * The book search filter: field, order and language, handed in and back as "fieldIndex",
 * "typeIndex" and "languageIndex"; the field choices follow the language.
 */
public class SearchFilterActivity extends Activity implements View.OnClickListener {
	public Spinner fieldSpinner, typeSpinner, languageSpinner;
	public View fieldFilter, typeFilter, languageFilter;
	public View currentFilter;
	/**
	 * Each defaults to 0 when the caller sends no extra.
	 */
	public int fieldIndex, typeIndex, languageIndex;

	public static Spinner getFieldSpinner(SearchFilterActivity activity) {
		return activity.fieldSpinner;
	}

	public static Spinner getTypeSpinner(SearchFilterActivity activity) {
		return activity.typeSpinner;
	}

	public static Spinner getLanguageSpinner(SearchFilterActivity activity) {
		return activity.languageSpinner;
	}

	public static void setSpinnerItems(SearchFilterActivity activity, Spinner spinner, int arrayId) {
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
				activity.getResources().getStringArray(arrayId)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_filter);
		fieldIndex = getIntent().getIntExtra("fieldIndex", 0);
		typeIndex = getIntent().getIntExtra("typeIndex", 0);
		languageIndex = getIntent().getIntExtra("languageIndex", 0);
		fieldFilter = findViewById(R.id.llField);
		typeFilter = findViewById(R.id.llType);
		languageFilter = findViewById(R.id.llLanguage);
		fieldSpinner = (Spinner) findViewById(R.id.spField);
		typeSpinner = (Spinner) findViewById(R.id.spType);
		languageSpinner = (Spinner) findViewById(R.id.spLanguage);
		// The field list depends on the incoming language: index 0 takes the Chinese list and any
		// other the English one. It is chosen once here.
		setSpinnerItems(this, fieldSpinner, languageIndex == 0 ? R.array.all_field_bookch : R.array.all_field_booken);
		setSpinnerItems(this, typeSpinner, R.array.relation_book);
		setSpinnerItems(this, languageSpinner, R.array.language_book);
		fieldSpinner.setSelection(fieldIndex);
		typeSpinner.setSelection(typeIndex);
		languageSpinner.setSelection(languageIndex);
		SearchFilterSpinnerListener listener = new SearchFilterSpinnerListener(this);
		fieldSpinner.setOnItemSelectedListener(listener);
		typeSpinner.setOnItemSelectedListener(listener);
		languageSpinner.setOnItemSelectedListener(listener);
		// Only OK is registered, so every click that reaches onClick is OK.
		findViewById(R.id.btnOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// The indices are returned as held, whether or not a spinner has changed them.
		data.putExtra("fieldIndex", fieldIndex);
		data.putExtra("typeIndex", typeIndex);
		data.putExtra("languageIndex", languageIndex);
		setResult(RESULT_OK, data);
		finish();
	}
}
