package com.pelvaro.ima.Plugins.PolicyMgr;

import com.pelvaro.ima.Ext.Framework.Tools.MnemonicUtil;
import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;

import java.util.ResourceBundle;

/**
 * The texts of the policy manager (bundle Resources/PolicyResources; a missing key gives the
 * key itself), the policies' versions and the rule catalog.
 */
public class PolicyResources {
    private static final String BUNDLE = "com.pelvaro.ima.Plugins.PolicyMgr.Resources.PolicyResources";

    public static final PolicyTable policyTable = new PolicyTable();
    private static final RuleCatalog ruleCatalog = new RuleCatalog();

    private static PolicyResources instance;

    private final ResourceBundle bundle = ResourceLoader.loadBundle(PolicyResources.class, BUNDLE);

    private PolicyResources() { }

    public static synchronized PolicyResources getInstance() {
        if (instance == null)
            instance = new PolicyResources();
        return instance;
    }

    public static String getString(String key) {
        return ResourceLoader.lookup(getInstance().bundle, key, key);
    }

    /** A control's text: the text of key without its mnemonic marker. */
    public String getLabel(String key) { return MnemonicUtil.stripMnemonic(getString(key)); }

    public RuleCatalog getRuleCatalog() { return ruleCatalog; }

    /** Whether a view shows the note that its policy needs servers of a later version. */
    public static boolean showVersionNote(Object version) { return version != null; }

    public static boolean hasVersionNote(String policyKey) { return showVersionNote(policyTable.lookup(policyKey)); }

    /** The views that are not told their policy's version belong to the first version: no note. */
    public static boolean hasVersionNote() { return showVersionNote(null); }

    /** This console offers progressive compression (ThinImage). */
    public static boolean hasProgressive() { return true; }

    /** This console is no premium edition. */
    public static boolean isPremium() { return false; }
}
