/*
 * Collects free-text feedback and sends it to the server when the user taps the send item in the
 * navigation bar. The click handler checks the text and the network, shows a progress dialog and
 * then calls submitFeedback, which builds the request, attaches the user's pin if one exists and
 * queues it under the tag "submitfeedback". The same tag lets onDestroy and the progress dialog
 * callbacks cancel a request still in flight. A banner is added below the navigation bar whenever
 * the network drops.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.SubmitFeedback;
import jd.cdyjy.overseas.market.indonesia.ui.widget.NonetworkTopTips;
import jd.cdyjy.overseas.market.indonesia.util.ManifestUtil;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

public class ActivityFeedback extends BaseActivity {

    /**
     * Sent as the platform parameter with every submission.
     */
    private static final String PLATFORM = "Android";

    private EditText mEditSuggestion;

    private RelativeLayout mNoNetworkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_feedback);
        NavigationBar mNavigationBar = getNavigationBar();
        mNavigationBar.setTitle(R.string.feedback_acty_title);
        mNavigationBar.setDisplayOptions(mNavigationBar.getDisplayOptions() | 1);
        // Adds the send item to the secondary item group; its id is what onNavigationItemClick
        // matches on.
        mNavigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(mNavigationBar.newNavigationBarItem(R.id.feedback_submit_menu, R.string.feedback_acty_send_message,
                0, 5));
        mEditSuggestion = (EditText) findViewById(R.id.activity_feedback_edit_suggestion);

    }

    @Override
    public void onNavigationItemClick(NavigationBarItem item) {
        super.onNavigationItemClick(item);

        // Checks run in order: empty text first, then network, and only then is the dialog shown
        // and the request sent. Text made only of spaces is not empty for TextUtils.isEmpty, so it
        // gets through.
        if (item.getId() == R.id.feedback_submit_menu) {
            if (TextUtils.isEmpty(mEditSuggestion.getText().toString())) {
                showMessage(R.string.feedback_acty_no_suggestion);
            } else if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                showMessage(R.string.no_network_tips);
            } else {
                showProgressDialog(true);
                submitFeedback(mEditSuggestion.getText().toString());
            }
        }

    }

    /**
     * Builds and queues one feedback request; success or failure is reported through the two
     * listeners, and both of them dismiss the progress dialog.
     */
    private void submitFeedback(String content) {
        SubmitFeedback submitFeedback = new SubmitFeedback(new RequestListener<EntityBase>() {
            @Override
            public void onResponse(EntityBase response) {
                // Only the code "1" counts as success; the activity then closes. Any other code
                // keeps the screen open so the text can be sent again.
                if ("1".equals(response.code)) {
                    showMessage(R.string.submit_suggestion_success);
                    finish();
                } else {
                    showMessage(R.string.feedback_acty_submit_fail);
                }
                dismissProgressDialog();
            }

        }, new ErrorRequestListener<Exception>() {
            @Override
            public void onErrorResponse(Exception error) {
                showMessage(R.string.feedback_acty_submit_fail);
                dismissProgressDialog();
            }
        });

        // Stays empty for a guest, so the request is still sent with an empty user field instead
        // of being blocked.
        String userNmae = "";

        if (AppConfig.getInst().getUserInfo() != null && !TextUtils.isEmpty(AppConfig.getInst().getUserInfo().pin)) {
            userNmae = AppConfig.getInst().getUserInfo().pin;
        }

        submitFeedback.putParams(PLATFORM, content, ManifestUtil.getDeviceId(this), userNmae);
        // The tag passed here must match the one used in every cancelRequest call below.
        HttpUtils.getInstance().StringRequestGet(submitFeedback, false, "submitfeedback");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submission so its callbacks do not run against a destroyed activity.
        HttpUtils.getInstance().cancelRequest("submitfeedback");
    }

    @Override
    public void onProgressDialogDismiss() {
        super.onProgressDialogDismiss();
        // Closing the dialog also abandons the request, so no success or failure message arrives
        // later.
        HttpUtils.getInstance().cancelRequest("submitfeedback");
    }

    @Override
    public void onProgressDialogCancel() {
        super.onProgressDialogCancel();
        HttpUtils.getInstance().cancelRequest("submitfeedback");
    }

    @Override
    public void onNetworkChanged() {
        // The banner view is created and attached once, on the first loss of network; later
        // changes only toggle its visibility.
        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
            if (mNoNetworkLayout == null) {
                mNoNetworkLayout = new NonetworkTopTips(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Offsets the banner by the navigation bar height so it sits just below the bar
                // instead of under it.
                layoutParams.topMargin = getNavigationBarHeight();
                addContentView(mNoNetworkLayout, layoutParams);
            } else {
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
        } else if (mNoNetworkLayout != null) {
            mNoNetworkLayout.setVisibility(View.GONE);
        }

    }

}
