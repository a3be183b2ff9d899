/*
 * Scanner view for the capture screen that swaps the default view finder for the activity's own
 * finder view, drawn as a square.
 */
package unnamed;

import android.content.Context;

import com.talvolor.android.ui.chat.CaptureActivity;
import com.torvenex.developtools.scan.IViewFinder;
import com.torvenex.zxing_scanner.ZXingScannerView;

public class CaptureScannerView
  extends ZXingScannerView
{
  final CaptureActivity activity;
  
  public CaptureScannerView(CaptureActivity activity, Context context)
  {
    super(context);
    // Kept because the finder view is an inner class and needs its outer activity instance to be
    // created.
    this.activity = activity;
  }
  
  protected IViewFinder createViewFinderView(Context context)
  {
    // The view finder is created as an inner instance of the owning activity, so it is tied to
    // that activity.
    CaptureActivity.ScanFinderView view = this.activity.new ScanFinderView(context);
    // A square frame is requested instead of the default shape.
    view.setSquareViewFinder(true);
    return view;
  }
}
