/*
 * Keeps a row of single-letter buttons in character order and reports letters to an
 * OnScrollListener. addLetter inserts each letter once at its sorted position.
 * scrollToLetterOffset finds a letter's button and reports the letter offset positions after it.
 * Every child must be a Button with non-empty text, since both methods read its first character.
 */
package com.gartetor.widget;

import app.base.util.Logger;
import app.ui.widget.LetterTouchListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gartetor.R;

public class SchoolLettersLinearLayout extends LinearLayout {
	public static final String TAG = "SchoolLettersLinearLayout";
	public Context context;
	public OnScrollListener scrollListener;

	public SchoolLettersLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public SchoolLettersLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public static OnScrollListener scrollListenerOf(SchoolLettersLinearLayout schoolLettersLinearLayout) {
		return schoolLettersLinearLayout.scrollListener;
	}

	public OnScrollListener getScrollListener() {
		return scrollListener;
	}

	public void setScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * 根据字母滚到到相应位置
	 * @param letters 首字母
	 * @param offset 滚到的首字母是当前选中显示的字母的第几个
	 */
	public final void scrollToLetterOffset(char letters, int offset) {
		Button locatedView = null;
		char c;
		int len = 0;
		// 定位字母
		while (len < getChildCount()) {
			// If no button matches, len ends at the child count.
			c = ((Button) getChildAt(len)).getText().charAt(0);
			if (letters == c) {
				break;
			}
			len++;
		}
		// 字母向后推几个，就把字母所在的位置向前推几个。
		locatedView = (Button) getChildAt(len + offset);
		if (locatedView != null) {
			if(scrollListener != null) {
				scrollListener.onLetterSelected(locatedView.getText().charAt(0));
			}
			else {
				Logger.warn(TAG, "please set scroll listener!");
			}
		}
	}
	
	public static void scrollToLetter(SchoolLettersLinearLayout schoolLettersLinearLayout,
			char letters, int offset) {
		schoolLettersLinearLayout.scrollToLetterOffset(letters, offset);
	}


	/**
	 * add a letters views.(按顺序放置button.)
	 * 
	 * @param letter
	 */
	public boolean addLetter(char letter) {
		char c;
		int i = 0;
		for (i = 0; i < getChildCount(); i++) {
			c = ((Button) getChildAt(i)).getText().charAt(0);
			if (letter == c) {
				return false;
			} else if (letter < c) {
				break;
			}
		}

		Button button = (Button) LayoutInflater.from(context).inflate(
				R.layout.selecte_school_group_btn, null);
		// Each button gets weight 1 so all letters share the layout's space equally.
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1);
		button.setLayoutParams(param);
		button.setText(String.valueOf(letter));
		button.setOnTouchListener(new LetterTouchListener(this, letter, button));
		addView(button, i);
		return true;
	}

	public interface OnScrollListener {
		void onLetterSelected(char c);
	}
	

}
