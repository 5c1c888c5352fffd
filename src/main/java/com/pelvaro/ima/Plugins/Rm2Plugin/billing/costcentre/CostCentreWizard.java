/*
 * Builds and shows the cost-centre wizard dialog entirely inside its constructor. The three public
 * constructors pick a mode: new cost centre, edit, or edit with step 2 skipped. Each mode creates
 * a matching CostCentreWizardController, which is given the panel and the dialog and finally shows
 * it. The pages and key actions receive this wizard and read its settings through the static
 * accessors at the bottom.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.WizardDialog;
import com.pelvaro.ima.Ext.Framework.Tools.FrameworkTools;
import com.pelvaro.ima.Ext.Widgets.wizard.WizardPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ComponentFactory;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CostCentreWizard
{
   private WizardPanel panel;
   private FrameworkTools viewManager;

   private CostCentreWizardController pageController;

   private boolean editMode;
   private boolean skipStep2;
   private String step1Text, step2Text, step3Text;

   CostCentreView owner;

   public CostCentreWizard(CostCentreView owner)
   {
      this(false, false, null, owner);
   }

   /**
    * Whatever value the boolean has, this overload edits the cost centre and skips step 2; the
    * extra argument only tells it apart from the two-argument constructor.
    */
   public CostCentreWizard(CostCentre costCentre, boolean ignore, CostCentreView owner)
   {
      this(true, true, costCentre, owner);
   }

   public CostCentreWizard(CostCentre costCentre, CostCentreView owner)
   {
      this(true, false, costCentre, owner);
   }

   private CostCentreWizard(boolean editMode, boolean skipStep2,
                            CostCentre costCentre, CostCentreView owner)
   {
      this.editMode = editMode;
      this.skipStep2 = skipStep2;
      this.owner = owner;

      // Initialize the text for the step names.
      String title;
      // Only the title and the step 2 and step 3 texts differ between modes; step 1 uses the same
      // text in both.
      if (editMode)
      {
         title = Messages.getString("BILLING_COST_CENTER_WIZ_TITLE_EDIT");
         step1Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP1");
         step2Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP2_EDIT");
         step3Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP3_EDIT");
      }
      else
      {
         title = Messages.getString("BILLING_COST_CENTER_WIZ_TITLE_NEW");
         step1Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP1");
         step2Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP2_NEW");
         step3Text = Messages.getString("BILLING_COST_CENTER_WIZ_STEP3_NEW");
      }

      //
      // Initialize the main panel.
      //

      panel = new WizardPanel();

      //
      // Create several of the helper objects.
      //

      viewManager = FrameworkTools.getInstance();
      FrameworkContext context = viewManager.getContext();

      //
      // Create the controller for the wizard.
      //

      if (editMode)
      {
         // Each mode has its own controller constructor, so the controller knows the mode without
         // reading these fields.
         if (skipStep2)
            pageController = new CostCentreWizardController(context, true, costCentre, owner);
         else
            pageController = new CostCentreWizardController(context, costCentre, owner);
      }
      else
         pageController = new CostCentreWizardController(context, owner);

      //
      // Register ourself with the pages controller.
      //

      pageController.setPanel(panel);

      //
      // Setup the steps with their associated panels.
      //

      panel.setPreferredSize(new Dimension(710, 450));

      // The steps shown depend on the mode. New shows Name, Members and Summary; edit shows
      // Members and Summary; edit with step 2 skipped shows Summary only.
      if (!editMode)
         panel.addStep(step1Text, new NamePage(this,
                                       pageController));
      if (!skipStep2)
         panel.addStep(step2Text, new MembersPage(this,
                                                pageController));
      panel.addLastStep(step3Text, new SummaryPage(this,
                                           pageController));

      //
      // Setup the hot keys for each of the buttons.
      //

      ComponentFactory.bindKey(panel, new CloseAction(this, "close"),
                                         KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true));

      // Escape, Enter and F1 are bound to close, next and help, and each fires when the key is
      // released.
      ComponentFactory.bindKey(panel, new NextAction(this, "next"),
                                         KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true));

      ComponentFactory.bindKey(panel, new HelpAction(this, "help"),
                            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, true));

      //
      // Create the wizard.
      //

      WizardDialog wiz = new WizardDialog(viewManager, title, panel);
      wiz.setResizable(true);
      wiz.setCloseable(true);
      wiz.setHelpId("");
      wiz.setStyle(wiz.getStyle() | 1
                    | 2
                    | 0x20);
      // The controller must be given the dialog before showDialog is called below.
      pageController.setDialog(wiz);

      //
      // Show the dialog.
      //

      panel.start();
      // Showing the dialog is the constructor's last step, so creating a CostCentreWizard is what
      // displays it; there is no separate show method.
      pageController.showDialog(viewManager.getMainFrame());
   }

   /**
    * Returns <code>this</code> object in string form.
    */
   public String toString()
   {
      return "CostCentreWizard: ";
   }

   /**
    * These package-level static accessors let the pages and listeners in this package read the
    * wizard's private state.
    */
   static WizardPanel getPanel(CostCentreWizard wizard)
   {
      return wizard.panel;
   }

   static String getStep2Text(CostCentreWizard wizard)
   {
      return wizard.step2Text;
   }

   static FrameworkTools getViewManager(CostCentreWizard wizard)
   {
      return wizard.viewManager;
   }

   static String getStep3Text(CostCentreWizard wizard)
   {
      return wizard.step3Text;
   }

   static boolean isEditMode(CostCentreWizard wizard)
   {
      return wizard.editMode;
   }

   static String getStep1Text(CostCentreWizard wizard)
   {
      return wizard.step1Text;
   }

   static boolean isSkipStep2(CostCentreWizard wizard)
   {
      return wizard.skipStep2;
   }
}
