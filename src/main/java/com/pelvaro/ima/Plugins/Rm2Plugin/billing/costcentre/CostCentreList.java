package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** The list of cost centres of the Cost Centres screen, one CostCentreListItem each, drawn by CostCentreCellRenderer. */
class CostCentreList extends JList {
    CostCentreList() {
        setCellRenderer(new CostCentreCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** Shows the cost centres, keeping the selection on the same name. */
    void setCostCentres(Vector costCentres) {
        CostCentre selected = getSelectedCostCentre();
        Vector items = new Vector();
        int index = -1;
        for (int i = 0; i < costCentres.size(); i++) {
            CostCentre cc = (CostCentre) costCentres.get(i);
            items.add(new CostCentreListItem(this, cc));
            if (selected != null && cc.getName().equals(selected.getName()))
                index = i;
        }
        setListData(items);
        if (index >= 0)
            setSelectedIndex(index);
    }

    /** The selected cost centre, or null. */
    CostCentre getSelectedCostCentre() {
        Object item = getSelectedValue();
        return item == null ? null : ((CostCentreListItem) item).getCostCentre();
    }
}
