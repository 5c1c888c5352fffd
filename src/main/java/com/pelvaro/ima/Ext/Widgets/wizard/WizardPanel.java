package com.pelvaro.ima.Ext.Widgets.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * A wizard: the list of its steps on the left, the page of the current step, and the buttons
 * Back (1), Next (2), Finish (4), Cancel (8), Help (0x10). Back and Next move between the steps
 * and fire the property "step" (the new step's index); Finish, Cancel and Help are passed to the
 * listener as the commands "finish", "cancel", "help".
 */
public class WizardPanel extends JPanel {
    public static final int BACK = 0x01;
    public static final int NEXT = 0x02;
    public static final int FINISH = 0x04;
    public static final int CANCEL = 0x08;
    public static final int HELP = 0x10;

    private final DefaultListModel steps = new DefaultListModel();
    private final JList stepList = new JList(steps);
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cards = new JPanel(cardLayout);
    private final Hashtable buttons = new Hashtable();
    private ActionListener listener;
    private int step = -1;

    public WizardPanel() {
        super(new BorderLayout());
        stepList.setEnabled(false);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        String[] texts = {"< Back", "Next >", "Finish", UIManager.getString("OptionPane.cancelButtonText"),
                UIManager.getString("FileChooser.helpButtonText")};
        final String[] commands = {"back", "next", "finish", "cancel", "help"};
        for (int i = 0; i < texts.length; i++) {
            final int bit = 1 << i;
            JButton b = new JButton(texts[i]);
            b.setActionCommand(commands[i]);
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { pressed(bit, e); }
            });
            buttons.put(Integer.valueOf(bit), b);
            row.add(b);
        }
        JScrollPane stepPane = new JScrollPane(stepList);
        stepPane.setPreferredSize(new Dimension(200, 0));
        add(stepPane, BorderLayout.WEST);
        add(cards, BorderLayout.CENTER);
        add(row, BorderLayout.SOUTH);
    }

    public void setListener(ActionListener listener) { this.listener = listener; }

    public void addStep(String title, Component page) {
        steps.addElement(title);
        cards.add(page, String.valueOf(steps.size() - 1));
    }

    /** Adds the step that ends the wizard. */
    public void addLastStep(String title, Component page) { addStep(title, page); }

    /** Shows the first step. */
    public void start() { showStep(0); }

    public void showStep(int index) {
        int old = step;
        step = index;
        cardLayout.show(cards, String.valueOf(index));
        stepList.setSelectedIndex(index);
        setButtonEnabled(BACK, index > 0);
        setButtonEnabled(NEXT, index < steps.size() - 1);
        setButtonEnabled(FINISH, index == steps.size() - 1);
        firePropertyChange("step", old, index);
    }

    public void setButtonEnabled(int button, boolean enabled) { getButton(button).setEnabled(enabled); }

    public JButton getButton(int button) { return (JButton) buttons.get(Integer.valueOf(button)); }

    /** Presses the button, if it is enabled. */
    public void pressButton(int button) {
        JButton b = getButton(button);
        if (b.isEnabled())
            b.doClick();
    }

    private void pressed(int bit, ActionEvent e) {
        if (bit == BACK)
            showStep(step - 1);
        else if (bit == NEXT)
            showStep(step + 1);
        else if (listener != null)
            listener.actionPerformed(e);
    }
}
