/*
 * Tests the policy manager's properties dialog against a FarmServer that each test starts from a
 * properties file, with ImaConnection opened to it. Helpers find the showing dialog by polling
 * Window.getWindows, pick a rule's view by its context key, find buttons by text, and capture the
 * message of an option pane that a Swing task raises. A typical test changes controls on the Swing
 * thread through onEdt, presses OK, then polls the farm's keys of the form
 * policy.N.rule.M.setting.NAME until the expected value arrives. The last four tests build single
 * views straight from a PolicyItemContext to check validation and state changes without a dialog.
 */
package com.pelvaro.ima.Plugins.PolicyMgr;

import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyView;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyViewNumber;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyViewPercentage;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyViewStreamedApp;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyViewThinImage;
import com.pelvaro.ima.Plugins.PolicyMgr.Views.PolicyItemPropertyViewTurnOnOff;
import com.pelvaro.ima.Plugins.PolicyMgr.policydata.PolicySettings;
import farm.FarmServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import static com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport.*;
import static org.junit.Assert.*;

/** The policy manager against the farm stand-in: a policy's rule pages, OK into the farm, the views' rules. */
public class PolicyManagerTest {
    private FarmServer farm;

    @Before
    public void startFarm() throws Exception {
        farm = new FarmServer(new FileInputStream("stubs/farm/farm.properties"));
        // The value returned by start(0) is used as the port of the address the connection opens.
        ImaConnection.open("127.0.0.1:" + farm.start(0));
    }

    @After
    public void stopFarm() throws Exception {
        // Every JDialog still open, properties or error, is disposed on the Swing thread, so no
        // showing dialog is left for the next test's window search to find.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog)
                onEdt(() -> { w.dispose(); return null; });
        farm.stop();
    }

    /**
     * Polls every 25 ms, up to 200 times (about 5 s), and returns the first showing window of that
     * class; the AssertionError names the class when none appears.
     */
    private static <T extends Window> T waitFor(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Because waitFor returns the first showing PolicyPropertiesDialog, an earlier one must be
     * closed first, as ok() makes sure.
     */
    private PolicyPropertiesDialog open(String policy) throws Exception {
        PolicyManager.getInstance().showProperties(policy);
        return waitFor(PolicyPropertiesDialog.class);
    }

    /**
     * Matches on the view's context key (such as "Twain" or "MaxSessions"), not on the tab title;
     * an unknown key fails with the key as message.
     */
    private static PolicyItemPropertyView view(PolicyPropertiesDialog d, String key) {
        for (Object v : d.views)
            if (((PolicyItemPropertyView) v).getContext().getKey().equals(key))
                return (PolicyItemPropertyView) v;
        throw new AssertionError(key);
    }

    /**
     * This method takes precedence over the statically imported button of the same signature;
     * unlike that one it throws instead of returning null, and it returns the first match in
     * depth-first order.
     */
    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError(text);
    }

    /**
     * All labels come first and all text components after, each followed by '|', whatever the
     * layout; a test can then look for consecutive texts such as "|Address range|Subnet mask|".
     */
    private static String texts(Container c) {
        StringBuilder s = new StringBuilder();
        for (JLabel l : all(c, JLabel.class))
            s.append(l.getText()).append('|');
        for (JTextComponent t : all(c, JTextComponent.class))
            s.append(t.getText()).append('|');
        return s.toString();
    }

    /** Runs r on the Swing thread, returns the text of the error dialog it shows and closes it. */
    private static String errorOf(Runnable r) throws Exception {
        // invokeLater returns at once, so this thread can keep polling even if r does not return
        // until its dialog is closed.
        SwingUtilities.invokeLater(r);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && all((JDialog) w, JOptionPane.class).size() == 1) {
                    Object message = all((JDialog) w, JOptionPane.class).get(0).getMessage();
                    // Disposing the error dialog on the Swing thread lets r finish; the message
                    // was read beforehand and must be a String, or the cast fails.
                    onEdt(() -> { w.dispose(); return null; });
                    return (String) message;
                }
            Thread.sleep(25);
        }
        throw new AssertionError("no error dialog");
    }

    private String stored(int policy, int rule, String setting) throws Exception {
        // Example: policy 1, rule 5, setting "Number.5" reads key
        // "policy.1.rule.5.setting.Number.5"; null when the farm has no such key.
        return farm.get("policy." + policy + ".rule." + rule + ".setting." + setting, null);
    }

    private void waitStored(int policy, int rule, String setting, String value) throws Exception {
        // Stops polling once the value matches or after about 5 s; the final assertEquals then
        // reports expected and actual.
        for (int i = 0; i < 200 && !value.equals(stored(policy, rule, setting)); i++)
            Thread.sleep(25);
        assertEquals(value, stored(policy, rule, setting));
    }

    private static void ok(PolicyPropertiesDialog d) throws Exception {
        // d.ok() runs on the Swing thread; the dialog closing shows that validation passed and the
        // values were handed on.
        onEdt(() -> { d.ok(); return null; });
        assertFalse(d.isShowing());
    }

    @Test
    public void policiesRootListsTheFarmsPoliciesAndItsPropertiesShowEachRuleInItsState() throws Exception {
        // A new manager here, while open() goes through getInstance().
        PolicyManager manager = new PolicyManager();
        DataNode root = manager.getRoot();
        assertTrue(manager.owns(root));
        final List<String> names = new ArrayList<String>();
        // The handler collects the child names of the node it is given; the loop below polls until
        // names has been filled.
        manager.expand(root, new com.pelvaro.ima.Ext.AdminMgrSAL.TreeUpdateHandler() {
            public void onUpdate(DataNode node) {
                for (int i = 0; i < node.getChildCount(); i++)
                    names.add(node.getChildAt(i).getName());
            }
        });
        for (int i = 0; i < 200 && names.isEmpty(); i++)
            Thread.sleep(25);
        // The farm's two policies, in this order; the first child is "Office workers".
        assertEquals("[Office workers, Remote users]", names.toString());
        Action[] actions = manager.getActions(root.getChildAt(0));
        assertEquals("Properties...", actions[0].getValue(Action.NAME));
        // The Properties action is triggered through invokeLater so this thread is free to wait
        // for the dialog.
        SwingUtilities.invokeLater(() -> actions[0].actionPerformed(null));

        PolicyPropertiesDialog d = waitFor(PolicyPropertiesDialog.class);
        assertEquals("Properties of Office workers", d.getTitle());
        // One tab per rule; the keys Twain, ThinImage, Streamed_Applications, ClientDrives and
        // MaxSessions are rules 1 to 5 of policy 1 in the stored keys the other tests read.
        assertEquals(5, d.tabs.getTabCount());
        assertEquals("TWAIN redirection", d.tabs.getTitleAt(0));
        PolicyItemPropertyView twain = view(d, "Twain");
        assertTrue(button(twain, "Enable TWAIN redirection").isSelected());
        assertTrue(button(twain, "Lossy compression").isSelected());
        assertEquals("Moderate", all(twain, JComboBox.class).get(0).getSelectedItem());
        PolicyItemPropertyView thin = view(d, "ThinImage");
        assertEquals("Moderate", all(thin, JComboBox.class).get(0).getSelectedItem());
        assertEquals("High", all(thin, JComboBox.class).get(1).getSelectedItem());
        assertEquals(5, all(thin, JSpinner.class).get(0).getValue());
        assertTrue(button(view(d, "Streamed_Applications"), "Force streamed access").isSelected());
        // ClientDrives is a pair of buttons; the farm's starting value selects "Do not map client
        // drives".
        assertTrue(button(view(d, "ClientDrives"), "Do not map client drives").isSelected());
        assertFalse(button(view(d, "ClientDrives"), "Map client drives").isSelected());
        assertEquals(3, all(view(d, "MaxSessions"), JSpinner.class).get(0).getValue());
        // selectors holds one state combo box per rule, in tab order; index 0 is the TWAIN rule.
        assertEquals("Enabled", ((JComboBox) d.selectors.get(0)).getSelectedItem());
    }

    @Test
    public void numberIsStoredAndAnEnabledZeroOrAPercentageAbove100IsRefused() throws Exception {
        PolicyPropertiesDialog d = open("Office workers");
        JSpinner sessions = all(view(d, "MaxSessions"), JSpinner.class).get(0);
        // Tab 4 is MaxSessions (rule 5); 0 is refused only while the rule is enabled, as the
        // direct view test also shows.
        onEdt(() -> { d.tabs.setSelectedIndex(4); sessions.setValue(0); return null; });
        // Leaving the tab runs validation: the error shows and the selection stays on tab 4.
        assertEquals("leaving the tab", "Enter a number greater than 0.", errorOf(() -> d.tabs.setSelectedIndex(0)));
        assertEquals(4, d.tabs.getSelectedIndex());
        // OK refuses with the same message and leaves the dialog open.
        assertEquals("Enter a number greater than 0.", errorOf(d::ok));
        assertTrue(d.isShowing());
        onEdt(() -> { sessions.setValue(500); return null; });
        ok(d);
        // The accepted 500 arrives under policy 1, rule 5, setting Number.5.
        waitStored(1, 5, "Number.5", "500");

        PolicyPropertiesDialog remote = open("Remote users");
        JSpinner percent = all(view(remote, "BandwidthPercent"), JSpinner.class).get(0);
        onEdt(() -> { percent.setValue(101); return null; });
        assertEquals("Enter a percentage from 1 to 100.", errorOf(remote::ok));
        // Remote users is policy 2; after the refused OK its percentage (rule 1) still holds the
        // farm's starting "40". The dialog stays open for teardown to dispose.
        assertEquals("40", stored(2, 1, "Number.1"));
    }

    @Test
    public void changedChoicesComeBackFromTheFarm() throws Exception {
        PolicyPropertiesDialog d = open("Office workers");
        PolicyItemPropertyView twain = view(d, "Twain"), thin = view(d, "ThinImage");
        onEdt(() -> {
            button(view(d, "ClientDrives"), "Map client drives").doClick();
            button(view(d, "Streamed_Applications"), "Force server access").doClick();
            all(twain, JComboBox.class).get(0).setSelectedItem("Low");
            all(thin, JComboBox.class).get(0).setSelectedItem("High");
            all(thin, JComboBox.class).get(1).setSelectedItem("Ultra high");
            all(thin, JSpinner.class).get(0).setValue(8);
            button(thin, "Heavyweight compression").doClick();
            return null;
        });
        ok(d);
        // Waits on HeavyweightEnabled only; the keys below are read without waiting.
        waitStored(1, 2, "HeavyweightEnabled", "true");
        assertEquals("3", stored(1, 2, "CompressionLevel"));
        assertEquals("2", stored(1, 2, "ProgressiveLevel"));
        // The spinner's 8 arrives as "8000".
        assertEquals("8000", stored(1, 2, "LimitMillis"));
        assertEquals("1", stored(1, 1, "TwainCompressionLevel"));
        // "Force server access" is stored as ForceMode "2", and "Map client drives" as Boolean.4
        // "true".
        assertEquals("2", stored(1, 3, "ForceMode"));
        assertEquals("true", stored(1, 4, "Boolean.4"));

        // A new dialog shows the values now held by the farm, not the earlier dialog's controls.
        PolicyPropertiesDialog again = open("Office workers");
        assertEquals("Low", all(view(again, "Twain"), JComboBox.class).get(0).getSelectedItem());
        assertTrue(button(view(again, "ClientDrives"), "Map client drives").isSelected());
        assertTrue(button(view(again, "Streamed_Applications"), "Force server access").isSelected());
        assertEquals("Ultra high", all(view(again, "ThinImage"), JComboBox.class).get(1).getSelectedItem());
        onEdt(() -> { button(view(again, "Twain"), "Disable TWAIN redirection").doClick(); return null; });
        ok(again);
        waitStored(1, 1, "TwainEnabled", "0");
        // Turning TWAIN off stores TwainEnabled "0" and also sets its compression level to "0".
        assertEquals("0", stored(1, 1, "TwainCompressionLevel"));

        PolicyPropertiesDialog third = open("Office workers");
        JSpinner limit = all(view(third, "ThinImage"), JSpinner.class).get(0);
        onEdt(() -> { limit.setValue(0); return null; });
        assertEquals("Enter a time limit of at least one second.", errorOf(third::ok));
        // A limit of 0 is refused at OK, so the 8000 from before stays in the farm.
        assertEquals("8000", stored(1, 2, "LimitMillis"));
    }

    @Test
    public void serverNameIsStoredAndReadOnlyPagesStoreNothing() throws Exception {
        PolicyPropertiesDialog d = open("Remote users");
        // PasswordManager is rule 2 of policy 2; its first text field shows the server name held
        // by the farm.
        JTextField server = all(view(d, "PasswordManager"), JTextField.class).get(0);
        assertEquals("ALPHA", server.getText());
        AbstractButton printers = all(view(d, "ClientPrinters"), AbstractButton.class).get(0);
        assertTrue(printers.isSelected());
        // ClientPrinters (rule 3) shows its value but cannot be changed.
        assertFalse(printers.isEnabled());
        String unknown = texts(view(d, "ClientIpRule"));
        // The ClientIpRule page shows its labels and fields in this order; the assertion message
        // is the whole collected text.
        assertTrue(unknown, unknown.contains("|Client IP address|") && unknown.contains("|Address range|Subnet mask|"));
        onEdt(() -> { server.setText("BRAVO"); return null; });
        ok(d);
        waitStored(2, 2, "PasswordManagerServer", "BRAVO");
        // The read-only printers page writes nothing, so Boolean.3 stays absent, and the
        // ClientIpRule value stays "7".
        assertNull(stored(2, 3, "Boolean.3"));
        assertEquals("7", stored(2, 4, "Rule.4"));
    }

    @Test
    public void aTypedPercentageIsReadWhenTheTabChanges() throws Exception {
        PolicyPropertiesDialog d = open("Remote users");
        // The first text field inside the percentage view is taken as the one the spinner reads
        // typed text from.
        JTextField typed = all(view(d, "BandwidthPercent"), JTextField.class).get(0);
        onEdt(() -> { typed.setText("101"); return null; });
        // Text typed but not committed is still checked when the tab changes: "101" is refused.
        assertEquals("Enter a percentage from 1 to 100.", errorOf(() -> d.tabs.setSelectedIndex(1)));
        onEdt(() -> { typed.setText("75"); d.tabs.setSelectedIndex(1); return null; });
        assertEquals(1, d.tabs.getSelectedIndex());
    }

    @Test
    public void theUnknownRulesStateIsShownButCannotBeChanged() throws Exception {
        // Index 3 is the fourth rule of Remote users, ClientIpRule; its state combo box shows
        // Enabled but is disabled.
        JComboBox state = (JComboBox) open("Remote users").selectors.get(3);
        assertEquals("Enabled", state.getSelectedItem());
        assertFalse(state.isEnabled());
    }

    @Test
    public void changingARulesStateEnablesOrDisablesItsControls() throws Exception {
        PolicyPropertiesDialog d = open("Office workers");
        // Index 1 is ThinImage (rule 2) and index 3 ClientDrives (rule 4) of Office workers.
        JComboBox thinState = (JComboBox) d.selectors.get(1), drivesState = (JComboBox) d.selectors.get(3);
        JComboBox compression = all(view(d, "ThinImage"), JComboBox.class).get(0);
        AbstractButton on = button(view(d, "ClientDrives"), "Map client drives");
        onEdt(() -> { thinState.setSelectedItem("Disabled"); drivesState.setSelectedItem("Disabled"); return null; });
        assertFalse(compression.isEnabled());
        assertFalse(on.isEnabled());
        // Only ThinImage is enabled again; ClientDrives stays disabled through OK.
        onEdt(() -> { thinState.setSelectedItem("Enabled"); return null; });
        assertTrue(compression.isEnabled());
        ok(d);
        // Rule 4's own state key is polled, not a setting key; "0" is what the disabled
        // ClientDrives state arrives as.
        for (int i = 0; i < 200 && !"0".equals(farm.get("policy.1.rule.4.state", null)); i++)
            Thread.sleep(25);
        assertEquals("0", farm.get("policy.1.rule.4.state", null));
        // A disabled ClientDrives rule also stores Boolean.4 as "false".
        assertEquals("false", stored(1, 4, "Boolean.4"));
    }

    /**
     * Builds an enabled rule context whose settings hold at most one value; a null setting leaves
     * the settings empty.
     */
    private static PolicyItemContext rule(String kind, String key, String setting, String value) {
        PolicySettings settings = new PolicySettings();
        if (setting != null)
            settings.getValues().put(setting, value);
        return new PolicyItemContext(kind, key, 1, ViewConstants.STATE_ENABLED, settings);
    }

    @Test
    public void numberAndPercentageAcceptOnlyTheirRangeWhileEnabled() throws Exception {
        PolicyItemContext number = rule("Number", "MaxSessions", "Number.1", "0");
        PolicyItemPropertyViewNumber n = new PolicyItemPropertyViewNumber(number, 2, "MaxSessions", 1, 0);
        n.loadState();
        // The stored "0" fails validation while enabled and passes once the view is disabled.
        assertFalse(n.validateInput(false));
        n.stateChanged(ViewConstants.STATE_DISABLED);
        assertTrue(n.validateInput(false));

        PolicyItemPropertyViewPercentage p = new PolicyItemPropertyViewPercentage(
                rule("Percentage", "BandwidthPercent", "Number.1", "100"), 2, "BandwidthPercent", 1, 0);
        p.loadState();
        assertTrue(p.validateInput(false));
        JSpinner s = all(p, JSpinner.class).get(0);
        // Each value is applied with applyState before validateInput checks it; 100 passed above,
        // 0 and 101 both fail.
        for (int bad : new int[] {0, 101}) {
            s.setValue(bad);
            p.applyState(false);
            assertFalse(p.validateInput(false));
        }
    }

    @Test
    public void thinImageChecksTheLimitsOfChosenCompressionsAndOffersProgressiveLevelsPerCompression() throws Exception {
        PolicyItemContext c = rule("ThinImage", "ThinImage", "ThresholdEnabled", "true");
        PolicyItemPropertyViewThinImage v = new PolicyItemPropertyViewThinImage(c, 2, "ThinImage", 1, 0);
        v.loadState();
        // With ThresholdEnabled true but no compression chosen, the time limit is not checked.
        assertTrue("compression none: its limit is not checked", v.validateInput(false));
        JComboBox compression = all(v, JComboBox.class).get(0), progressive = all(v, JComboBox.class).get(1);
        // Per compression choice, the progressive list drops the levels from Low up to the chosen
        // one and keeps None; for example Moderate leaves None, High, Very high, Ultra high.
        String[][] offered = {
                {"None", "None,Low,Moderate,High,Very high,Ultra high"},
                {"Low", "None,Moderate,High,Very high,Ultra high"},
                {"Moderate", "None,High,Very high,Ultra high"},
                {"High", "None,Very high,Ultra high"}};
        for (String[] o : offered) {
            compression.setSelectedItem(o[0]);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < progressive.getItemCount(); i++)
                items.append(i == 0 ? "" : ",").append(progressive.getItemAt(i));
            // The compression name is the assertion message, so a failure shows which choice went
            // wrong.
            assertEquals(o[0], o[1], items.toString());
        }
        // The loop left High selected; with the threshold on and a limit of 0 this is refused.
        v.applyState(false);
        assertFalse("compression high with threshold and limit 0", v.validateInput(false));
        compression.setSelectedItem("None");
        progressive.setSelectedItem("Very high");
        // Progressive with its own limit option on and that limit still 0 is refused as well.
        button(v, "Progressive only above a limit").doClick();
        v.applyState(false);
        assertFalse("progressive with threshold and limit 0", v.validateInput(false));
        // The second spinner is that progressive limit; 3 makes the view valid.
        all(v, JSpinner.class).get(1).setValue(3);
        v.applyState(false);
        assertTrue(v.validateInput(false));
    }

    @Test
    public void leavingTheEnabledStateKeepsTheChoiceForTheReturn() throws Exception {
        PolicyItemPropertyViewTurnOnOff t = new PolicyItemPropertyViewTurnOnOff(
                rule("TurnOnOff", "ClientDrives", "Boolean.1", "false"), 2, "ClientDrives", 1, 0);
        t.loadState();
        button(t, "Map client drives").doClick();
        // Disabling clears the selection, and enabling again restores "Map client drives", the
        // choice made before.
        t.stateChanged(ViewConstants.STATE_DISABLED);
        assertFalse(button(t, "Map client drives").isSelected());
        t.stateChanged(ViewConstants.STATE_ENABLED);
        assertTrue(button(t, "Map client drives").isSelected());

        PolicyItemPropertyViewStreamedApp s = new PolicyItemPropertyViewStreamedApp(
                rule("StreamedApp", "Streamed_Applications", "ForceMode", "2"), 2, "Streamed_Applications", 1, 0);
        s.loadState();
        // The StreamedApp view keeps its chosen "Force streamed access" through a disable and
        // enable in the same way.
        button(s, "Force streamed access").doClick();
        s.stateChanged(ViewConstants.STATE_DISABLED);
        assertFalse(button(s, "Force streamed access").isSelected());
        s.stateChanged(ViewConstants.STATE_ENABLED);
        assertTrue(button(s, "Force streamed access").isSelected());
    }
}
