/* Stand-in name for Kotlin's MapsKt.mapOf(Pair...); hands on to kotlin-stdlib. */
package unnamed;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MapBuilder {
    private MapBuilder() {
    }

    @SuppressWarnings("unchecked")
    public static Map<Object, Object> mapOf(ValuePair... pairs) {
        Pair<Object, Object>[] kotlinPairs = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) kotlinPairs[i] = pairs[i].pair;
        return MapsKt.mapOf(kotlinPairs);
    }
}
