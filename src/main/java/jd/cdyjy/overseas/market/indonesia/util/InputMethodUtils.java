package jd.cdyjy.overseas.market.indonesia.util;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputMethodUtils {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Shows the keyboard when hidden, hides it when shown. */
    public static void toggleImm(Context context) {
        imm(context).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static boolean isActive(Context context) {
        return imm(context).isActive();
    }

    /** Hides the keyboard from the window that holds view; receiver (may be null) hears the result. */
    public static void hideImm(Context context, View view, ResultReceiver receiver) {
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0, receiver);
    }
}
