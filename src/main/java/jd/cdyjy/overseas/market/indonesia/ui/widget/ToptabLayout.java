/*
 * Two-tab header view that inflates layout_toptab into itself and keeps the left and right tab
 * containers, labels and underline views. The caller marks one tab as selected, which recolours
 * the text and underlines. Clicks go to the two tab containers, so the caller's listener decides
 * which tab was hit and then calls setLeftTab to repaint.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class ToptabLayout extends FrameLayout {

    private FrameLayout mLeftTabLayout;
    private FrameLayout mRightTabLayout;
    private TextView mLeftTabText;
    private TextView mRightTabText;
    private View mLeftTabLine;
    private View mRightTabLine;
    /**
     * These colours are read from resources when the instance is created. setClickColor and
     * setDefaultColor only replace them for later setLeftTab calls; nothing is repainted right
     * away.
     */
    private int mClickedColor = getResources().getColor(R.color.red);
    private int mDefaultColor = getResources().getColor(R.color.black);
    /**
     * Transparent, so the unselected tab's underline disappears instead of taking the default text
     * colour.
     */
    private int mDefaultLineColor = getResources().getColor(android.R.color.transparent);

    public ToptabLayout(Context context) {
        super(context);

        // attachToRoot is true, so the inflated children are added to this FrameLayout and the
        // returned view is this view itself; both constructors repeat the same lookups.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toptab, this, true);
        mLeftTabLayout = (FrameLayout) view.findViewById(R.id.lefttab_layout);
        mRightTabLayout = (FrameLayout) view.findViewById(R.id.righttab_layout);
        mLeftTabText = (TextView) view.findViewById(R.id.lefttab_text);
        mRightTabText = (TextView) view.findViewById(R.id.righttab_text);
        mLeftTabLine = view.findViewById(R.id.lefttab_line);
        mRightTabLine = view.findViewById(R.id.righttab_line);
    }

    public ToptabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_toptab, this, true);
        mLeftTabLayout = (FrameLayout) view.findViewById(R.id.lefttab_layout);
        mRightTabLayout = (FrameLayout) view.findViewById(R.id.righttab_layout);
        mLeftTabText = (TextView) view.findViewById(R.id.lefttab_text);
        mRightTabText = (TextView) view.findViewById(R.id.righttab_text);
        mLeftTabLine = view.findViewById(R.id.lefttab_line);
        mRightTabLine = view.findViewById(R.id.righttab_line);
    }

    public void setClickColor(int clickColor) {
        mClickedColor = clickColor;
    }

    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    /**
     * 设置TAB页点击事件监听
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The listener goes on the two tab containers instead of this view, so the View passed to
        // onClick is the tapped container and can be told apart by its id.
        mLeftTabLayout.setOnClickListener(onClickListener);
        mRightTabLayout.setOnClickListener(onClickListener);
    }

    /**
     * With true, the left tab's text and underline take the clicked colour and the right tab
     * resets to the default text colour with a transparent underline; false does the mirror image.
     */
    public void setLeftTab(boolean isLeft) {
        if (isLeft) {
            mLeftTabText.setTextColor(mClickedColor);
            mLeftTabLine.setBackgroundColor(mClickedColor);
            mRightTabText.setTextColor(mDefaultColor);
            mRightTabLine.setBackgroundColor(mDefaultLineColor);
        } else {
            mLeftTabText.setTextColor(mDefaultColor);
            mLeftTabLine.setBackgroundColor(mDefaultLineColor);
            mRightTabText.setTextColor(mClickedColor);
            mRightTabLine.setBackgroundColor(mClickedColor);
        }
    }
}
