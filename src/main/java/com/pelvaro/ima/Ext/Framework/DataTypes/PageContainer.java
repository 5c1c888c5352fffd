package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Framework.Tools.IMAHelpMgr;
import com.pelvaro.ima.Ext.Framework.pages.PluggablePage;
import com.pelvaro.ima.Ext.Framework.ui.DialogController;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A property dialog: one tab per page (addPage). OK has each pluggable page store its controls
 * and closes the document of every page with OK (it saves its changes), Cancel closes them without saving; Help shows the topic of the page in
 * front.
 */
public class PageContainer extends DialogController {
    private static final int OK = 0x10, CANCEL = 4, HELP = 0x20;

    private final Vector pages = new Vector();
    private final JTabbedPane tabs = new JTabbedPane();
    private final FrameworkDialog dialog;

    public PageContainer(String title) {
        JPanel content = new JPanel(new BorderLayout());
        content.add(tabs, BorderLayout.CENTER);
        dialog = new FrameworkDialog(RmPlugin.getInstance(), title, content, this);
        dialog.setButtons(OK | CANCEL | HELP);
        dialog.setModal(true);
        dialog.addKeyHandler(new CommandKeyHandler(OK | CANCEL | HELP) {
            public boolean handleKey(int code) {
                if (code == HELP) {
                    IMAHelpMgr.showHelp(((PageDescriptor) pages.get(tabs.getSelectedIndex())).getHelpTopic(), dialog);
                    return true;
                }
                for (int i = 0; i < pages.size(); i++) {
                    PageDescriptor page = (PageDescriptor) pages.get(i);
                    if (code == OK && page.getPage() instanceof PluggablePage)
                        ((PluggablePage) page.getPage()).onEnabledChanged(false);
                    LiveData data = page.getLiveData();
                    if (data != null)
                        data.getDocument().close(code == OK);
                }
                dialog.close();
                return true;
            }
        });
    }

    public void addPage(PageDescriptor page) {
        pages.add(page);
        tabs.addTab(page.getTitle(), page.getPage());
    }

    /** Shows the dialog; returns once it is closed. */
    public void onAction() { FrameworkTools.getInstance().showDialog(dialog, RmPlugin.getInstance().getMainFrame()); }

    public void onShow(boolean shown) { }

    public boolean canClose(boolean ok) { return true; }
}
