/*
 * Base list adapter that keeps rows as plain Objects and applies the view-holder pattern for
 * subclasses. getView asks the subclass for a holder and a row view only when no recycled view is
 * given, calls setupViewItem once per new view, keeps the holder in the view's tag, and calls
 * fillViewItem on every bind. Mutators edit the shared list in place; most call
 * notifyDataSetChanged, while the NoNotifyUI variants leave the refresh to the caller.
 */
package jd.cdyjy.overseas.market.indonesia.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class VHAdapter extends BaseAdapter {

    /**
     * Only the initial ArrayList capacity, not a size limit.
     */
    private static int LIST_CAPACITY_SIZE   = 20;

    protected Activity            mContext;
    protected LayoutInflater      mInflater;

    /**
     * Protected so subclasses, such as a checkbox listener, can read rows directly.
     */
    protected List<Object> mItems				= new ArrayList<Object>(LIST_CAPACITY_SIZE);

    public VHAdapter(Activity c)
    {
        mContext = c;
        mInflater = LayoutInflater.from(c);
    }

    /**
     * A different, non-null old list is emptied before the reference swap, which also empties any
     * list previously obtained from items(). The new list is kept as given. With null, getCount returns 0, but the
     * other methods dereference mItems.
     */
    public void setItems(ArrayList<Object> list)
    {
        if (mItems != null && mItems != list)
            mItems.clear();
        mItems = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing; with 3 items, position 3 gives
        // null.
        return mItems.size() > 0 && position >= 0 && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are inserted or removed.
        return position;
    }

    public void removeAll()
    {
        // Clears in place, which also empties the list passed to setItems.
        mItems.clear();
        notifyDataSetChanged();
    }

    public void removeAllNoNotifyUI()
    {
        // No refresh: the caller must call notifyDataSetChanged before the list is drawn again.
        mItems.clear();
    }

    public void addNoNotifyUI(Object obj)
    {
        mItems.add(obj);
    }

    public void replace(int position, Object objDest)
    {
        // Out-of-range positions are ignored, and no refresh is made in either case.
        if(mItems.size() > 0 && position >= 0 && position < mItems.size())
        {
            mItems.set(position, objDest);
        }
    }

    public void add(Object obj)
    {
        mItems.add(obj);
        notifyDataSetChanged();
    }

    public void insert(int position, Object obj)
    {
        // Negative positions clamp to 0; a position above the size is not clamped and makes
        // ArrayList.add throw.
        if(position < 0)
            position = 0;
        mItems.add(position, obj);
        notifyDataSetChanged();
    }

    public void insertNoNotifyUI(int position, Object obj)
    {
        // Unlike insert, a negative position is not clamped here.
        mItems.add(position, obj);
    }

    // Replaces objSrc with objDest at the same position
    public void update(Object objSrc , Object objDest)
    {
        // indexOf and remove both match by equals on the first equal element, so the same slot is
        // replaced; if objSrc is absent the list is unchanged but still refreshed.
        int position = mItems.indexOf(objSrc);
        if(position >= 0 && position < mItems.size())
        {
            mItems.remove(objSrc);
            mItems.add(position,objDest);
        }
        notifyDataSetChanged();
    }

    public void remove(Object obj)
    {
        // A null is ignored; a non-null object not in the list still triggers a refresh.
        if(obj != null)
        {
            mItems.remove(obj);
            notifyDataSetChanged();
        }
    }

    /**
     * Called with an int this overload runs; a boxed Integer would go to remove(Object) instead.
     */
    public void remove(int position)
    {
        if (mItems.size() > 0 && position >= 0 && position < mItems.size()) {
            mItems.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<Object> items()
    {
        // Returns the live list, not a copy.
        return mItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;

        if(convertView == null)
        {
            // Holder and row view are created only for new rows; recycled rows keep the holder set
            // in their tag.
            vh = createViewHolder(position);
            convertView = createItemView(position, parent);

            if (convertView == null) {
                // If the subclass supplies no row view, no row is shown for this position.
                return null;
            }

            vh.setupViewItem(convertView, position);
            convertView.setTag(vh);
        }
        else
        {
            // Relies on every recycled view carrying the holder stored by this method.
            vh = (VH) convertView.getTag();
        }

        if(vh != null)
        {
            // Runs on every bind, so fillViewItem must reset all row state; obj is null for an
            // out-of-range position.
            vh.fillViewItem(getItem(position), position);
        }
        return convertView;
    }

    /**
     * Inner, non-static class, so holders in subclasses can reach adapter fields such as mItems.
     */
    public abstract class VH
    {
        protected VH() {}

        public abstract void setupViewItem(View v, int position);
        public abstract void fillViewItem(Object obj, int position);
    };

    protected abstract VH createViewHolder(int position);

    protected abstract View createItemView(int position, ViewGroup parent);
}
