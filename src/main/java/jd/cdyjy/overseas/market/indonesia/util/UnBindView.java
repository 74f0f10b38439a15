package jd.cdyjy.overseas.market.indonesia.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Lets go of the images a view tree holds, so their bitmaps can be freed.
 */
public class UnBindView {

    public static void unBindView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            Glide.clear(view);
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unBindView(group.getChildAt(i));
            }
        }
    }
}
