/*
 * Empty final class in the trading package with no members.
 */
package app.trading;

public final class Constants {
}
