/*
 * Handles a tap on a row of the owning activity's list. It takes the appointment at the tapped
 * position from the activity's appoints list and passes it to MenuUtils.clickAppoint. The returned
 * menu goes back into the activity's mv field, so later taps reuse it.
 */
package com.talvolor.android.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.model.Appoint;
import com.talvolor.android.ui.calendar.ctrl.MenuUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class UnSureOrderActivity$1
  implements AdapterView.OnItemClickListener
{
  final UnSureOrderActivity this$0;

  UnSureOrderActivity$1(UnSureOrderActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    NBSEventTraceEngine.onItemClickEnter(view, position, this);
    try
    {
      Appoint appoint = (Appoint)this.this$0.appoints.get(position);
      this.this$0.mv = MenuUtils.clickAppoint(this.this$0, this.this$0.dentist, appoint, this.this$0.mv, "");
    }
    catch (Exception e)
    {
      this.this$0.logThrowable(e);
    }
    NBSEventTraceEngine.onItemClickExit();
  }
}
