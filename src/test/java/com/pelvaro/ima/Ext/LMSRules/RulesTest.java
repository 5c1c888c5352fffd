/*
 * Builds each of the twelve rule types through LoadEvaluatorEditor.createRule and checks how they
 * save and load their bytes, how they compare, how they validate, and how the type 10 rule's
 * application combo is filled. States are written as hex strings whose spaces only mark fields;
 * bytes turns them into the byte arrays loadState takes and hex turns saveState's output back for
 * comparing. Only the combo test needs a farm: it starts a FarmServer and opens ImaConnection
 * against it, while the other tests work on rules and panels alone.
 */
package com.pelvaro.ima.Ext.LMSRules;

import com.pelvaro.ima.Ext.Framework.context.ExtensionContext;
import com.pelvaro.ima.Ext.Framework.messaging.ImaConnection;
import com.pelvaro.ima.Ext.LMS.LoadEvaluatorEditor;
import farm.FarmServer;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/** The rules: their bytes, their validation and the application combo of AppUsers. */
public class RulesTest {
    /**
     * Spaces are removed first, then each pair of hex digits gives one byte, so "401f 6400" gives
     * 4 bytes; an odd last digit is dropped by the halved length.
     */
    private static byte[] bytes(String hex) {
        hex = hex.replace(" ", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /**
     * Masking with 0xff prints a byte of -1 as "ff" rather than a sign-extended value; a null
     * array gives an empty string.
     */
    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; b != null && i < b.length; i++)
            s.append(String.format("%02x", Integer.valueOf(b[i] & 0xff)));
        return s.toString();
    }

    /**
     * A fresh rule keeps its defaults unless a state is given, which is loaded as version 1.
     */
    private static RuleBase rule(int type, String state) {
        RuleBase rule = LoadEvaluatorEditor.createRule(type);
        if (state != null)
            rule.loadState((short) 1, bytes(state));
        return rule;
    }

    /**
     * Seven 8-byte fields followed by two 4-byte fields, each with a different value, so the
     * output shows which fields a type 5 rule read.
     */
    private static final String WEEK = "0100000000000000 0200000000000000 0300000000000000 0400000000000000"
            + " 0500000000000000 0600000000000000 0700000000000000 08000000 09000000";

    /** Type, saved bytes, and what a rule with its defaults holds after reading only the first field. */
    private static final String[][] STATES = {
        {"1", "401f 6400", "401f e803"},
        {"2", "10270000 84030000", "10270000 84030000"},
        {"3", "401f 6400", "401f e803"},
        {"4", "10270000 84030000", "10270000 00000000"},
        {"5", WEEK, "0100000000000000" + "0000ffff0f000000" + "0000ffff0f000000" + "0000ffff0f000000"
                + "0000ffff0f000000" + "0000ffff0f000000" + "0000ffff0f000000" + "00000000 ffffffff"},
        {"6", "10270000 84030000", "10270000 00000000"},
        {"7", "10270000 84030000", "10270000 00000000"},
        {"8", "10270000 84030000", "10270000 00000000"},
        {"9", "0200", "0200"},
        {"10", "0200000000000000 0000 3200", "0200000000000000 0000 6400"},
        {"11", "3200 0000", "3200 0000"},
        {"12", "03000000", "03000000"},
    };

    @Test
    public void eachRuleKeepsItsBytesAndReadsShortDataUpToWhereItEnds() {
        for (int i = 0; i < STATES.length; i++) {
            int type = Integer.parseInt(STATES[i][0]);
            String full = STATES[i][1].replace(" ", "");
            assertEquals("type " + type, full, hex(rule(type, full).saveState()));
            String first = STATES[i][1].split(" ")[0];
            assertEquals("type " + type + " short", STATES[i][2].replace(" ", ""), hex(rule(type, first).saveState()));
            RuleBase untouched = rule(type, STATES[i][1]);
            untouched.loadState((short) 1, null);
            assertEquals("type " + type + " null", full, hex(untouched.saveState()));
        }
        // A type 10 rule that was never loaded saves its defaults, which name no application.
        assertEquals("no application", "000000000000000000006400", hex(rule(10, null).saveState()));
    }

    @Test
    public void aRuleEqualsOnlyItself() {
        // A rule of another type sits at index 0, so indexOf finding cpu at 1 shows equality is by
        // identity, not by content.
        RuleBase cpu = rule(1, null);
        Vector rules = new Vector();
        rules.add(rule(3, null));
        rules.add(cpu);
        assertEquals(1, rules.indexOf(cpu));
        assertFalse(cpu.equals(null) || cpu.equals("CPUUtil"));
    }

    /** Type, state, the control the first failing check returns and its message (none: valid). */
    private static final String[][] CHECKS = {
        {"1", "1127 e803", "High", "CPUUTILRANGEERROR"}, {"1", "e803 e803", "High", "THRESHOLDERR"},
        {"1", "8813 0000", "Low", "CPUUTILRANGEERROR"}, {"1", null, null, null},
        {"3", "1127 e803", "High", "MEMUTILRANGEERROR"}, {"3", "e803 e803", "High", "THRESHOLDERR"},
        {"3", "8813 0000", "Low", "MEMUTILRANGEERROR"}, {"3", null, null, null},
        {"2", "ffffffff 00000000", "High", "CONTEXTSWITCHRANGEERROR"}, {"2", "0a000000 0a000000", "High", "THRESHOLDERR"},
        {"2", "0a000000 ffffffff", "Low", "CONTEXTSWITCHRANGEERROR"}, {"2", null, null, null},
        {"4", "ffffffff 00000000", "High", "PAGEFAULTRANGEERROR"}, {"4", "0a000000 0a000000", "High", "THRESHOLDERR"},
        {"4", "0a000000 ffffffff", "Low", "PAGEFAULTRANGEERROR"}, {"4", null, null, null},
        {"6", "ffffffff 00000000", "High", "PAGESWAPSRANGEERROR"}, {"6", "0a000000 0a000000", "High", "THRESHOLDERR"},
        {"6", "0a000000 ffffffff", "Low", "PAGESWAPSRANGEERROR"}, {"6", null, null, null},
        {"7", "ffffffff 00000000", "High", "DISKIORANGEERROR"}, {"7", "0a000000 0a000000", "High", "THRESHOLDERR"},
        {"7", "0a000000 ffffffff", "Low", "DISKIORANGEERROR"}, {"7", null, null, null},
        {"8", "ffffffff 00000000", "High", "DISKOPSRANGEERROR"}, {"8", "0a000000 0a000000", "High", "THRESHOLDERR"},
        {"8", "0a000000 ffffffff", "Low", "DISKOPSRANGEERROR"}, {"8", null, null, null},
        {"10", "0100000000000000 0000 0000", "UserCount", "APPUSERERRMSG"},
        {"10", "0100000000000000 0000 1127", "UserCount", "APPUSERERRMSG"}, {"10", null, null, null},
        {"11", "0000 0000", "UserCount", "APPUSERERRMSG"}, {"11", "1127 0000", "UserCount", "APPUSERERRMSG"},
        {"11", null, null, null},
        {"12", "00000000", "throttleCombo", "LOADTHROTTLINGERR"}, {"12", "06000000", "throttleCombo", "LOADTHROTTLINGERR"},
        {"12", null, null, null},
        {"5", null, null, null}, {"9", null, null, null},
    };

    @Test
    public void validateReturnsTheFirstFailingControlWithItsMessage() {
        for (int i = 0; i < CHECKS.length; i++) {
            String[] check = CHECKS[i];
            RuleBase rule = rule(Integer.parseInt(check[0]), check[1]);
            RuleBasePanel panel = rule.createPanel(new ExtensionContext(ImaConnection.getInstance()));
            // A 9-character state is two 2-byte fields (types 1 and 3); its Low cannot be made
            // negative by bytes alone, so the field is emptied and committed through the unlocked
            // panel instead.
            if ("Low".equals(check[2]) && check[1].length() == 9) { // a percentage (u16) is only below 0 when unreadable
                panel.setLocked(false);
                ((JTextField) panel.lookup("Low")).setText("");
                panel.commit();
            }
            Vector messages = new Vector();
            Object control = rule.validate(messages);
            String what = "case " + i;
            // Compared by identity with the panel's own control; null means the rule passed every
            // check.
            assertSame(what, check[2] == null ? null : panel.lookup(check[2]), control);
            assertEquals(what, check[3] == null ? 0 : 1, messages.size());
            if (check[3] != null)
                assertEquals(what, RuleBase.localize(check[3]), messages.get(0));
        }
    }

    /**
     * Builds a type 10 panel with a null context on the event thread and polls up to about 5
     * seconds for its combo to receive items; the empty invokeAndWait then lets events already
     * queued, such as setting the selection, finish first. The farm is stopped in finally, but
     * ImaConnection stays opened.
     */
    private static JComboBox applications(InputStream seed, final String state) throws Exception {
        FarmServer farm = new FarmServer(seed);
        ImaConnection.open("127.0.0.1:" + farm.start(0));
        try {
            final JComboBox[] box = new JComboBox[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { box[0] = (JComboBox) rule(10, state).createPanel(null).lookup("Applications"); }
            });
            for (int i = 0; i < 200 && box[0].getItemCount() == 0; i++)
                Thread.sleep(25);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() { }
            });
            return box[0];
        } finally {
            farm.stop();
        }
    }

    @Test
    public void applicationComboShowsWhenTheSavedApplicationIsMissingOrThereIsNone() throws Exception {
        // The saved application is not in the farm, so the combo shows the farm's three
        // applications plus a not-found entry placed first and selected.
        JComboBox box = applications(new FileInputStream("stubs/farm/farm.properties"), "6300000000000000 0000 3200");
        assertEquals(4, box.getItemCount());
        assertEquals(RuleBase.localize("APPUSERAPPNOTFOUND"), box.getSelectedItem());
        assertEquals(0, box.getSelectedIndex());

        // An empty farm seed gives no applications: a single none-found entry, and the combo is
        // disabled.
        box = applications(new ByteArrayInputStream(new byte[0]), null);
        assertEquals(1, box.getItemCount());
        assertEquals(RuleBase.localize("APPUSERNONEFOUND"), box.getSelectedItem());
        assertFalse(box.isEnabled());
    }
}
