/*
 * Shows a read-only summary of a rule that could not be resolved: a fixed explanation, the rule
 * name, and up to four required search filters. loadState reads the RuleId for policyId from
 * PolicySettings, looks it up in the rule catalog and fills the labels. The save and apply methods
 * only delegate to the superclass, so this view writes nothing of its own.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.RuleId;
import com.pelvaro.ima.Ext.Framework.ui.controls.TextLabel;
import com.pelvaro.ima.Ext.Widgets.labels.WrappedLabel;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Ext.rules.RuleDescriptor;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** This class displays the properties for <b>Indeterminate Rules</b>.
 */
public class PolicyItemPropertyViewUnknownRule extends PolicyItemPropertyView
{
    public PolicyItemPropertyViewUnknownRule(PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
    {
        // The view is built as a rule view with no instructions key.
        super(context, policyId, policyKey, "", ViewConstants.RULE_VIEW, viewMode, PolicyResources.policyTable.lookup(policyKey), registrationId);
        try
        {         
            buildLayout();        
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The view is marked initialized even when buildLayout failed, since that exception is
        // only printed.
        setInitialized(true);
    }

    /** Shows the rule name and its search filters */
    public void loadState()
    {
        super.loadState();

        RuleId ruleId = getSettings().getRule(policyId);
        String name = null;
        Vector filters = null;
        // An id of 0 skips the lookup and leaves both name and filters null, so both show the
        // Unknown text.
        if(ruleId.id != 0L)
        {
            RuleDescriptor rd = PolicyResources.getInstance().getRuleCatalog().findRule(ruleId);
            // A rule that is missing from the catalog leaves the name null, which shows Unknown.
            if(rd != null)
                name = rd.getName();
            filters = PolicyResources.getInstance().getRuleCatalog().getFilters(rd);
        }
        if(name == null)
            ruleNameField.setText(PolicyResources.getInstance().getString("Unknown"));
        else
            ruleNameField.setText(name);

        // With no filter list, only the first filter label shows Unknown.
        if (filters == null)
            filterFields[0].setText(PolicyResources.getInstance().getString("Unknown"));
        else
        {
            // At most four filters are shown, one per label, and a shorter list leaves the
            // remaining labels unchanged. For example, two filters fill labels 0 and 1 only.
            for(int i = 0; i < 4 && i < filters.size(); i++)
                filterFields[i].setText(filters.get(i).toString());
        }
    }

    public boolean saveState(boolean validate)
    {
        // There is nothing of its own to save, so the superclass result is returned as is.
        return super.saveState(validate);
    }

    public void applyState(boolean toControls)
    {
        super.applyState(toControls);
    }

    public boolean acceptsInput(boolean showError)
    {
        return true;
    }

    public void reset()
    {
    }

    public void cleanup()
    {
        super.cleanup();
    }

    private void buildLayout()
    throws Exception
    {
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(320, 320));

        WrappedLabel explanation = new WrappedLabel(PolicyResources.getInstance().getString("Unknown_Rule_Info"));
        add(explanation, new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5),0,0));

        String text = PolicyResources.getInstance().getString("Indeterminate_Policy");
        JLabel label = new JLabel(text);
        add(label, new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5,10,2,5),0,0));

        ruleNameField = new TextLabel(this);
        ruleNameField.applyValueStyle();
        add(ruleNameField, new GridBagConstraints(0,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,20,0,5),0,0));

        text = PolicyResources.getInstance().getString("Required_Search_Filters");
        label = new JLabel(text);
        add(label, new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(15,10,2,5),0,0));

        // The four filter labels go in rows 4 to 7, which is why the filler below sits at row 8.
        for(int i=0; i<4; i++)
        {
            filterFields[i] = new TextLabel(this);
            filterFields[i].applyValueStyle();
            add(filterFields[i], new GridBagConstraints(0,4+i,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(0,20,2,5),0,0));
        }

        JPanel filler = new JPanel();
        // The filler is the only row with weighty 1.0, so it takes the spare height and keeps the
        // labels at the top.
        add(filler, new GridBagConstraints(0,8,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH, new Insets(0,0,0,0),0,0));

        validate();
    }

    public String toString()
    {
        return "PolicyItemPropertyViewUnknownRule";
    }

    /** Label containing the rule name */
    private TextLabel ruleNameField;

    /** The four labels containing the filter values */
    private TextLabel filterFields[] = new TextLabel[4];
}
