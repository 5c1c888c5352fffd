package com.pelvaro.ima.Ext.Widgets.preview;

import com.pelvaro.ima.Ext.Framework.Tools.ClientApp;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** Shown in place of a feature while the console runs in preview mode (no product licence). */
public class SchedulePreviewPanel extends JPanel {
    /** plugin: the plug-in whose feature is not available. */
    public SchedulePreviewPanel(Object plugin) {
        super(new BorderLayout());
        add(new JLabel(ClientApp.getString("PreviewUnavailable", null), SwingConstants.CENTER), BorderLayout.CENTER);
    }
}
