/*
 * Plain public fields with no checks; both are null until set.
 */
package unnamed;

/**
 * One row of an action sheet: the text shown and the id handed back to the listener.
 */
public class MenuItem2 {
    public String id;
    public String title;
}
