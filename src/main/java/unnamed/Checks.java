/*
 * Static helpers that throw when a value is null, with messages naming it, and compare two values
 * null-safely. Values and state failures throw IllegalStateException; only parameter checks throw
 * IllegalArgumentException.
 */
package unnamed;

/**
 * Null checks and null-safe equality.
 */
public final class Checks {

    /**
     * Private constructor: the class holds only static methods.
     */
    private Checks() {
    }

    /**
     * Equal when both are null or first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        // null with null gives true, null with any value gives false; otherwise the first value's
        // equals decides.
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    /**
     * The value of the named expression must not be null.
     */
    public static void checkExpressionValue(Object value, String expression) {
        if (value == null) {
            // For expression "name" the message reads "name must not be null".
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /**
     * A property read before it was set.
     */
    public static void throwUninitialized(String propertyName) {
        // Always throws and never returns.
        throw new IllegalStateException("property " + propertyName + " has not been initialized");
    }
}
