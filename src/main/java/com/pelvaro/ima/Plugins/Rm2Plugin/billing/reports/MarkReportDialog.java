/*
 * Shows the rows of one cost centre's report in a list, all selected at first, with Mark and
 * Close. The constructor only creates the MarkReportDocument and the list; initialize must run
 * before display, to register the dialog as the document's view, wire the buttons and the open and
 * close callbacks and lay out the content. Mark goes through MarkConfirmationListener, which
 * reaches the list, the button and the document through the static getters. updateView repaints
 * the list so that changed marks show.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ReportDataList;
import com.pelvaro.ima.Plugins.Rm2Plugin.view.billing.CostCentreReportItem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The report of one cost centre: its rows, and Mark, which after confirmation
 * (MarkConfirmationListener) marks the selected rows as billed and stores that in the farm.
 */
class MarkReportDialog extends JDialog implements DocumentView {
    /** The list of the dialog's reports; markSelected marks the selected ones. */
    static class ReportList extends JList {
        ReportList(ReportDataList data) {
            super(data);
            // Starts with every row selected, so Mark covers all of them unless the user narrows
            // the selection.
            setSelectionInterval(0, data.size() - 1);
        }

        void markSelected() {
            Object[] selected = getSelectedValues();
            for (int i = 0; i < selected.length; i++)
                ((CostCentreReportItem) selected[i]).setMarked(true);
            repaint();
        }
    }

    private final MarkReportDocument document;
    private final ReportList reportList;
    private final JButton markButton = new JButton(Messages.getString("BILLING_MARK"));
    private final int reportLocation;

    MarkReportDialog(FrameworkContext context, int costCentreId, ReportDataList data, boolean canGenerate,
                     int reportFormat, int reportLocation, long reportSequence) {
        super(Messages.getMainFrame(), Messages.getString("BILLING_REPORT_BY_COSTCENTER_DLG_TITLE"));
        this.reportLocation = reportLocation;
        document = new MarkReportDocument(context, data, reportSequence);
        reportList = new ReportList(data);
    }

    void initialize() {
        document.addView(this);
        markButton.addActionListener(new MarkConfirmationListener(this));
        JButton close = new JButton(Messages.getString("BILLING_CLOSE"));
        close.addActionListener(new ActionListener() {
            // dispose fires windowClosed, so onUnload also runs when Close is pressed.
            public void actionPerformed(ActionEvent e) { dispose(); }
        });
        // One callback instance gets both the open and the close event, each with the dialog's
        // title.
        final ReportDialogCallback callback = new ReportDialogCallback(this);
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) { callback.onLoad(getTitle()); }
            public void windowClosed(WindowEvent e) { callback.onUnload(getTitle()); }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(markButton);
        buttons.add(close);
        getContentPane().add(new JScrollPane(reportList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 200);
    }

    /** Shows the dialog, each further one of a run a little lower. */
    void display() {
        setLocationRelativeTo(getOwner());
        // Offsets 20 pixels right and down per reportLocation, e.g. 2 moves it 40 pixels from the
        // centred spot, so dialogs of one run don't lie exactly on top of each other.
        setLocation(getX() + 20 * reportLocation, getY() + 20 * reportLocation);
        setVisible(true);
    }

    public void updateView(BaseDocument d) { reportList.repaint(); }

    static ReportList getReportList(MarkReportDialog dialog) { return dialog.reportList; }

    static JButton getMarkButton(MarkReportDialog dialog) { return dialog.markButton; }

    static MarkReportDocument getDocument(MarkReportDialog dialog) { return dialog.document; }
}
