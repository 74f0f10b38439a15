/*
 * Builds and, in most cases, shows the app's pop-up dialogs. Every builder first calls
 * creatRequestDialog, which inflates a layout into a Dialog with the CustomProgressDialog style.
 * The builder then looks up views by id in that layout, sets their texts and click listeners,
 * calls show() and returns the dialog. Buttons wired to a caller's listener never dismiss the
 * dialog themselves, so the caller keeps the returned Dialog and closes it from its listener.
 * showUpdateProgressDialog and showDeleteAddressTipDialog return without showing, which leaves
 * both the wiring and show() to the caller.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class DialogFactory {

    // 以CustomProgressDialog样式创建指定布局的Dialog
    @SuppressLint("ServiceCast")
    public static Dialog creatRequestDialog(Context context, int layout) {

        // setContentView must run before any findViewById on the dialog, because those lookups
        // search only the layout inflated here.
        Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Outside taps are off by default, and every builder then sets its own value explicitly.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        dialog.getWindow();
        return dialog;
    }

    // 更新弹窗进度条对话框
    public static Dialog showUpdateProgressDialog(Context context) {
        // Returns the dialog unshown with no views bound; the caller finds the progress views in
        // dialog_update_progress_cancel, updates them and calls show() itself.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_update_progress_cancel);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 检查更新提示
    public static Dialog showUpdateTipDialog(Context context, String title, String message, View.OnClickListener okListener, String Positive, View.OnClickListener cancelListener, String Negative) {
        // Outside taps stay disabled, so the user must answer through one of the two buttons or
        // the back key, which this code leaves alone; both listeners therefore have to dismiss the
        // dialog.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_update_ok_cancel);
        dialog.setCanceledOnTouchOutside(false);
        // The title, message and button ids must exist in dialog_update_ok_cancel; a missing id
        // makes findViewById return null, and the following setText then throws
        // NullPointerException.
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_delete_addr_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_delete_addr_msg);
        msgTv.setText(message);
        // Lets a long update message be scrolled inside the TextView itself.
        msgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button okTv = (Button) dialog.findViewById(R.id.dialog_update_ok_btn);
        okTv.setText(Positive);
        Button cancelTv = (Button) dialog.findViewById(R.id.dialog_delete_addr_cancel_btn);
        cancelTv.setText(Negative);
        okTv.setOnClickListener(okListener);
        cancelTv.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    // 提示弹窗
    public static Dialog showAlrmDialog(Context context, String title, String message, View.OnClickListener okListener, String Positive) {
        // Uses the same alarm layout as the other showAlrmDialog variants; only the outside-touch
        // flag and the OK listener differ between the three.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_alarm_ok);
        // A tap outside cancels the dialog without calling okListener, so code that must run on
        // close cannot rely on the button alone.
        dialog.setCanceledOnTouchOutside(true);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_alarm_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_alarm_msg);
        msgTv.setText(message);
        Button okTv = (Button) dialog.findViewById(R.id.dialog_alarm_ok_btn);
        okTv.setOnClickListener(okListener);
        okTv.setText(Positive);
        dialog.show();
        return dialog;
    }

    // 提示弹窗，点击确定按钮关闭
    public static Dialog showAlrmDialog(Context context, String title, String message,  String Positive) {
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_alarm_ok);
        dialog.setCanceledOnTouchOutside(true);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_alarm_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_alarm_msg);
        msgTv.setText(message);
        Button okTv = (Button) dialog.findViewById(R.id.dialog_alarm_ok_btn);
        // The listener captures the local dialog, which is effectively final, so the OK button
        // only closes it and the caller gets no callback.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okTv.setText(Positive);
        dialog.show();
        return dialog;
    }

    // 提示弹窗，点击外部不关闭
    public static Dialog showAlrmDialogNotTouchOutSide(Context context, String title, String message, View.OnClickListener okListener, String Positive) {
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_alarm_ok);
        // With outside taps disabled, okListener must call dismiss on the returned dialog for the
        // OK button to close it.
        dialog.setCanceledOnTouchOutside(false);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_alarm_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_alarm_msg);
        msgTv.setText(message);
        Button okTv = (Button) dialog.findViewById(R.id.dialog_alarm_ok_btn);
        okTv.setOnClickListener(okListener);
        okTv.setText(Positive);
        dialog.show();
        return dialog;
    }

    // 普通提示弹窗
    public static Dialog showNormalDialog(Context context, String title, String message, View.OnClickListener okListener, String Positive, View.OnClickListener cancelListener, String Negative) {

        // Both buttons only run the caller's listeners, and a tap outside cancels the dialog
        // without calling either of them.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_normal_ok_cancel);
        dialog.setCanceledOnTouchOutside(true);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_msg);
        msgTv.setText(message);
        Button okTv = (Button) dialog.findViewById(R.id.dialog_ok_btn);
        okTv.setText(Positive);
        Button cancelTv = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
        cancelTv.setText(Negative);
        okTv.setOnClickListener(okListener);
        cancelTv.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    //删除收货地址提示
    public static Dialog showDeleteAddressTipDialog(Context context) {
        // Like showUpdateProgressDialog, returns an unshown dialog with nothing bound; the caller
        // looks up the views in dialog_delete_address_ok_cancel, sets the listeners and calls
        // show().
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_delete_address_ok_cancel);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    // 输入密码弹窗，密码不少于8位时确定按钮可用
    public static Dialog showInputPasswordDialog(Context context, String title,View.OnClickListener okListener, String Positive, View.OnClickListener cancelListener, String Negative) {
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_input_password);
        dialog.setCanceledOnTouchOutside(false);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
        titleTv.setText(title);

        // Declared final so the TextWatcher below can enable and disable this button.
        final Button okTv = (Button) dialog.findViewById(R.id.dialog_ok_btn);
        okTv.setText(Positive);
        // Starts disabled because the field begins empty and afterTextChanged has not yet run.
        okTv.setEnabled(false);
        Button cancelTv = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
        cancelTv.setText(Negative);
        okTv.setOnClickListener(okListener);
        cancelTv.setOnClickListener(cancelListener);

        // The typed password is not handed to okListener; the listener has to read it from
        // dialog_edit_password on the returned dialog.
        EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit_password);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and measures the whole text: 7 characters keep OK
                // disabled, typing the 8th enables it, and deleting back to 7 disables it again.
                if (s != null && s.toString().length() >= 8) {
                    okTv.setEnabled(true);
                } else {
                    okTv.setEnabled(false);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Select picture type dialog
     */
    public static Dialog showSelectPicturedDialog(Context context, View.OnClickListener captureListener, View.OnClickListener selectFromGalleryListener, View.OnClickListener cancelListener) {
        // All three options are plain TextViews used as buttons, and none of them dismisses the
        // dialog, so each listener must close it.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_after_sale_capture_gallery);
        dialog.setCanceledOnTouchOutside(true);
        TextView capture = (TextView) dialog.findViewById(R.id.dialog_capture);
        capture.setOnClickListener(captureListener);
        TextView select_from_gallery = (TextView) dialog.findViewById(R.id.dialog_select_from_gallery);
        select_from_gallery.setOnClickListener(selectFromGalleryListener);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }


    /**
     * Select picture type dialog with an additional delete option
     */
    public static Dialog showReSelectPicturedDialog(Context context, View.OnClickListener captureListener,
                                                    View.OnClickListener selectFromGalleryListener,
                                                    View.OnClickListener deleteListener,
                                                    View.OnClickListener cancelListener) {
        // Same flow as showSelectPicturedDialog with a fourth dialog_delete entry, so the
        // re-capture layout must hold all four ids.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_after_sale_re_capture_gallery);
        dialog.setCanceledOnTouchOutside(true);
        TextView capture = (TextView) dialog.findViewById(R.id.dialog_capture);
        capture.setOnClickListener(captureListener);
        TextView select_from_gallery = (TextView) dialog.findViewById(R.id.dialog_select_from_gallery);
        select_from_gallery.setOnClickListener(selectFromGalleryListener);
        TextView delete = (TextView) dialog.findViewById(R.id.dialog_delete);
        delete.setOnClickListener(deleteListener);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * After sale submit success dialog
     */
    public static Dialog showAfterSaleSubmitSuccessDialog(Context context, String time, String type, String status, View.OnClickListener queryProgressListener) {
        // Shows the time, type and status strings exactly as passed; any formatting of them is
        // left to the caller.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_after_sale_submit_success);
        dialog.setCanceledOnTouchOutside(true);
        TextView applyTime = (TextView) dialog.findViewById(R.id.dialog_after_sale_success_apply_time_tv);
        applyTime.setText(time);
        TextView applyType = (TextView) dialog.findViewById(R.id.dialog_after_sale_success_apply_type_tv);
        applyType.setText(type);
        TextView applyStatus = (TextView) dialog.findViewById(R.id.dialog_after_sale_success_apply_status_tv);
        applyStatus.setText(status);
        TextView query = (TextView) dialog.findViewById(R.id.dialog_after_sale_success_query_tv);
        // The query entry is the only clickable view bound here, and a tap outside still cancels
        // the dialog without calling it.
        query.setOnClickListener(queryProgressListener);
        dialog.show();
        return dialog;
    }

    /**
     * After sale submit fail dialog
     */
    public static Dialog showAfterSaleSubmitFailDialog(Context context, String message, View.OnClickListener retryListener, View.OnClickListener cancelListener) {
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_after_sale_submit_fail);
        dialog.setCanceledOnTouchOutside(true);
        // The failure reason goes into dialog_after_sale_submit_fail_reason; retry and cancel run
        // only the caller's listeners, so neither closes the dialog on its own.
        TextView msg = (TextView) dialog.findViewById(R.id.dialog_after_sale_submit_fail_reason);
        msg.setText(message);
        Button retry = (Button) dialog.findViewById(R.id.dialog_after_sale_submit_fail_retry_btn);
        retry.setOnClickListener(retryListener);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_after_sale_submit_fail_cancel_btn);
        cancel.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

    // 普通提示弹窗
    public static Dialog showNormalDialogLeftOkRigthCancel(Context context, String title, String message, View.OnClickListener okListener, String Positive, View.OnClickListener cancelListener, String Negative) {

        // Uses the same layout, ids and listener wiring as showNormalDialog, so the side each
        // button appears on is decided by dialog_normal_ok_cancel and not here.
        Dialog dialog = creatRequestDialog(context, R.layout.dialog_normal_ok_cancel);
        dialog.setCanceledOnTouchOutside(true);
        TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView msgTv = (TextView) dialog.findViewById(R.id.dialog_msg);
        msgTv.setText(message);
        Button okTv = (Button) dialog.findViewById(R.id.dialog_ok_btn);
        okTv.setText(Positive);
        Button cancelTv = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
        cancelTv.setText(Negative);
        okTv.setOnClickListener(okListener);
        cancelTv.setOnClickListener(cancelListener);
        dialog.show();
        return dialog;
    }

}
