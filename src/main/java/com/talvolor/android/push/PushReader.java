/*
 * Runs as its own thread, reading the push socket line by line and dispatching each line by its
 * prefix. The handled cases are heartbeats, new messages, logout, change notices, dentist
 * recommendations, recalls and read receipts. Most handling is delegated to PushUtils and
 * ChatUtils, and listeners hear of results through PushUtils.sendMessage with a PushNames event.
 * The shared PushWriter records heartbeats and carries acknowledgements back over the socket. Its
 * run method is called whenever the stream ends or a line fails. The loop lasts until finish
 * clears the flag.
 */
package com.talvolor.android.push;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.model.NewsNotify;
import com.talvolor.android.push.utils.ChatUtils;
import com.talvolor.android.push.utils.PushUtils;
import com.torvenex.developtools.loginfo.LogWatcher;
import com.torvenex.developtools.utils.CollectionUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class PushReader extends Thread 
{
    private InputStream     in;
    /**
     * Set true by the constructor and cleared only by finish. The loop checks it before each read.
     */
    private boolean         isRun;
    private PushWriter      messageWriter;
    private String          uid;
    
    public PushReader(PushWriter messageWriter, InputStream in, String uid) 
    {
        this.in                 = in ;
        this.isRun              = true;
        this.messageWriter      = messageWriter;
        this.uid                = uid;
    }
    
    @Override
    public void run() 
    {
        super.run();
        // The reader is created once and kept for the whole loop, so bytes already buffered are
        // not lost between lines. No charset is given, so the platform default decodes the stream.
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(in));
        String msg = "";
        while (isRun) 
        {
            try 
            {
                // Blocks until a full line arrives and returns null once the stream has ended.
                msg = bufferReader.readLine();
                if (msg!=null) 
                {
                    LogWatcher.getInstance().putMessage("消息", "socket接收:\n" + msg);
                    if(msg.startsWith(PushNames.ALIVE))
                    {  
                        Log.d("socket====",PushNames.ALIVE);
                        // 记录心跳时间
                        messageWriter.setLastAlive();
                        // Runs after the writer stamps the heartbeat time, so listeners receive
                        // the same alive name that the socket used.
                        PushUtils.sendMessage(PushNames.ALIVE);
                    }
                    else if(msg.startsWith("newmsg:")) // 收到新消息
                    {  
                        msg = msg.substring("newmsg:".length());
                        logI("                                      ");
                        logI("======================================");
                        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
                        logI("[newmsg] : "+ msg);
                        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        logI("======================================");
                        logI("                                      ");
                        dealMsg(msg, messageWriter);
                    }
                    else if(msg.trim().equals("bye:1")) // 收到下线消息
                    {  
                        logI("                                      ");
                        logI("======================================");
                        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
                        logI("[newmsg] : bye");
                        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        logI("======================================");
                        logI("                                      ");
                        logout();
                    }
                    else if(msg.startsWith("chgmsg:")) // 收到变化消息
                    {  
                        Log.e("socket====","chgmsg===="+msg);

                        msg = msg.substring("chgmsg:".length());
                        logI("                                      ");
                        logI("======================================");
                        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
                        logI("[chgmsg] : "+ msg);
                        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        logI("======================================");
                        logI("                                      ");
                        dealChangeMsg(msg);
                    }
                    else if(msg.startsWith("newrequest:"))
                    {  
                        msg = msg.substring("newrequest:".length());
                        /**收到牙医推荐信息*/
                        dealDentistTips(msg);
                    }
                    else if(msg.startsWith("recall:"))
                    {
                        // The whole line, recall prefix included, is echoed back as
                        // result:recall:... with CRLF before any parsing, so even a line that
                        // proves too short is acknowledged.
                        messageWriter.send("result:" + msg + "\r\n");
                        Log.d("socket===", "socket: " + msg);
                        // For example, recall:a_b_c passes b and c to ChatUtils. A line with fewer
                        // than three fields updates nothing and sends no event.
                        String[] temp = msg.split("_");
                        if(temp.length > 2)
                        {
                            ChatUtils.updateRecallMsgStatus(temp[1], temp[2]);
                            PushUtils.sendMessage(PushNames.RECALL_MSG);
                        }
                    }
                    else if(msg.startsWith("read:"))
                    {
                        Log.e("socket====","已读数据 = : "+ msg);
                        msg = msg.substring("read:".length());
                        // The payload is a JSON array and a key joined by #. The key alone is sent
                        // back with CRLF, and any parts after a second # are ignored. Without a #,
                        // nothing is sent, parsed or announced.
                        String[] msgArray = msg.split("#");
                        if(msgArray.length > 1)
                        {
                            msg = msgArray[0];
                            String msgKey = msgArray[1];
                            messageWriter.send(msgKey + "\r\n");
                            List<NewsNotify> newsNotifyList = JSON.parseArray(msg, NewsNotify.class);
                            int size = CollectionUtils.size(newsNotifyList);
                            // Ends as the largest read count among items sharing the first item's
                            // msgId. For example, counts 2, 5 and 3 for that id leave 5, and items
                            // with other ids are skipped. A count that is not a number throws into
                            // the outer catch.
                            String readNum = "0";
                            for(int index = 0 ; index < size ; index ++)
                            {
                                NewsNotify notify = newsNotifyList.get(index);
                                String msgId = notify.getMsgId();
                                if(newsNotifyList.get(0).getMsgId().equals(msgId))
                                {
                                    if(Integer.parseInt(readNum)<Integer.parseInt(notify.getReadNum()))
                                        readNum = notify.getReadNum();
                                    String chatId = notify.getChatid();
                                    String chatUserNum = notify.getChatUserNum();
                                    String appMsgId = notify.getAppMsgId();
                                    // The update runs only at the last item, and only if that item
                                    // shares the first id. It uses the last item's chat fields and
                                    // the total item count, and the 300 ms sleep first stalls this
                                    // reader thread.
                                    if(index == size - 1)
                                    {
                                        Thread.sleep(300);
                                        ChatUtils.updateReadMsgNum(chatId, msgId , chatUserNum, readNum, appMsgId, size);
                                    }
                                }
                            }
                            PushUtils.sendMessage(PushNames.READ_MSG);
                        }
                    }
                    else // 其它消息
                    {
                        logI("                                      ");
                        logI("======================================");
                        logI("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");
                        logI("[othermsg] : "+ msg);
                        logI("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
                        logI("======================================");
                        logI("                                      ");
                    }
                } 
                else 
                {
                    // End of stream: the writer's run is called directly on this thread, and
                    // reading resumes only after it returns, while isRun stays true.
                    Log.e("socket===", "socket  close" + messageWriter);
                    if (messageWriter != null) 
                    {
                        messageWriter.run();
                    }
                }
            } 
            catch (Exception e) 
            {
                // Any exception, including a parse failure on one line, takes the same path as end
                // of stream.
                LogUtil.w("read exception:" + e.toString());
                Log.e("socket===", "socket  error" + messageWriter);
                if (messageWriter != null) 
                {
                    messageWriter.run();
                }
            }
        }
    }
    
    private void dealChangeMsg(String msg)
    {
            PushUtils.dealChangeMsg(msg);
    }

    private void logout()
    {
        PushUtils.logout();
    }

    private void dealMsg(String msg, PushWriter messageWriter)
    {
        PushUtils.dealPushMsg(msg, messageWriter);
    }

    /**
     * Expects a JSON array whose first element is an object with a request field, and only the
     * string 1 triggers PushUtils.dealDentistTips. An empty array or malformed text throws inside
     * the try and is only printed.
     */
    private void dealDentistTips(String msg)
    {
        try
        {
            JSONArray ja = JSON.parseArray(msg);
            JSONObject jo = JSON.parseObject(ja.getString(0));
            String isNewRequest = jo.getString("request");

            if(ja != null && ja.size() > 0 && "1".equals(isNewRequest))
            {
                PushUtils.dealDentistTips();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * A thread blocked in readLine stops only after the next line or end of stream arrives. The
     * stream is not closed here.
     */
    public void finish() 
    {
        this.isRun = false;
    }
    
    public void logI(String msg)
    {
        LogUtil.i(msg);
    }
}
