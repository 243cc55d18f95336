/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package app.trading;

public final class PlaceholderHolder {

}
