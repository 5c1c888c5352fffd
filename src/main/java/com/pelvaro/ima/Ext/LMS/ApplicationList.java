package com.pelvaro.ima.Ext.LMS;

import com.pelvaro.ima.Ext.Framework.DataTypes.ApplicationId;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.listeners.DataListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The farm's published applications (id and name). Asked from the farm when made; the listeners
 * hear refreshApplications on the Swing thread once the list is there (empty when the farm could
 * not be asked), and a listener added later hears it at once.
 */
public class ApplicationList {
    private final Vector ids = new Vector();
    private final Vector names = new Vector();
    private final Vector listeners = new Vector();
    private boolean loaded;

    public ApplicationList() {
        LoadEvaluatorEditor.request(LoadEvaluatorEditor.GET_APPLICATIONS, null, new LoadEvaluatorEditor.Reply() {
            public void run(ImaMessage reply) {
                try {
                    for (int n = reply == null ? 0 : reply.readInt(); n > 0; n--) {
                        ApplicationId id = new ApplicationId(reply.readLong());
                        names.add(reply.readString());
                        ids.add(id);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                loaded = true;
                for (int i = 0; i < listeners.size(); i++)
                    ((DataListener) listeners.get(i)).refreshApplications();
            }
        });
    }

    public void addListener(DataListener listener) {
        listeners.add(listener);
        if (loaded)
            listener.refreshApplications();
    }

    public Enumeration getNames() { return names.elements(); }

    /** The id of the application of that name, or null. */
    public ApplicationId findByName(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : (ApplicationId) ids.get(i);
    }

    /** The name of the application with that id, or null when it is not in the list. */
    public String getName(ApplicationId id) {
        for (int i = 0; i < ids.size(); i++)
            if (((ApplicationId) ids.get(i)).id == id.id)
                return (String) names.get(i);
        return null;
    }
}
