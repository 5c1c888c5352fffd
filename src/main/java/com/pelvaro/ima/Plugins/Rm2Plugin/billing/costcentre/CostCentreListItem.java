/*
 * A list entry whose label is the name of a CostCentre, and which keeps the record so the
 * selected item can be traced back to it.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.controls.list.ListItem;

class CostCentreListItem extends ListItem
{
   private final CostCentreList parent;
   CostCentreListItem(CostCentreList parent, CostCentre costCentre)
   {
      // The label is taken from the record's name when the item is built; later changes to the
      // field below do not update it.
      super(costCentre.getName(), false);
      this.parent = parent;
      this.costCentre = costCentre;
   }
   public CostCentre getCostCentre()
   {
      return costCentre;
   }
   CostCentre costCentre;
}
