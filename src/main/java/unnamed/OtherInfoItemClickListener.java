/*
 * Returns the tapped item to the caller: the bean's toString() goes into the result intent under
 * "itemBean", the result is set to RESULT_OK and the activity finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.mine.ModifyOtherInfoListActivity;

public class OtherInfoItemClickListener implements AdapterView.OnItemClickListener{
    final ModifyOtherInfoListActivity activity;

    public OtherInfoItemClickListener(ModifyOtherInfoListActivity a){
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id){
        Intent intent = new Intent();
        // The list position is used unchanged as the adapter index.
        intent.putExtra("itemBean", ModifyOtherInfoListActivity.getAdapter(activity).getItemBean(pos).toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
