/*
 * Draws a strip of three tabs (left, middle, right), each a FrameLayout with a text and an
 * underline view. The selected tab shows mClickedColor on both its text and its line, while the
 * others get mDefaultColor text and a transparent line. All three tab layouts share one click
 * listener, and the caller passes the clicked layout's id to setLeftTab to restyle the strip. Both
 * constructors inflate the same layout and read the same default colors, so either path yields the
 * same child fields.
 */
package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jd.cdyjy.overseas.market.indonesia.R;

public class ThreeTabLayout extends FrameLayout {


    /**
     * Defaults are red for the selected tab, black for unselected text, and transparent so
     * unselected underlines are invisible.
     */
    private int mClickedColor, mDefaultColor, mDefaultLineColor;

    private FrameLayout mLeftTabLayout, mMiddleTabLayout, mRightTabLayout;

    private TextView mLeftTabText, mMiddleTabText, mRightTabText;

    private View mLeftTabLine, mMiddleTabLine, mRightTabLine;

    public ThreeTabLayout(Context context) {
        super(context);
        mClickedColor = getResources().getColor(R.color.red);
        mDefaultColor = getResources().getColor(R.color.black);
        mDefaultLineColor = getResources().getColor(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_after_sale_type_tab, this, true);
        mLeftTabLayout = (FrameLayout) view.findViewById(R.id.lefttab_layout);
        mMiddleTabLayout = (FrameLayout) view.findViewById(R.id.middletab_layout);
        mRightTabLayout = (FrameLayout) view.findViewById(R.id.righttab_layout);
        mLeftTabText = (TextView) view.findViewById(R.id.lefttab_text);
        mMiddleTabText = (TextView) view.findViewById(R.id.middletab_text);
        mRightTabText = (TextView) view.findViewById(R.id.righttab_text);
        mLeftTabLine = view.findViewById(R.id.lefttab_line);
        mMiddleTabLine = view.findViewById(R.id.middletab_line);
        mRightTabLine = view.findViewById(R.id.righttab_line);
    }

    public ThreeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClickedColor = getResources().getColor(R.color.red);
        mDefaultColor = getResources().getColor(R.color.black);
        mDefaultLineColor = getResources().getColor(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_after_sale_type_tab, this, true);
        mLeftTabLayout = (FrameLayout) view.findViewById(R.id.lefttab_layout);
        mMiddleTabLayout = (FrameLayout) view.findViewById(R.id.middletab_layout);
        mRightTabLayout = (FrameLayout) view.findViewById(R.id.righttab_layout);
        mLeftTabText = (TextView) view.findViewById(R.id.lefttab_text);
        mMiddleTabText = (TextView) view.findViewById(R.id.middletab_text);
        mRightTabText = (TextView) view.findViewById(R.id.righttab_text);
        mLeftTabLine = view.findViewById(R.id.lefttab_line);
        mMiddleTabLine = view.findViewById(R.id.middletab_line);
        mRightTabLine = view.findViewById(R.id.righttab_line);
    }

    /**
     * Only changes the field, so views already colored keep their old color until the next
     * restyling call.
     */
    public void setClickColor(int clickColor) {
        this.mClickedColor = clickColor;
    }

    public void setDefaultColor(int defaultColor) {
        this.mDefaultColor = defaultColor;
    }


    /**
     * The layout itself gets no listener. A click on any tab reaches l with that tab's FrameLayout
     * as the view, whose id setLeftTab understands.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mLeftTabLayout.setOnClickListener(l);
        mMiddleTabLayout.setOnClickListener(l);
        mRightTabLayout.setOnClickListener(l);
    }



    /**
     * Highlights the middle tab's text and line and makes the left and right lines transparent.
     * The left and right text colors are left as they were.
     */
    public void setMiddleTabLineBackgroundColor() {
        if (mLeftTabLine != null) {
            mLeftTabLine.setBackgroundColor(mDefaultLineColor);
        }
        if (mMiddleTabLine != null) {
            mMiddleTabText.setTextColor(mClickedColor);
        }
        mMiddleTabLine.setBackgroundColor(mClickedColor);
        if (mRightTabLine != null) {
            mRightTabLine.setBackgroundColor(mDefaultLineColor);
        }

    }

    /**
     * Highlights the right tab's text and line and makes the other two lines transparent. The left
     * and middle text colors are left unchanged.
     */
    public void setRightTabLineBackgroundColor() {

        if (mLeftTabLine != null) {
            mLeftTabLine.setBackgroundColor(mDefaultLineColor);
        }
        if (mMiddleTabLine != null) {
            mMiddleTabLine.setBackgroundColor(mDefaultLineColor);
        }
        if (mRightTabLine != null) {
            mRightTabText.setTextColor(mClickedColor);
        }
        mRightTabLine.setBackgroundColor(mClickedColor);

    }

    /**
     * Expects the id of one of the three tab layouts, for example v.getId() inside the shared
     * listener. A false flag or any other id changes nothing. Example: righttab_layout with true
     * turns the right text and line red, and gives the left and middle tabs black text and
     * transparent lines.
     */
    public void setLeftTab(int id, boolean clicked) {

        switch (id) {
            case R.id.lefttab_layout:
                if (clicked) {
                    mLeftTabText.setTextColor(mClickedColor);
                    mLeftTabLine.setBackgroundColor(mClickedColor);
                    mMiddleTabText.setTextColor(mDefaultColor);
                    mMiddleTabLine.setBackgroundColor(mDefaultLineColor);
                    mRightTabText.setTextColor(mDefaultColor);
                    mRightTabLine.setBackgroundColor(mDefaultLineColor);
                }
                break;
            case R.id.middletab_layout:
                if (clicked) {
                    mMiddleTabText.setTextColor(mClickedColor);
                    mMiddleTabLine.setBackgroundColor(mClickedColor);
                    mLeftTabText.setTextColor(mDefaultColor);
                    mLeftTabLine.setBackgroundColor(mDefaultLineColor);
                    mRightTabText.setTextColor(mDefaultColor);
                    mRightTabLine.setBackgroundColor(mDefaultLineColor);

                }
                break;
            case R.id.righttab_layout:
                if (clicked) {
                    mRightTabText.setTextColor(mClickedColor);
                    mRightTabLine.setBackgroundColor(mClickedColor);
                    mLeftTabText.setTextColor(mDefaultColor);
                    mLeftTabLine.setBackgroundColor(mDefaultLineColor);
                    mMiddleTabText.setTextColor(mDefaultColor);
                    mMiddleTabLine.setBackgroundColor(mDefaultLineColor);

                }
                break;
            default:
                break;

        }


    }


}
