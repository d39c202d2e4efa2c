/*
 * Lists the PersonalCenterInfo entries passed in the "pcInfo" extra, one row per entry showing its
 * user name. Tapping a row opens BorrowingInformationWebViewer with that entry's URL and name.
 * Each entry becomes a name/url map in items, the list given to the SimpleAdapter, so row
 * positions and map positions match.
 */
package com.gartetor.ui;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.document.PersonalCenterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCenter extends BaseActivity implements OnItemClickListener,OnClickListener {

	public List<PersonalCenterInfo> infos;
	public List<Map<String, Object>> items;
	public TextView titleView;
	public ImageView backButton;
	public ListView listView;
	public SimpleAdapter adapter;
	
	/**
	 * Appends in list order, so row i holds entry i; a null list, as when the extra is missing,
	 * fails here.
	 */
	public final void populateItems(List<PersonalCenterInfo> infos) {
		for(int i = 0; i < infos.size(); i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			PersonalCenterInfo pcInfo = infos.get(i);
			m.put("name", pcInfo.getUserName());
			m.put("url", pcInfo.getAvatarUrl());
			items.add(m);
		}
	}
	
	public final void initViews() {
		titleView = (TextView) findViewById(R.id.tv_page_title);
		titleView.setText("借阅信息");
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.rsslistview);
	}	
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_to_bottom);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		if(view.equals(backButton)) {
			onBackPressed();
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout);
		items = new ArrayList<Map<String, Object>>();
		initViews();
		Intent intent = getIntent();
		// The launching intent must carry a parcelable list under "pcInfo".
		infos = intent.getParcelableArrayListExtra("pcInfo");
		adapter = new SimpleAdapter(this, items, R.layout.rssitem1, new String[] { "name" },
					new int[] { R.id.rssitem_title });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		populateItems(infos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes items directly; the map's "url" and "name" become the viewer's url and
		// title extras.
		Map<String, Object> i = items.get(position);
		Intent intent = new Intent(this, BorrowingInformationWebViewer.class);
		intent.putExtra("url", (String)i.get("url"));
		intent.putExtra("title", (String)i.get("name"));
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);	
	}

}
