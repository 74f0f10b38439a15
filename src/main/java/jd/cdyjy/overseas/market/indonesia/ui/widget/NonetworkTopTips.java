/*
 * Dark, see-through banner built in code with a single centred line of white tip text, so it needs
 * no layout file.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.util.DensityUtil;

/**
 * Banner shown at the top of a screen while there is no network; screens add it once and then
 * only toggle its visibility.
 */
public class NonetworkTopTips extends RelativeLayout {

    public NonetworkTopTips(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors run init, so the banner looks the same whether it is inflated from XML or
     * made in code.
     */
    public NonetworkTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // An alpha of 0xcc makes the dark grey about 80% opaque, so content behind the banner
        // stays faintly visible.
        setBackgroundColor(Color.argb(0xcc, 0x33, 0x33, 0x33));
        // 10 dp is converted to pixels once and used on all four sides of the text.
        int pad = DensityUtil.dip2px(context, 10);
        TextView tip = new TextView(context);
        tip.setPadding(pad, pad, pad, pad);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tip.setText(R.string.no_network_tips);
        // The text spans the full width, so centre gravity centres its lines across the whole
        // banner.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tip, lp);
    }
}
