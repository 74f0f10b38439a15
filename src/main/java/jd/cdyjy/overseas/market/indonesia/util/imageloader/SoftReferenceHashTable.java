/*
 * Map whose values are held through soft references, so the garbage collector may clear them under
 * memory pressure. put and remove return the old value, or null if it was cleared. Access goes
 * through Hashtable, so each call is synchronized and a null key throws.
 */
package jd.cdyjy.overseas.market.indonesia.util.imageloader;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

@SuppressWarnings("unused")
public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable;

    public SoftReferenceHashTable() {
        mTable = new Hashtable<K, SoftReference<V>>();
    }

    public V put(K key, V value) {
        SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
        if (old == null)
            return null;
        return old.get();
    }

    /**
     * An entry whose value was cleared is removed on lookup and reported as null, like a miss.
     */
    public V get(K key) {
        SoftReference<V> val = mTable.get(key);
        if (val == null)
            return null;
        V ret = val.get();
        if (ret == null)
            mTable.remove(key);
        return ret;
    }

    public V remove(K k) {
        SoftReference<V> v = mTable.remove(k);
        if (v == null)
            return null;
        return v.get();
    }
}
