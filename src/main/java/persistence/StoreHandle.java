/*
 * Empty final class with no state or behaviour.
 */
package persistence;

public final class StoreHandle {
}
