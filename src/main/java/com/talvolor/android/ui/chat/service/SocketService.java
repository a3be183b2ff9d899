/*
 * Keeps one chat connection thread (SocketInputThread) running while the service lives. It stops,
 * restarts or replaces that thread when connectivity, screen or app foreground/background
 * broadcasts reach the receiver registered in onStartCommand. The shared state is static: writer
 * and writerOut hold the current thread, writeRun keeps openSocket from starting a second one, and
 * the thread polls serviceState and stops the service once it turns false. onCreate must run
 * before openSocket, because each new thread receives the static socketService reference. When the
 * network returns, locally stored chat ids and their last message ids are posted through
 * NetRequest.clearReadNum as a JSON array.
 */
package com.talvolor.android.ui.chat.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvolor.android.ui.chat.db.DAO;
import com.talvolor.android.ui.chat.db.bean.LocalSocketBean;
import com.talvolor.android.ui.chat.service.socket.SocketInputThread;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import java.util.ArrayList;

import unnamed.SessionStore;
import unnamed.SocketMessageHandler;
import unnamed.SocketNoReadCallback;
import unnamed.SocketStateReceiver;
import unnamed.ServiceUtils;

/**
 * SocketService维护聊天socket
 * 如果断网了，则在联网的时候重新开启
 */
public class SocketService extends Service {

    private static final String TAG = "observer_socket";
    /**
     * Custom actions are registered beside the system connectivity and screen actions, so the same
     * receiver also hears app foreground and background changes.
     */
    public static final String APP_RUN_FRONT = "dryork.intent.action.APP_RUN_FRONT";
    public static final String APP_RUN_BACK = "dryork.intent.action.APP_RUN_BACK";

    //手机网络监听广播,后台监听广播
    private final BroadcastReceiver receiver = new SocketStateReceiver(this);

    public static SocketInputThread writerOut;// 当前socket写线程
    /**
     * Guard for openSocket: while it is true, no new thread is created. It is set only in
     * openSocket, and cleared by closeSocket, screenOff and SocketInputThread.finish.
     */
    public static boolean writeRun = false;//状态，socket是否还在进行
    public DAO noNetDao;//离线消息
    /**
     * True from onCreate until appBack or onDestroy. The connection thread checks it on every pass
     * and ends itself and the service once it is false.
     */
    public static boolean serviceState = false; //判断服务是否已启动
    private static SocketService socketService;
    /**
     * This class never assigns it, hence the null checks. It is paused on screen off, restarted on
     * screen on and cancelled on destroy.
     */
    public static CountDownTimer countDownTimer;
    private static SocketInputThread writer;//创建socket写数据线程
    @SuppressLint("HandlerLeak")
    public static Handler handler = new SocketMessageHandler();

    /**
     * The service is only started, never bound, so a bind request gets no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The receiver registered here stays registered until onDestroy unregisters it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化
        filter.addAction(Intent.ACTION_SCREEN_OFF);//锁屏
        filter.addAction(Intent.ACTION_SCREEN_ON);//解锁屏
        filter.addAction(Intent.ACTION_USER_PRESENT);//点亮屏幕完成
        filter.addAction(APP_RUN_FRONT);//app运行前台
        filter.addAction(APP_RUN_BACK);//app运行后台
        registerReceiver(receiver, filter);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceState = true;//服务开启的时候置为true，服务关闭的时候置为false
        socketService = this;
    }

    /**
     * 当app切回前台，开启SocketService
     */
    public final void appFront(Context context) {
        // Starts the service only when session info is non-empty and the service is not already
        // running, so repeated foreground events do not start it twice.
        String info = SessionStore.getDentistInfo(context);
        if (!TextUtils.isEmpty(info)) {
            if (!ServiceUtils.isServiceRunning(context, SocketService.class.getName())) {
                Intent intent = new Intent(context, SocketService.class);
                context.startService(intent);
            }
        }
    }

    /**
     * 切后台关闭SocketService
     */
    public final void appBack() {
        // serviceState is cleared first so the thread loop also winds down. stopSelf then leads to
        // onDestroy, which unregisters the receiver.
        serviceState = false;
        if (writer != null)
            writer.finish();
        if (socketService != null) {
            socketService.stopSelf();
            socketService = null;
        }
    }

    /**
     * 网络发生变化，重新开启socket
     */
    public final void netChange(Context context) {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only an available active network reopens the connection; otherwise the connection is
        // closed. Example: records (chatid a, lastMsgid 5) and (b, 7) build
        // {"chatid":"a","fromid":"5"},{"chatid":"b","fromid":"7"}, and the trailing comma is cut
        // before the text is wrapped in brackets. With no records the builder stays empty and no
        // request is sent.
        if (info != null && info.isAvailable()) {
            openSocket();
            info.getTypeName();
            noNetDao = new DAO(context);
            ArrayList<LocalSocketBean> data = noNetDao.noNetQuery();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < CollectionUtils.size(data); i++) {
                LocalSocketBean bean = data.get(i);
                builder.append("{\"chatid\":\"" + bean.chatid +
                        "\",\"fromid\":\"" + bean.lastMsgid + "\"}")
                        .append(",");
            }
            if (!TextUtils.isEmpty(builder.toString())) {
                NetRequest.clearReadNum(context, "[" + builder.substring(0, builder.length() - 1) + "]", new SocketNoReadCallback(this, context));
            }
        } else
            closeSocket();
    }

    /**
     * 锁屏，关闭socket
     */
    public final void screenOff() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        // writeRun is cleared so a later screenOn or network change can start a fresh thread.
        writeRun = false;
        if (writer != null)
            writer.finish();
    }

    /**
     * 屏幕亮了，重新开启socket
     */
    public final void screenOn() {
        if (countDownTimer != null)
            countDownTimer.start();
        // openSocket does nothing if a thread is already running.
        openSocket();
    }

    /**
     * 打开socket
     */
    public static void openSocket() {
        // Any previous thread is finished before it is replaced, so its connection is closed.
        // writeRun is set only after the new thread has started.
        if (!writeRun) {
            if (writer != null)
                writer.finish();
            writer = new SocketInputThread(socketService);
            writer.start();
            writerOut = writer;
            writeRun = true;
        }
    }

    /**
     * 关闭socket
     */
    private void closeSocket() {
        writeRun = false;
        if (writer != null)
            writer.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        serviceState = false;
        unregisterReceiver(receiver);
        // writer is nulled so a later openSocket has no old thread to finish.
        if (writer != null) {
            writer.finish();
            writer = null;
        }
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
