/*
 * Runs on its own thread, reading newline-terminated text from the server input stream and routing
 * each line by its prefix. Keep-alive lines refresh the writer thread's last-alive time and are
 * answered locally, new and changed messages go to the dispatcher, "bye:1" logs out, request lines
 * may raise tips, and recall lines are acknowledged and applied. Read receipts are queued in
 * msgList and signalled to a main-looper handler. jsonReadData and readData turn a queued "read:"
 * line into NewsNotify items and apply them. The loop stops through finish() on end-of-stream or a
 * non-timeout IOException, and reconnecting is left to the writer thread.
 */
package com.talvolor.android.ui.chat.service.socket;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.bean.NewsNotify;
import com.talvolor.android.ui.chat.push.utils.ChatUtils;
import com.talvolor.android.ui.chat.service.utils.SocketUtils;
import com.torvenex.developtools.tools.CollectionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import unnamed.MsgDispatcher;
import unnamed.SessionStore;
import unnamed.ServerConfig;
import unnamed.SocketOutputHandler;

public class SocketOutputThread extends Thread {

    private final String TAG = "observer_accept";
    private final SocketInputThread messageWriter;
    private final InputStream in; //从服务器端接受数据的输入流
    /**
     * Bound to the main looper, so read receipts are signalled from this reader thread to the main
     * thread by an empty message with what 0.
     */
    private final android.os.Handler handler = new SocketOutputHandler(this, Looper.getMainLooper());
    private boolean isRun;//程序控制开关
    private Handler handlerThread; //线程之间的handler
    public CountDownTimer countDownTimer;
    static String upMsg;
    /**
     * Filled by the reader thread and guarded by synchronizing on the list itself, so any other
     * thread that reads it must lock the same object.
     */
    public final ArrayList<String> msgList;
    public List<NewsNotify> notifyList;

    public SocketOutputThread(SocketInputThread writer, InputStream in) {
        super();
        this.in = in;
        isRun = true;
        messageWriter = writer;
        msgList = new ArrayList();
    }

    public void run() {
        super.run();
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String msg = "";
        while (isRun) {
            try {
                // readLine blocks until a full line arrives and returns null only when the server
                // has closed the stream.
                if ((msg = br.readLine()) != null) {
                    if (msg.startsWith("alive")) {
                        logI("[alive] : " + msg);
                        messageWriter.setLastAlive();
                        SocketUtils.sendMessage("alive");
                    } else if (msg.startsWith("newmsg:")) {
                        // For "newmsg:a#b#c" the result is "a#b#c", and split("#")[1] gives "b",
                        // which is compared with the session id plus "_". A payload without '#'
                        // throws here, is caught below as a non-IO exception, and reading goes on.
                        String result = msg.substring("newmsg:".length());
                        logI("[newmsg] : " + result);
                        Log.e("msg====", "新消息: " + result);
                        if (!(SessionStore.getId(CoreApplication.getInstance()) + "_").equals(result.split("#")[1]))//不显示自己发送的消息
                            MsgDispatcher.getInstance(CoreApplication.getInstance()).dispatch(result.split("#")[1], result, messageWriter, "newMsg");
                    } else if (msg.trim().equals("bye:1")) {
                        logI("[bye] : " + msg.trim());
                        SocketUtils.logout();
                    } else if (msg.startsWith("chgmsg:")) {
                        // 收到消息修改的通知
                        String result = msg.substring("chgmsg:".length());
                        logI("[chgmsg] : " + result);
                        Log.e("msg====", "修改消息: " + result);
                        // Empty payloads and an empty JSON array are ignored.
                        if (!TextUtils.isEmpty(result) && !"[]".equals(result))
                            MsgDispatcher.getInstance(CoreApplication.getInstance()).dispatch(result, result, messageWriter, "changeMsg");
                    } else if (msg.startsWith("newrequest:")) {
                        logI("[newrequest] : " + msg);
                        try {
                            JSONArray jsonArray = JSON.parseArray(msg.substring("newrequest:".length()));
                            // Any parse or index error in this branch is printed by the inner
                            // catch, and the loop keeps reading.
                            JSONObject jsonObject = JSON.parseObject(jsonArray.getString(0));
                            String request = jsonObject.getString("request");
                            if (CollectionUtils.size(jsonArray) > 0 && "1".equals(request))//只处理request为1的情况
                                SocketUtils.dealDentistTips();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.startsWith("recall:")) {
                        // 回执后更新撤回消息状态
                        logI("[recall] : " + msg);
                        // Acknowledges the whole line back to the server with CRLF before applying
                        // the recall.
                        messageWriter.send("result:" + msg + "\r\n");
                        // For "recall:x_y_z", params[1] is "y" and params[2] is "z". Lines with
                        // fewer than three parts are acknowledged but not applied.
                        String[] params = msg.split("_");
                        if (params.length > 2) {
                            ChatUtils.updateRecallMsgStatus(params[1], params[2]);
                            SocketUtils.sendMessage("recall_msg");
                        }
                    } else if (msg.startsWith("read:")) {
                        logI("[read] : " + msg);
                        synchronized (msgList) {
                            msgList.add(msg);
                        }
                        handler.sendEmptyMessage(0);
                    } else logI("[othermsg] : " + msg);
                } else {
                    // 服务器已关闭连接，停止读取，由写线程重连
                    finish();
                }
            } catch (Exception e) {
                // Read timeouts keep the loop alive. Other IOExceptions end it, and non-IO
                // exceptions from malformed lines are only logged.
                logW("read exception:" + e.toString());
                // 读超时继续读取，连接断开则停止
                if (e instanceof IOException && !(e instanceof SocketTimeoutException))
                    finish();
            }
        }

    }

    /**
     * The flag is checked only between reads, so the thread exits after the current readLine
     * returns.
     */
    public void finish() {
        isRun = false;
    }

    //====消息已读====//
    public final List<NewsNotify> jsonReadData(String msg) {
        List<NewsNotify> data = null;
        // For "read:[...]#ack", datas[0] is the JSON array of receipts and datas[1] is sent back
        // with CRLF. Without '#', nothing is sent and null is returned.
        String update = msg.substring("read:".length());
        String[] datas = update.split("#");
        if (datas.length > 1) {
            String readItem = datas[0];
            String readItemster = datas[1];
            try {
                messageWriter.send(readItemster + "\r\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
            data = JSON.parseArray(readItem, NewsNotify.class);
        }
        return data;
    }

    /**
     * Sleeps 300 ms per item on the calling thread, and every update gets the total count num.
     * "read_msg" is sent even when the list is empty.
     */
    public final void readData(List<NewsNotify> data) {
        int num = CollectionUtils.size(data);
        for (NewsNotify notify : data) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String msgId = notify.getMsgId();
            String chatid = notify.getChatid();
            String chatNum = notify.getChatUserNum();
            String readNum = notify.getReadNum();
            String type = notify.getAppMsgId();
            ChatUtils.updateReadMsgNum(chatid, msgId, chatNum, readNum, type, num);
        }
        // 如果没有消息，也进行通知
        SocketUtils.sendMessage("read_msg");
    }

    /**
     * Both log helpers write only in test mode, and both log at error level.
     */
    private void logI(String text) {
        if (ServerConfig.isTestMode())
            Log.e(TAG, text);
    }

    private void logW(String text) {
        if (ServerConfig.isTestMode())
            Log.e(TAG, text);
    }
}
