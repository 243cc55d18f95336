/*
 * A one-method callback that a caller implements to be told an operation succeeded; it carries no
 * result and has no failure method.
 */
package app.util;

public interface ConnectionCallback {
    void onSuccess();
}
