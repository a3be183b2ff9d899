/*
 * Callback interface with one method that receives the view which was clicked.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void itemClick(View view);
}
