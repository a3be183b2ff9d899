package com.talvolor.android.ui;

import android.content.Context;

import com.torvenex.developtools.scan.IViewFinder;
import com.torvenex.developtools.scan.ZXingScannerView;

class CaptureActivity$2
  extends ZXingScannerView
{
  final CaptureActivity activity;
  
  CaptureActivity$2(CaptureActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
  }
  
  protected IViewFinder createViewFinderView(Context context)
  {
    // The view finder is created as an inner instance of the owning activity, so it is tied to
    // that activity.
    CaptureActivity.CustomViewFinderView view = this.activity.new CustomViewFinderView(context);
    // A square frame is requested instead of the default shape.
    view.setSquareViewFinder(true);
    return view;
  }
}
