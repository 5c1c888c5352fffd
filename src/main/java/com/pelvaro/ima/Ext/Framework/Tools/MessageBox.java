package com.pelvaro.ima.Ext.Framework.Tools;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The console's message dialogs: an error with its result code, a message, a question. Message
 * types and option types are JOptionPane's (0 error, 1 information, 2 warning; 0 yes/no,
 * 1 yes/no/cancel, 2 OK/cancel); a question returns the answer's index (0 yes/OK). A parent that
 * is no Component (or none) places the dialog over the main window.
 */
public class MessageBox {
    private static MessageBox instance;

    private MessageBox() { }

    public static synchronized MessageBox getInstance() {
        if (instance == null)
            instance = new MessageBox();
        return instance;
    }

    public void showError(String message, int code) { showError(null, message, code); }

    public void showError(Object parent, String message, int code) {
        showMessage(parent, message + "\n\n" + ClientApp.getString("ErrorCode", new Object[] {Integer.toHexString(code)}),
                ClientApp.getString("ConsoleTitle", null), JOptionPane.ERROR_MESSAGE);
    }

    public void showMessage(String message, String title, int type) { showMessage(null, message, title, type); }

    public void showMessage(Object parent, String message, String title, int type) {
        JOptionPane.showMessageDialog(owner(parent), message, title, type);
    }

    public void showDialog(String message, String title, int type) { showMessage(null, message, title, type); }

    public int showConfirm(String message, String title, int optionType) {
        return showConfirmDialog(null, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
    }

    public int showConfirmDialog(Object parent, String message, String title, int optionType, int type) {
        return JOptionPane.showConfirmDialog(owner(parent), message, title, optionType, type);
    }

    private static Component owner(Object parent) {
        return parent instanceof Component ? (Component) parent : ClientApp.getInstance().getMainWindow();
    }
}
