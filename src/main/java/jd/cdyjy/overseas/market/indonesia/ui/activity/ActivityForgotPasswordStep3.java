package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;

/**
 * 邮件已发送: names the address the email went to ("email") and leads back to login.
 */
public class ActivityForgotPasswordStep3 extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_forgot_password_step_3);
        getNavigationBar().setTitle(R.string.forgotpassword_title);
        ((TextView) findViewById(R.id.acty_forgot_password_step_3_email))
                .setText(getString(R.string.forgot_password_email_sent, getIntent().getStringExtra("email")));
        findViewById(R.id.acty_forgot_password_step_3_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Returns to the login screen underneath, or opens one if there is none.
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onNetworkChanged() {
    }
}
