/*
 * Click handler for a dentist row that opens the dentist info screen for the bound item's id, with
 * the adapter's activity as context.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.utils.JumpUtils;

import renravik.cacheutils.bean.DentistListItem;

class DentistClickListener implements View.OnClickListener {
    final  DentistListAdapter adapter;
    final  DentistListItem item;

    DentistClickListener(DentistListAdapter adapter, DentistListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        JumpUtils.jumpToDentistInfo(adapter.activity, item.id);
    }
}
