/*
 * Fetches the farm's user entries over the shared connection and hands them, filtered per
 * listener, to listeners on the Swing event thread. requestUsers answers from the static cache
 * when it is set. Otherwise it sends a request whose handler decodes the entries, caches them only
 * on a successful result, and queues finish. finish filters by the listener's type filter, then
 * calls usersReceived, userDataReceived (only when there is a reply) and requestFinished, in that
 * order.
 */
package com.pelvaro.ima.Ext.UserSAL;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.callbacks.UserDataListener;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Asks the farm's user service for its user data: the user accounts, groups and servers. The
 * first answer is kept; later requests are answered from it. Reply of function 1: status, result,
 * int count, then per entry int type (UserEntry.TYPE_*), string name, string domain, string full name.
 */
public class UserDataService {
    public static final short USER_SERVICE = 0x30;
    public static final short LIST_ENTRIES = 1;

    /**
     * Shared by all callers and guarded by the class lock; it stays null until the first
     * successful reply, so a failed request is sent again next time.
     */
    private static Vector cache;

    private UserDataService() { }

    /** The entries of the last answer (none before the first). */
    public static synchronized Vector getUsers() { return cache == null ? new Vector() : cache; }

    /** Answers listener with the entries of the types its filter names (from the cache when there is one). */
    public static void requestUsers(final UserDataListener listener) {
        Vector cached;
        synchronized (UserDataService.class) {
            cached = cache;
        }
        if (cached != null) {
            final Vector entries = cached;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { finish(listener, entries, true, true, null); }
            });
            return;
        }
        ImaResult sent = ImaConnection.getInstance().send(USER_SERVICE, LIST_ENTRIES, 0, null, new ResponseHandler() {
            public void handleResponse(final ImaMessage reply) {
                final Vector entries = new Vector();
                // On a read failure, entries may hold the entries read so far; they still reach
                // the listener with ok false, but are not cached.
                final ImaResult result = decode(reply, entries);
                if (result.isSuccess())
                    synchronized (UserDataService.class) {
                        cache = entries;
                    }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { finish(listener, entries, result.isSuccess(), false, reply); }
                });
            }
        }, ImaConnection.DEFAULT_TIMEOUT, null);
        // When the request cannot be sent, the listener still gets an empty, failed answer and
        // requestFinished.
        if (sent.isFailure())
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { finish(listener, new Vector(), false, false, null); }
            });
    }

    private static void finish(UserDataListener listener, Vector entries, boolean ok, boolean fromCache, ImaMessage reply) {
        Vector filter = listener.getRequestFilter();
        Vector users = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            UserEntry e = (UserEntry) entries.get(i);
            // A null filter passes every type; otherwise it holds Integer types, e.g. [Integer 2]
            // keeps only groups.
            if (filter == null || filter.contains(Integer.valueOf(e.getType())))
                users.add(e);
        }
        listener.usersReceived(users, ok, fromCache);
        if (reply != null) {
            // Rewound so the listener can read the raw reply from its start after decode has
            // consumed it.
            reply.rewind();
            listener.userDataReceived(reply);
        }
        listener.requestFinished();
    }

    static ImaResult decode(ImaMessage reply, Vector entries) {
        ImaResult result = ImaMessage.readReply(reply, new Object[0]);
        try {
            // The count is read only after a successful status; a zero or negative count reads no
            // entries.
            for (int n = result.isSuccess() ? reply.readInt() : 0; n > 0; n--) {
                int type = reply.readInt();
                String name = reply.readString();
                String domain = reply.readString();
                String fullName = reply.readString();
                // Type 1 gives a UserAccount, 2 a UserGroup, and any other value a UserServer
                // built from the name field alone.
                if (type == UserEntry.TYPE_USER)
                    entries.add(new UserAccount(domain, name, fullName));
                else if (type == UserEntry.TYPE_GROUP)
                    entries.add(new UserGroup(domain, name));
                else
                    entries.add(new UserServer(name));
            }
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
        }
    }
}
