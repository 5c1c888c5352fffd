package com.pelvaro.ima.Plugins.PolicyMgr;

import com.pelvaro.ima.Ext.Framework.DataTypes.RuleId;
import com.pelvaro.ima.Ext.rules.RuleDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The rules the console knows (Resources/RuleCatalog.properties: rule.<id>.name and
 * rule.<id>.filters, the filters separated by commas) and the search filters each requires.
 */
public class RuleCatalog {
    private final Properties rules = new Properties();

    RuleCatalog() {
        try {
            InputStream in = RuleCatalog.class.getResourceAsStream("Resources/RuleCatalog.properties");
            rules.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The rule of that id, or null when the catalog has none. */
    public RuleDescriptor findRule(RuleId id) {
        String name = rules.getProperty("rule." + id.id + ".name");
        if (name == null)
            return null;
        Vector filters = new Vector();
        StringTokenizer t = new StringTokenizer(rules.getProperty("rule." + id.id + ".filters", ""), ",");
        while (t.hasMoreTokens())
            filters.add(t.nextToken().trim());
        return new RuleDescriptor(name, filters);
    }

    /** The search filters the rule requires; null for no rule. */
    public Vector getFilters(RuleDescriptor rule) {
        return rule == null ? null : rule.getFilters();
    }
}
