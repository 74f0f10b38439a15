/*
 * A map whose values are held through soft references, so the garbage collector may reclaim them
 * under memory pressure; get removes any entry whose value has already been cleared.
 */
package jd.cdyjy.overseas.market.indonesia.util;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 软引用hash表
 */
public class SoftReferenceHashTable <K,V> {

	Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

	public V put(K k, V v) {
		SoftReference<V> old = mTable.put(k, new SoftReference<V>(v));
		// A null return can mean either that there was no previous entry or that the previous
		// value had already been collected.
		return old == null ? null : old.get();
	}

	public V get(K k) {
		SoftReference<V> val = mTable.get(k);
		V ret = null;
		if (val == null) {
			ret = null;
		} else {
			ret = val.get();
			if (ret == null) {
				mTable.remove(k);
			}
		}
		return ret;
	}

	public V remove(K k) {
		SoftReference<V> v = mTable.remove(k);
		return v == null ? null : v.get();
	}

}
