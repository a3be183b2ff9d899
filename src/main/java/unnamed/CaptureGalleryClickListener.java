/*
 * Opens a chooser of apps that can pick an image, so a QR code can be read from a saved picture.
 * The chosen image comes back to the capture activity under request code 1.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.talvolor.android.ui.chat.CaptureActivity;

public class CaptureGalleryClickListener
  implements View.OnClickListener
{
  final CaptureActivity activity;
  
  public CaptureGalleryClickListener(CaptureActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    Intent intent = new Intent();
    // Below API 19 the picker uses GET_CONTENT; from API 19 on it uses PICK. Both are limited to
    // images by the type set below.
    if (Build.VERSION.SDK_INT < 19) {
      intent.setAction("android.intent.action.GET_CONTENT");
    } else {
      intent.setAction("android.intent.action.PICK");
    }
    intent.setType("image/*");
    // The chooser lets the user pick which gallery app to use, titled as a request for a QR code
    // picture.
    Intent chooser = Intent.createChooser(intent, "选择二维码图片");
    // Request code 1 is what the activity's result handler must match to receive the chosen image.
    this.activity.startActivityForResult(chooser, 1);
  }
}
