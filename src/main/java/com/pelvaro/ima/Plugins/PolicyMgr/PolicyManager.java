/*
 * Owns the admin tree's policy root and talks to the farm's policy service to list, read and write
 * policies. The single instance registers its root with ClientApp when it is built. expand fills
 * the root's children from a LIST reply, showProperties decodes a READ reply into
 * PolicyItemContext rules and opens PolicyPropertiesDialog, and save encodes rules in the same
 * layout for WRITE. Tree updates, the dialog and error boxes are posted to the Swing event thread
 * with invokeLater.
 */
package com.pelvaro.ima.Plugins.PolicyMgr;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Plugins.PolicyMgr.policydata.PolicySettings;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The policy manager plug-in: the admin tree's root "Policies" with the policies the farm holds
 * below it; a policy's popup action "Properties..." reads its rules from the farm and shows them
 * in a PolicyPropertiesDialog, whose OK writes them back.
 *
 * Farm requests (service 0x57): 1 lists the policies (reply: int count, the names); 2 reads one
 * (request: the name; reply: int count, then per rule the kind, policy key, int id, short state,
 * int count and the settings as name and value); 3 writes one (request: the name, then its rules
 * as 2 replies them).
 */
public class PolicyManager implements NodeOwner {
    static final short POLICY_SERVICE = 0x57;
    static final short LIST = 1;
    static final short READ = 2;
    static final short WRITE = 3;
    private static final int NO_TARGET = -9999999;

    /**
     * Created on the first getInstance call; the method is synchronized so that concurrent first
     * calls build one manager.
     */
    private static PolicyManager instance;

    private final DataNode root = new DataNode((short) 0, PolicyResources.getString("Policies"), true, null);

    /**
     * Each construction registers this manager as the owner of its own root.
     */
    PolicyManager() { ClientApp.getInstance().addOwner(this, root); }

    public static synchronized PolicyManager getInstance() {
        if (instance == null)
            instance = new PolicyManager();
        return instance;
    }

    DataNode getRoot() { return root; }

    /**
     * Covers the root and its direct children (the policy nodes), nothing deeper.
     */
    public boolean owns(DataNode node) { return node == root || node.getParent() == root; }

    public void expand(DataNode node, final TreeUpdateHandler handler) {
        // The LIST reply holds an int count, then that many names, each of which becomes a leaf
        // child of root.
        send(LIST, new RequestPacket(), new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                final Vector policies = new Vector();
                try {
                    // On failure the list stays empty, so the root is still marked expanded but
                    // shows no policies.
                    if (succeeded(reply))
                        for (int i = reply.readInt(); i > 0; i--)
                            policies.add(new DataNode((short) 0, reply.readString(), false, root));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // If a read throws part way through, the names read so far are discarded, so a
                    // partial list is never shown.
                    policies.clear();
                }
                // The children and the expanded flag are set on the event thread before the
                // handler is told.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        root.setChildren(policies);
                        root.expanded = true;
                        handler.onUpdate(root);
                    }
                });
            }
        });
    }

    public void showTabs(DataNode node, JTabbedPane tabs) { }

    public void hideTabs(DataNode node) { }

    public Action[] getActions(final DataNode node) {
        // Only policy nodes get the Properties action; the root gets none.
        if (node.getParent() != root)
            return new Action[0];
        return new Action[] {new AbstractAction(PolicyResources.getString("Properties")) {
            public void actionPerformed(ActionEvent e) { showProperties(node.getName()); }
        }};
    }

    /** Reads the policy's rules from the farm and shows them in the property dialog. */
    public void showProperties(final String policy) {
        RequestPacket p = new RequestPacket();
        p.writeString(policy);
        send(READ, p, new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                final Vector rules = new Vector();
                try {
                    if (!succeeded(reply)) {
                        error("Read_Failed", policy);
                        return;
                    }
                    // Decoding order must match what save writes. For example, count 1 gives one
                    // rule: kind, key, int id, short state, then a settings count of 2 and two
                    // name/value string pairs.
                    for (int i = reply.readInt(); i > 0; i--) {
                        String kind = reply.readString();
                        String key = reply.readString();
                        int id = reply.readInt();
                        Short state = Short.valueOf(reply.readShort());
                        PolicySettings settings = new PolicySettings();
                        for (int s = reply.readInt(); s > 0; s--)
                            settings.getValues().put(reply.readString(), reply.readString());
                        rules.add(new PolicyItemContext(kind, key, id, state, settings));
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A failed decode reports Read_Failed and opens no dialog; any rules read so
                    // far are dropped.
                    error("Read_Failed", policy);
                    return;
                }
                // The dialog is built and shown on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { new PolicyPropertiesDialog(PolicyManager.this, policy, rules).setVisible(true); }
                });
            }
        });
    }

    /** Writes the policy's rules (their states and settings) into the farm. */
    void save(final String policy, Vector rules) {
        RequestPacket p = new RequestPacket();
        p.writeString(policy);
        // The layout after the name mirrors the READ reply, so rules read by showProperties write
        // back unchanged. Setting pairs go out in Hashtable enumeration order, which the reader
        // ignores because it puts them back into a Hashtable.
        p.writeInt(rules.size());
        for (int i = 0; i < rules.size(); i++) {
            PolicyItemContext rule = (PolicyItemContext) rules.get(i);
            p.writeString(rule.getKind());
            p.writeString(rule.getKey());
            p.writeInt(rule.getId());
            p.writeShort(rule.getState().shortValue());
            // This cast relies on the settings being a PolicySettings, as showProperties creates
            // them.
            Hashtable values = ((PolicySettings) rule.getSettings()).getValues();
            p.writeInt(values.size());
            for (Enumeration e = values.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                p.writeString(name);
                p.writeString((String) values.get(name));
            }
        }
        // Success is silent; only a failure shows a message.
        send(WRITE, p, new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                try {
                    if (!succeeded(reply))
                        error("Save_Failed", policy);
                } catch (ArrayIndexOutOfBoundsException e) {
                    error("Save_Failed", policy);
                }
            }
        });
    }

    private static void send(short function, RequestPacket p, ResponseHandler handler) {
        // When the send itself reports failure, the handler is called with a locally made reply,
        // so callers handle that case on the same path as farm replies.
        if (ImaConnection.getInstance().send(POLICY_SERVICE, function, NO_TARGET, p, handler,
                ImaConnection.DEFAULT_TIMEOUT, null).isFailure())
            handler.handleResponse(ImaMessage.localReply(POLICY_SERVICE, function, 0, 1));
    }

    /**
     * Consumes the reply's status and result, so after true the caller's next read is the
     * payload's first field.
     */
    private static boolean succeeded(ImaMessage reply) {
        if (reply.getState() != 0)
            return false;
        reply.skipStatus();
        return reply.readResult().isSuccess();
    }

    /**
     * Shows the text of key with the policy name as {0}, posted to the event thread because
     * response handlers call it.
     */
    private static void error(final String key, final String policy) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MessageBox.getInstance().showMessage(null, MessageFormat.format(PolicyResources.getString(key),
                        new Object[] {policy}), PolicyResources.getString("Policies"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
