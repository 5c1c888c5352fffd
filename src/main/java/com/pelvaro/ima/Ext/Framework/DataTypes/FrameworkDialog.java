package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A console dialog: its content above a row of standard buttons (0x10 OK, 4 Cancel, 0x20 Help).
 * A button sends its bit as the command code to each key handler whose mask has that bit; closing
 * the window or Escape sends 4 (Cancel).
 */
public class FrameworkDialog extends JDialog {
    private static final int OK = 0x10;
    private static final int CANCEL = 4;
    private static final int[] BUTTON_BITS = {OK, CANCEL, 0x20};
    private static final String[] BUTTON_TEXTS = {"OptionPane.okButtonText", "OptionPane.cancelButtonText",
            "FileChooser.helpButtonText"};

    private final DialogController controller;
    private final Vector keyHandlers = new Vector();
    private final Hashtable buttons = new Hashtable();
    private final JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private int lastCommand;

    public FrameworkDialog(RmPlugin plugin, String title, JPanel content, DialogController controller) {
        super(plugin.getMainFrame(), title);
        this.controller = controller;
        controller.attachDialog(this);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttonRow, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) { FrameworkDialog.this.controller.onShow(true); }
            public void windowClosing(WindowEvent e) { command(CANCEL); }
            public void windowClosed(WindowEvent e) { FrameworkDialog.this.controller.onShow(false); }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            public void actionPerformed(ActionEvent e) { command(CANCEL); }
        });
    }

    /** One button for each known bit of mask; other bits get none. */
    public void setButtons(int mask) {
        for (int i = 0; i < BUTTON_BITS.length; i++) {
            final int bit = BUTTON_BITS[i];
            if ((mask & bit) == 0)
                continue;
            JButton button = new JButton(UIManager.getString(BUTTON_TEXTS[i]));
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { command(bit); }
            });
            buttons.put(Integer.valueOf(bit), button);
            buttonRow.add(button);
        }
    }

    public void addKeyHandler(CommandKeyHandler handler) { keyHandlers.addElement(handler); }

    /** Enter presses the button of that bit (none when the dialog has no such button). */
    public void setDefaultButton(int bit) { getRootPane().setDefaultButton((JButton) buttons.get(Integer.valueOf(bit))); }

    /** Whether Escape closes the dialog (as Cancel); it does unless turned off. */
    public void setCloseOnEscape(boolean close) { getRootPane().getActionMap().get("cancel").setEnabled(close); }

    /** The Help button (0x20) shows the topic of that help tag. */
    public void setHelpKey(final String helpKey) {
        addKeyHandler(new CommandKeyHandler(0x20) {
            public boolean handleKey(int code) {
                IMAHelpMgr.showHelp(helpKey, FrameworkDialog.this);
                return true;
            }
        });
    }

    /** The document the dialog edits: it is loaded now; OK saves it (OnOK), Cancel drops the edits; both close. */
    public void setLiveData(final LiveData liveData) {
        addKeyHandler(new CommandKeyHandler(OK | CANCEL) {
            public boolean handleKey(int code) {
                liveData.getDocument().close(code == OK);
                close();
                return true;
            }
        });
        liveData.getDocument().load();
    }

    /** Closes the dialog unless its controller's canClose refuses. */
    public void close() {
        if (controller.canClose(lastCommand == OK))
            dispose();
    }

    private void command(int code) {
        lastCommand = code;
        for (int i = 0; i < keyHandlers.size(); i++) {
            CommandKeyHandler handler = (CommandKeyHandler) keyHandlers.elementAt(i);
            if ((handler.mask & code) != 0)
                handler.handleKey(code);
        }
    }
}
