/* Stand-in name for Kotlin's Ref.ObjectRef, read by the project's code as .value. */
package unnamed;

public final class ObjectHolder {
    public Object value;
}
