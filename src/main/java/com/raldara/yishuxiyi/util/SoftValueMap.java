package com.raldara.yishuxiyi.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Values live only in softValues, as soft references. Only put, get and containsKey go
 * through softValues.
 * Other inherited HashMap methods see the superclass table, which put never fills.
 */
public class SoftValueMap<K, V> extends HashMap<K, V> {
    private HashMap<K, SoftValue<K, V>> softValues = new HashMap<K, SoftValue<K, V>>();

    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @Override
    public V put(K key, V value) {
        SoftValue<K, V> sr = new SoftValue<K, V>(value, key, queue);
        softValues.put(key, sr);
        // 原先的文档注释中说，如果该map之前key存在关联的value,则将旧值返回
        // 但是由于该map实际上建立的KEY-SoftValue的关联，映射过程被转换了，所相对于不是真正意义上的
        // Map.所以，无法返回关联的value
        // 如果想实现与Map接口一样的方法，可以考虑在SoftValue对象实现equals方法，
        // 可以保持该map与HashMap的一样.
        return null;
    }

    @Override
    public V get(Object key) {
        // Entries whose values were collected are purged first.
        clearSR();
        SoftValue<K, V> sr = softValues.get(key);
        // May return null for a key that was put, once the GC has reclaimed its value.
        return sr == null ? null : sr.get();
    }

    @Override
    public boolean containsKey(Object key) {
        clearSR();
        SoftValue<K, V> sr = softValues.get(key);
        if (sr != null && sr.get() != null) {
            return true;
        }
        return false;
    }

    /**
     * Holds the key so that clearSR can find the entry when the reference is queued.
     */
    private class SoftValue<K, V> extends SoftReference<V> {
        private Object key;

        public SoftValue(V r, Object key, ReferenceQueue<? super V> q) {
            super(r, q);
            this.key = key;
        }
    }

    /**
     * 清除无效的软引用
     */
    private void clearSR() {
        // The queue receives each SoftValue after its referent is collected.
        SoftValue<K, V> sr = (SoftValue<K, V>) queue.poll();
        while (sr != null) {
            softValues.remove(sr.key);
            sr = (SoftValue<K, V>) queue.poll();
        }
    }
}
