/*
 * Lets the user edit their first name and save it to the server. onCreate reads a UserInfo from
 * the intent extras, builds a back item and a save item on the navigation bar, and fills the field
 * with the stored first name or, when that is empty, the pin. Save checks the network and the
 * length, writes the text into user and sends a RequestUpmif. The success and error listeners hold
 * weak references and post message codes to MyHandler, which updates the app-wide user info and
 * the database, dismisses the spinner, shows a toast and finishes. The handler field is shared
 * state: once the cancel callback sets it to null, listener results are dropped.
 */
package jd.cdyjy.overseas.market.indonesia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jd.cdyjy.overseas.market.indonesia.AppConfig;
import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.base.BCLocaLightweight;
import jd.cdyjy.overseas.market.indonesia.base.BaseActivity;
import jd.cdyjy.overseas.market.indonesia.db.DbHelper;
import jd.cdyjy.overseas.market.indonesia.db.dbtable.TbUser;
import jd.cdyjy.overseas.market.indonesia.entity.EntityBase;
import jd.cdyjy.overseas.market.indonesia.entity.UserInfo;
import jd.cdyjy.overseas.market.indonesia.http.ErrorRequestListener;
import jd.cdyjy.overseas.market.indonesia.http.HttpUtils;
import jd.cdyjy.overseas.market.indonesia.http.RequestListener;
import jd.cdyjy.overseas.market.indonesia.http.request.RequestUpmif;
import jd.cdyjy.overseas.market.indonesia.util.HttpResponseUtils;
import jd.cdyjy.overseas.market.indonesia.util.LogUtils;
import jd.cdyjy.overseas.market.indonesia.util.NetUtils;

import me.evvedor.navigationbar.NavigationBar;
import me.evvedor.navigationbar.NavigationBarItem;

/**
 * 修改昵称
 */
public class ActivityMyNickModify extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static listener classes below can use it in their log calls.
     */
    private static final String TAG = ActivityMyNickModify.class.getSimpleName();

    /**
     * Extras key for the serializable UserInfo. If the caller omits it, user stays null, the field
     * stays empty and pressing save sends nothing.
     */
    public static final String USER_TAG = "userinfo";

    private NavigationBarItem leftTitleItem;
    private NavigationBarItem rightTitleItem;

    private EditText acty_my_nick_modify_name_et;
    private ImageView acty_my_nick_modify_name_delete_iv;

    private RelativeLayout mNoNetworkLayout;

    /**
     * The UserInfo read from the extras. Save writes the edited name into its data.firstName, so
     * the request arguments and the success handler both read the new name from here.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_my_modify_nick);

        Intent _intent = getIntent();
        Bundle bundle = _intent.getExtras();
        // With no extras at all, user is left null.
        if (bundle != null) {
            user = (UserInfo) bundle.getSerializable(USER_TAG);
        }

        NavigationBar navigationBar = getNavigationBar();
        leftTitleItem = navigationBar.newNavigationBarItem(0, "", R.drawable.ic_back, 3);
        leftTitleItem.getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityMyNickModify.this.finish();
            }
        });
        // The save item. Its enabled state and text colour are driven by mTextWatcher, so it is
        // greyed out whenever the field is empty.
        rightTitleItem = navigationBar.newNavigationBarItem(0, R.string.acty_my_nick_modify_btn_save, 0, 3);
        rightTitleItem.getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check runs before validation, so an offline user sees the no-network
                // tip even when the name is also invalid.
                if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                    showMessage(R.string.no_network_tips);
                    return;
                }

                String first_name = acty_my_nick_modify_name_et.getText().toString();
                // checkNameLength accepts only 1 to 100 chars. For example, an empty field or a
                // 101-char name shows the check-input tip and sends nothing.
                if (!checkNameLength(first_name)) {
                    showMessage(R.string.acty_my_nick_tip_check_input);
                    return;
                }

                if (user != null) {
                    user.data.firstName = first_name;
                    requestUpdateUser(user);
                }
            }
        });

        navigationBar.getPrimaryNavigationBarItemGroup().addNavigationBarItem(leftTitleItem);
        navigationBar.getSecondaryNavigationBarItemGroup().addNavigationBarItem(rightTitleItem);
        navigationBar.setTitle(R.string.acty_my_nick_modify_title);

        // Banner that onNetworkChanged shows or hides.
        mNoNetworkLayout = (RelativeLayout) findViewById(R.id.no_network);

        // initView must run first because initData writes into the EditText that initView looks
        // up. Both rely on rightTitleItem, which is created above.
        initView();
        initData();
    }

    private void initView() {
        acty_my_nick_modify_name_et = (EditText) findViewById(R.id.acty_my_nick_modify_name_et);
        acty_my_nick_modify_name_delete_iv = (ImageView) findViewById(R.id.acty_my_nick_modify_name_delete_iv);
        acty_my_nick_modify_name_delete_iv.setOnClickListener(this);
        // The watcher is attached before initData sets the text, so that setText already fires it
        // and enables save for a prefilled name.
        acty_my_nick_modify_name_et.addTextChangedListener(mTextWatcher);
        // Sets the starting state of save from whatever text the layout gives the field, before
        // initData fills it in.
        if (TextUtils.isEmpty(acty_my_nick_modify_name_et.getText())) {
            rightTitleItem.getView().setEnabled(false);
        } else {
            rightTitleItem.getView().setEnabled(true);
        }
    }

    private void initData() {
        if (user != null) {
            // Falls back to the pin. For example, firstName "" and pin "abc" shows "abc" in the
            // field.
            if (!TextUtils.isEmpty(user.data.firstName)) {
                acty_my_nick_modify_name_et.setText(user.data.firstName);
            } else {
                acty_my_nick_modify_name_et.setText(user.pin);
            }
            if (!TextUtils.isEmpty(acty_my_nick_modify_name_et.getText())) {
                // Puts the cursor after the last char so typing appends.
                acty_my_nick_modify_name_et.setSelection(acty_my_nick_modify_name_et.getText().length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acty_my_nick_modify_name_delete_iv:
                // Clearing the field fires mTextWatcher, which hides this icon and disables save.
                acty_my_nick_modify_name_et.setText("");
                break;

            default:
                break;
        }
    }

    /**
     * Closes the spinner but keeps the screen open, so the user can edit and save again.
     */
    @Override
    public void onProgressDialogDismiss() {
        dismissProgressDialog();
        HttpUtils.getInstance().cancelRequest(RequestUpmif.class.getSimpleName());

        // Pending result messages are dropped. The handler is kept, so the reply to a retry still
        // ends its spinner.
        if (handler != null) {
            handler.removeMessages(HANDLER_MSG_EDIT_NICK_OK);
            handler.removeMessages(HANDLER_MSG_EDIT_NICK_FAIL);
            handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
        }
    }

    /**
     * Unlike dismiss, cancel sets handler to null. Both listeners check for null, so any reply
     * that arrives later posts nothing, and the screen closes.
     */
    @Override
    public void onProgressDialogCancel() {
        HttpUtils.getInstance().cancelRequest(RequestUpmif.class.getSimpleName());
        if (handler != null) {
            handler.removeMessages(HANDLER_MSG_EDIT_NICK_OK);
            handler.removeMessages(HANDLER_MSG_EDIT_NICK_FAIL);
            handler.removeMessages(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
            handler = null;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetworkChanged() {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            mNoNetworkLayout.setVisibility(View.GONE);
        } else {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the listener results into UI work. It holds the activity weakly so a queued message
     * does not keep a finished screen alive, and each branch checks get() before using it.
     */
    public static class MyHandler extends Handler {
        private WeakReference<ActivityMyNickModify> activity;

        public MyHandler(ActivityMyNickModify activity) {
            this.activity = new WeakReference<ActivityMyNickModify>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Network or parse failure reported by UpmifErrorRequestListener. The spinner
                // closes and a generic error toast is shown.
                case HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL:
                    if (activity != null && activity.get() != null) {
                        activity.get().dismissProgressDialog();
                        HttpResponseUtils.showVolleyExceptionToast(activity.get());
                    }
                    break;

                // Server accepted the name. It is copied into the app-wide user info, then the
                // user object is converted and written to the database. Only then does the screen
                // close.
                case HANDLER_MSG_EDIT_NICK_OK:
                    if (activity != null && activity.get() != null) {
                        if (activity.get().user != null) {
                            if(activity.get().user.data != null){
                                AppConfig.getInst().getUserInfo().data.firstName = activity.get().user.data.firstName;
                            }

                            // update db user name
                            TbUser tbUser = UserInfo.entity2TbObject(activity.get().user);
                            DbHelper.updateTbUser(tbUser);
                        }
                        activity.get().dismissProgressDialog();
                        activity.get().showMessage(R.string.acty_my_nick_tip_modify_ok);
                        activity.get().finish();
                    }
                    break;
                case HANDLER_MSG_EDIT_NICK_FAIL:
                    // msg.obj carries the server response with its non-success code. The toast is
                    // skipped when it is null.
                    EntityBase response = (EntityBase) msg.obj;
                    if (activity != null && activity.get() != null) {
                        activity.get().dismissProgressDialog();
                        if (response != null) {
                            HttpResponseUtils.showHttpResponseToast(activity.get(), response);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Volley: 更新用户信息 RequestListener
     */
    private UpmifSuccessRequestListener upmifSuccessRequestListener = new UpmifSuccessRequestListener(this);
    /**
     * Both listeners are built once per activity and reused by every save, and each holds the
     * activity only weakly.
     */
    private UpmifErrorRequestListener upmifErrorRequestListener = new UpmifErrorRequestListener(this);

    /**
     * Reports the reply to the handler. Code "1" means success, and every other code, including
     * null, takes the failure path with the response attached.
     */
    public static class UpmifSuccessRequestListener implements RequestListener<EntityBase> {
        private WeakReference<ActivityMyNickModify> activity;

        public UpmifSuccessRequestListener(ActivityMyNickModify activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(EntityBase response) {
            LogUtils.d(TAG, "UpmifSuccessRequestListener.onResponse: " + response);
            if (activity == null || activity.get() == null) {
                return;
            }
            // Comparing on the literal keeps a null code from throwing and sends it to the failure
            // branch.
            if ("1".equals(response.code)) {
                if (activity.get().handler != null) {
                    activity.get().handler.sendEmptyMessage(HANDLER_MSG_EDIT_NICK_OK);
                }

                if (activity.get().user != null && activity.get().user.data != null) {
                    // Runs right after the success message is posted, before the handler has
                    // processed it, and passes the updated user data.
                    BCLocaLightweight.notifyModifyNickResult(activity.get().getApplicationContext(), activity.get().user.data);
                }
            } else {
                if (activity.get().handler != null) {
                    Message msg = activity.get().handler.obtainMessage();
                    msg.what = HANDLER_MSG_EDIT_NICK_FAIL;
                    msg.obj = response;
                    activity.get().handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Maps any request exception to the connection-fail message. It posts nothing once cancel has
     * cleared handler.
     */
    public static class UpmifErrorRequestListener implements ErrorRequestListener<Exception> {

        private WeakReference<ActivityMyNickModify> activity;

        public UpmifErrorRequestListener(ActivityMyNickModify activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onErrorResponse(Exception error) {
            LogUtils.e(TAG, error);
            if (activity == null || activity.get() == null || activity.get().handler == null) {
                return;
            }

            activity.get().handler.sendEmptyMessage(HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL);
        }
    }

    /**
     * Volley: 更新用户信息
     *
     * @param user
     */
    private void requestUpdateUser(final UserInfo user) {
        // The spinner is shown before sending. Its dismiss and cancel callbacks are the two
        // overrides above.
        showProgressDialog(true);

        RequestUpmif request = new RequestUpmif(upmifSuccessRequestListener, upmifErrorRequestListener);
        // The request arguments come from user, which already holds the edited firstName.
        request.setArgs(user);
        HttpUtils.getInstance().StringRequestGet(request, RequestUpmif.TAG);
    }

    /**
     * 编辑框文本改变监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private CharSequence temp;
        private int editStart;
        private int editEnd;

        // Reads the whole text from the field rather than s. Non-empty text shows the delete icon
        // and a white, enabled save. Empty text hides the icon (INVISIBLE keeps its space) and
        // greys out and disables save.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            editStart = acty_my_nick_modify_name_et.getSelectionStart();
            editEnd = acty_my_nick_modify_name_et.getSelectionEnd();

            temp = acty_my_nick_modify_name_et.getText();
            if (temp.length() > 0) {
                acty_my_nick_modify_name_delete_iv.setVisibility(View.VISIBLE);
                rightTitleItem.getView().setEnabled(true);

                if (rightTitleItem.getView() instanceof TextView) {
                    ((TextView) rightTitleItem.getView()).setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                acty_my_nick_modify_name_delete_iv.setVisibility(View.INVISIBLE);
                rightTitleItem.getView().setEnabled(false);

                if (rightTitleItem.getView() instanceof TextView) {
                    ((TextView) rightTitleItem.getView()).setTextColor(getResources().getColor(R.color.gray));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Created with the activity. Once set to null by the cancel callback it is never recreated,
     * so later results are ignored.
     */
    public MyHandler handler = new MyHandler(this);
    /**
     * Codes posted by the listeners and handled by MyHandler. The dismiss and cancel callbacks
     * remove pending messages by these same codes.
     */
    public static final int HANDLER_MSG_EDIT_NICK_OK = 1;
    public static final int HANDLER_MSG_EDIT_NICK_FAIL = 2;
    public static final int HANDLER_MSG_VOLLEY_ERROR_CONNECTION_FAIL = 12;

    /**
     * 用户名只能是英文、数字、下划线、减号、或中文
     *
     * @param usrname
     * @return true if conform
     */
    private boolean findTextRule(String usrname) throws PatternSyntaxException {
        if (TextUtils.isEmpty(usrname)) {
            return false;
        }

        String regEx = "^[A-Za-z0-9_\\-\\u4e00-\\u9fa5]{4,64}$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(usrname);
        return m.matches();
    }

    /**
     * Length is counted in UTF-16 chars, and null or empty fails first. For example, "Budi" (4)
     * passes and a 101-char string fails.
     */
    private boolean checkNameLength(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int len = name.length();
        return len >= 1 && len <= 100;
    }
}
