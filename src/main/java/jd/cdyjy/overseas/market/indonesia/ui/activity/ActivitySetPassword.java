/*
 * Lets the user held in AppConfig change their password. A tap on the confirm button runs local
 * checks in a fixed order and stops at the first one that fails. Only when every check passes are
 * the old and new passwords AES-encrypted with a key from JDNDKToolUtil.getRelKey and sent as a
 * GET request through HttpUtils. A progress dialog covers the request and is dismissed on both the
 * response path and the error path.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestModifiedPwd;
import jd.cdyjy.overseas.market.indonesia.util.AESUtils;
import jd.cdyjy.overseas.market.indonesia.util.JDNDKToolUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;

/**
 * 修改密码界面
 */
public class ActivitySetPassword extends BaseActivity implements View.OnClickListener {

    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private Button mConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_set_password);
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setTitle(R.string.set_password_acty_title);
        // OR-ing 1 into the current display options adds that bit and keeps every option the base
        // class already set.
        navigationBar.setDisplayOptions(navigationBar.getDisplayOptions() | 1);

        InitView();

    }


    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * This activity is the click handler for the confirm button.
     */
    private void InitView(){
        mOldPwd = (EditText)findViewById(R.id.activity_set_password_input_old_password);
        mNewPwd = (EditText)findViewById(R.id.activity_set_password_input_password);
        mConfirmPwd = (EditText)findViewById(R.id.activity_set_password_repeat_password);
        mConfirmBtn = (Button)findViewById(R.id.activity_change_password_next);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the confirm button is registered, so any other id falls through to the default
            // case.
            case R.id.activity_change_password_next:
                ModifyPwd();
                break;
            default:
                break;
        }
    }


    /**
     * The branches are tested top to bottom, so the user sees one message at a time, and the
     * network check comes first. The old password is only checked for emptiness. Both new fields
     * must be 6 to 20 characters inclusive: "abc12" (5) fails the short check and a 20-character
     * value passes. The confirmation is compared to the new password with equals, so case matters.
     */
    private void ModifyPwd(){
        if(!NetUtils.isNetworkAvailable(getApplicationContext())){
            showMessage(R.string.no_network_tips);
        }else if(TextUtils.isEmpty(mOldPwd.getText().toString())){
            showMessage(R.string.set_password_old_pwd_null);
        }else if(TextUtils.isEmpty(mNewPwd.getText().toString())){
            showMessage(R.string.set_password_new_pwd_null);
        }else if(mNewPwd.getText().toString().length() > 20){
            showMessage(R.string.set_password_new_pwd_long);
        }else if(mNewPwd.getText().toString().length() < 6){
            showMessage(R.string.set_password_new_pwd_short);
        }else if(TextUtils.isEmpty(mConfirmPwd.getText().toString())){
            showMessage(R.string.set_password_confirm_pwd_null);
        }else if(mConfirmPwd.getText().toString().length() > 20){
            showMessage(R.string.set_password_confirm_pwd_long);
        }else if(mConfirmPwd.getText().toString().length() < 6){
            showMessage(R.string.set_password_confirm_pwd_short);
        }else if(!mConfirmPwd.getText().toString().equals(mNewPwd.getText().toString())){
            showMessage(R.string.set_password_pwd_diff);
        }else {
            SendChangePwd();
        }
    }


    /**
     * The callbacks are attached before the arguments are computed and only run once a response or
     * an error arrives.
     */
    private void SendChangePwd(){
        RequestModifiedPwd request = new RequestModifiedPwd(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
                dismissProgressDialog();
                // A null response or an empty code is treated as a failure.
                if (response == null || TextUtils.isEmpty(response.code)) {
                    showMessage(R.string.set_password_failed);
                } else if ("0".equals(response.code)) {
                    showMessage(R.string.set_password_success);
                    finish();
                } else if("1001".equals(response.code)){
                    showMessage(getString(R.string.activity_http_request_response_tips_1001));
                } else if("1000".equals(response.code)){
                    showMessage(getString(R.string.activity_http_request_response_tips_1000));
                } else if("3".equals(response.code)){
                    showMessage(getString(R.string.activity_http_request_response_tips_3));
                } else {
                    showMessage(R.string.set_password_failed);
                }
            }
        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                dismissProgressDialog();
                showMessage(R.string.set_password_failed);
            }
        });

        String oldpwd = null;
        String newpwd = null;

        // The pair is fetched once so the same key encrypts both fields. Its second element is the
        // AES key, and its first element is sent as the last request argument.
        final Pair pair = JDNDKToolUtil.getRelKey();

        try {
            oldpwd =  AESUtils.encrypt(mOldPwd.getText().toString(),(String) pair.second);
            newpwd =  AESUtils.encrypt(mNewPwd.getText().toString(),(String) pair.second);
        } catch (java.lang.Exception e){

        }

        // Shown before sending; each callback dismisses it.
        showProgressDialog();
        // Arguments in order: the user's pin, the encrypted old password, the encrypted new
        // password, an empty string, and the pair's first element as text.
        request.setArgs(AppConfig.getInst().getUserInfo().pin, oldpwd, newpwd, "", String.valueOf(pair.first));
        HttpUtils.getInstance().StringRequestGet(request);

    }
    /**
     * Left empty: this screen shows no offline banner and checks the network only when the user
     * submits.
     */
    @Override
    public void onNetworkChanged() {

    }
}
