/*
 * Holds one server's light board entries. A status reply fills them, and subscription events keep
 * them current. refresh asks RmSalBase for status; the reply reaches
 * getInitialLightBoardStatusRecieved, registered in the constructor, which parses a tagged byte
 * stream into the flat entries vector and a nested table from group to object to instance to
 * ServerEntry, then notifies listeners. processSubscriptionEvent parses the same tag format and
 * updates the states of known entries, while server events or the server coming back up trigger
 * reload. The loaded, hasData and refreshPending flags carry state between these callbacks.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.serverlightboard;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.Session;
import com.pelvaro.ima.Ext.Framework.Tools.Tracing;
import com.pelvaro.ima.Ext.Framework.async.AsyncModel;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.i.e.LightBoard;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerEventListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SubscriptionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Model of the server light board: reads the status entries of a server into
 * a group / object / instance hierarchy and applies status updates to it.
 * 
 * @threadSafety unsafe
 * 
 */
public class ServerStatusModel extends AsyncModel implements SubscriptionListener, ServerEventListener {

	/** Types of data received as a status reply. * */
	protected final byte TAG_NAME = 0; // group name follows
	/**
	 * Each tag byte comes before its data: TAG_NAME before a group string, TAG_SUBNAME before an
	 * object string, and TAG_ENTRY before an instance string and a state byte. TAG_END closes both
	 * the initial reply and subscription events.
	 */
	protected final byte TAG_SUBNAME = 1; // object name follows
	protected final byte TAG_ENTRY = 2; // instance name and state follow
	protected final byte TAG_END = 3; // end of stream

	/**
	 * Used to send the status request in refresh and the unsubscribe in onSessionClosed.
	 */
	protected RmSalBase statusTracker = new RmSalBase();

	/** The light board showing this model */
	protected LightBoard board;

	/** holds the list of entries read from the server * */
	protected Vector entries = new Vector();

	/** Table of entries by group, object and instance name * */
	protected Hashtable entriesByKey = new Hashtable();
	
	/**
	 * Flag indicating whether the first status has been received.
	 */
	protected boolean initialStatusReceived = false;

	/** The Current Session * */
	protected Session session;

	/**
	 * Flag used to indicate if the data has been correctly actioned or that
	 * a reading error was reported
	 **/
	protected boolean loaded = false;

	/** Indicates that processing is underway to refresh the data held locally * */
	protected boolean refreshPending = false;

	/** Set once the first populations of data has completed * */
	protected boolean hasData = false;

	/**
	 * If false, reading stops when the server reports status zero
	 */
	protected boolean autoSubscribe = false;

	/**
	 * Constructor <br>
	 * <br>
	 * 
	 * @param session
	 *        transient session instance
	 * @param board
	 *        the light board to update
	 * @param autoSubscribe
	 *        keep reading entries when the server reports status zero
	 */
	public ServerStatusModel(Session session, LightBoard board, boolean autoSubscribe) {
		super(session);
		// The reply handler is named by a string here, so that string must stay in step with the
		// method's name.
		subscribeInitialStatus();	// initial counters expected from server
		Tracing.setEnabled(true);

		this.board = board;
		this.autoSubscribe = autoSubscribe;
	}

	/**
	 * Method called to see if the loading process has completed (successfully)
	 * <br>
	 * 
	 * @return boolean true if loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Checks if entries exist
	 * 
	 * @return boolean true if entries exist
	 */
	public boolean hasEntries() {
		return hasData;
	}

	/**
	 * Get the loaded entries
	 * 
	 * @return Vector
	 */
	public Vector getEntries() {
		return entries;
	}

	/**
	 * Registers the callback for the initial light board status
	 */
	protected void subscribeInitialStatus() {
		registerCallback(RmSalBase.RM_COMPONENT, RmSalBase.STATUS,
				"getInitialLightBoardStatusRecieved");
	}

	/**
	 * Refresh the loaded data from the server <br>
	 * Listeners are notified at once if the request fails
	 */
	public void refresh() {
		// loaded is cleared first, so isLoaded reports false until a reply is parsed. If the
		// request itself reports an error, listeners are told at once with loaded still false.
		loaded = false;
		int serverIndex = getSession().getServer().getIndex();
		if (statusTracker.requestStatus(serverIndex, this)
				.isError()) {
			notifyListeners();
		}
	}

	/**
	 * Log a message; does nothing
	 * 
	 * @param message
	 *        String message
	 */
	public void logMessage(String message) {
	}

	/**
	 * Read the complete list of entries sent by the server
	 * 
	 * @param reply
	 *        Interlink data packet reply
	 */
	public void getInitialLightBoardStatusRecieved(ImaMessage reply) {
		setRefreshPending(false); // the reload that a server event asked for is done

		// A failed reply notifies listeners without touching loaded, so loaded stays false from
		// refresh.
		if (!RmSalBase.isSuccess(reply)) {
			notifyListeners();
			return;
		}

		// Every reply after the first replaces the table and the vector and clears the board's
		// entries, so a reload does not duplicate rows. The first reply fills the initially empty
		// ones.
		if (initialStatusReceived) {
			// clear the existing table
			entriesByKey = new Hashtable();
			board.clearEntries();
			entries = new Vector();
		}

		if (!initialStatusReceived)
			initialStatusReceived = true;

		try {
			// The leading status byte drives the license flag: zero marks the server unlicensed
			// and any other value marks it licensed. An index of 0 from ServerCache skips the
			// license update.
			byte status = reply.readByte();

			// index of the server of the current session
			int index = ServerCache.getServerIndex(session);
			
			// status zero: the server is not licensed
			if (status == 0) {
				if (index != 0)
					LicenseManager.setLicensed(index, false);
				// Without autoSubscribe, a zero status ends reading with hasData false and loaded
				// true, then notifies listeners. With autoSubscribe, entries are still read.
				if (!autoSubscribe) {
					hasData = false;
					loaded = true;
					notifyListeners();
					return;
				}
			} else
				if (index != 0)
					LicenseManager.setLicensed(index, true);

			hasData = true;

			int inputStatus = 0;
			String category = "";
			String subCategory = "";
			String instance = "";
			int entriesAdded = 0;

			// Tags set the current group and object, and each TAG_ENTRY creates a ServerEntry
			// under the latest group and object. For example, NAME g, SUBNAME o, ENTRY i1 s1,
			// ENTRY i2 s2, END yields two entries under g and o. An unknown tag stops the loop,
			// yet loaded is still set true below.
			while ((inputStatus = reply.readByte()) != TAG_END) {
				if (inputStatus == TAG_NAME) {
					category = reply.readString();
					addGroup(category);
				} else if (inputStatus == TAG_SUBNAME) {
					subCategory = reply.readString();
				} else if (inputStatus == TAG_ENTRY) {
					instance = reply.readString();
					byte itemState = reply.readByte();

					ServerEntry entry = new ServerEntry(itemState, category,
							subCategory, instance);
					entries.addElement(entry);
					addEntryByInstance(category, subCategory, instance, entry);
				} else {
					logMessage("Unexpected Input : " + inputStatus);
					break;
				}
			}

			loaded = true;
			notifyListeners();
			
		} catch (Exception e) {
			notifyListeners();
		}
	}

	/** Add new group to table <br>
	 *
	 * @param groupName String 
	 */
	protected void addGroup(String groupName) {
		// An existing group keeps its table, so repeated NAME tags for the same group add to it
		// rather than resetting it.
		if (!entriesByKey.containsKey(groupName))
			entriesByKey.put(groupName, new Hashtable());
	}

	/**
	 * Add new objects to table <br> 
	 * 
	 * @param groupName String name of group
	 * @param objectName String name of object
	 * @param entry ServerEntry counter 
	 */
	protected void addEntry(String groupName, String objectName, ServerEntry entry) {
		// The entry is stored directly under the object name. Unknown groups are ignored, and an
		// existing object name is never replaced.
		Hashtable temp = (Hashtable) entriesByKey.get(groupName);
		if ((temp != null) && (!temp.containsKey(objectName)))
			temp.put(objectName, entry);
	}

	/**
	 * Method to create the object tree structure from supplied data <br>
	 * @param groupName String name of group
	 * @param objectName String name of object
	 * @param instanceName String  name of instance
	 * @param entry ServerEntry counter
	 */
	protected void addEntryByInstance(String groupName, String objectName,
			String instanceName, ServerEntry entry) {
		// An empty object name marks an entry stored directly in the group table rather than in an
		// instance table.
		if (objectName.equals("")) {
			addEntry(groupName, objectName, entry);
			return;
		}
		// An instance table is created for an object on first use. The first entry for a given
		// instance name is kept and later duplicates are dropped; entries for unknown groups are
		// ignored.
		Hashtable temp = (Hashtable) entriesByKey.get(groupName);
		Hashtable instances = null;
		if (temp != null) {
			if (!temp.containsKey(objectName)) {
				instances = new Hashtable();
				temp.put(objectName, instances);
			} else
				instances = (Hashtable) temp.get(objectName);

			if (!instances.containsKey(instanceName))
				instances.put(instanceName, entry);
		}
	}

	/** Find counter instance in hierarchy (mirror tree structure) <br>
	 * 
	 * @param groupName  String group (class) name
	 * @param objectName String object name
	 * @param instanceName String instance name
	 * @return ServerEntry corresponding to input names
	 */
	protected ServerEntry findEntry(String groupName, String objectName,
			String instanceName) {
		Object childObj;
		Hashtable childTable;
		// The object slot holds either a ServerEntry stored directly, in which case instanceName
		// is ignored, or a table of instances. The result is null when the group, object or
		// instance is unknown.
		Hashtable temp = (Hashtable) entriesByKey.get(groupName);
		childTable = null;
		if (temp != null) {
			childObj = temp.get(objectName);
			if (childObj != null) {
				if (childObj instanceof ServerEntry)
					return ((ServerEntry) childObj);
				else {
					childTable = ((Hashtable) childObj);
					return ((ServerEntry) childTable.get(instanceName));
				}
			}
		}
		return null;
	}

	/********************************************************************
	 * END INITIAL INTERFACE
	 **********************************************************************/

	/**
	 * ... ASYNC EVENTS FOR COUNTERS EXPRESSED AS NAMES & VALUES STARTS HERE
	 ***********************************************************************/

	/**
	 * Process status (async) update event <br>
	 * The 'syntax' of the packet is indicated by the constants defined for
	 * identifying fields. Events for other servers are ignored; the states
	 * of known entries are updated and the board refreshed.
	 * 
	 * @param reply data packet event.
	 */
	public void processSubscriptionEvent(ImaMessage reply) {

		byte inputStatus = 0;
		String currentCategory = "";
		String currentSubCategory = "";
		String currentInstance = "";
		int entriesCount = 0;
		int itemState = 0;
		boolean refresh = false;
		
		// The packet starts with a server index. Events for other servers return before any tag is
		// read.
		int index = reply.readInt();
		// ignore events of other servers
		if (ServerCache.getServerIndex(session) != index)
			return;
		

		// Only entries already present are updated, so names not in the table are skipped and
		// appear only after the next full reply. The board repaints once, and only if at least one
		// state changed.
		while ((inputStatus = reply.readByte()) != TAG_END) {
			if (inputStatus == TAG_NAME) {
				currentCategory = reply.readString();
			} else if (inputStatus == TAG_SUBNAME) {
				currentSubCategory = reply.readString();
			} else if (inputStatus == TAG_ENTRY) {
				currentInstance = reply.readString();
				itemState = reply.readByte();
				ServerEntry readingEntry = findEntry(currentCategory,
						currentSubCategory, currentInstance);
				if (readingEntry != null) {
					readingEntry.setState((byte) itemState);
					refresh = true;
				}
			}

		}
		if (refresh)
			board.refreshScreen();
	}

	/***************************************************************
	 * CHANGE OF SESSION AND SESSION ENDING HANDLERS
	 *
	 ******************************************************************/

	/**
	 * Record new session object
	 * 
	 * @param session Session
	 */
	public void onSessionOpened(Session session) {

		// get the generation number of the old session if
		// there was one
		short prevGen = -1;
		// prevGen stays -1 when no session is held. A session with the same generation as the held
		// one is ignored, and a new one is kept only if Messages.subscribe succeeds.
		if (this.session != null)
			prevGen = this.session.getGeneration();

		// replace the session if there was none or its generation differs,
		// and the plugin accepts it
		if ((this.session == null || session.getGeneration() != prevGen)
				&& Messages.subscribe(RmSalBase.STATUS_EVENT, RmSalBase.RM_COMPONENT)) {
			this.session = session;
		}
	}

	/**
	 * Record session termination: the subscriptions are dropped.
	 * 
	 * @param session
	 *        (transient)
	 */
	public void onSessionClosed(Session session) {
		// a null session closes all
		boolean closeAll = false;
		// A null session, or one whose generation differs from the held one, closes all
		// subscriptions. A matching generation skips unsubscribing, but updateSessions still runs
		// in every case.
		if (session == null)
			closeAll = true;
		else if (this.session != null
				&& session.getGeneration() != this.session
						.getGeneration()) {
			closeAll = true;
		}

		if (closeAll) {
			if (Messages.unsubscribe(RmSalBase.STATUS_EVENT, RmSalBase.RM_COMPONENT)) {
			}

			// The server index comes from the held session, not from the argument.
			int serverIndex = ServerCache.getServerIndex(this.session);
			if (RmSalBase.isSuccess(
					statusTracker.unsubscribe(serverIndex))) {
			}
		}

		Messages.getPlugin().updateSessions();
	}

	public void onUpdateEvent(ImaMessage data) {
	}

	/***************************************************************
	 * CLIENT INTERFACE
	 *
	 ******************************************************************/

	/**
	 * Set whether a local refresh is pending
	 * 
	 * @param newVal boolean
	 */
	public void setRefreshPending(boolean newVal) {
		refreshPending = newVal;
	}

	/**
	 * ServerEventListener interface Method. <br>
	 * Reloads the data when an event of type zero arrives for this server
	 * and no refresh is pending
	 * 
	 * @param reply
	 *        ImaMessage : containing server event
	 */
	public void onServerEvent(ImaMessage reply) {

		try {
			// The event layout is an int type and then, for type zero, an int server index.
			// refreshPending blocks a second reload until the status reply of the pending one
			// arrives; read errors are swallowed by the catch.
			int type = reply.readInt();
			if (type == 0) {
				// Get index & Check if we should care about the change
				int index = reply.readInt();
				if (session != null && ServerCache.getServerIndex(session) == index) {
					if (refreshPending) {
						return;
					}
					setRefreshPending(true);
					reload();

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Responds to server being added to farm
	 * 
	 * @param serverIndex int
	 */
	public void serverAdded (int serverIndex) {
		// we don't care
	}

	/**
	 * Responds to server being removed from farm
	 * 
	 * @param serverIndex int
	 */
	public void onServerRemoved (int serverIndex) {
		// we don't care
	}

	/**
	 * Respond to server state changes
	 * 
	 * @param upServers indices of servers now back up
	 * @param downServers indices of servers gone down
	 */
	public void onServerStateChanged (int[] upServers, int[] downServers) {

		// The down status is shown at most once per call. If the server appears in both arrays,
		// the status is shown first and then reload runs.
		for (int ii = 0; ii < downServers.length; ++ii)
			if (ServerCache.getServerIndex(session) == downServers [ii]) {
				board.showStatus(Messages.getString("LB_SERVER_DOWN"));
				break;
			}
		for (int ii = 0; ii < upServers.length; ++ii)
			if (ServerCache.getServerIndex(session) == upServers [ii]) {
				reload();
				break;
			}
	}

	/**
	 * Called when a server is created
	 * 
	 * @param p RequestPacket
	 * @param serverName String
	 */
	public void serverCreated(RequestPacket p, String serverName) {
		// Not Used
	}

	/**
	 * Obtain reference to exhaustive list of all groups (used to populate the
	 * view)
	 * 
	 * @return (enum) Enumeration
	 */
	public Enumeration getGroupNames() {
		return entriesByKey.keys();
	}

	/**
	 * Obtain reference to exhaustive list of all (named) entities
	 * 
	 * @param groupName (string -- no enumeration available)
	 * @return (enum) Enumeration
	 */
	public Enumeration getEntryNames(String groupName) {
		// The result is null for an unknown group; otherwise it is the object names in that group.
		Hashtable temp = (Hashtable) entriesByKey.get(groupName);
		if (temp != null) {
			return temp.keys();
		} else
			return null;
	}

	/**
	 * Obtain reference to exhaustive list of all (named) entities
	 * 
	 * @param groupName (string -- no enumeration available)
	 * @param objectName
	 *        String
	 * @return (enum) Enumeration
	 */
	public Enumeration getInstanceNames(String groupName, String objectName) {
		Object topTableReference;
		Hashtable topTable;
		Object instanceTableReference;
		Hashtable instanceTable;

		topTable = (Hashtable) entriesByKey.get(groupName);
		topTableReference = null;

		// The result is null for an unknown group or object, for an object stored directly as a
		// ServerEntry, and for a one-element table whose only key is empty. Otherwise the instance
		// names are returned.
		if (topTable == null)
			return null;

		topTableReference = topTable.get(objectName);
		if (topTableReference == null)
			return null;

		if ((topTableReference instanceof Hashtable)) {
			instanceTable = (Hashtable) topTableReference;

			// Ensure that indeed we have a list of instances - not singleton
			// that happens to be contained in hashtable...
			// A single singleton contained in list has an empty key
			if (instanceTable.size() == 1) {
				Enumeration temp = instanceTable.keys();
				while (temp.hasMoreElements()) {
					if ((((String) temp.nextElement())).equals(""))
						return null;
				}
			}
			if (instanceTable.size() >= 1)
				return instanceTable.keys();
			else
				return null;
		}
		return null;

	}

	/********************************************************************
	 * END ASYNC EVENTS FOR COUNTERS EXPRESSED AS NAMES & VALUES
	 **********************************************************************/
	/********************************************************************
	 * LOCAL HELPER FUNCTIONS
	 **********************************************************************/
	/**
	 * Produces test data
	 */
	protected void populateTestData() {
		// Builds a fixed hierarchy: group foo with three counters stored directly, and group test
		// with two objects holding two instances each.
		addGroup("foo");
		addGroup("test");
		addEntry("foo", "counter 1", new ServerEntry((byte) 0, "foo",
				"counter 1", ""));
		addEntry("foo", "counter 2", new ServerEntry((byte) 0, "foo",
				"counter 2", ""));
		addEntry("foo", "counter 3", new ServerEntry((byte) 0, "foo",
				"counter 3", ""));
		addEntryByInstance("test", "t counter 1", "instance 1", new ServerEntry(
				(byte) 0, "test", "t counter 1", "instance 1"));
		addEntryByInstance("test", "t counter 1", "instance 2", new ServerEntry(
				(byte) 0, "test", "t counter 1", "instance 2"));
		addEntryByInstance("test", "t counter 2", "instance 1", new ServerEntry(
				(byte) 0, "test", "t counter 2", "instance 1"));
		addEntryByInstance("test", "t counter 2", "instance 3", new ServerEntry(
				(byte) 0, "test", "t counter 2", "instance 3"));
	}

	/********************************************************************
	 * END LOCAL HELPER FUNCTIONS
	 **********************************************************************/
	/**
	 * Obtain string representation of the object
	 * 
	 * @return String
	 */
	public String toString() {
		return "Server Light Board Processor : ";
	}
}
