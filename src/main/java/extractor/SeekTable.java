/*
 * Empty final class; it carries no state and no methods.
 */
package extractor;

public final class SeekTable {
}
