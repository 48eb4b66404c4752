/* Stand-in for the Flutter engine (see hc): holds the executor's binary messenger. */
package unnamed;

public final class EngineHost {
    public static final class DartExecutor {
        public final hc binaryMessenger = new hc();
    }

    public final DartExecutor dartExecutor = new DartExecutor();
}
