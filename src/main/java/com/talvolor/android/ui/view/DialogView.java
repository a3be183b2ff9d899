/*
 * Builds a custom dialog by inflating a layout into the host Activity's root RelativeLayout, so it
 * draws over the screen content rather than in a separate window. The constructor looks up the
 * title, content, button row and shadow views. setTitle, setContent and setBts fill those views,
 * and show and hidden fade the shadow and animate the card in or out. Button taps come back
 * through onClick and reach the registered DialogButtonClickListener as an index. Subclasses
 * change the layout by overriding getLayout and find their own views through findViewById, which
 * searches only the inflated dialog.
 */
package com.talvolor.android.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import renravik.viewtools.ViewUtils;

import org.xutils.common.util.LogUtil;

@NBSInstrumented
public class DialogView implements View.OnClickListener
{
    private RelativeLayout dialogRl;
    private LinearLayout dialogLl;
    private LinearLayout btsLl;
    private View shadowView;
    private TextView titleTv;
    private TextView contentTv;
    
    private String title;
    private String content;
    private String[] bts;
    
    /**
     * Length in milliseconds of both the show and the hide animation, applied to the shadow and to
     * the card alike.
     */
    private long duration=200;
    private Activity context;
    private DialogButtonClickListener clickListener;
    private ViewGroup rootView;
    private View inflate;
    
    /**
     * The Activity must already have set its content view, because its top RelativeLayout with id
     * rootView is looked up here; if it is missing or of another type, a RuntimeException names
     * the Activity class.
     */
    public DialogView(Activity context)
    {
        this.context = context;
        
        //获取rootView
        View rootView = this.context.findViewById(R.id.rootView);
        if(null==rootView||!(rootView instanceof RelativeLayout))
        {
            throw new RuntimeException("请给"+this.context.getClass().getName()+"布局顶层的RelativeLayout添加属性android:id=\"@id/rootView\"");
        }
        this.rootView = (ViewGroup) rootView;
        
        //初始化布局
        inflate = LayoutInflater.from(context).inflate(getLayout(), null, false);
        this.rootView.addView(inflate);
        
        dialogRl = (RelativeLayout) findViewById(R.id.dialogRl);
        dialogLl = (LinearLayout) findViewById(R.id.dialogLl);
        btsLl = (LinearLayout)findViewById(R.id.dialogBtsLl);
        shadowView = findViewById(R.id.shadowView);
        titleTv = (TextView) findViewById(R.id.titleTv);
        contentTv = (TextView) findViewById(R.id.dialogContentTv);
        
        shadowView.setOnClickListener(this);
        // The card is clickable only so that its taps are absorbed: its id matches no case in
        // onClick, so nothing happens and the tap does not fall through to the shadow, which would
        // hide the dialog.
        dialogLl.setOnClickListener(this);
        // Returning true consumes every touch on the shadow, so touches cannot reach views beneath
        // the dialog.
        shadowView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    /**
     * Replaces this class as the shadow's click listener, so shadow taps no longer call hidden
     * unless the new listener does so itself.
     */
    public void setShadowClickListener(View.OnClickListener onclick)
    {
        shadowView.setOnClickListener(onclick);
    }

    /**
     * 因为是自定义了一个布局的Dialog，所以不同的子class就对应不同的layout,初始化时需要调用此方法获得layout
     */
    protected int getLayout()
    {
        return R.layout.view_dialog;
    }

    /**
     * When TextUtils.isEmpty reports the title empty, the title view is set to GONE so it takes no
     * space; otherwise it is shown with the text.
     */
    public void setTitle(String title) 
    {
        this.title = title;
        
        if(TextUtils.isEmpty(title))
        {
            titleTv.setVisibility(View.GONE);
        }
        else
        {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
    }

    public void setContent(String content) 
    {
        // The null check lets a subclass layout with no dialogContentTv skip the content text; in
        // that case the value is not stored either.
        if(contentTv!=null)
        {
            this.content = content;
            
            if(TextUtils.isEmpty(content))
            {
                contentTv.setVisibility(View.GONE);
            }
            else
            {
                contentTv.setVisibility(View.VISIBLE);
                contentTv.setText(content);
            }
        }
    }

    public void setBts(String[] bts)
    {
        this.bts = bts;
        
        // Old buttons and dividers are cleared first, so each call replaces the whole row. bts
        // must not be null, and an empty array leaves the row empty.
        btsLl.removeAllViews();
        for(int i=0;i<bts.length;i++)
        {
        	LogUtil.i("=================i:"+i);
            // Only the last button is flagged, so dividers go between buttons: three labels give
            // button, divider, button, divider, button.
            createBt(i, bts[i],i==bts.length-1);
        }
    }
    
    private void createBt(int index,String text,boolean isLast) 
    {
        TextView itemTv = new TextView(context);
        // The view is added before its layout params are read, because addView gives it the
        // LinearLayout.LayoutParams that the following casts rely on.
        btsLl.addView(itemTv);
        ((LinearLayout.LayoutParams) itemTv.getLayoutParams()).width =ViewGroup.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) itemTv.getLayoutParams()).height =ViewGroup.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) itemTv.getLayoutParams()).weight =1;
        // Each button gets weight 1, so the row splits its space equally among them; reassigning
        // the same params object requests a new layout.
        itemTv.setLayoutParams(itemTv.getLayoutParams());
        itemTv.setTextColor(Color.parseColor("#007aff"));
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getSp(R.dimen.view_dialog_bt_text_size));
        itemTv.setGravity(Gravity.CENTER);
        itemTv.setText(text);
        // All buttons share one id so onClick routes them together; the tag holding the array
        // index is what tells them apart.
        itemTv.setId(R.id.dialogBtTv);
        itemTv.setTag(index);
        itemTv.setOnClickListener(this);
        
        if(!isLast)
        {
            View view= new View(context);
            btsLl.addView(view);
            view.setBackgroundColor(Color.parseColor("#dadade"));
            // Each divider gets the dimension's pixel width and the row's full height.
            ViewUtils.setWH(view,getDp(R.dimen.view_dialog_bt_divider),ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    
    public void setButtonClickListener(DialogButtonClickListener listener)
    {
        clickListener = listener;
    }

    /**
     * Makes the dialog visible, then fades the shadow in and plays the card's entry animation over
     * the same duration.
     */
    public void show() 
    {
        dialogRl.setVisibility(View.VISIBLE);
        
        AlphaAnimation aa= new AlphaAnimation(0f, 1f);
        aa.setDuration(duration);
        shadowView.startAnimation(aa);
        
        Animation animation=AnimationUtils.loadAnimation(context,R.anim.alpha0to100andtranslate100to0);
        animation.setDuration(duration);
        dialogLl.startAnimation(animation);
    }
    
    /**
     * Fades the shadow out and plays the card's exit animation; the listener sets the container to
     * GONE again when that animation ends.
     */
    public void hidden() 
    {
        dialogRl.setVisibility(View.GONE);
        
        AlphaAnimation aa= new AlphaAnimation(1f, 0f);
        aa.setDuration(duration);
        shadowView.startAnimation(aa);
        
        Animation animation=AnimationUtils.loadAnimation(context,R.anim.alpha100to0andtranslate0to100);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                dialogRl.setVisibility(View.GONE);
            }
        });
        dialogLl.startAnimation(animation);
    }

    @Override
    public void onClick(View view)
    {
        // The trace engine's enter and exit calls bracket the whole handler, including clicks that
        // match no case.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId())
        {
            case R.id.dialogBtTv:
                clickDialogBt(view);
                break;
                
            case R.id.shadowView:
                clickShadow();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }   

    private void clickShadow()
    {
        hidden();
    }

    private void clickDialogBt(View v)
    {
        // The tag is the index set in createBt, unboxed to an int. With no listener the tap does
        // nothing and the dialog stays open.
        int tag = (int)v.getTag();
        if(clickListener!=null)
        {
            clickListener.onClick(tag, v);
        }
    }
    
    protected View findViewById(int id)
    {
        // Searches only the inflated dialog tree, not the Activity, so it works only after inflate
        // has been assigned in the constructor.
        return inflate.findViewById(id);
    }
    
    private int getColor(int colorId)
    {
        return context.getResources().getColor(colorId);
    }
    
    /**
     * Returns the dimension already converted to pixels.
     */
    private float getSp(int spId)
    {
        return context.getResources().getDimension(spId);
    }
    
    private int getDp(int dpId)
    {
        // Gives the same pixel value as getSp, truncated toward zero to an int.
        return (int) context.getResources().getDimension(dpId);
    }

    public boolean isShow()
    {
        // Reflects the container's visibility, which hidden sets to GONE at once, before its
        // animation runs.
        return dialogRl.getVisibility()==View.VISIBLE;
    }

    public View getShadowView()
    {
        return shadowView;
    }

    public static interface DialogButtonClickListener
    {
        /**
         * index is the button's position in the array last passed to setBts.
         */
        void onClick(int index, View btView);
    }   
}
