/*
 * Drives the load-evaluator editor through the console that FarmTestSupport.Console provides as
 * app and farm: evaluators are selected in the admin tree, rule panels are edited and saved, and
 * the farm's stored values are read back under keys such as "evaluator.1.rules". A stored rules
 * value is a space-separated list of entries made of the rule type, 1 and the rule's bytes in hex.
 * All Swing work runs on the event thread through onEdt, and waitFor polls conditions there
 * because the tree, tabs and combos fill after farm replies arrive. In the farm used here
 * "Advanced" is stored as evaluator 1 with three rules and "Default" as evaluator 2 with one.
 */
package com.pelvaro.ima.Ext.LMS;

import com.pelvaro.ima.Ext.LMSRules.RuleBase;
import com.pelvaro.ima.Ext.LMSRules.RuleBasePanel;
import com.pelvaro.ima.Ext.LMSRules.SchedulingPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.FarmTestSupport;
import org.junit.Test;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import static org.junit.Assert.*;

/** The load-evaluator editor in the console, against the farm stand-in. */
public class LoadEvaluatorEditorTest extends FarmTestSupport.Console {
    /**
     * The stored entry of Advanced's third rule, type 5; the save test leaves that rule untouched
     * and expects exactly this entry back.
     */
    private static final String SCHEDULE = "5:1:00000000000000000000ffff0f0000000000ffff0f0000000000ffff0f0000000000"
            + "ffff0f0000000000ffff0f000000000000000000000000000000ffffffff";

    /**
     * Runs the Callable inside invokeAndWait and hands its result back; checked exceptions are
     * wrapped, and anything thrown there, assertion failures included, reaches the test thread
     * wrapped in InvocationTargetException.
     */
    private static Object onEdt(final Callable c) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = c.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return result[0];
    }

    /**
     * Polls at most 200 times, 25 ms apart (about 5 seconds), then asserts once more so a timeout
     * fails the test instead of returning quietly.
     */
    private static void waitFor(Callable condition) throws Exception {
        for (int i = 0; i < 200 && !Boolean.TRUE.equals(onEdt(condition)); i++)
            Thread.sleep(25);
        assertEquals(Boolean.TRUE, onEdt(condition));
    }

    /**
     * Returns null for a missing child rather than failing, so it can serve as a polled condition.
     */
    private static DefaultMutableTreeNode child(TreeNode node, String name) {
        for (int i = 0; i < node.getChildCount(); i++)
            if (node.getChildAt(i).toString().equals(name))
                return (DefaultMutableTreeNode) node.getChildAt(i);
        return null;
    }

    /** Opens "Load Evaluators", selects the evaluator and waits until its tab shows rules panels. */
    private LoadEvaluatorEditor.Tab select(final String evaluator, final int rules) throws Exception {
        final JTree tree = app.getAdminTree();
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf(child((TreeNode) tree.getModel().getRoot(), "Load Evaluators") != null); }
        });
        // Expands and selects again on each poll, so the step succeeds whether the evaluator's
        // node exists already or arrives later.
        waitFor(new Callable() {
            public Object call() {
                DefaultMutableTreeNode root = child((TreeNode) tree.getModel().getRoot(), "Load Evaluators");
                tree.expandPath(new TreePath(root.getPath()));
                DefaultMutableTreeNode node = child(root, evaluator);
                if (node != null)
                    tree.setSelectionPath(new TreePath(node.getPath()));
                return Boolean.valueOf(node != null);
            }
        });
        // The editor's tab for the selection is taken as the first tab of the console.
        final LoadEvaluatorEditor.Tab tab = (LoadEvaluatorEditor.Tab) onEdt(new Callable() {
            public Object call() { return app.getTabs().getComponentAt(0); }
        });
        // The choices combo offers the rule types not yet added out of twelve: Advanced with 3
        // rules must show 3 tabs and 9 choices, Night with 0 rules 0 tabs and 12 choices.
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf(tab.ruleTabs.getTabCount() == rules && tab.choices.getItemCount() == 12 - rules); }
        });
        assertEquals(evaluator, app.getTabs().getTitleAt(0));
        return tab;
    }

    private static Object control(LoadEvaluatorEditor.Tab tab, int rule, String key) {
        return ((RuleBasePanel) tab.ruleTabs.getComponentAt(rule)).lookup(key);
    }

    private static String text(LoadEvaluatorEditor.Tab tab, int rule, String key) {
        return ((JTextField) control(tab, rule, key)).getText();
    }

    /**
     * Adds the named rule type as a new tab at the end: after Advanced's three rules, the first
     * added rule is tab 3 and the next tab 4.
     */
    private static void add(LoadEvaluatorEditor.Tab tab, String rule) {
        tab.choices.setSelectedItem(rule);
        tab.addChoice();
    }

    @Test
    public void selectingAnEvaluatorShowsEachRuleWithItsStoredValues() throws Exception {
        // Advanced holds CPU Utilization first, a rule with a High field second and a
        // SchedulingPanel third.
        final LoadEvaluatorEditor.Tab tab = select("Advanced", 3);
        onEdt(new Callable() {
            public Object call() {
                assertEquals("CPU Utilization", tab.ruleTabs.getTitleAt(0));
                assertEquals("90", text(tab, 0, "High"));
                assertEquals("10", text(tab, 0, "Low"));
                assertEquals("2000", text(tab, 1, "High"));
                SchedulingPanel week = (SchedulingPanel) tab.ruleTabs.getComponentAt(2);
                assertEquals(0L, week.getSchedule(0));
                assertEquals(0xFFFFF0000L, week.getSchedule(1));
                return null;
            }
        });
    }

    @Test
    public void savedRulesAreStoredAsTheirBytesAndComeBack() throws Exception {
        final LoadEvaluatorEditor.Tab tab = select("Advanced", 3);
        onEdt(new Callable() {
            public Object call() {
                ((JTextField) control(tab, 0, "High")).setText("80");
                add(tab, "Load Throttling");
                ((JComboBox) control(tab, 3, "throttleCombo")).setSelectedIndex(2);
                add(tab, "Application User Load");
                ((JTextField) control(tab, 4, "UserCount")).setText("50");
                return null;
            }
        });
        // The Applications combo is filled from the farm after the panel appears, so Notepad can
        // be chosen only once its 3 entries arrived.
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf(((JComboBox) control(tab, 4, "Applications")).getItemCount() == 3); }
        });
        onEdt(new Callable() {
            public Object call() {
                ((JComboBox) control(tab, 4, "Applications")).setSelectedItem("Notepad");
                tab.save();
                return null;
            }
        });
        // The new throttling entry appearing shows the save reached the farm, so the full value
        // can be compared in one step.
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf(farm.get("evaluator.1.rules", "").contains("12:1:")); }
        });
        assertEquals("1:1:401fe803 4:1:d007000000000000 " + SCHEDULE + " 12:1:03000000 10:1:010000000000000000003200",
                farm.get("evaluator.1.rules", ""));

        // Reselecting Advanced after Default shows it with 5 rules, the three kept and the two
        // added.
        select("Default", 1);
        final LoadEvaluatorEditor.Tab again = select("Advanced", 5);
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf("Notepad".equals(((JComboBox) control(again, 4, "Applications")).getSelectedItem())); }
        });
        onEdt(new Callable() {
            public Object call() {
                assertEquals("80", text(again, 0, "High"));
                assertEquals(2, ((JComboBox) control(again, 3, "throttleCombo")).getSelectedIndex());
                assertEquals("50", text(again, 4, "UserCount"));
                return null;
            }
        });
    }

    @Test
    public void anInvalidRuleShowsItsMessageTakesTheFocusAndNothingIsStored() throws Exception {
        // Makes the first rule invalid while another tab is shown, then checks that saving reports
        // the error, switches back to that rule's tab and focuses its field.
        final LoadEvaluatorEditor.Tab tab = select("Advanced", 3);
        final JTextField high = (JTextField) control(tab, 0, "High");
        onEdt(new Callable() {
            public Object call() {
                // Typing 1, 5 and 0 one at a time through replaceSelection leaves "15": the
                // keystroke that would exceed 100 is refused.
                high.setText("");
                for (int i = 0; i < 3; i++)
                    high.replaceSelection("150".substring(i, i + 1)); // typed
                assertEquals("15", high.getText()); // the field takes 0..100 only
                high.setText("80");
                ((JTextField) control(tab, 0, "Low")).setText("90");
                tab.ruleTabs.setSelectedIndex(2);
                return null;
            }
        });
        // save is queued with invokeLater because it shows a modal message; invokeAndWait would
        // block the test until the message closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() { tab.save(); } // the message waits to be closed
        });
        final JDialog[] dialog = new JDialog[1];
        // Finds the message by scanning all windows for a showing JDialog.
        waitFor(new Callable() {
            public Object call() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    if (windows[i] instanceof JDialog && windows[i].isShowing())
                        dialog[0] = (JDialog) windows[i];
                return Boolean.valueOf(dialog[0] != null);
            }
        });
        // The message dialog's content pane holds the JOptionPane as its first component.
        JOptionPane pane = (JOptionPane) dialog[0].getContentPane().getComponent(0);
        assertEquals(RuleBase.localize("THRESHOLDERR"), pane.getMessage());
        assertEquals(0, tab.ruleTabs.getSelectedIndex());
        waitFor(new Callable() { // the field has the focus when the message is closed
            public Object call() { return Boolean.valueOf(app.getMainWindow().getMostRecentFocusOwner() == high); }
        });
        onEdt(new Callable() {
            public Object call() {
                dialog[0].dispose();
                return null;
            }
        });
        // The stored rules still begin with the original first entry, so the refused save wrote
        // nothing.
        assertTrue(farm.get("evaluator.1.rules", "").startsWith("1:1:2823e803 "));
    }

    @Test
    public void eachOfTheTwelveRuleTypesCanBeAddedWithItsPanelAndStored() throws Exception {
        // Default starts with one rule, so adding until the choices are empty must give exactly
        // twelve tabs, each built by the panel class its rule names.
        final LoadEvaluatorEditor.Tab tab = select("Default", 1);
        onEdt(new Callable() {
            public Object call() {
                while (tab.choices.getItemCount() > 0)
                    tab.addChoice();
                assertEquals(12, tab.ruleTabs.getTabCount());
                for (int i = 0; i < 12; i++) {
                    RuleBase rule = (RuleBase) tab.rules.get(i);
                    assertEquals(rule.getPanelClassName(), tab.ruleTabs.getComponentAt(i).getClass().getName());
                }
                tab.save();
                return null;
            }
        });
        // Twelve space-separated entries stored for Default show every rule type was saved,
        // including a type 9 entry with the exact bytes checked below.
        waitFor(new Callable() {
            public Object call() { return Boolean.valueOf(farm.get("evaluator.2.rules", "").split(" ").length == 12); }
        });
        assertTrue(farm.get("evaluator.2.rules", ""), farm.get("evaluator.2.rules", "").contains(" 9:1:0000 "));
    }

    @Test
    public void newAndDeleteChangeTheFarmsEvaluators() throws Exception {
        // Opens the editor through the tree before its instance is used to create and delete
        // evaluators.
        select("Default", 1);
        final LoadEvaluatorEditor editor = LoadEvaluatorEditor.getInstance();
        onEdt(new Callable() {
            public Object call() {
                editor.change(LoadEvaluatorEditor.CREATE_EVALUATOR, "Night");
                return null;
            }
        });
        select("Night", 0);
        onEdt(new Callable() {
            public Object call() {
                editor.change(LoadEvaluatorEditor.DELETE_EVALUATOR, "Advanced");
                return null;
            }
        });
        // After deleting Advanced the tree keeps two evaluators with Default first, and Night is
        // now stored under evaluator 2.
        waitFor(new Callable() {
            public Object call() {
                DefaultMutableTreeNode root = child((TreeNode) app.getAdminTree().getModel().getRoot(), "Load Evaluators");
                return Boolean.valueOf(root.getChildCount() == 2 && "Default".equals(root.getChildAt(0).toString()));
            }
        });
        assertEquals("Night", farm.get("evaluator.2.name", ""));
    }
}
