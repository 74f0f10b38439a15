/*
 * Shows the check-email screen with its navigation title; only the change-mail button is wired,
 * and it opens ActivityChangeEmail.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

import me.evvedor.navigationbar.NavigationBar;

public class ActivityCheckEmail extends BaseActivity implements View.OnClickListener{
    private Button mCheckMail;
    private Button mChangeMail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_checkmail);
        initNavigation();
        initView();
    }
    private void initNavigation(){
        NavigationBar nav = getNavigationBar();
        nav.setTitle(R.string.checkemail_title);
        nav.setDisplayOptions(nav.getDisplayOptions() | 1);
    }
    private void initView(){
        mCheckMail = (Button) findViewById(R.id.checkMail);
        mChangeMail = (Button) findViewById(R.id.changeMail);
        mChangeMail.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The change-mail button is the only view given this listener, so it is the only case
        // handled here.
        case R.id.changeMail:
            Intent intent = new Intent(this,ActivityChangeEmail.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
	@Override
	public void onNetworkChanged() {
	}
}
