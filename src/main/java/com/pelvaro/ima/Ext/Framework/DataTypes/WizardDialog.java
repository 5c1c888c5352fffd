package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Widgets.wizard.WizardPanel;

import javax.swing.JDialog;

/** The modal dialog around a WizardPanel, over the console's main window. */
public class WizardDialog extends JDialog {
    private String helpId = "";
    private int style;

    public WizardDialog(FrameworkTools viewManager, String title, WizardPanel panel) {
        super(viewManager.getMainFrame(), title, true);
        getContentPane().add(panel);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Whether the window's close button closes the dialog. */
    public void setCloseable(boolean closeable) { setDefaultCloseOperation(closeable ? DISPOSE_ON_CLOSE : DO_NOTHING_ON_CLOSE); }

    public void setHelpId(String helpId) { this.helpId = helpId; }

    public String getHelpId() { return helpId; }

    public int getStyle() { return style; }

    public void setStyle(int style) { this.style = style; }
}
