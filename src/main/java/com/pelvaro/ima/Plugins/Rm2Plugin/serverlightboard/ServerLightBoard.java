/*
 * Shows the status rows of one server in a grid and wires that grid to a popup menu of actions.
 * The constructor works out metrics support and single-server mode, then builds the menu from them
 * and registers for license changes. Selection changes switch actions on and off, and column
 * widths are kept in static fields so that every board shares them. Static accessors give classes
 * in the same package, such as ServerEventHandler, the board's dispatcher, selection state and
 * server index.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.MFServerSAL.ServerVersion;
import com.pelvaro.ima.Ext.Widgets.menus.ActionPopupMenu;
import com.pelvaro.ima.Ext.Widgets.grid.GridTable;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.dispatch.EventDispatcher;
import com.pelvaro.ima.Plugins.Rm2Plugin.dispatch.SelectionState;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.EntryRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.LightBoard;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.StateRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.TextRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.servers.ServerIndex;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseInfo;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

public class ServerLightBoard extends LightBoard implements LicenseListener
{
    /**
     * Selection state is exposed to package classes through getSelectionState.
     */
    private SelectionState selectionState = new SelectionState();
    // Dispatch for events
    private EventDispatcher eventDispatcher = new EventDispatcher(Messages.getConsole());
    //Server index
    private int serverIndex;
    /**
     * Read again in buildPopupMenu to decide whether the user may modify the server.
     */
    private DataNode serverInfo;
    /**
     * Static, so widths saved by one board are used by every board built after it.
     */
    private static int[] columnWidths;
    /**
     * Stays false until saveColumnWidths records widths from a non-empty, visible table.
     */
    private static boolean columnWidthsSaved = false;

    // Is metrics supported or unsupported on this board.
    boolean metricsSupported = false;
    // Whether this board shows a single server
    private boolean singleServer = false;

    private static final int MAX_WAIT_SECONDS = 30;

    // Popup menu for the board
    private ActionPopupMenu popupMenu = new ActionPopupMenu();

    // Actions
    private DetailsAction    detailsAction;
    /**
     * Each action is created on first use by its getter. After construction all six are non-null,
     * because buildPopupMenu calls every getter.
     */
    private RestoreAction    restoreAction;
    private RefreshAction    refreshAction;
    private PropertiesAction propertiesAction;
    private RemoveAction     removeAction;
    private SetupAction      setupAction;
    /**
     * Returned by getBoardHolder; it is created lazily, like the actions.
     */
    private ServerBoardHolder boardHolder;

    // Constructor
    public ServerLightBoard(int serverIndex, DataNode serverInfo)
    {
        super(true);

        // Save the server context
        this.serverInfo = serverInfo;

        this.serverIndex = serverIndex;

        // If the server is new enough and the version is supported, then enable metrics.
        if (LicenseUtil.getSupportLevel(this.serverIndex, (short) 23, (short) 5) == 1)
        {
            // The version is looked up by server name. Metrics are supported only when the support
            // level is 1 and this version is at least 3; otherwise metricsSupported stays false.
            int osVersion = ServerVersion.getVersion(ServerIndex.nameOf(this.serverIndex));

            if (osVersion >= 3)
                metricsSupported = true;
        }

        // Is this a single-server context?
        singleServer = LicenseInfo.isSingleServer(serverInfo.getName());

        // Must come after singleServer and serverInfo are set, because the menu layout depends on
        // both.
        buildPopupMenu();

        // Register as a license listener so we can be notified when this
        // server is unlicensed.
        LicenseManager.addListener(this);

        // Show a warning if the server is unlicensed
        if( LicenseManager.isUnlicensed(serverIndex))
        {
            // Covers a server that is already unlicensed when the board is built; later changes
            // arrive through serverLicenseChanged.
            showUnlicensed();
        }
    }

    public void showUnlicensed()
    {
        String [] args = { ServerIndex.nameOf(serverIndex) };
        // The server name fills the single argument of the message.
        showWarning(Messages.formatString("RM_SERVER_LB_UNLICENSED_W", args));
    }

    public void farmLicensesChanged()
    {
    }

    /**
     * Only events for this board's server index are handled; others are ignored. A license gained
     * clears the warning, and a license lost shows it again.
     */
    public void serverLicenseChanged(int serverIndex, boolean hasLicense)
    {
        // Is this event for us?
        if (serverIndex == this.serverIndex)
        {
            if (hasLicense)
            {
                clearWarning();
            }
            else
            {
                // Display a warning message.
                showUnlicensed();
            }
        }
    }

    /**
     * Initializes the columns; sets up the table model
     */
    protected void initColumns()
    {
        // The row class is cached in a static field on first use and then shared by every board.
        table = new GridTable(rowClass == null ? (rowClass = ServerRowView.class) : rowClass);

        // The first board uses four default widths; once any board has saved its widths, later
        // boards reuse them. For example, if widths are saved when a tab closes, the next board
        // opened starts with those widths.
        if (!columnWidthsSaved)
        {
            int[] colw = {85, 135, 150, 145};
            initColumnWidths(colw);
        }
        else
        {
            setColumnWidths(columnWidths);
        }
    }

    /**
     * Registers all renderers
     */
    protected void registerRenderers()
    {
        // Each renderer is keyed by a class loaded by name once and cached in a static field.
        // Cells of the String class get the TextRenderer.
        table.setDefaultRenderer((entryClass == null           ? (entryClass = loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n"))   : entryClass),    new EntryRenderer(this));
        table.setDefaultRenderer((meterClass == null           ? (meterClass = loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.i.e.m"))    : meterClass),     new StateRenderer(this));
        table.setDefaultRenderer((stringClass == null           ? (stringClass = loadClass("java.lang.String"))            : stringClass),             new TextRenderer(this));
    }

    /**
     * The row number is not used. Activation runs the details action in single-server mode and the
     * restore action otherwise, passing a null event.
     */
    protected void activateRow(int row)
    {
        if (singleServer)
        {
            getDetailsAction().actionPerformed(null);
        }
        else
        {
            getRestoreAction().actionPerformed(null);
        }
    }

    public void saveColumnWidths()
    {
        // Remember the column widths for later boards
        if (!isEmpty() && isTableVisible())
        {
            // Only a non-empty, visible table is saved, so a board that is empty or hidden does
            // not replace widths that were saved earlier. RmsServerView calls this when its tab
            // closes.
            columnWidths = getColumnWidths();
            columnWidthsSaved = true;
        }
    }

    // Build the popup menu
    private void buildPopupMenu()
    {
        // Calling every getter here creates all six action fields, which the enable methods then
        // use directly.
        JMenuItem detailsMI    = new JMenuItem(getDetailsAction());
        JMenuItem refreshMI    = new JMenuItem(getRefreshAction());
        JMenuItem propertiesMI = new JMenuItem(getPropertiesAction());
        JMenuItem restoreMI    = new JMenuItem(getRestoreAction());
        JMenuItem removeMI     = new JMenuItem(getRemoveAction());
        JMenuItem setupMI      = new JMenuItem(getSetupAction());

        // Disable mnemonics
        detailsMI.setMnemonic(KeyEvent.VK_UNDEFINED);
        refreshMI.setMnemonic(KeyEvent.VK_UNDEFINED);
        propertiesMI.setMnemonic(KeyEvent.VK_UNDEFINED);
        restoreMI.setMnemonic(KeyEvent.VK_UNDEFINED);
        removeMI.setMnemonic(KeyEvent.VK_UNDEFINED);
        setupMI.setMnemonic(KeyEvent.VK_UNDEFINED);

        // Assemble the menu in order
        if (singleServer)
        {
            // Single-server mode adds only the details action.
            popupMenu.addAction(detailsAction);
        }
        else if (Messages.canModify(serverInfo))
        {
            // Full menu for users who can modify the server: refresh and properties, then restore,
            // then remove and setup, with separators between the groups.
            popupMenu.add(refreshMI);
            popupMenu.add(propertiesMI);
            popupMenu.addSeparator();
            popupMenu.add(restoreMI);
            popupMenu.addSeparator();
            popupMenu.add(removeMI);
            popupMenu.add(setupMI);
        }
        else
        {
            // User is read-only
            // Can only restore metrics
            popupMenu.add(restoreMI);
        }

        // Set the actions for an empty selection
        enableNoSelectionActions();
    }

    // Show popup menu at the given component and location
    protected void showPopup(Component component, int x, int y)
    {
        // Catch selection change
        updateMenuState();

        // Show popup at this location
        popupMenu.show(component, x, y);
    }    

    // The selection has changed
    protected void selectionChanged()
    {
        // Keeps the action states in step with the table selection; showPopup does the same just
        // before showing the menu.
        updateMenuState();
    }

    private void updateMenuState()
    {
        // Zero selected rows leaves details and setup on. One row turns on all six actions. Two or
        // more rows, such as three, turn off restore, remove and setup and leave details, refresh
        // and properties on.
        int selectionCount = table.getSelectedRowCount();
        if (selectionCount == 0)
            enableNoSelectionActions();
        else if (selectionCount == 1)
            enableSingleSelectionActions();
        else
            enableMultiSelectionActions();
    }

    /**
     * All six actions act on one selected row.
     */
    private void enableSingleSelectionActions()
    {
        detailsAction.setEnabled(true);
        restoreAction.setEnabled(true);
        refreshAction.setEnabled(true);
        propertiesAction.setEnabled(true);
        removeAction.setEnabled(true);
        setupAction.setEnabled(true);
    }

    /**
     * Restore, remove and setup are turned off when more than one row is selected.
     */
    private void enableMultiSelectionActions()
    {
        detailsAction.setEnabled(true);
        restoreAction.setEnabled(false);
        refreshAction.setEnabled(true);
        propertiesAction.setEnabled(true);
        removeAction.setEnabled(false);
        setupAction.setEnabled(false);
    }

    /**
     * With no selected row, only details and setup remain enabled.
     */
    private void enableNoSelectionActions()
    {
        detailsAction.setEnabled(true);
        restoreAction.setEnabled(false);
        refreshAction.setEnabled(false);
        propertiesAction.setEnabled(false);
        removeAction.setEnabled(false);
        setupAction.setEnabled(true);
    }

    // Return the Details (Current Metrics) action
    public ImaAction getDetailsAction()
    {
        // The same instance is returned on every call, so the menu item and RmsServerView share
        // one action.
        if( detailsAction == null)
        {
            detailsAction = new DetailsAction( this );
        }
        return detailsAction;
    }

    // Return the Restore Metrics action
    public ImaAction getRestoreAction()
    {
        if( restoreAction == null )
        {
            restoreAction = new RestoreAction( this  );
        }
        return restoreAction;
    }

    // Return the Refresh action
    public ImaAction getRefreshAction()
    {
        if( refreshAction == null)
        {
            refreshAction = new RefreshAction(this);
        }
        return refreshAction;
    }

    public ImaAction getPropertiesAction()
    {
        if( propertiesAction == null )
        {
            propertiesAction = new PropertiesAction( this );
        }
        return propertiesAction;
    }

    public ImaAction getRemoveAction()
    {
        if( removeAction == null )
        {
            removeAction = new RemoveAction( this );
        }
        return removeAction;
    }

    // Return the metrics setup action
    public ImaAction getSetupAction()
    {
        if( setupAction == null )
        {
            setupAction = new SetupAction( this );
        }        
        return setupAction;
    }

    // Return the ServerBoardHolder
    public ImaAction getBoardHolder()
    {
        // RmsServerView returns this holder as its metrics action; ServerEventHandler reaches the
        // board through it.
        if (boardHolder == null)
        {
            boardHolder = new ServerBoardHolder(this);
        }
        return boardHolder;
    }

    public String toString()
    {
        return "ServerLightBoard";
    }


    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so a missing class fails as an
     * Error inside renderer registration.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static accessors let package classes read private state without widening the fields' access.
     */
    static SelectionState getSelectionState(ServerLightBoard instance)
    {
        return instance.selectionState;
    }

    static int getServerIndex(ServerLightBoard instance)
    {
        return instance.serverIndex;
    }

    static EventDispatcher getEventDispatcher(ServerLightBoard instance)
    {
        return instance.eventDispatcher;
    }

    /**
     * Class caches are null until initColumns or registerRenderers first fills them, and then they
     * are shared by all boards.
     */
    static Class rowClass;
    static Class entryClass;
    static Class meterClass;
    static Class stringClass;
}
