/*
 * The page is redrawn both when the document updates its views and on each step change while it is
 * visible. Each redraw takes the title from CostCentreWizard.getStep3Text and lists every member
 * of the controller's document on its own line.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/** The last wizard step: the members as Finish will save them. */
class SummaryPage extends JPanel implements DocumentView {
    private final CostCentreWizard wizard;
    private final CostCentreDocument document;
    private final JLabel name = new JLabel();
    private final JTextArea members = new JTextArea();

    SummaryPage(CostCentreWizard wizard, final CostCentreWizardController controller) {
        super(new BorderLayout(0, 8));
        this.wizard = wizard;
        document = controller.getDocument();
        setBorder(new EmptyBorder(12, 12, 12, 12));
        members.setEditable(false);
        add(name, BorderLayout.NORTH);
        add(new JScrollPane(members), BorderLayout.CENTER);
        document.addView(this);
        controller.getPanel().addPropertyChangeListener("step", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (isVisible())
                    updateView(document);
            }
        });
    }

    public void updateView(BaseDocument d) {
        name.setText(CostCentreWizard.getStep3Text(wizard));
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < document.getMembers().size(); i++)
            text.append(document.getMembers().get(i)).append('\n');
        members.setText(text.toString());
    }
}
