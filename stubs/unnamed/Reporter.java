/* Stand-in error reporter: logs the message. */
package unnamed;

import android.util.Log;

public final class Reporter {
    private Reporter() {
    }

    public static void report(String message) {
        Log.e("Pineapple", message);
    }
}
