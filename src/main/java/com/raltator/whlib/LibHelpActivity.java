/*
 * Shows a help list with a single entry titled by the extra "title"; tapping that entry opens an
 * agreement chosen by the extra "type". onCreate stores the type and builds the list, and the
 * click listener calls showAgreement.
 */
package com.raltator.whlib;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.raltator.whlib.tools.AgreementTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 帮助中心: 列出 extra "title" 所指的协议, 点击后按 extra "type" 打开协议页面。
 * type 0 服务协议, 2 快捷支付协议(支付渠道说明), 未给出时为微钱包用户服务协议。
 */
public class LibHelpActivity extends BaseActivity {
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_help_activity);
		// When the extra is missing, the default -1 sends showAgreement to the user-agreement
		// branch.
		type = getIntent().getIntExtra("type", -1);
		TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
		titleTxt.setText(R.string.lib_help_center);

		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item = new HashMap<String, String>();
		// If the extra is absent, this value is null and the row shows no title.
		item.put("title", getIntent().getStringExtra("title"));
		item.put("content", getString(R.string.lib_agreement_view));
		items.add(item);
		ListView helpList = (ListView) findViewById(R.id.helpList);
		helpList.setAdapter(new SimpleAdapter(this, items, R.layout.lib_help_list_item,
				new String[] { "title", "content" }, new int[] { R.id.title, R.id.content }));
		// Every row has the same effect, so the position is ignored.
		helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAgreement();
			}
		});
	}

	private void showAgreement() {
		// Type 0 opens the service agreement, type 2 opens the pay-channel statement, and any
		// other value, including -1, opens the user agreement.
		if (type == 0) {
			AgreementTool.serviceAgreement(this);
		} else if (type == 2) {
			AgreementTool.payChannelState(this);
		} else {
			AgreementTool.userAgreement(this);
		}
	}
}
