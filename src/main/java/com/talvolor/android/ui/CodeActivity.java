/*
 * Sends a verification-code request for the phone number typed in phoneEt through DentistAPI,
 * shows its progress and outcome in the loading view, and on success runs a countdown in codeTv. A
 * background thread sleeps one second per tick and posts messages to mHandler, which decrements
 * the shared time counter and updates the text. Both sides guard time by synchronizing on the
 * activity, and the volatile mIsTimeStart flag both keeps the loop running and blocks new
 * requests. mHandler is created in onCreate, so it exists before any countdown can start.
 */
package com.talvolor.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.api.DentistAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.ui.view.DialogView;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;
import core.activity.base.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CodeActivity
  extends BaseActivity
{
  /**
   * Message codes for mHandler; the thread and handleMessage use the matching literals 0 (tick)
   * and 1 (countdown over).
   */
  protected static final int WHAT_TIME = 0;
  protected static final int WHAT_TIME_END = 1;
  @ViewInject(R.id.codeEt)
  protected EditText codeEt;
  @ViewInject(R.id.codeTv)
  protected TextView codeTv;
  private DialogView dv;
  @ViewInject(R.id.iconIv)
  protected ImageView iconIv;
  private Handler mHandler;
  private volatile boolean mIsTimeStart;
  @ViewInject(R.id.loadingTv)
  protected TextView loadingTv;
  @ViewInject(R.id.phoneEt)
  protected EditText phoneEt;
  @ViewInject(R.id.progressBar)
  protected ProgressBar progressBar;
  /**
   * Seconds left in the countdown. handleMessage decrements it, and the thread resets it to 60
   * when it reaches 0, both while holding the activity's monitor.
   */
  private int time = 60;
  
  @Event(2131361807)
  private void clickCode(View view)
  {
    TextUtils.inputShow(CoreApplication.getApplication(), this.codeEt);
    if ((!this.mIsTimeStart) && (!isVisible(this.loadingView)) && ((this.dv == null) || (!this.dv.isShow())))
    {
      String phone = this.phoneEt.getText().toString();
      // An invalid number only shows the dialog; no request is sent and the loading view stays
      // hidden.
      if (!TextUtils.isCorrectPhone(phone))
      {
        dialog("请正确输入手机号");
      }
      else
      {
        setText(this.loadingTv, "正在发送验证码");
        viewVisible(this.progressBar);
        viewGone(this.iconIv);
        loadingShow();
        new DentistAPI(this).getCheckCode(phone, new ModelCallBack<String>()
        {
          public void callBack(final int code, final String desc, String result)
          {
            // The outcome appears 2000 ms after the callback, and the loading view is hidden 1000
            // ms after that, so the spinner stays up for at least two seconds.
            CodeActivity.this.threadStart(2000L, new Runnable()
            {
              public void run()
              {
                // A code of 0 counts as success and starts the countdown; the result string is not
                // used.
                if (code == 0)
                {
                  CodeActivity.this.setText(CodeActivity.this.loadingTv, "验证码发送成功");
                  CodeActivity.this.iconIv.setBackgroundResource(R.drawable.icon_toast_ok);
                  CodeActivity.this.startTimeThread();
                }
                else
                {
                  // Uses the server's desc when it is non-empty, otherwise a fixed failure
                  // message.
                  CodeActivity.this.setText(CodeActivity.this.loadingTv, TextUtils.isEmpty(desc) ? "验证码发送失败" : desc);
                  CodeActivity.this.iconIv.setBackgroundResource(R.drawable.icon_toast_info);
                }
                CodeActivity.this.viewVisible(CodeActivity.this.iconIv);
                CodeActivity.this.viewGone(CodeActivity.this.progressBar);
                CodeActivity.this.threadStart(1000L, new Runnable()
                {
                  public void run()
                  {
                    CodeActivity.this.loadingHidden();
                  }
                });
              }
            });
          }
        });
      }
    }
  }
  
  /**
   * The dialog is built once on first use and then reused with new content; its single button only
   * hides it.
   */
  protected void dialog(String content)
  {
    if (this.dv == null)
    {
      this.dv = new DialogView(getActivity());
      this.dv.setTitle("提示");
      this.dv.setBts(new String[] { "确认" });
      this.dv.setButtonClickListener(new DialogView.DialogButtonClickListener()
      {
        public void onClick(int position, View view)
        {
          CodeActivity.this.dv.hidden();
        }
      });
    }
    this.dv.setContent(content);
    this.dv.show();
  }
  
  /**
   * The flag is set before the thread starts, so the loop runs at least once. Trace: each tick
   * posts 0 and the handler takes time from 60 down to 0. On the next tick the thread sees 0,
   * resets time to 60, posts 1 to restore the label, clears the flag, and the continue ends the
   * loop.
   */
  private void startTimeThread()
  {
    this.mIsTimeStart = true;
    new Thread(new Runnable()
    {
      public void run()
      {
        while (CodeActivity.this.mIsTimeStart)
        {
          try
          {
            Thread.sleep(1000L);
          }
          catch (InterruptedException e)
          {
            // An interrupt is only logged and the tick proceeds, so that tick can be shorter than
            // a second.
            e.printStackTrace();
          }
          // countdown finished: reset and stop ticking
          synchronized (CodeActivity.this)
          {
            if (CodeActivity.this.time == 0)
            {
              CodeActivity.this.time = 60;
              CodeActivity.this.mHandler.sendEmptyMessage(1);
              CodeActivity.this.mIsTimeStart = false;
              continue;
            }
          }
          CodeActivity.this.mHandler.sendEmptyMessage(0);
        }
      }
    }).start();
  }
  
  private void updateCodeTv(String text)
  {
    setText(this.codeTv, text);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.mHandler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case 0:
          synchronized (CodeActivity.this)
          {
            // The pre-decrement makes the first tick show 59, not 60.
            CodeActivity.this.updateCodeTv(--CodeActivity.this.time + "秒");
          }
          break;
        case 1:
          CodeActivity.this.updateCodeTv("获取验证码");
          break;
        default:
          break;
        }
      }
    };
  }
  
  /**
   * Back closes an open dialog and consumes the key instead of leaving the activity.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if ((isKeyCodeBack(keyCode)) && (this.dv != null) && (this.dv.isShow()))
    {
      this.dv.hidden();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
