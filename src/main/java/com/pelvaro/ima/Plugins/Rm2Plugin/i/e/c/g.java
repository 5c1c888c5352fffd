/*
 * A grid row that pairs a light board entry with a display name. Column 0 returns the entry
 * itself, so the light can be drawn from it, and every other column returns the name.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.c;

import com.pelvaro.ima.Ext.Widgets.grid.GridRow;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n;

/** A row of the application light board: the entry's light and its name. */
public class g extends GridRow {
    private final n entry;
    private final String name;

    public g(n entry, String name) {
        this.entry = entry;
        this.name = name;
    }

    /**
     * The labels are in the same order as getCellValue's columns: status first, then name.
     */
    public static String[] getColumnNames() {
        return new String[] {Messages.getString("RM_SERVER_LB_STATUS_COL"), Messages.getString("RM_APP_LB_NAME_COL")};
    }

    public Object getCellValue(int colNum) {
        return colNum == 0 ? (Object) entry : name;
    }
}
