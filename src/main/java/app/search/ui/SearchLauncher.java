/*
 * Opens SearchActivity when its icon is tapped. On a RESULT_OK result with request code 1, it
 * starts the cloud search result screen with the returned extras. The keyword and search type are
 * static, so the last search is shared by every launcher and passed on to the next search screen.
 */
package app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.cloud.search.CloudSearchResultActivity;

public class SearchLauncher implements View.OnClickListener{
	public Activity activity;
	public ImageView button;
	public static String keyword;
	public static int searchType = 1;//默认为1
	
	public SearchLauncher(Activity a, ImageView v) {
		this.activity = a;
		this.button = v;
		this.button.setOnClickListener(this);
	}

	public void handleResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			keyword = data.getStringExtra("keyword");			
			// A result without a search type falls back to 1.
			searchType = data.getIntExtra("searchType", 1);
			openResults(data.getExtras());
		}
	}

	@Override
	public void onClick(View v) {
		if(v.equals(button)) {
			startSearch();
		}
	}

	public void startSearch() {
		Intent i = new Intent(activity, SearchActivity.class);
		i.putExtra("hint", "请输入关键词");
		// Tells SearchActivity to return the keyword as its result and close, rather than staying
		// open.
		i.putExtra("isSearchOut", true);
		i.putExtra("keyword", keyword);
		i.putExtra("searchType", searchType);
		activity.startActivityForResult(i, 1);
	}
	
	public void openResults(Bundle extras) {
		Intent i = new Intent(activity, CloudSearchResultActivity.class);
		i.putExtras(extras);
		activity.startActivity(i);
	}
}
