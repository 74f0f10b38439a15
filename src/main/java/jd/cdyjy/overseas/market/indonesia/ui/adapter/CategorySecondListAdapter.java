/*
 * Lists second-level categories; each row is a title plus a grid of the category's third-level
 * children, shown by a CategoryThirdGridAdapter that belongs to that row. The adapter is itself
 * the click listener for every title. Each title stores its row position as a tag, and onClick
 * uses that tag to look up the item and open the goods list. Titles get a colour dot on the left,
 * cycling through five drawables by position, and a shared arrow on the right.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;

import jd.cdyjy.overseas.market.indonesia.R;
import jd.cdyjy.overseas.market.indonesia.entity.EntityCategorySecond;
import jd.cdyjy.overseas.market.indonesia.ui.widget.MyGridView;
import jd.cdyjy.overseas.market.indonesia.util.UIHelper;

public class CategorySecondListAdapter extends VHAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Slots 0 to 4 hold the colour dots and slot 5 holds the arrow.
     */
    private Drawable[] mDrawable = new Drawable[6];

    public CategorySecondListAdapter(Activity c) {
        super(c);
        this.mContext = c;

        mDrawable[0] = mContext.getResources().getDrawable(R.drawable.blue_round_icon);
        mDrawable[1] = mContext.getResources().getDrawable(R.drawable.green_round_icon);
        mDrawable[2] = mContext.getResources().getDrawable(R.drawable.purple_round_icon);
        mDrawable[3] = mContext.getResources().getDrawable(R.drawable.red_round_icon);
        mDrawable[4] = mContext.getResources().getDrawable(R.drawable.yellow_round_icon);
        mDrawable[5] = mContext.getResources().getDrawable(R.drawable.category_arrow_icon);
        // setCompoundDrawables draws nothing for drawables that have no bounds, so each one is
        // sized here to its minimum width and height.
        for (int i = 0; i < mDrawable.length; i++) {
            mDrawable[i].setBounds(0, 0, mDrawable[i].getMinimumWidth(), mDrawable[i].getMinimumHeight());
        }
    }

    @Override
    protected View createItemView(int position, ViewGroup viewGroup) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_category_second, viewGroup, false);
    }

    @Override
    protected VHAdapter.VH createViewHolder(int position) {
        return new SecondVh(this);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // Finds the item through the tag, which fillViewItem sets on each title.
        EntityCategorySecond.Data data = (EntityCategorySecond.Data) items().get(position);

        // The goods-list id joins f7 and f1 with an underscore; for f7 "12" and f1 "345" it
        // becomes "12_345".
        UIHelper.ShowGoodsListActivity(mContext, false, false, null, data.f7 + "_" + data.f1, data.f4, data.f12);
    }

    public class SecondVh extends VHAdapter.VH implements AdapterView.OnItemClickListener {

        public TextView mSecondCategory;
        public MyGridView mMyGridView;
        public CategoryThirdGridAdapter mAdapter;
        public View.OnClickListener mListener;

        public SecondVh(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void setupViewItem(View v, int position) {
            mSecondCategory = (TextView) v.findViewById(R.id.item_category_second_text);
            mSecondCategory.setOnClickListener(mListener);
            mMyGridView = (MyGridView) v.findViewById(R.id.item_category_second_grid);
            // Each row creates its own grid adapter once, when the holder is set up, and refills
            // it on every bind. The cast holds because mContext is the Activity passed to the
            // constructor.
            mAdapter = new CategoryThirdGridAdapter((Activity) CategorySecondListAdapter.this.mContext);
            mMyGridView.setAdapter(mAdapter);
            mMyGridView.setOnItemClickListener(this);
        }

        @Override
        public void fillViewItem(Object obj, int position) {

            EntityCategorySecond.Data data = (EntityCategorySecond.Data) obj;
            // Falls back to a fixed string when the name is null or empty.
            if (!TextUtils.isEmpty(data.f4)) {
                mSecondCategory.setText(data.f4);
            } else {
                mSecondCategory.setText(CategorySecondListAdapter.this.mContext.getResources()
                        .getString(R.string.search_unknow));
            }

            mSecondCategory.setTag(position);

            if (mDrawable != null && mDrawable.length >= 6) {

                // Cycles through the five dots: position 7 gives 7 % 5 = 2, the purple one.
                switch (position % 5) {

                    case 0:
                        mSecondCategory.setCompoundDrawables(mDrawable[0], null, mDrawable[5], null);
                        break;
                    case 1:
                        mSecondCategory.setCompoundDrawables(mDrawable[1], null, mDrawable[5], null);
                        break;
                    case 2:
                        mSecondCategory.setCompoundDrawables(mDrawable[2], null, mDrawable[5], null);
                        break;
                    case 3:
                        mSecondCategory.setCompoundDrawables(mDrawable[3], null, mDrawable[5], null);
                        break;
                    case 4:
                        mSecondCategory.setCompoundDrawables(mDrawable[4], null, mDrawable[5], null);
                        break;
                }
            }


            // Nothing in the grid is refreshed if the grid adapter's items() is null.
            if (mAdapter.items() != null) {
                if (mAdapter.items().isEmpty()) {

                    if (data.mChilds != null) {
                        // Copies mChilds, so the grid adapter never shares the entity's list.
                        mAdapter.setItems(new ArrayList<>(data.mChilds));
                    }
                } else {

                    // A recycled row is emptied when its new category has no children. For
                    // example, a row that held 4 children and now gets a null mChilds is cleared
                    // and redrawn.
                    if (data.mChilds != null && !data.mChilds.isEmpty()) {
                        mAdapter.setItems(new ArrayList<>(data.mChilds));
                    } else {
                        mAdapter.items().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }
}
