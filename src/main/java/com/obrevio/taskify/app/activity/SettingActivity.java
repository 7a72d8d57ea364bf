package com.obrevio.taskify.app.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.fragment.SettingFragment;

/**
 * Hosts SettingFragment. Back and the toolbar's up arrow go to the fragment, which saves what
 * changed, sets result 706 and finishes this screen.
 */
public class SettingActivity extends BaseActivity {
	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		settingFragment = new SettingFragment();
		getFragmentManager().beginTransaction().replace(R.id.setting_frame, settingFragment).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			settingFragment.onKeyBackListener();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		settingFragment.onKeyBackListener();
	}
}
