package unnamed;

import android.content.Context;

import com.talvolor.android.ui.chat.service.socket.SocketInputThread;
import com.torvenex.developtools.tools.Md5Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton that serialises message tasks sharing the same command key, so tasks for
 * one key run one after another and never in parallel.
 */
public class MsgDispatcher {
    private static volatile MsgDispatcher instance;

    /**
     * Double-checked locking on a volatile field. The context argument is only consulted on the
     * first call and is otherwise ignored.
     */
    public static MsgDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (MsgDispatcher.class) {
                if (instance == null) {
                    instance = new MsgDispatcher(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by the MD5 of the command. An entry means a task for that key has been handed to the
     * executor and finish has not yet been called.
     */
    private Map<String, Runnable> runnables = new HashMap<>();
    /**
     * Tasks that arrived while their key was busy, kept in arrival order. Both maps are only used
     * under this object's lock.
     */
    private Map<String, List<Runnable>> waitingTasks = new HashMap<>();

    private MsgDispatcher(Context context) {
    }

    /**
     * Runs the task at once if its key is idle. Otherwise it is queued until finish is called with
     * the same cmd.
     */
    public void dispatch(String cmd, String jsonObject, SocketInputThread socketInputThread, String pushType) {
        MsgTask task = new MsgTask(this, pushType, cmd, jsonObject, socketInputThread);
        boolean needWait = addPending(cmd, task);
        if (!needWait) {
            TaskExecutor.getInstance().execute2(task);
        }
    }

    /**
     * Returns true when the task was queued behind a running one. Returns false when it became the
     * running task for its key.
     */
    private synchronized boolean addPending(String cmd, Runnable task) {
        cmd = Md5Utils.MD5(cmd);
        boolean needWait;
        if (runnables.containsKey(cmd)) {
            needWait = true;
            if (waitingTasks.containsKey(cmd)) {
                List<Runnable> list = waitingTasks.get(cmd);
                list.add(task);
                waitingTasks.put(cmd, list);
            } else {
                List<Runnable> list = new ArrayList<>();
                list.add(task);
                waitingTasks.put(cmd, list);
            }
        } else {
            runnables.put(cmd, task);
            needWait = false;
        }
        return needWait;
    }

    /**
     * Submits the next queued task for the key as its running task, or clears the running entry
     * when none is waiting.
     */
    public synchronized void finish(String cmd) {
        cmd = Md5Utils.MD5(cmd);
        if (waitingTasks.containsKey(cmd)) {
            List<Runnable> list = waitingTasks.get(cmd);
            Runnable task = list.remove(0);
            if (list.isEmpty()) {
                waitingTasks.remove(cmd);
            }
            runnables.put(cmd, task);
            TaskExecutor.getInstance().execute2(task);
            return;
        }
        runnables.remove(cmd);
    }

}
