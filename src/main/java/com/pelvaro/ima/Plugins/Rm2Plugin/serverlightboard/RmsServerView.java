package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.Tab;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabSet;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.events.TabListener;
import com.pelvaro.ima.Ext.Framework.views.TabPanel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.api.ModelView;
import com.pelvaro.ima.Plugins.Rm2Plugin.api.StatusModel;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ModelRegistry;
import com.pelvaro.ima.Plugins.Rm2Plugin.servers.ServerIndex;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.awt.BorderLayout;
import java.util.Vector;

/**
 * The view for the rmsServer tab exists as a container for the server light board.
 */
public class RmsServerView extends TabPanel implements TabListener, ModelView
{
    private Tab tab;

    private ServerLightBoard board;
    private ServerStatusModel model;

    /**
     * Builds the board and model for one server and registers the model with both ModelRegistry
     * and Messages. tabClosed undoes both registrations.
     */
    public RmsServerView(DataNode serverInfo)
    {
        int serverIndex = ServerIndex.indexOf(serverInfo);

        board = new ServerLightBoard(serverIndex, serverInfo);

        // The interval is given as 90 * 1000 = 90000.
        board.setRefreshInterval( 90 * 1000 );
        // Gathering is enabled only when the setting reads exactly 1; any other value leaves it
        // off.
        boolean gatheringMetricsEnabled = (LicenseUtil.getSupportLevel(serverIndex, (short) 23, (short) 4) == 1);
        model = new ServerStatusModel( Messages.getPlugin().getSession(), board, gatheringMetricsEnabled );

        // Register the model with the event listener's models
        ModelRegistry.register(model);

        model.setView(this);

        setLayout(new BorderLayout());
        add(board, BorderLayout.CENTER);

        // Create the tab and give it a tab view
        tab = new Tab(Messages.getConsole(),
                                 Messages.getString("RM_TAB_NAME"),
                                 this,
                                 this);

        // Add help for the tab
        tab.setHelpTopic("rmsServer_Status_-_single_server");

        // Add the model to the map of existing models in the plugin
        Messages.registerModel(model);
    }

    public TabSet attachTab(TabSet tab)
    {
        tab.addTab(this.tab);
        return tab;
    }

    public StatusModel getModel()
    {
        return model;
    }

    public ImaAction getDetailsAction()
    {
        return board.getDetailsAction();
    }

    public ImaAction getRefreshAction()
    {
        return board.getRefreshAction();
    }

    public ImaAction getPropertiesAction()
    {
        return board.getPropertiesAction();
    }

    public ImaAction getRemoveAction()
    {
        return board.getRemoveAction();
    }

    public ImaAction getSetupAction()
    {
        return board.getSetupAction();
    }

    public ImaAction getMetricsAction()
    {
        return board.getBoardHolder();
    }

    public ImaAction getRestoreAction()
    {
        return board.getRestoreAction();
    }

    public void onActivate()
    {
    }

    /**
    * Refresh the status of the server selected.
    *
    * @param refresh If true, the UI will be refreshed if needed.
    */
    public void refreshStatus(boolean refresh)
    {
        //If nobody is interested in the UI than return.
        if (!refresh)
        {
            return;
        }

        //If the server is down
        if (!model.isServerUp())
        {
            // Paint the message on the view
            board.showMessage(Messages.getString("LB_SERVER_DOWN"));
        }
        //If the server is licensed
        else if (model.hasEntries())
        {
            board.clearMessage();
            // Each model entry becomes one row, so an empty vector gives a board with no rows.
            Vector entries = model.getEntries();
            Vector rowsArray = new Vector();

            // Make each row out of a server entry
            for (int i = 0; i < entries.size(); i++)
            {
                // Every entry must be a ServerEntry, or this cast throws ClassCastException.
                rowsArray.addElement(new ServerRowView((ServerEntry) (entries.elementAt(i))));
            }

            // Add all the rows and paint the view
            board.setRows(rowsArray);
        }
        //if not licensed
        else
        {
            // Inform the user to install the license
            board.showMessage(Messages.getString("NOT_LICENSED_WARNING"));
        }
        // Reached on every path except refresh == false, so a skipped refresh leaves the changed
        // flag set.
        model.setChanged(false);
    }

    public boolean canDeactivate(boolean IsChangeBetweenServers)
    {
        return true;
    }

    public void tabCreated(String sectionName, DataNode node)
    {
        // Do nothing
    }

    public void tabActivated(String sectionName, DataNode node)
    {
        // Do nothing

    }

    public boolean canChangeTab(String sectionName, DataNode node)
    {
        return true;
    }

    /**
     * Widths are saved before teardown so the next board created starts with them.
     */
    public void tabClosed(String sectionName, DataNode node)
    {
        // Remember the column widths
        board.saveColumnWidths();

        // Stop listening for license changes
        LicenseManager.removeListener(board);
        // Reverses the registrations made in the constructor.
        Messages.unregisterModel(model);

        // We need to unregister the model from the models in the
        // event listener's models table
        ModelRegistry.unregister(model);

        // Deactivate the view
        setActive(false);
    }

    public String toString()
    {
        return "RmsServerView:";
    }
}
