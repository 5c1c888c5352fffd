/*
 * Forwards every selection change in a CostCentreView's list to the static
 * CostCentreView.selectionChanged, passing the view it was built with.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
	private final CostCentreView view;
   SelectionListener(CostCentreView view)
   {
      this.view = view;
   }
	
	public void valueChanged(ListSelectionEvent lse)
   {
		CostCentreView.selectionChanged(view);
	}
}
