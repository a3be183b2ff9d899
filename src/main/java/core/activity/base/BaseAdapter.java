/*
 * Declares an abstract adapter type that adds no members to CoreAdapter.
 */
package core.activity.base;

import core.activity.CoreAdapter;

public abstract class BaseAdapter extends CoreAdapter {

}
