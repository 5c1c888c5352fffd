package com.pelvaro.ima.Ext.LMS;

import com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.NodeOwner;
import com.pelvaro.ima.Ext.Framework.context.ExtensionContext;
import com.pelvaro.ima.Ext.Framework.handler.ResponseHandler;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.LMSRules.RuleBase;
import com.pelvaro.ima.Ext.LMSRules.RuleBasePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The load-evaluator editor: adds the admin tree's root "Load Evaluators", whose children are the
 * evaluators the farm holds (popup: New on the root, Edit and Delete on an evaluator). Selecting
 * an evaluator shows its tab: each of its rules in the panel the rule builds, with Add rule,
 * Remove rule and Save. The farm stores each rule as its type code, state version and bytes
 * (saveState); a rule is rebuilt from them with loadState.
 */
public class LoadEvaluatorEditor implements NodeOwner {
    /** The farm's load-evaluator service. */
    public static final short LMS_SERVICE = 0x50;
    /** Reply: int count, the evaluators' names. */
    public static final short LIST_EVALUATORS = 1;
    /** Request: name; reply: int count, each rule as short type, short version, int length, bytes. */
    public static final short GET_RULES = 2;
    /** Request: name, then the rules as GET_RULES gives them; they replace the evaluator's rules. */
    public static final short SET_RULES = 3;
    /** Request: name; a new evaluator without rules (fails when the name is taken). */
    public static final short CREATE_EVALUATOR = 4;
    /** Request: name. */
    public static final short DELETE_EVALUATOR = 5;
    /** Reply: int count, each published application as long id, string name. */
    public static final short GET_APPLICATIONS = 6;
    static final short EVALUATOR_FOLDER = 40;
    static final short EVALUATOR = 41;

    /** The rule class (in Ext.LMSRules) of each type code; the rule's name is the class name. */
    static final String[] RULES = {null, "CPUUtil", "ContextSwitches", "MemoryUsage", "PageFaults", "Scheduling",
            "PageSwap", "DiskIO", "DiskOps", "MissionCritical", "AppUsers", "NumUsers", "LoadThrottling"};

    private static LoadEvaluatorEditor instance;
    private final ClientApp app;
    private final DataNode root;
    /** The tab shown, or null. */
    private Tab tab;

    /** A farm reply, read on the Swing thread past its status and result; null when the request failed. */
    interface Reply {
        void run(ImaMessage reply);
    }

    private LoadEvaluatorEditor(ClientApp app) {
        this.app = app;
        root = new DataNode(EVALUATOR_FOLDER, text("LOADEVALUATORS"), true, null);
    }

    /** The editor of the running console; made and registered with it on first use. */
    public static synchronized LoadEvaluatorEditor getInstance() {
        ClientApp app = ClientApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new LoadEvaluatorEditor(app);
            app.addOwner(instance, instance.root);
        }
        return instance;
    }

    static String text(String key) {
        return RuleBase.localizeFor(LoadEvaluatorEditor.class, key);
    }

    /** A new rule of that type code with its defaults, or null for an unknown code. */
    public static RuleBase createRule(int type) {
        if (type < 1 || type >= RULES.length)
            return null;
        try {
            RuleBase rule = (RuleBase) Class.forName("com.pelvaro.ima.Ext.LMSRules." + RULES[type]).newInstance();
            rule.localizeName();
            return rule;
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static void request(short function, RequestPacket p, final Reply onReply) {
        ResponseHandler handler = new ResponseHandler() {
            public void handleResponse(ImaMessage reply) {
                boolean done = false;
                try {
                    if (reply.getState() == 0) {
                        reply.readShort();
                        done = reply.readResult().succeeded();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                final ImaMessage answer = done ? reply : null;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { onReply.run(answer); }
                });
            }
        };
        if (ImaConnection.getInstance().send(LMS_SERVICE, function, -9999999, p, handler,
                ImaConnection.DEFAULT_TIMEOUT, null).failed())
            handler.handleResponse(ImaMessage.localReply(LMS_SERVICE, function, 0, 1));
    }

    private static RequestPacket named(String name) {
        RequestPacket p = new RequestPacket();
        p.writeString(name);
        return p;
    }

    public boolean owns(DataNode node) { return node == root || node.getParent() == root; }

    public void expand(DataNode node, final TreeUpdateHandler handler) {
        request(LIST_EVALUATORS, null, new Reply() {
            public void run(ImaMessage reply) {
                Vector children = new Vector();
                try {
                    for (int n = reply == null ? 0 : reply.readInt(); n > 0; n--)
                        children.add(new DataNode(EVALUATOR, reply.readString(), false, root));
                } catch (ArrayIndexOutOfBoundsException e) {
                }
                root.setChildren(children);
                root.expanded = true;
                handler.onUpdate(root);
            }
        });
    }

    public void showTabs(DataNode node, JTabbedPane tabs) {
        if (node.getParent() == root) {
            tab = new Tab(node.getName());
            tabs.addTab(node.getName(), tab);
            tab.load();
        }
    }

    public void hideTabs(DataNode node) { tab = null; }

    public Action[] getActions(final DataNode node) {
        if (node == root) {
            return new Action[] {new AbstractAction(text("NEWEVALUATOR")) {
                public void actionPerformed(ActionEvent e) {
                    String name = JOptionPane.showInputDialog(app.getMainWindow(), text("EVALUATORNAME"));
                    if (name != null && name.trim().length() > 0)
                        change(CREATE_EVALUATOR, name.trim());
                }
            }};
        }
        return new Action[] {new AbstractAction(text("EDITEVALUATOR")) {
            public void actionPerformed(ActionEvent e) {
                DefaultMutableTreeNode shown = app.findNode(node);
                if (shown != null)
                    app.getAdminTree().setSelectionPath(new TreePath(shown.getPath()));
            }
        }, new AbstractAction(text("DELETEEVALUATOR")) {
            public void actionPerformed(ActionEvent e) {
                if (MessageBox.getInstance().showConfirm(MessageFormat.format(text("DELETECONFIRM"),
                        new Object[] {node.getName()}), text("DELETEEVALUATOR"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    change(DELETE_EVALUATOR, node.getName());
            }
        }};
    }

    private static void error(String key, String evaluator) {
        MessageBox.getInstance().showMessage(MessageFormat.format(text(key), new Object[] {evaluator}),
                text("LOADEVALUATORS"), JOptionPane.ERROR_MESSAGE);
    }

    /** Creates or deletes an evaluator in the farm, then lists the evaluators again. */
    void change(short function, String name) {
        request(function, named(name), new Reply() {
            public void run(ImaMessage reply) {
                if (reply == null)
                    error("EVALUATORCHANGEERR", name);
                app.reload(root);
            }
        });
    }

    /** The tab of one evaluator: its rules, each in its own panel, and Add rule, Remove rule, Save. */
    class Tab extends JPanel {
        final String evaluator;
        final ExtensionContext context = new ExtensionContext(ImaConnection.getInstance());
        /** The rules, in the order of their panels in ruleTabs. */
        final Vector rules = new Vector();
        final JTabbedPane ruleTabs = new JTabbedPane();
        /** The rule types not yet in the evaluator, and their type codes. */
        final JComboBox choices = new JComboBox();
        final Vector choiceTypes = new Vector();

        Tab(String evaluator) {
            super(new BorderLayout());
            this.evaluator = evaluator;
            JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
            bar.add(choices);
            bar.add(new JButton(new AbstractAction(text("ADDRULE")) {
                public void actionPerformed(ActionEvent e) { addChoice(); }
            }));
            bar.add(new JButton(new AbstractAction(text("REMOVERULE")) {
                public void actionPerformed(ActionEvent e) { removeShown(); }
            }));
            bar.add(new JButton(new AbstractAction(text("SAVERULES")) {
                public void actionPerformed(ActionEvent e) { save(); }
            }));
            add(bar, BorderLayout.NORTH);
            add(ruleTabs, BorderLayout.CENTER);
        }

        void load() {
            request(GET_RULES, named(evaluator), new Reply() {
                public void run(ImaMessage reply) {
                    if (tab != Tab.this)
                        return;
                    if (reply == null)
                        error("EVALUATORREADERR", evaluator);
                    try {
                        for (int n = reply == null ? 0 : reply.readInt(); n > 0; n--) {
                            RuleBase rule = createRule(reply.readShort());
                            short version = reply.readShort();
                            byte[] state = new byte[reply.readInt()];
                            for (int i = 0; i < state.length; i++)
                                state[i] = reply.readByte();
                            if (rule != null) {
                                rule.loadState(version, state);
                                add(rule);
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                    }
                    refreshChoices();
                }
            });
        }

        void add(RuleBase rule) {
            RuleBasePanel panel = rule.createPanel(context);
            if (panel != null) {
                panel.setLocked(false);
                rules.add(rule);
                ruleTabs.addTab(rule.localizedName, panel);
            }
        }

        void refreshChoices() {
            choices.removeAllItems();
            choiceTypes.clear();
            for (int type = 1; type < RULES.length; type++) {
                boolean held = false;
                for (int i = 0; i < rules.size(); i++)
                    held |= ((RuleBase) rules.get(i)).type == type;
                if (!held) {
                    choiceTypes.add(Integer.valueOf(type));
                    choices.addItem(text(RULES[type]));
                }
            }
        }

        void addChoice() {
            int i = choices.getSelectedIndex();
            if (i >= 0) {
                add(createRule(((Integer) choiceTypes.get(i)).intValue()));
                ruleTabs.setSelectedIndex(ruleTabs.getTabCount() - 1);
                refreshChoices();
            }
        }

        void removeShown() {
            int i = ruleTabs.getSelectedIndex();
            if (i >= 0) {
                rules.remove(i);
                ruleTabs.remove(i);
                refreshChoices();
            }
        }

        /**
         * Commits every panel and validates every rule: the first failing rule's message is shown
         * and its control takes the focus, and nothing is stored. Else the rules are stored.
         */
        void save() {
            for (int i = 0; i < rules.size(); i++)
                ((RuleBase) rules.get(i)).getPanel().commit();
            RequestPacket p = named(evaluator);
            p.writeInt(rules.size());
            for (int i = 0; i < rules.size(); i++) {
                RuleBase rule = (RuleBase) rules.get(i);
                Vector messages = new Vector();
                Object control = rule.validate(messages);
                if (!messages.isEmpty()) {
                    ruleTabs.setSelectedIndex(i);
                    if (control instanceof Component)
                        ((Component) control).requestFocusInWindow();
                    MessageBox.getInstance().showMessage(this, (String) messages.get(0), evaluator, JOptionPane.WARNING_MESSAGE);
                    return;
                }
                byte[] state = rule.saveState();
                p.writeShort(rule.type);
                p.writeShort(rule.getStateVersion());
                p.writeInt(state == null ? 0 : state.length);
                for (int j = 0; state != null && j < state.length; j++)
                    p.writeByte(state[j]);
            }
            request(SET_RULES, p, new Reply() {
                public void run(ImaMessage reply) {
                    if (reply == null)
                        error("EVALUATORSAVEERR", evaluator);
                }
            });
        }
    }
}
