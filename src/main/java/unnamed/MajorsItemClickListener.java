/*
 * Toggles a major's check flag on each tap and allows at most three to be checked at once. The
 * count lives in ModifyGoodsActivity and is raised or lowered with each flip. The shared list is
 * then pushed back into the adapter so the rows redraw.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talvolor.android.ui.mine.ModifyGoodsActivity;

public class MajorsItemClickListener implements AdapterView.OnItemClickListener{
    final ModifyGoodsActivity activity;
    public MajorsItemClickListener(ModifyGoodsActivity act){
        this.activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        if (ModifyGoodsActivity.getMajors(activity).get(position).getIsCheck() == 0){
            // With three already checked, tapping an unchecked major only shows the toast. Tapping
            // a checked one still unchecks it and drops the count to 2.
            if (ModifyGoodsActivity.getCheckedCount(activity)>=3){
                Toast.makeText(activity,"最多可以选择三个专业",Toast.LENGTH_SHORT).show();
            }else {
                ModifyGoodsActivity.getMajors(activity).get(position).setIsCheck(1);
                ModifyGoodsActivity.increaseCheckedCount(activity);
            }
        }else {
            ModifyGoodsActivity.getMajors(activity).get(position).setIsCheck(0);
            ModifyGoodsActivity.decreaseCheckedCount(activity);
        }
        ModifyGoodsActivity.getAdapter(activity).setMajors(ModifyGoodsActivity.getMajors(activity));
    }
}
