package com.pelvaro.ima.Ext.Framework.document;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.DataTypes.LiveData;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The one base of the console's documents: the data of a screen, loaded from and written to the
 * farm. A document binds the replies it waits for, by service and function number, to public
 * methods taking one ImaMessage (registerHandler, called from the registerHandlers hook, which
 * this constructor runs first so that a subclass creates its service objects there). It hands
 * itself to its services as the ResponseHandler of its requests; each reply runs the bound method
 * on the Swing thread. startRequest counts a request sent, finishRequest a reply handled (it
 * returns the requests still outstanding), updateViews tells the attached views to show the data
 * again. load is the hook a view calls once it shows the document, refresh loads again,
 * apply is the view's OK.
 */
public abstract class BaseDocument implements ResponseHandler {
    private final Object context;
    private final Hashtable handlers = new Hashtable();
    private final Vector views = new Vector();
    private int pendingRequests;

    /** context: whatever the opener hands its documents (the plug-in's context, a node, or null). */
    public BaseDocument(Object context) {
        this.context = context;
        registerHandlers();
    }

    public Object getContext() { return context; }

    /** Hook: creates the document's services and binds its replies (registerHandler). */
    protected void registerHandlers() { }

    /** Replies of that service and function number go to the public method methodName(ImaMessage). */
    protected void registerHandler(int service, int function, String methodName) {
        Method[] methods = getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (methods[i].getName().equals(methodName) && types.length == 1 && types[0].isAssignableFrom(ImaMessage.class)) {
                handlers.put(key(service, function), methods[i]);
                return;
            }
        }
        throw new IllegalArgumentException("No method " + methodName + "(ImaMessage) in " + getClass());
    }

    private static String key(int service, int function) { return (service & 0xffff) + "/" + (function & 0xffff); }

    /** Runs the method bound to the reply's service and function (on the Swing thread). */
    public void handleResponse(final ImaMessage reply) {
        final Method method = (Method) handlers.get(key(reply.getService(), reply.getFunctionNumber()));
        if (method == null)
            return;
        Runnable call = new Runnable() {
            public void run() {
                try {
                    reply.rewind();
                    method.invoke(BaseDocument.this, reply);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace();
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread())
            call.run();
        else
            SwingUtilities.invokeLater(call);
    }

    /** Hands a reply to its bound method as handleResponse does; 1 when a method is bound to it, else 0. */
    protected int processReply(ImaMessage reply) {
        handleResponse(reply);
        return handlers.containsKey(key(reply.getService(), reply.getFunctionNumber())) ? 1 : 0;
    }

    /** Tells the user that the farm refused a change because it could not write its change log. */
    protected void reportLogWriteFailure() {
        MessageBox.getInstance().showError(ClientApp.getString("LogWriteFailed", null), ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED);
    }

    /** One more request sent whose reply the document waits for. */
    public synchronized void startRequest() { pendingRequests++; }

    /** One reply handled; returns the requests still outstanding (0: all replies are in). */
    public synchronized int finishRequest() {
        if (pendingRequests > 0)
            pendingRequests--;
        return pendingRequests;
    }

    public synchronized int getPendingRequestCount() { return pendingRequests; }

    public void addView(DocumentView view) {
        if (!views.contains(view))
            views.add(view);
    }

    public void removeView(DocumentView view) { views.remove(view); }

    /** Tells every attached view to show the document's data again. */
    public void updateViews() {
        Object[] all = views.toArray();
        for (int i = 0; i < all.length; i++)
            ((DocumentView) all[i]).updateView(this);
    }

    /** Hook: sends the requests that load the document. */
    public void load() { }

    /** Hook: the user confirmed the document's view (OK). */
    protected void apply() { }

    /** Loads the document again. */
    protected void refresh() { load(); }

    /** The link a dialog or property page that shows this document keeps to it. */
    public LiveData createLiveData() { return new LiveData(this); }

    /** Hook: writes the edited data to the farm. */
    public void saveChanges() { }

    /** Hook: the user pressed OK in the dialog or property page showing the document. */
    protected void OnOK() { saveChanges(); }

    /** Hook: the user cancelled; the edits are dropped. */
    protected void OnCancel() { }

    /** The document is closed: its views are let go. */
    protected void onClose() { views.clear(); }

    /** The dialog or property page showing the document closes, with OK (ok) or Cancel. */
    public void close(boolean ok) {
        if (ok)
            OnOK();
        else
            OnCancel();
        onClose();
    }
}
