/*
 * Turns touches on the sidebar mask into list jumps: the touch's y position divided by
 * letterHeight picks a slot, slot 0 jumps to list position 1, and slot n looks up letter n-1 from
 * ContactListUtils in letterIndex. The letter layout gets a gray background while pressed and
 * loses it on release.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvolor.android.R;
import com.torvenex.developtools.tools.TextTools;

import java.util.Map;

final class LetterTouchListener implements View.OnTouchListener{
    final  LinearLayout layout;
    final float letterHeight;
    final  ListView listView;
    final Map letterIndex;
    final  Activity activity;
    final  int offset;

    LetterTouchListener(LinearLayout layout, float letterHeight, ListView listView, Map letterIndex, Activity activity, int offset) {
        this.layout = layout;
        this.letterHeight = letterHeight;
        this.listView = listView;
        this.letterIndex = letterIndex;
        this.activity = activity;
        this.offset = offset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                layout.setBackgroundResource(R.drawable.gray_bg);
                break;
            case MotionEvent.ACTION_UP:
                layout.setBackground(null);
                break;
            default:
                break;
        }

        // E.g. y=130 with letterHeight 40 gives slot 3, which maps to letter "C"; a toast shows
        // the letter and the list moves to C's first row plus offset, or stays put if no contact
        // starts with C.
        int top = (int) (event.getY() / letterHeight);


        if( top==0 ){
            listView.setSelection(1);
        }else{
            //屏蔽空状态
            if( letterIndex!=null && letterIndex.size()>0 ){
                TextTools.toast(activity, ContactListUtils.getIndexLetter(top-1));

                Integer index_position = (Integer) letterIndex.get(ContactListUtils.getIndexLetter(top-1));
                if( index_position!=null ){
                    //该字母没有时，则不改变位置
                    listView.setSelection( index_position+offset);
                }
            }
        }
        // Returns false so the touch is not consumed here.
        return false;
    }
}
