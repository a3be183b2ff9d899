/*
 * Runs the chat connection loop: roughly every 20 seconds it either connects and logs in, sends a
 * keep-alive, or closes a stale or unwanted connection. Connecting opens a socket to the
 * configured host and port, starts a SocketOutputThread on its input stream to read server lines,
 * and sends a login line built from the session id, cookie, device model and machine id. The
 * reader calls setLastAlive on each alive line and calls send for its replies, so the output
 * stream and lastAliveTime are shared between the two threads. finish ends the loop, clears
 * SocketService.writeRun and closes the connection; a cleared SocketService.serviceState also
 * stops the service.
 */
package com.talvolor.android.ui.chat.service.socket;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talvolor.android.CoreApplication;
import com.talvolor.android.ui.chat.service.SocketService;
import com.torvenex.developtools.tools.ContactsPreference;
import com.torvenex.developtools.tools.MobileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.SessionStore;
import unnamed.ServerConfig;

/**
 * socket的写线程
 */
public class SocketInputThread extends Thread {

    private static final String TAG = "observer_input";
    /**
     * Loop flag, cleared only by finish. A finished thread cannot resume, so SocketService creates
     * a new one.
     */
    private boolean isRun = true;
    private SocketService service;
    private SocketOutputThread messageReader; //接收信息线程
    private Socket socket;
    private OutputStream out;
    private InputStream in;
    /**
     * Set at login and by the reader on every alive line. More than 35000 ms since then marks the
     * connection as stale.
     */
    private long lastAliveTime;
    private String uid;
    private String token;

    public SocketInputThread(SocketService service) {
        this.service = service;
        // Both values are read again in login, so credentials changed after construction are still
        // used.
        uid = SessionStore.getId(getContext());
        token = SessionStore.getCookie(getContext());
    }

    @Override
    public void run() {
        while (isRun) {
            if (!ContactsPreference.getAppIsShow(CoreApplication.getInstance())) {
                // continue skips the 20-second sleep, so while the app is not shown this check
                // repeats at once until the app is shown again or finish is called.
                closeSocket();
                continue;
            }
            if (!SocketService.serviceState) {
                // service is nulled so stopSelf is called only once. The loop still sleeps one
                // more time before exiting, because finish only clears isRun.
                finish();
                if (service != null) {
                    service.stopSelf();
                    service = null;
                }
            } else if (socket != null && !socket.isClosed()) {
                logI("socket不为空，连接中: ");
                // Example: after a login at t=0, the check at t=20000 sends alive (20000 ≤ 35000).
                // If no alive line arrives, the check at t=40000 closes the socket and the next
                // pass reconnects.
                if (System.currentTimeMillis() - lastAliveTime <= 35000) {
                    try {
                        String info = SessionStore.getDentistInfo(getContext());
                        // Without session info a login is tried instead. login itself sends
                        // nothing unless both the id and the cookie are set.
                        if (!TextUtils.isEmpty(info)) {
                            logI("发送alive通知服务器");
                            send("alive:0" + ":" + "Android" + "\r\n");
                        } else {
                            logI("没有登录，需要重新登录");
                            login();
                        }
                    } catch (Exception e) {
                        logI("socket有异常了" + e.toString());
                    }
                } else {
                    closeSocket();
                }
            } else {
                try {
                    // In test mode with that exact base URL, a fixed host and port are used;
                    // otherwise ServerConfig supplies them.
                    if (ServerConfig.isTestMode() && ServerConfig.getBaseUrl().equals("https://access.chat.example:443"))
                        socket = new Socket("access.chat.example", 19292);
                    else
                        socket = new Socket(ServerConfig.getHost(), ServerConfig.getPort());
                    socket.setKeepAlive(true);
                    // The 30-second read timeout makes the reader's readLine throw
                    // SocketTimeoutException, which the reader treats as idle time rather than a
                    // disconnect.
                    socket.setSoTimeout(30 * 1000);
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    // The previous reader is stopped before a new one reads the new stream, so
                    // only one reader keeps consuming lines.
                    if (messageReader != null)
                        messageReader.finish();
                    messageReader = new SocketOutputThread(this, in);
                    messageReader.start();

                    // A failed login leaves the socket open. Because lastAliveTime is not
                    // refreshed, a later alive check closes the socket.
                    try {
                        logI("socket为空");
                        //登录服务器
                        login();
                    } catch (Exception e) {
                        logW("连接 socket exception: " + e.toString());
                    }
                } catch (Exception e) {
                    // Closing here releases any half-opened socket, so the next pass retries from
                    // scratch.
                    logW("socket exception: " + e.toString());
                    closeSocket();
                }
            }
            try {
                // Sets the loop interval. An interrupt is only printed and the loop goes on.
                Thread.sleep(20 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.run();
    }

    /**
     * 登录前握手连接
     */
    private void login() throws IOException {
        // The colon separates fields in "login:id:token:model:machine:Android\r\n", so colons in
        // the machine id become underscores (aa:bb becomes aa_bb) and colons in the model are
        // dropped.
        String macAddress = MobileUtils.getMachineId(getContext()).replace(":", "_");
        String modelAddress = Build.MODEL.replace(":", "");
        uid = SessionStore.getId(getContext());//我的uid
        token = SessionStore.getCookie(getContext());//我的token
        logE("========医生信息：" + uid + "----\nlogin:" + uid + ":" + modelAddress + ":" + macAddress + ":Android" + "\r\n");
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            String name = "login:" + uid + ":" + token + ":" + modelAddress + ":" + macAddress + ":Android" + "\r\n";
            send(name);
            CoreApplication.setDebug(true);
            // Starts the 35-second alive window from login. If the id or cookie is missing,
            // nothing is sent and the old time stays, so the next check may close the socket.
            lastAliveTime = System.currentTimeMillis();
        }
    }


    private CoreApplication getContext() {
        return CoreApplication.getInstance();
    }

    /**
     * 发送信息
     */
    public void send(String msg) throws IOException {
        // Needs a connected socket, because out is null before the first connect. Each message is
        // encoded as UTF-8 and flushed at once, and write errors reach the caller.
        out.write(msg.getBytes("UTF-8"));
        out.flush();
    }

    /**
     * synchronized because finish can call it from other threads while the loop also calls it.
     * shutdownInput makes a blocked readLine in the reader return. socket is nulled in finally, so
     * the loop reconnects even if close fails; in and out are closed but keep their references.
     */
    private synchronized void closeSocket() {

        if (socket != null) {
            try {
                socket.shutdownInput();
                socket.shutdownOutput();
                socket.close();
            } catch (IOException e) {
                logW("关闭socket异常:" + e.toString());
            } finally {
                socket = null;
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                logW("关闭io异常:" + e.toString());
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                logW("关闭out异常:" + e.toString());
            }
        }
        if (messageReader != null) {
            messageReader.finish();
            messageReader = null;
        }
    }


    public void finish() {
        // Clearing writeRun lets SocketService.openSocket create a replacement thread.
        isRun = false;
        SocketService.writeRun = false;
        closeSocket();
    }

    /**
     * Called from the reader thread when an alive line arrives.
     */
    public void setLastAlive() {
        lastAliveTime = System.currentTimeMillis();
    }

    /**
     * All three log helpers write at error level, and only in test mode.
     */
    private void logI(String text) {
        if (ServerConfig.isTestMode())
            Log.e(TAG, text);
    }

    private void logW(String text) {
        if (ServerConfig.isTestMode())
            Log.e(TAG, text);
    }

    private void logE(String text) {
        if (ServerConfig.isTestMode())
            Log.e(TAG, text);
    }
}
