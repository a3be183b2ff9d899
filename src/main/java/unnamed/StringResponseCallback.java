/*
 * Uses the String branch of ResponseCallback, so returndata stays raw, and then drops it.
 */
package unnamed;

/**
 * The reply is not used.
 */
public class StringResponseCallback extends ResponseCallback<String> {

    @Override
    public void onResponse(int code, String errMessage, String response) {

    }
}
