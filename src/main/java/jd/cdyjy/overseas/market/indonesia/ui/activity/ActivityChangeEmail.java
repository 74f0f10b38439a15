/*
 * Shows an email field and a verify button under a navigation bar titled for changing email.
 * onCreate sets the layout first, then calls initNavigation and initView, which look up the field
 * and button and attach a click listener to the button.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 修改邮箱
 */
public class ActivityChangeEmail extends BaseActivity {

	private EditText mEmail;
	private Button mVerify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_changemail);
		initNavigation();
		initView();
	}

	private void initNavigation() {
		NavigationBar navBar = getNavigationBar();
		navBar.setTitle(R.string.changeemail_title);
		// Sets bit 1 on top of the display options the bar already has, keeping the others.
		navBar.setDisplayOptions(navBar.getDisplayOptions() | 1);
	}

	private void initView() {
		mEmail = (EditText) findViewById(R.id.email);
		mVerify = (Button) findViewById(R.id.verify);
		mVerify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onNetworkChanged() {

	}
}
