/*
 * Drives the app in Robolectric against a StubServer on the loopback address. start resets static
 * state left by earlier tests, finds two adjacent free ports, starts the server on them, and saves
 * its URL as the app's server address. The other helpers launch screens, follow the intents the
 * app starts, type, tap, and wait while pumping the main looper, so answers arriving on server
 * threads get handled. A test calls start first and stop at the end. Taps sleep 600 ms so the
 * app's half-second double-tap guard keeps each jump.
 */
package com.talvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.talvolor.android.ui.LoginCodeActivity;
import com.talvolor.android.ui.LoginPasswordActivity;
import com.talvolor.android.ui.LogoActivity;
import com.talvolor.android.ui.MainActivity;
import com.talvolor.android.ui.TipsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import com.talvolor.android.ui.chat.push.PushObserver;
import com.talvolor.android.ui.chat.push.PushSubject;

import stubserver.StubServer;
import unnamed.UrlPreferences;

/**
 * Runs the app under Robolectric against the stand-in server on this machine, the way a user goes through it.
 */
public final class AppRun {
    /**
     * Public so tests can reach the server's store and seed or inspect records directly.
     */
    public final StubServer server;

    private AppRun(StubServer server) {
        this.server = server;
    }

    /** Starts the stand-in server on a free port (its chat socket on the next one) and points the app at it through the saved server URL. */
    public static AppRun start() throws Exception {
        freshProcess();
        int port;
        while (true) {
            // Both sockets are opened only to prove that the port and the port after it are free.
            // If the second is taken, the IOException sends the loop round for a new ephemeral
            // port. Both close before the server binds them.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                 ServerSocket next = new ServerSocket(free.getLocalPort() + 1, 1, InetAddress.getByName("127.0.0.1"))) {
                port = free.getLocalPort();
                break;
            } catch (IOException busy) {
                // the next port is taken: try another pair
            }
        }
        // Sends the app's Log output to the test console.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServer server = StubServer.start(port, port + 1);
        // Saved after the server is up, so the app's first request already goes to this port.
        UrlPreferences.saveUrl(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port);
        return new AppRun(server);
    }

    /**
     * As a new process: no screen of an earlier test still listens to the chat pushes, and the first jump is no
     * double tap (the app drops a jump within half a second of the last one).
     */
    private static void freshProcess() throws Exception {
        // Longer than the half-second window, so the first jump of this test is never taken for a
        // double tap.
        Thread.sleep(600);
        // no open local store or queue of an earlier test either
        fresh(com.torvenex.developtools.tools.ClickUtils.class, "lastClickTime");
        // Cleared to null, so no database handle from an earlier test is reused.
        fresh(com.talvolor.android.ui.chat.cache.Db.class, "dbManagers");
        // Points xUtils' static application field at this test's application before any database
        // is opened.
        java.lang.reflect.Field dbApp = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        dbApp.setAccessible(true);
        dbApp.set(null, RuntimeEnvironment.getApplication());
        java.lang.reflect.Field daos = org.xutils.db.DbManagerImpl.class.getDeclaredField("DAO_MAP");
        daos.setAccessible(true);
        ((java.util.Map<?, ?>) daos.get(null)).clear();
        fresh(unnamed.MsgDispatcher.class, "instance");
        for (String f : new String[]{"newsNotify", "lastReceiveMsgId", "dao", "allMsg", "systemSize"}) {
            fresh(com.talvolor.android.ui.chat.service.utils.SocketUtils.class, f);
        }
        // Removes the observers of each push type, so screens of earlier tests no longer get chat
        // pushes.
        for (String push : new String[]{"msg", "logout", "dentist_tips", "change", "alive", "recall_msg"}) {
            List<PushObserver> observers = PushSubject.getInstance().getPushObservers(push);
            if (observers != null) {
                observers.clear();
            }
        }
    }

    private static void fresh(Class<?> owner, String field) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // long fields get 0L and int fields get 0, boxed as Field.set needs; every other type gets
        // null. A primitive of another type would make set throw.
        f.set(null, f.getType() == long.class ? (Object) 0L : f.getType() == int.class ? (Object) 0 : null);
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main thread until the condition holds: the server's answers arrive on other threads. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // A 20-second deadline. Each round runs the queued main-thread work, then sleeps 20 ms so
        // server and app background threads can advance.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more idle runs whatever the step that made the condition true posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts a screen as the launcher or another screen would. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the next screen that the app starts, checks it is the expected one, and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns; null means the app has not started
        // a screen yet, so the wait goes on.
        waitUntil("a screen to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // The app's own intent is reused, so the new screen sees the extras the app put in it.
        return launch(screen, started[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view at a user's pace: the app drops a second jump within half a second of the last. */
    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves what the screen shows as a PNG under target/screens. */
    public static File shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can be 0 × 0, which createBitmap rejects, so each side is
        // at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A new user's way in: the launcher, the tips once, then the code login screen. */
    public static LoginCodeActivity toLogin() {
        launch(LogoActivity.class, null);
        TipsActivity tips = next(TipsActivity.class);
        ViewPager pager = (ViewPager) tips.findViewById(R.id.vp);
        // Moves to the page tagged 2, which holds the intoTv button, then runs the page change
        // before tapping.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tap(pager.findViewWithTag(2).findViewById(R.id.intoTv));
        return next(LoginCodeActivity.class);
    }

    /** A dentist whose card is complete starts the app, logs in with the password and lands on the main screen. */
    public MainActivity loggedIn(String mobile) {
        // The account must exist on the server before the form is sent, or the login fails.
        server.createDentistWithCard(mobile, "pw123456", "张医生");
        LoginCodeActivity code = toLogin();
        click(code, R.id.passwordTv);
        LoginPasswordActivity password = next(LoginPasswordActivity.class);
        type(password, R.id.phoneEt, mobile);
        type(password, R.id.pswEt, "pw123456");
        click(password, R.id.loginTv);
        return next(MainActivity.class);
    }
}
