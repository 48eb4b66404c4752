/* Stand-in name for Kotlin's StringsKt.isBlank; hands on to kotlin-stdlib. */
package unnamed;

import kotlin.text.StringsKt;

public final class BlankCheck {
    private BlankCheck() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
