package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkDialog;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Ext.Widgets.numeric.NumberField;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The farm's reboot message settings (RebootMessageDialogDoc) in a dialog with OK, Cancel and
 * Help (DialogCommandHandler): each control writes its value to the document as it changes, OK
 * sends them, and the document is closed with the dialog (once a pending set has its reply).
 */
public class RebootMessageDialog extends DialogController implements DocumentView, ActionListener, PropertyChangeListener {
    private static final int COMMANDS = 16 | 4 | 32;

    private final RebootMessageDialogDoc document;
    private final JPanel content = new JPanel(new BorderLayout());
    private final JCheckBox enabledBox = ComponentFactory.createCheckBox("REBOOT_SCHDL_MSGDLG_ENABLED");
    private final JCheckBox repeatBox = ComponentFactory.createCheckBox("REBOOT_SCHDL_MSGDLG_REPEAT");
    private final NumberField startField = field(), endField = field(), delayField = field();
    private final JFormattedTextField daysField = new JFormattedTextField("");
    private FrameworkDialog dialog;
    /** True while the controls are filled from the document (their changes are not written back). */
    private boolean showing;

    /** The document is read-only when the dialog is not editable; it is loaded at once. */
    public RebootMessageDialog(boolean editable) {
        document = new RebootMessageDialogDoc(this, !editable);
        JPanel grid = new JPanel(new GridLayout(0, 2, 5, 5));
        grid.setBorder(new EmptyBorder(10, 10, 10, 10));
        grid.add(enabledBox);
        grid.add(repeatBox);
        row(grid, "REBOOT_SCHDL_MSGDLG_START", startField);
        row(grid, "REBOOT_SCHDL_MSGDLG_END", endField);
        row(grid, "REBOOT_SCHDL_MSGDLG_DAYS", daysField);
        row(grid, "REBOOT_SCHDL_MSGDLG_DELAY", delayField);
        content.add(grid, BorderLayout.CENTER);
        enabledBox.addActionListener(this);
        repeatBox.addActionListener(this);
        startField.addPropertyChangeListener("value", this);
        endField.addPropertyChangeListener("value", this);
        delayField.addPropertyChangeListener("value", this);
        daysField.addPropertyChangeListener("value", this);
        setControlsEnabled(editable);
        document.addView(this);
        document.load();
    }

    private static NumberField field() {
        return new NumberField(0, 5, NumberFormat.getIntegerInstance(), 0, Integer.MAX_VALUE);
    }

    private static void row(JPanel grid, String key, JFormattedTextField field) {
        grid.add(ComponentFactory.createLabel(key, field));
        grid.add(field);
    }

    /** Whether the farm takes the settings with the delay (the farm supports (23, 5)). */
    public static boolean useExtendedCommands(RebootMessageDialog dialog) {
        return LicenseUtil.getSupportLevel(0, (short) 23, (short) 5) == 1;
    }

    public JPanel getContentPanel() { return content; }

    public RebootMessageDialogDoc getDocument() { return document; }

    public String getHelpId() { return "rmsReboot_Message"; }

    public void setControlsEnabled(boolean enabled) {
        enabledBox.setEnabled(enabled);
        repeatBox.setEnabled(enabled);
        startField.setEnabled(enabled);
        endField.setEnabled(enabled);
        daysField.setEnabled(enabled);
        delayField.setEnabled(enabled && useExtendedCommands(this));
    }

    /** Closes the dialog; the document closes too, or once the set it waits for has its reply. */
    public void closeDialog(boolean save) {
        document.onClose();
        dialog.close();
    }

    /** The dialog's buttons and their handler come with the dialog the opener makes. */
    public void attachDialog(FrameworkDialog dialog) {
        super.attachDialog(dialog);
        this.dialog = dialog;
        dialog.setButtons(COMMANDS);
        dialog.addKeyHandler(new DialogCommandHandler(this, COMMANDS));
    }

    public void onAction() { }

    public void onShow(boolean shown) { }

    public boolean canClose(boolean ok) { return true; }

    /** Shows the document's settings. */
    public void updateView(BaseDocument changed) {
        showing = true;
        enabledBox.setSelected(document.getEnabled());
        repeatBox.setSelected(document.getRepeat());
        startField.setIntValue(document.getStartTime());
        endField.setIntValue(document.getEndTime());
        daysField.setValue(document.getDays());
        delayField.setIntValue(document.getDelay());
        showing = false;
    }

    public void actionPerformed(ActionEvent e) { store(); }

    public void propertyChange(PropertyChangeEvent e) { store(); }

    /** Writes the controls' values to the document. */
    private void store() {
        if (showing)
            return;
        document.setEnabled(enabledBox.isSelected());
        document.setRepeat(repeatBox.isSelected());
        document.setStartTime(startField.getIntValue());
        document.setEndTime(endField.getIntValue());
        document.setDays(String.valueOf(daysField.getValue()));
        document.setDelay(delayField.getIntValue());
    }
}
