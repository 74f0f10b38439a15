package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Focusable popup around the given menu view; a touch outside it or back closes it.
 */
public class OverflowPopWindow extends PopupWindow {

    public OverflowPopWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        // Outside touches only dismiss a popup that has a background.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    /**
     * Toggles: closes the popup when it shows, else shows it at (x, y) in parent's window.
     */
    public void showPopWindowAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(parent, gravity, x, y);
        }
    }
}
