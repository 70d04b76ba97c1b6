/*
 * Wraps a LinkedHashMap kept in access order. Each get or put of an existing key moves that key to
 * the end, so entries() iterates from the least to the most recently used.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class LruMap {
    public final LinkedHashMap map;

    public LruMap(int i, float f) {
        // The true flag selects access order rather than insertion order; i and f are the initial
        // capacity and the load factor.
        this.map = new LinkedHashMap(i, f, true);
    }

    public final Object get(Object key) {
        // The Kotlin intrinsic rejects a null key here; put and remove apply the same checks.
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.get(key);
    }

    public final Set entries() {
        // The set returned is the map's live view, so changes made through it reach the map.
        Set entrySet = this.map.entrySet();
        Intrinsics.checkNotNullExpressionValue(entrySet, "map.entries");
        return entrySet;
    }

    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    public final Object put(Object key, Object value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        return this.map.put(key, value);
    }

    public final Object remove(Object key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.map.remove(key);
    }
}
