package jd.cdyjy.overseas.market.indonesia.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that loops an adapter of two or more pages: it shows a copy of the last page before
 * the first and a copy of the first after the last, and on settling on a copy jumps to the real
 * page without animation. Pager positions are thus one ahead of the adapter's.
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                if (state != SCROLL_STATE_IDLE || !(adapter instanceof LoopAdapter)) return;
                int count = ((LoopAdapter) adapter).mAdapter.getCount();
                int item = getCurrentItem();
                if (count > 1 && (item == 0 || item == count + 1)) {
                    setCurrentItem(loopToReal(item, count) + 1, false);
                }
            }
        });
    }

    /** Wraps the adapter and starts on its first page. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter == null ? null : new LoopAdapter(adapter));
        if (adapter != null && adapter.getCount() > 1) {
            setCurrentItem(1, false);
        }
    }

    /** Page of a pager position among count pages; the home modules' plain ViewPagers count from 0. */
    public static int toRealPosition(int position, int count) {
        return count > 0 ? position % count : position;
    }

    private static int loopToReal(int position, int count) {
        return count > 1 ? (position - 1 + count) % count : position;
    }

    private static class LoopAdapter extends PagerAdapter {

        final PagerAdapter mAdapter;

        LoopAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            int count = mAdapter.getCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, loopToReal(position, mAdapter.getCount()));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, loopToReal(position, mAdapter.getCount()), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return mAdapter.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }
    }
}
