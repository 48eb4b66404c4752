/* Stand-in name for Kotlin's DefaultConstructorMarker: only ever passed as null. */
package unnamed;

public final class xp {
    private xp() {
    }
}
