/* Stand-in name for Kotlin's Ref.IntRef, read by the project's code as .value. */
package unnamed;

public final class IntHolder {
    public int value;
}
