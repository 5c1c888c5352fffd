package com.pelvaro.ima.Plugins.PolicyMgr;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;
import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;
import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.events.ViewChangedListener;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The properties of a policy: one tab per rule, each the rule's state selector above the
 * property view of the rule's kind (an unknown kind gets PolicyItemPropertyViewUnknownRule, a
 * read-only summary whose selector only shows the state).
 * Leaving a tab asks its view (ViewChangedListener) whether its input lets it go. OK reads every
 * view back, validates and saves them, and has the manager write the policy into the farm;
 * Cancel drops the edits.
 */
public class PolicyPropertiesDialog extends JDialog {
    private static final String[] KINDS = {"Number", "Percentage", "PwMgrServer", "StreamedApp", "ThinImage",
            "TurnOff", "TurnOnOff", "Twain"};
    /** The states of a rule, in the order the selector offers them. */
    static final Short[] STATES = {ViewConstants.STATE_ENABLED, ViewConstants.STATE_DISABLED};

    private final PolicyManager manager;
    private final String policy;
    private final Vector rules;
    final Vector views = new Vector();
    final Vector selectors = new Vector();
    final JTabbedPane tabs = new JTabbedPane() {
        public void setSelectedIndex(int index) {
            int current = getSelectedIndex();
            if (current >= 0 && index != current && getTabCount() == views.size()
                    && views.get(current) instanceof ViewChangedListener
                    && !((ViewChangedListener) views.get(current)).tabChanging(getTitleAt(current),
                            new TabData((PolicyItemPropertyView) views.get(current))))
                return;
            super.setSelectedIndex(index);
        }
    };

    public PolicyPropertiesDialog(PolicyManager manager, String policy, Vector rules) {
        super(ClientApp.getInstance().getMainWindow(), MessageFormat.format(PolicyResources.getString("Properties_Title"),
                new Object[] {policy}), true);
        this.manager = manager;
        this.policy = policy;
        this.rules = rules;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) { close(); }
        });
        for (int i = 0; i < rules.size(); i++)
            addPage((PolicyItemContext) rules.get(i));
        JButton ok = new JButton(PolicyResources.getString("OK"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { ok(); }
        });
        JButton cancel = new JButton(PolicyResources.getString("Cancel"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getRootPane().setDefaultButton(ok);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Creates the rule's view, loads it and adds it with the rule's state selector. */
    private void addPage(final PolicyItemContext rule) {
        String kind = Arrays.asList(KINDS).contains(rule.getKind()) ? rule.getKind() : "UnknownRule";
        final PolicyItemPropertyView view;
        try {
            view = (PolicyItemPropertyView) Class.forName(PolicyItemPropertyView.class.getName() + kind)
                    .getConstructor(new Class[] {PolicyItemContext.class, int.class, String.class, int.class, int.class})
                    .newInstance(new Object[] {rule, Integer.valueOf(PolicyItemPropertyView.FULL_MODE), rule.getKey(),
                            Integer.valueOf(rule.getId()), Integer.valueOf(0)});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        view.loadState();
        final JComboBox selector = new JComboBox();
        for (int i = 0; i < STATES.length; i++) {
            selector.addItem(PolicyResources.getString("State_" + STATES[i]));
            if (STATES[i].equals(rule.getState()))
                selector.setSelectedIndex(i);
        }
        selector.setEnabled(!"UnknownRule".equals(kind));
        selector.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Short state = STATES[selector.getSelectedIndex()];
                if (state.equals(rule.getState()))
                    return;
                rule.setState(state);
                view.stateChanged(state);
                view.refreshState();
            }
        });
        String text = PolicyResources.getString("State");
        JLabel label = new JLabel(MnemonicUtil.stripMnemonic(text));
        MnemonicUtil.setMnemonic(label, text);
        label.setLabelFor(selector);
        JPanel state = new JPanel(new FlowLayout(FlowLayout.LEFT));
        state.add(label);
        state.add(selector);
        JPanel page = new JPanel(new BorderLayout());
        page.add(state, BorderLayout.NORTH);
        page.add(view, BorderLayout.CENTER);
        views.add(view);
        selectors.add(selector);
        tabs.addTab(PolicyResources.getString(rule.getKey()), page);
    }

    /**
     * Reads every view back and validates it (an invalid one is shown, and has told the user);
     * then saves them all into their rules and writes the policy into the farm.
     */
    void ok() {
        for (int i = 0; i < views.size(); i++) {
            PolicyItemPropertyView view = (PolicyItemPropertyView) views.get(i);
            view.applyState(false);
            if (!view.validateInput(true)) {
                tabs.setSelectedIndex(i);
                return;
            }
        }
        for (int i = 0; i < views.size(); i++)
            ((PolicyItemPropertyView) views.get(i)).saveState(true);
        manager.save(policy, rules);
        dispose();
    }

    private void close() {
        for (int i = 0; i < views.size(); i++)
            ((PolicyItemPropertyView) views.get(i)).cleanup();
        views.clear();
    }
}
