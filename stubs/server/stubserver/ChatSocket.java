// Stands in for the app's back end: the chat push socket (one text line per message).
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines in: "login:uid:cookie:model:machine:Android", "alive:0:Android", "result:...", read acks.
 * Lines out: "alive:1", "newmsg:[{...}]#uid_seq", "read:[...]#key", "recall:uid_chat_msg",
 * "newrequest:[...]", "bye:1".
 */
public class ChatSocket {
    private final StubServer server;
    private final ServerSocket listener;
    private final List<Conn> conns = new ArrayList<>();
    private int seq;

    class Conn {
        final Socket sock;
        final OutputStream out;
        String uid;
        String cookie;

        Conn(Socket sock) throws IOException {
            this.sock = sock;
            this.out = sock.getOutputStream();
        }

        synchronized void send(String line) {
            try {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                sock.close();
            } catch (IOException ignored) {
                // already closed
            }
            synchronized (conns) {
                conns.remove(this);
            }
        }
    }

    ChatSocket(StubServer server, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        Thread t = new Thread(this::acceptLoop, "chat-socket");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Conn c = new Conn(listener.accept());
                synchronized (conns) {
                    conns.add(c);
                }
                Thread t = new Thread(() -> readLoop(c), "chat-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void readLoop(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.sock.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("login:")) {
                    login(c, line.split(":"));
                } else if (line.startsWith("alive")) {
                    c.send("alive:1");
                }
                // result:<msgId>, result:recall:... and read acks need no answer
            }
        } catch (IOException e) {
            // dropped
        }
        c.close();
    }

    /** A login with a stale cookie is told "bye:1"; a valid one gets its missed messages. */
    private void login(Conn c, String[] f) {
        if (f.length < 3) {
            return;
        }
        synchronized (server.store) {
            com.alibaba.fastjson.JSONObject d = server.dentist(f[1]);
            if (d == null || !f[2].equals(d.getString("cookie"))) {
                c.send("bye:1");
                c.close();
                return;
            }
            List<Conn> old = new ArrayList<>();
            synchronized (conns) {
                for (Conn o : conns) {
                    if (o != c && f[1].equals(o.uid)) {
                        old.add(o);
                    }
                }
            }
            for (Conn o : old) {
                if (!f[2].equals(o.cookie)) {
                    o.send("bye:1");
                }
                o.close();
            }
            c.uid = f[1];
            c.cookie = f[2];
            c.send("alive:1");
            server.chats.notifyMissed(f[1]);
        }
    }

    /** Sends a line to every connection of a user; the id after '#' is "uid_seq" when asked. */
    public void push(String uid, String line) {
        List<Conn> to = new ArrayList<>();
        synchronized (conns) {
            for (Conn c : conns) {
                if (uid.equals(c.uid)) {
                    to.add(c);
                }
            }
        }
        for (Conn c : to) {
            c.send(line);
        }
    }

    synchronized String nextKey(String uid) {
        return uid + "_" + (++seq);
    }

    boolean online(String uid) {
        synchronized (conns) {
            for (Conn c : conns) {
                if (uid.equals(c.uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** After a new HTTP login: connections holding another cookie get "bye:1". */
    void kickOthers(String uid, String cookie) {
        List<Conn> old = new ArrayList<>();
        synchronized (conns) {
            for (Conn c : conns) {
                if (uid.equals(c.uid) && !cookie.equals(c.cookie)) {
                    old.add(c);
                }
            }
        }
        for (Conn c : old) {
            c.send("bye:1");
            c.close();
        }
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // already closed
        }
        List<Conn> all;
        synchronized (conns) {
            all = new ArrayList<>(conns);
        }
        for (Conn c : all) {
            c.close();
        }
    }
}
