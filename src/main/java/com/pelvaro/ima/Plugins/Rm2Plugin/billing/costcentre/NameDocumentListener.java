/*
 * Watches the name field of a NamePage and, after each insertion or removal, passes whether the
 * field holds any text to the wizard panel's setButtonEnabled for button 0x02.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameDocumentListener implements DocumentListener
{
   private final NamePage page;
   NameDocumentListener(NamePage page)
   {
      this.page = page;
   }
	
	/**
	 * Swing calls this only for attribute changes, and those never change the text length.
	 */
	public void changedUpdate(DocumentEvent de)
   {
   }

   // button 0x02 is only enabled while a name has been entered
   public void insertUpdate(DocumentEvent de)
   {
      (CostCentreWizard.getPanel(NamePage.getWizard(page))).setButtonEnabled(0x02,
         NamePage.getNameField(page).getText().length() > 0);
   }

   /**
    * Runs the same check as insertUpdate, so deleting the last character disables the button
    * again.
    */
   public void removeUpdate(DocumentEvent de)
   {
      (CostCentreWizard.getPanel(NamePage.getWizard(page))).setButtonEnabled(0x02,
         NamePage.getNameField(page).getText().length() > 0);
   }
}
