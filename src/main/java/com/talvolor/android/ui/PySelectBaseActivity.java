/*
 * Lets a vertical strip of initials (pysLl) scroll a ListView. Each touch on the strip is mapped
 * to a slot of fixed height, and the list row for that slot is selected. initialMap, which this
 * class only reads, maps an initial to a row position. A null or empty map leaves every slot but
 * the top one inactive.
 */
package com.talvolor.android.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talvolor.android.R;
import com.talvolor.android.utils.ContactUtils;

import core.activity.base.BaseActivity;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class PySelectBaseActivity
  extends BaseActivity
{
  protected Map<String, Integer> initialMap;
  @ViewInject(R.id.pysLl)
  private LinearLayout pysLl;
  
  protected void initPySelectLl(final ListView listView)
  {
    // Slot height from resources. Example: with pyH = 20 px, a touch at y = 65 gives position 3,
    // which looks up ContactUtils.getInitial(2).
    final float pyH = getResources().getDimension(R.dimen.frag_contact_pys_height);
    this.pysLl.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        switch (event.getAction())
        {
        // Action 0 (down) highlights the strip and action 1 (up) clears it; other actions leave
        // the background as it is.
        case 0:
          PySelectBaseActivity.this.pysLl.setBackgroundResource(R.drawable.bg_contact_pinyins);
          break;
        case 1:
          PySelectBaseActivity.this.pysLl.setBackgroundDrawable(null);
          break;
        default:
          break;
        }
        // the first slot jumps to the top, the others to the matching initial letter
        int position = (int)(event.getY() / pyH);
        if (position == 0) {
          listView.setSelection(1);
        } else if ((PySelectBaseActivity.this.initialMap != null) && (PySelectBaseActivity.this.initialMap.size() > 0))
        {
          Integer selection = PySelectBaseActivity.this.initialMap.get(ContactUtils.getInitial(position - 1));
          if (selection != null) {
            listView.setSelection(selection.intValue());
          }
        }
        // Returns false, so the listener does not consume the event.
        return false;
      }
    });
  }
}
