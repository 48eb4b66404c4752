/* Stand-in name for kotlin.Pair (a final class, so it is held rather than extended). */
package unnamed;

import kotlin.Pair;

public final class ValuePair {
    final Pair<Object, Object> pair;

    public ValuePair(Object first, Object second) {
        this.pair = new Pair<>(first, second);
    }
}
