/*
 * Provides overlay panels for an Activity. The constructor inflates a subclass layout into the
 * Activity's top RelativeLayout. show and hidden fade a shadow view and slide a content view in
 * from the bottom or out to it. Shadow clicks go through onClick to clickShadow, which subclasses
 * can override to refuse closing. The visibility of baseRootView is the shown state that isShow
 * reports.
 */
package renravik.viewtools;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;


public abstract class BaseView implements View.OnClickListener {
    protected Activity context;
    protected ViewGroup rootView;
    protected View inflate;
    protected View shadowView;
    protected View baseRootView;
    private View baseContentView;
    /**
     * Length in milliseconds of every fade and slide; subclasses may change it before calling show
     * or hidden.
     */
    protected long duration = 300;

    public BaseView(Activity context) {
        this.context = context;
        View v = context.findViewById(R.id.rootView);
        // The Activity layout must have a RelativeLayout with id rootView, or construction fails
        // with a RuntimeException.
        if (v != null && v instanceof RelativeLayout) {
            rootView = (ViewGroup) v;
        } else {
            throw new RuntimeException("请给" + context.getClass().getName()
                    + "布局顶层的RelativeLayout添加属性android:id=\"@id/rootView\"");
        }
        // getLayout is called from this constructor before subclass fields are set, so it must not
        // depend on them. The layout must contain shadowView, baseRootView and baseContentView. It
        // is added as the last child, so it draws over the existing children.
        inflate = LayoutInflater.from(context).inflate(getLayout(), rootView, false);
        rootView.addView(inflate);
        shadowView = findViewById(R.id.shadowView);
        shadowView.setOnClickListener(getOnClickListener());
        baseRootView = findViewById(R.id.baseRootView);
        baseContentView = findViewById(R.id.baseContentView);
    }

    /**
     * 获取布局
     */
    protected abstract int getLayout();

    /**
     * 获取布局控件
     */
    protected View findViewById(int id) {
        return inflate.findViewById(id);
    }

    protected View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Handles only the shadow. Subclasses that override onClick call super first to keep this
        // behavior.
        switch (v.getId()) {
            case R.id.shadowView:
                clickShadow();
                break;
        }
    }

    // 根据业务逻辑重写该方法判断是否可以关闭该View
    protected void clickShadow() {
        hidden();
    }

    // 判断View是否显示
    public boolean isShow() {
        return baseRootView.getVisibility() == View.VISIBLE;
    }

    // 打开View
    public void show() {
        baseRootView.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(duration);
        shadowView.startAnimation(aa);
        // Measures the content so its height can be the slide's start offset: the panel starts one
        // full height below its place and moves up.
        ViewUtils.measureView(baseContentView);
        TranslateAnimation ta = new TranslateAnimation(0, 0, baseContentView.getMeasuredHeight(), 0);
        ta.setDuration(duration);
        baseContentView.startAnimation(ta);
    }

    // 关闭View
    public void hidden() {
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(duration);
        shadowView.startAnimation(aa);
        // Reuses the height measured in show. The root becomes GONE only when the slide ends, so
        // isShow still returns true during the animation.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, baseContentView.getMeasuredHeight());
        ta.setDuration(duration);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                baseRootView.setVisibility(View.GONE);
            }
        });
        baseContentView.startAnimation(ta);
    }
}
