package com.pelvaro.ima.Plugins.Rm2Plugin.ui.progress;

import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A task shown in a progress dialog (title and text are the plug-in's texts for the keys given):
 * start() opens the dialog and runs run() on a worker thread, which moves the bar with step()
 * and finish() and takes the dialog down with close(). Cancel interrupts the worker.
 */
public abstract class ProgressTask implements Runnable {
    private final JDialog dialog;
    private final JProgressBar bar = new JProgressBar();
    private Thread worker;

    /** indeterminate: the bar shows no amount; cancellable: the dialog has a Cancel button. */
    protected ProgressTask(String titleKey, String textKey, boolean indeterminate, boolean cancellable) {
        dialog = new JDialog(Messages.getPlugin().getMainFrame(), Messages.getString(titleKey), false);
        bar.setIndeterminate(indeterminate);
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(Messages.getString(textKey)), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        if (cancellable) {
            JButton cancel = new JButton(Messages.getString("PROGRESS_CANCEL"));
            cancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) { worker.interrupt(); }
            });
            JPanel buttons = new JPanel();
            buttons.add(cancel);
            panel.add(buttons, BorderLayout.SOUTH);
        }
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getOwner());
    }

    public void setRange(int min, int max) {
        bar.setMinimum(min);
        bar.setMaximum(max);
        bar.setValue(min);
    }

    public void start() {
        worker = new Thread(this, "progress");
        worker.setDaemon(true);
        dialog.setVisible(true);
        worker.start();
    }

    public void step() { bar.setValue(Math.min(bar.getValue() + 1, bar.getMaximum())); }

    public void finish() { bar.setValue(bar.getMaximum()); }

    public void close() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { dialog.dispose(); }
        });
    }
}
