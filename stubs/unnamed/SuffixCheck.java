/* Stand-in name for Kotlin's StringsKt.endsWith; hands on to kotlin-stdlib. */
package unnamed;

import kotlin.text.StringsKt;

public final class SuffixCheck {
    private SuffixCheck() {
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }
}
