package com.pelvaro.ima.Plugins.Rm2Plugin.i.e;

import java.awt.Component;

/**
 * The light board under the hook names of the application board: each LightBoard hook calls the
 * hook of the same role here (createTable, installRenderers, rowActivated, showPopupMenu), and
 * restoreColumnWidths applies remembered widths.
 */
public abstract class LightBoardBase extends LightBoard {
    protected LightBoardBase(boolean multiSelect) {
        super(multiSelect);
    }

    protected abstract void createTable();

    protected abstract void installRenderers();

    protected void rowActivated(int row) { }

    protected abstract void showPopupMenu(Component invoker, int x, int y);

    /** Remembers the column widths for the boards made later. */
    public abstract void cacheColumnWidths();

    protected final void initColumns() { createTable(); }

    protected final void registerRenderers() { installRenderers(); }

    protected final void activateRow(int row) { rowActivated(row); }

    protected final void showPopup(Component invoker, int x, int y) { showPopupMenu(invoker, x, y); }

    protected void restoreColumnWidths(int[] widths) { setColumnWidths(widths); }

    /** Whether the board has no rows (yet). */
    public boolean isUpdating() { return isEmpty(); }

    /** Whether the table (not a message) is shown. */
    public boolean hasTable() { return isTableVisible(); }
}
