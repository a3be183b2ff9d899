/*
 * Enumerates five overflow strategies as plain constants without fields or behavior.
 */
package unnamed;

public enum OverflowStrategy {
    MISSING,
    ERROR,
    BUFFER,
    DROP,
    LATEST
}
