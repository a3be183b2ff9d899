/*
 * Serves as the abstract base of a stream type whose operators wrap the current stream in a new
 * stream object and pass it through StreamHooks.wrap. The default buffer size comes from a system
 * property and is read once, when the class loads.
 */
package unnamed;

public abstract class BufferedStream<T> {

    /** The default buffer size, read from the system property rx2.buffer-size and at least 1. */
    static final int BUFFER_SIZE;
    static {
        // Defaults to 128 when the property is absent; a value of 0 or a negative value is raised
        // to 1.
        BUFFER_SIZE = Math.max(1, Integer.getInteger("rx2.buffer-size", 128));
    }

    /**
     * Returns the default buffer size.
     */
    public static int bufferSize() {
        return BUFFER_SIZE;
    }

    public final BufferedStream<T> onBackpressureBufferDefault() {
        // Uses an unbounded buffer of the default size, with errors not delayed.
        return onBackpressureBuffer(bufferSize(), false, true);
    }

    public final BufferedStream<T> onBackpressureBuffer(int capacity, boolean delayError, boolean unbounded) {
        // Capacity is checked before the wrapper stream is built.
        Preconditions.verifyPositive(capacity, "bufferSize");
        // The wrapper takes unbounded before delayError, the reverse of this method's parameter
        // order.
        return StreamHooks.wrap(new BackpressureBufferStream(this, capacity, unbounded, delayError, Actions.EMPTY));
    }

    public final BufferedStream<T> hideStream() {
        return StreamHooks.wrap(new HiddenStream(this));
    }

    public final BufferedStream<T> serialized() {
        return StreamHooks.wrap(new SerializedStream(this));
    }


}
