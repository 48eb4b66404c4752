/* Stand-in name that the project's code imports and never calls. */
package unnamed;

public final class Closeables {
    private Closeables() {
    }
}
