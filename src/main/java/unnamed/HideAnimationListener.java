/*
 * Animation listener that sets the wheel's wheelRl view to GONE when the hide animation finishes,
 * so it no longer takes layout space or touches. Start and repeat do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.talvolor.android.view.Wheel;

/**
 * When the hiding fade ends, the wheel is gone.
 */
public final class HideAnimationListener implements Animation.AnimationListener {
    final Wheel wheel;

    public HideAnimationListener(Wheel wheel) {
        this.wheel = wheel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        wheel.wheelRl.setVisibility(View.GONE);
    }
}
