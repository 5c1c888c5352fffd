package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ValidationException;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;
import com.pelvaro.ima.Plugins.PolicyMgr.policydata.PolicySettings;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The property page of one policy rule. The host drives it in this order: create; loadState
 * (the subclass reads its settings, then this shows them in the rule's state); stateChanged and
 * refreshState while the user changes the rule's state; applyState(false) to read the controls
 * back; validateInput; saveState; cleanup. The constructor calls none of the hooks: the
 * subclass's controls do not exist yet while it runs.
 */
public class PolicyItemPropertyView extends JPanel {
    /** The view mode of a page that edits its rule (the property dialog). */
    public static final int FULL_MODE = 2;

    /** The rule shown, with its state and settings. */
    protected final PolicyItemContext context;
    /** The id of the policy value in the settings. */
    protected final int policyId;
    /** The policy key: the prefix of the page's resource keys. */
    protected final String policyKey;
    /** The instructions text (the key itself when the bundle has none). */
    protected final JLabel instructions;
    /** The state in which the page's own value applies. */
    protected final Short enabledValue;
    /** The state the page shows. */
    protected Short currentState;
    /** The version the policy came with (null: the first). */
    protected final Object version;

    private final int viewMode;

    public PolicyItemPropertyView(PolicyItemContext context, int policyId, String policyKey, String instructionsKey,
                                  Short enabledValue, int viewMode, Object version, int registrationId) {
        this.context = context;
        this.policyId = policyId;
        this.policyKey = policyKey;
        this.instructions = new JLabel(PolicyResources.getString(instructionsKey));
        this.enabledValue = enabledValue;
        this.currentState = context.getState();
        this.viewMode = viewMode;
        this.version = version;
    }

    public PolicyItemContext getContext() { return context; }

    public PolicySettings getSettings() { return (PolicySettings) context.getSettings(); }

    public int getViewMode() { return viewMode; }

    /** Whether the page edits (else it only shows: monitor texts, no mnemonics or listeners). */
    public boolean isFullMode() { return viewMode == FULL_MODE; }

    /** The policy manager shows the rules a policy holds, none of them new. */
    public boolean isNewItem() { return false; }

    /** The views mark the end of their set-up and of the program's writes to their controls; the page needs neither. */
    public void setInitialized(boolean initialized) { }

    public void beginUpdate() { }

    public void endUpdate() { }

    /** Lays the controls out again after their texts or fonts changed. */
    public void refreshLayout() { revalidate(); }

    /** Shows the loaded values in the rule's state; subclasses read their settings first. */
    public void loadState() {
        currentState = context.getState();
        applyState(true);
        stateChanged(currentState);
    }

    /** true: writes the values into the controls; false: reads the controls back. */
    public void applyState(boolean toControls) { }

    /** The user chose another state of the rule. */
    public void stateChanged(Short state) { currentState = state; }

    /** Enables or disables the controls for the current state and choices. */
    public void refreshState() { }

    /** Whether the input is valid; a page may throw ValidationException instead of returning false. */
    public boolean acceptsInput(boolean showError) { return true; }

    /** acceptsInput, with a thrown ValidationException as false. */
    public boolean validateInput(boolean showError) {
        try {
            return acceptsInput(showError);
        } catch (ValidationException e) {
            return false;
        }
    }

    /**
     * Saves into the settings; subclasses write their values when this returns true. The rule's
     * state is the context's, which the host sets as the user chooses it.
     */
    public boolean saveState(boolean validate) { return true; }

    public void reset() { }

    /** Releases the controls. */
    public void cleanup() { removeAll(); }
}
