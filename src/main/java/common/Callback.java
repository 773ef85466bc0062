/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package common;

public interface Callback {
}
