/* Stand-in for the Flutter embedding's method result (see hc). */
package unnamed;

public interface Reply {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
