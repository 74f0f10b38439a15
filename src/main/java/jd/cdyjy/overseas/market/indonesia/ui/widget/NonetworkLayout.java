package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

/**
 * "No network" placeholder: the tip (nonetwork_text) centred, its picture (nonetwork_image) above
 * it, and below it a refresh mark (refresh) and a reload button (reload). Callers set their click
 * listener on the whole layout; the reload button clicks the layout too.
 */
public class NonetworkLayout extends RelativeLayout {

    private Button mReload;

    public NonetworkLayout(Context context) {
        super(context);
        init(context);
    }

    public NonetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        TextView text = new TextView(context);
        text.setId(R.id.nonetwork_text);
        text.setText(R.string.no_network_short_tips);
        text.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(text, lp);

        ImageView image = new ImageView(context);
        image.setId(R.id.nonetwork_image);
        image.setImageResource(R.drawable.no_network_layotu_tips);
        addView(image, placed(ABOVE, R.id.nonetwork_text));

        ImageView refresh = new ImageView(context);
        refresh.setId(R.id.refresh);
        refresh.setImageResource(android.R.drawable.ic_popup_sync);
        addView(refresh, placed(BELOW, R.id.nonetwork_text));

        mReload = new Button(context);
        mReload.setId(R.id.reload);
        mReload.setText(R.string.reload);
        mReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
        addView(mReload, placed(BELOW, R.id.refresh));
    }

    /** Wrap-size params, centred horizontally, with the given verb (ABOVE/BELOW) to anchor. */
    private static LayoutParams placed(int verb, int anchor) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(verb, anchor);
        return lp;
    }

    public void setReloadVisibility(int visibility) {
        mReload.setVisibility(visibility);
    }
}
