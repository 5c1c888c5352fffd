/*
 * Shows the appliance's entries in a grid whose popup menu actions follow the license state and
 * the row selection. The constructor builds the menu from five action objects that are created on
 * first request, registers with LicenseManager, and shows a warning when the selected server is
 * unlicensed; serverLicenseChanged later shows or clears that warning. createTable and
 * installRenderers load the grid and renderer classes by name once and keep them in static fields.
 * Column widths are cached in static fields shared by every instance. Every selection change or
 * popup request recomputes which of the five actions are enabled from the number of selected rows.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.i.e.lightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.BaseAction;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Widgets.grid.GridTable;
import com.pelvaro.ima.Ext.Widgets.menus.ActionPopupMenu;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.RmPlugin;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.EntryRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.LightBoardBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.StateRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.TextRenderer;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.SelectedServer;

import java.awt.Component;

import javax.swing.JMenuItem;

/**
 * Light board for the appliance, with a popup menu of actions on the
 * selected rows.
 * 
 * @invariant none
 * @threadSafety unsafe
 * 
 */
public class AppLightBoard extends LightBoardBase implements LicenseListener {
	
	/** status helper */
	private RmSalBase statusHelper = new RmSalBase();
	
	/** cached light board column widths */
	private static int[] columnWidths;
	
	/** true if cached light board column widths have been set */
	private static boolean hasColumnWidths = false;
	
	/** popup menu */
	private ActionPopupMenu popupMenu = new ActionPopupMenu();
	
	/* Actions */
	private AppRestoreAllAction restoreAllItem;
	/**
	 * Each action is created by its getter on first call. buildPopupMenu calls all five getters,
	 * so once the constructor has run none of these fields is null, and the enable and disable
	 * helpers rely on that.
	 */
	private AppRedirectAction redirectItem;
	private AppMonitorAction monitorItem;
	private AppPropertiesAction propertiesItem;
	private AppAddRemoveAction addRemoveItem;
	
	
	/**
	 * Construct this light board
	 */
	public AppLightBoard() {
		super(true);
		// The menu is built first because building it creates all five actions. Later license
		// callbacks and selection updates then find them non-null.
		buildPopupMenu();
		
		// listen for licence changes
		LicenseManager.addListener(this);
		// if unlicensed, inform the user
		if (LicenseManager.isUnlicensed (SelectedServer.getIndex ())) {
			// The warning is shown here only if the server is already unlicensed at construction.
			// Later changes arrive through serverLicenseChanged.
			showUnlicensedMessage();
		}
	}
	
	/**
	 * Tell the user that he requires a license for the appliance
	 * 
	 */
	public void showUnlicensedMessage() {
		showMessage(Messages.getString("RM_APP_LB_UNLICENSED_W"));
	}
	
	/**
	 * @see com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener#farmLicensesChanged()
	 */
	public void farmLicensesChanged() {
		// nothing to do for appliance
	}
	
	/**
	 * @see com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener#serverLicenseChanged(int,
	 *      boolean)
	 */
	public void serverLicenseChanged(int serverIndex, boolean authorized) {
		// Only a change for the currently selected server matters; any other index is ignored.
		// authorized true clears the message, and false shows the unlicensed warning again.
		if (serverIndex == SelectedServer.getIndex()) {
			if (authorized)
				clearMessage();
			else
				showUnlicensedMessage();
		}
	}
	
	
	/**
	 * Perform overridden superclass function
	 */
	protected void createTable() {
		// The grid class is looked up by name on first use and kept in the static gridClass, so
		// later boards reuse it. A missing class surfaces as NoClassDefFoundError from loadClass.
		table = new GridTable (
				gridClass != null ? gridClass :
					(gridClass = loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.i.e.c.g"))
				);
		
		// Widths saved earlier by cacheColumnWidths are restored. Otherwise the two columns get
		// default widths of 85 and 200.
		if (hasColumnWidths)
			restoreColumnWidths(columnWidths);
		else {
			// This local shadows the static cache, so the defaults are applied without being
			// cached. hasColumnWidths stays false until cacheColumnWidths runs.
			int[] columnWidths = new int[2];
		
			columnWidths[0] = 85;
			columnWidths[1] = 200;
			setColumnWidths(columnWidths);
		}
	}
	
	/**
	 * Perform overridden superclass function
	 */
	protected void installRenderers() {
		
		// One renderer is registered for each value class, and each renderer is given this board.
		// As with the grid class, each value class is loaded by name once and kept in a static
		// field.
		table.setDefaultRenderer (entryClass != null ? entryClass :
					(entryClass = loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.i.e.n")),
				new EntryRenderer(this));
		table.setDefaultRenderer (meterClass != null ? meterClass :
				(meterClass = loadClass("com.pelvaro.ima.Plugins.Rm2Plugin.i.e.m")),
			new StateRenderer(this));
		table.setDefaultRenderer (stringClass != null ? stringClass :
				(stringClass = loadClass("java.lang.String")),
			new TextRenderer(this));
	}
	
		
	
	/**
	 * Handle the activation of a row
	 * 
	 * @param row index of the row
	 */
	protected void rowActivated(int row) {
		// if licensed, run the restore-all action
		if (! LicenseManager.isUnlicensed (SelectedServer.getIndex()))
			getRestoreAllAction().actionPerformed(null);
	}
	
	/**
	 * Perform overridden superclass function
	 */
	public void cacheColumnWidths() {
		// Caching is skipped while the board is updating or before a table exists, so an absent or
		// partial layout never overwrites stored widths. The stored widths are static and are seen
		// by every AppLightBoard created later.
		if ( isUpdating() || !hasTable()) 
			return;
		
		columnWidths = getColumnWidths ();
		hasColumnWidths = true;
	}
	
	/******************** PRIVATE HELPER METHODS ****************************/

	/**
	 * Construct the popup menu
	 */
	private void buildPopupMenu() {
		
		// set up the popup items
		JMenuItem redirect = new JMenuItem(getRedirectAction());
		JMenuItem monitor = new JMenuItem(getMonitorAction());
		JMenuItem restore = new JMenuItem(getRestoreAllAction());
		JMenuItem properties = new JMenuItem(getPropertiesAction());
		JMenuItem addremove = new JMenuItem(getAddRemoveAction());
		
		// Setting VK_UNDEFINED clears any mnemonic each item took from its action, so the menu
		// items have no keyboard mnemonic.
		redirect.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
		monitor.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
		restore.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
		properties.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
		addremove.setMnemonic(java.awt.event.KeyEvent.VK_UNDEFINED);
		
		
		Session session = Messages.getPlugin().getSession();
		
		// The product session is fetched only when a session exists and has at least one of the
		// two features checked. Otherwise product stays null and only the reduced menu is built.
		Session product =
			(session == null || !(session.hasFeature(RmPlugin.PUBLISHED_APPLICATION)
										|| session.hasFeature(RmPlugin.APPLICATION)) )
			? null : session.getProductSession();
		
		// full menu only when the product's server is licensed
		if (product != null && Messages.isMonitoringLicensed(product.getServer())) {
			// The full menu is Redirect, Monitor, Restore All, Properties and Add/Remove, with
			// separators. Every other case gets a menu holding only Restore All.
			popupMenu.add(redirect);
			popupMenu.add(monitor);
			popupMenu.addSeparator();
			popupMenu.add(restore);
			popupMenu.addSeparator();
			popupMenu.add(properties);
			popupMenu.add(addremove);
		}
		else
			popupMenu.add(restore);
			
		// The board starts with no selection, so everything except Add/Remove begins disabled.
		disableAllActions();
	}
	
	/**
	 * Perform superclass abstract function
	 */
	protected void showPopupMenu(Component invoker, int x, int y) {
		// Enabled states are refreshed from the current selection before the menu appears, so it
		// never reflects an earlier selection.
		updatePopupState();	
		popupMenu.show(invoker, x, y);
	}
	
	/**
	 * perform superclass abstract function
	 */
	protected void selectionChanged() {
		updatePopupState();	
	}
	
	/**
	 * Update the popup menu state to match the current selection
	 */
	private void updatePopupState () {
		// Zero rows calls disableAllActions, one row calls enableSingleSelection, and more calls
		// enableMultiSelection. For example, selecting three rows leaves only Redirect and Monitor
		// enabled.
		int rowCount = table.getSelectedRowCount();
		
		if ( rowCount == 0)
			disableAllActions();
		else if ( rowCount == 1) 
			enableSingleSelection();
		else
			enableMultiSelection();
	}
	
	
	/**
	 * Enable actions appropriate to a single selection
	 */
	private void enableSingleSelection() {
		
		// Restore All depends on the selected server's license. The other four actions are always
		// enabled for a single row.
		if (LicenseManager.isUnlicensed (SelectedServer.getIndex()))
			restoreAllItem.setEnabled(false);
		else
			restoreAllItem.setEnabled(true);
		
		redirectItem.setEnabled(true);
		monitorItem.setEnabled(true);
		propertiesItem.setEnabled(true);
		addRemoveItem.setEnabled(true);
	}

	/**
	 * Enable actions appropriate to a multiple selection
	 */
	private void enableMultiSelection() {
		// With several rows selected, only Redirect and Monitor stay enabled.
		restoreAllItem.setEnabled(false);
		redirectItem.setEnabled(true);
		monitorItem.setEnabled(true);
		propertiesItem.setEnabled(false);
		addRemoveItem.setEnabled(false);
	}
	
	/**
	 * Disable the popup menu items, except "Add/Remove"
	 */
	private void disableAllActions() {
		// Add/Remove deliberately stays enabled even with nothing selected.
		restoreAllItem.setEnabled(false);
		redirectItem.setEnabled(false);
		monitorItem.setEnabled(false);
		propertiesItem.setEnabled(false);
		addRemoveItem.setEnabled(true);
	}

	/***************************************************************************
	 * CLIENT INTERFACE 
     *************************************************************************
    **************************************************************************/
	
	/**
	 * Return the "Restore All" Action
	 * 
	 * @return BaseAction
	 */
	public BaseAction getRestoreAllAction () {
		// The action is created once and reused, so the menu item and rowActivated share the same
		// object and the same enabled state.
		if (restoreAllItem == null)
			restoreAllItem = new AppRestoreAllAction(this);
		
		return restoreAllItem;
	}

	/**
	 * Return the "Redirect" Action
	 * 
	 * @return BaseAction
	 */
	public BaseAction getRedirectAction() {
		if (redirectItem == null)
			redirectItem = new AppRedirectAction(this);

		return redirectItem;
	}
	
	/**
	 * Return the "Monitor" Action
	 * 
	 * @return BaseAction
	 */
	public BaseAction getMonitorAction() {
		if (monitorItem == null)
			monitorItem = new AppMonitorAction(this);

		return monitorItem;
	}
	
	/**
	 * Return the "Properties" Action
	 * 
	 * @return BaseAction
	 */
	public BaseAction getPropertiesAction() {
		if (propertiesItem == null)
			propertiesItem = new AppPropertiesAction(this);

		return propertiesItem;
	}
	
	/**
	 * Return the "Add/Remove" Action
	 * 
	 * @return BaseAction
	 */
	public BaseAction getAddRemoveAction() {
		if (addRemoveItem == null)
			addRemoveItem = new AppAddRemoveAction(this);

		return addRemoveItem;
	}
	
	/*****************************************************************
	 * Local Helper Methods
	 * 
	 *******************************************************************/

	/**
	 * Get string representation of this object
	 * 
	 * @return String
	 */
	public String toString() {
		return "AppLightBoard";
	}
	
	
	/**
	 * A missing class is turned into NoClassDefFoundError carrying the exception's message.
	 * Because that is an Error, callers need no checked-exception handling.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * These caches are shared by all instances and stay null until their first lookup.
	 */
	static Class gridClass;
	static Class entryClass;
	static Class meterClass;
	static Class stringClass;
}
