/*
 * The text field's document rejects any insertion that would push the name past
 * CostCentreDocument.limit. Each step change is observed: while this page is visible, button 0x02
 * is enabled only for a non-empty name; while it is hidden, the typed name is copied into the
 * controller's document.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/** Wizard step 1: the new cost centre's name; Next is enabled while it is not empty. */
class NamePage extends JPanel {
    private final CostCentreWizard wizard;
    private final JTextField nameField = new JTextField(30);

    NamePage(CostCentreWizard wizard, final CostCentreWizardController controller) {
        super(new BorderLayout(0, 6));
        this.wizard = wizard;
        setBorder(new EmptyBorder(12, 12, 12, 12));
        nameField.setDocument(new PlainDocument() {
            public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
                // The whole insertion is rejected rather than cut short: with five characters of
                // room left, pasting six inserts nothing.
                if (getLength() + text.length() <= CostCentreDocument.limit)
                    super.insertString(offset, text, a);
            }
        });
        nameField.getDocument().addDocumentListener(new NameDocumentListener(this));
        add(ComponentFactory.createLabel("BILLING_COST_CENTER_WIZ_NAME", nameField), BorderLayout.NORTH);
        JPanel field = new JPanel(new BorderLayout());
        field.add(nameField, BorderLayout.NORTH);
        add(field, BorderLayout.CENTER);
        controller.getPanel().addPropertyChangeListener("step", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (isVisible())
                    controller.getPanel().setButtonEnabled(0x02, nameField.getText().length() > 0);
                else
                    controller.getDocument().setCostCentreName(nameField.getText());
            }
        });
    }

    static CostCentreWizard getWizard(NamePage page) { return page.wizard; }

    static JTextComponent getNameField(NamePage page) { return page.nameField; }
}
