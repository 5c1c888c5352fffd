/*
 * Stand-in for the farm (stubs/farm): not the real farm servers, but a small TCP server on
 * 127.0.0.1 that lets the console run. It holds the farm's state in memory, seeded from
 * stubs/farm/farm.properties, and answers each request from what it holds: a write stores, a
 * read returns what was stored, and a change is pushed to every client as an event. It speaks
 * the console's wire format through the console's own message classes (ImaMessage).
 *
 * Start: java -cp <test classes>:<classes> farm.FarmServer [port] [seed file]
 */
package farm;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class FarmServer {
    public static final int DEFAULT_PORT = 7740;

    /** Answers one request; the reply (if any) goes through reply(). */
    public interface Service {
        void handle(FarmServer farm, Request request) throws IOException;
    }

    /** A request as received, with the stream its reply goes to. */
    public static class Request {
        public final ImaMessage message;
        final DataOutputStream out;

        Request(ImaMessage message, DataOutputStream out) {
            this.message = message;
            this.out = out;
        }
    }

    /** The farm's state; services read and write it under this lock. */
    public final Properties data = new Properties();
    private final Map services = new Hashtable();
    private final Vector clients = new Vector();
    private ServerSocket listener;

    public FarmServer(InputStream seed) throws IOException {
        data.load(seed);
        MonitorServices.register(this);
        AdminServices.register(this);
        LoadEvaluatorServices.register(this);
        ServerSettingsServices.register(this);
        CacheServices.register(this);
        PolicyServices.register(this);
        SummaryDbServices.register(this);
        FeeServices.register(this);
        BillingServices.register(this);
        StatusServices.register(this);
    }

    public void register(short service, int function, Service handler) {
        services.put(key(service, function), handler);
    }

    private static Integer key(short service, int function) {
        return Integer.valueOf((service & 0xffff) << 16 | (function & 0xffff));
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread("farm accept") {
            public void run() { acceptLoop(); }
        };
        t.setDaemon(true);
        t.start();
        return listener.getLocalPort();
    }

    public void stop() throws IOException {
        listener.close();
        Object[] all = clients.toArray();
        for (int i = 0; i < all.length; i++)
            ((DataOutputStream) all[i]).close();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                final Socket s = listener.accept();
                Thread t = new Thread("farm client") {
                    public void run() { serve(s); }
                };
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            clients.add(out);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            while (true) {
                ImaMessage m = ImaMessage.readFrame(in);
                Service handler = (Service) services.get(key(m.getService(), m.getFunctionNumber()));
                Request r = new Request(m, out);
                if (handler == null) {
                    reply(r, 1, new RequestPacket());
                    continue;
                }
                try {
                    synchronized (data) {
                        handler.handle(this, r);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    reply(r, 0, status(0, ImaResult.IMA_RESULT_BAD_PARAM));
                }
            }
        } catch (IOException e) {
            clients.remove(out);
        }
    }

    /** A reply body starting with the status short and the result code. */
    public static RequestPacket status(int status, int result) {
        RequestPacket p = new RequestPacket();
        p.writeShort((short) status);
        p.writeInt(result);
        return p;
    }

    /** When missing, answers "entry not found" (status -1); gives missing, so the handler can return. */
    public boolean notFound(Request r, boolean missing) throws IOException {
        if (missing)
            reply(r, 0, status(-1, ImaResult.IMA_RESULT_ENTRY_NOT_FOUND));
        return missing;
    }

    public void reply(Request r, int state, RequestPacket body) throws IOException {
        ImaMessage m = r.message;
        ImaMessage.writeFrame(r.out, ImaMessage.KIND_REPLY, m.getService(), m.getFunctionNumber(),
                m.getRequestId(), state, body.toByteArray());
    }

    /** Pushes an event to every connected console. */
    public void pushEvent(short channel, int type, RequestPacket body) {
        Object[] all = clients.toArray();
        for (int i = 0; i < all.length; i++) {
            try {
                ImaMessage.writeFrame((DataOutputStream) all[i], ImaMessage.KIND_EVENT, channel, (short) type, 0, 0,
                        body.toByteArray());
            } catch (IOException e) {
                clients.remove(all[i]);
            }
        }
    }

    public String get(String key, String defaultValue) { return data.getProperty(key, defaultValue); }

    public int getInt(String key, int defaultValue) {
        String v = data.getProperty(key);
        return v == null ? defaultValue : Integer.parseInt(v.trim());
    }

    /** The highest index n of the keys prefix + n + ".name" (0 when none). */
    public int lastIndex(String prefix) {
        int last = 0;
        for (Object key : data.keySet().toArray()) {
            String k = (String) key;
            if (k.startsWith(prefix) && k.endsWith(".name")) {
                try {
                    last = Math.max(last, Integer.parseInt(k.substring(prefix.length(), k.length() - 5)));
                } catch (NumberFormatException e) {
                }
            }
        }
        return last;
    }

    public void set(String key, Object value) { data.setProperty(key, String.valueOf(value)); }

    /** Whether a server of this index is in the farm. */
    public boolean hasServer(int index) { return data.getProperty("server." + index + ".name") != null; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("farm.port", DEFAULT_PORT).intValue();
        File seed = new File(args.length > 1 ? args[1] : "stubs/farm/farm.properties");
        FarmServer farm = new FarmServer(new FileInputStream(seed));
        System.out.println("Farm stand-in listening on 127.0.0.1:" + farm.start(port));
        synchronized (farm) {
            while (true) {
                try {
                    farm.wait(); // serves until the process is stopped
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
