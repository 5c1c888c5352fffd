/*
 * Keeps the summary database settings for the settings views. load sends one request per setting
 * over a DCS service and a restriction service; each Get reply handler stores its value or a
 * fallback and then calls checkReply, which derives dcsState and refreshes the views once no
 * counted reply is outstanding. Monitor and notifier callbacks registered in the constructor
 * overwrite the same fields at any time. saveChanges sends every field back in one pass without
 * waiting, and failures go through failed, which reports at most one per save. registerHandlers
 * must run before load or saveChanges, since it creates the services.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.Framework.DataTypes.BooleanHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.RequestPacket;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.MFServerSAL.ServerEdition;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseManager;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ServerListNotifier;
import com.pelvaro.ima.Plugins.Rm2Plugin.events.ServerNotifier;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.DcsStatusListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.LicenseListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.SchemaVersionListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerEventListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.ServerListListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.listeners.UpdateStatusListener;
import com.pelvaro.ima.Plugins.Rm2Plugin.model.DcsMonitor;
import com.pelvaro.ima.Plugins.Rm2Plugin.features.FeatureSupport;
import com.pelvaro.ima.Plugins.Rm2Plugin.model.SchemaMonitor;
import com.pelvaro.ima.Plugins.Rm2Plugin.model.SchemaVersions;
import com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache;
import com.pelvaro.ima.Plugins.Rm2Plugin.model.UpdateStatusNotifier;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.RequestHelper;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.RestrictionService;

import java.util.HashMap;

/**
 * Loads and saves the summary database settings. load counts the outstanding replies, and
 * checkReply fires the load event once they are all back. Notifications from the monitors can
 * update fields at any time in between.
 */
public class SummaryDbConfigDocument extends BaseDocument implements
	ServerListListener, ServerEventListener, DcsStatusListener,
	SchemaVersionListener, LicenseListener, UpdateStatusListener {

    public static final int STATE_IDLE = 0;

    public static final int STATE_PENDING = 1;

    public static final int STATE_READY = 2;

    /**
     * Set when a request cannot be sent or when most Get replies fail. It only keeps dataReady
     * false: failed handlers still store fallback values, and checkReply still refreshes the
     * views.
     */
    protected boolean hasError = false;

    /* Is set to true when the data of interest has completely arrived */
    protected boolean dataReady = false;

    boolean masterSwitchOn = false;

    /**
     * Holds 1, 2 or 3 from updateDcsState, or whatever state dcsStatusChanged passes in;
     * dcsStatusChanged treats 2 and 3 as master switch on.
     */
    int dcsState = 1;

    /**
     * Set to -1 when the status reply fails or the DCS host leaves the server list; isDcsRunning
     * tests for 3, and dcsStatusChanged reads 4 as suspended.
     */
    int dcsStatusCode = 5;

    int dcsSchemaVersion = 2;

    int primaryFmsSchemaVersion = 2;

    int secondaryFmsSchemaVersion = 2;

    int lastReportedStatus = 0;

    int lastUpdateStatus = 0;

    boolean suspended = false;

    boolean alertStatusMain = false;

    boolean alertStatusSecondary = false;

    boolean alertStatusTertiary = false;

    /**
     * 0 stands for no host: updateDcsState then yields state 1, and a failed host reply resets the
     * id to 0.
     */
    int dcsHostId = 0;

    long uploadTime = 0;

    /**
     * Fixed in the constructor. In both load and saveChanges it picks the collection-restrictions
     * calls over the process-limitation ones, and so decides which Get and Set reply handlers
     * fire.
     */
    boolean newProcessLimit = false;

    public boolean credentialsDirty = false;

    /**
     * userName and password never hold null, since both setters and the failed credentials reply
     * store an empty string instead; saveChanges sends them with the master switch.
     */
    private String userName = "";

    private String password = "";

    /**
     * Maps Integer feature id to PurgeSchedule, with one entry per featureIds element created in
     * the constructor; get with any other id returns null.
     */
    HashMap purgeSchedules = new HashMap<>();

    /**
     * Starts true, but a failed restriction reply sets it to false, which saveChanges then writes
     * back.
     */
    boolean processLimit = true;

    boolean collectionRestricted = false;

    protected FrameworkContext session;

    protected RestrictionService restrictionService;

    protected DcsService dcsService;

    protected RequestHelper helper;

    /**
     * These ids drive the schedule map, the purge requests in load and the writes or deletes in
     * saveChanges, so a new id here is covered in all three.
     */
    private short[] featureIds = { 1, 2, 3, 4 };

    public SummaryDbConfigDocument(FrameworkContext session) {
	super(session);
	this.session = session;

	for (int i = 0; i < featureIds.length; ++i) {
	    short featureId = featureIds[i];
	    // The key is boxed as an Integer, not a Short, so lookups through new Integer(int) in
	    // getPurgeSchedule and through the reply's Integer user data find it; a Short key would
	    // never equal them.
	    purgeSchedules.put(new Integer(featureId), new PurgeSchedule(this));
	}

	// Every listener added here is removed again in onClose.
	ServerListNotifier.addListener(this);
	ServerNotifier.addListener(this);
	UpdateStatusNotifier.addListener(this);
	DcsMonitor.setConnection(Messages.getConnection());
	DcsMonitor.addListener(this);
	SchemaMonitor.getInstance().addListener(this);
	LicenseManager.addListener(this);

	// Read once, so a feature change after construction does not switch the restriction calls for
	// this document.
	newProcessLimit = FeatureSupport.hasNewProcessLimit();
    }

    /** SETUP **/

    public void registerHandlers() {
	// Each registerHandler below routes one reply code on a service channel to the handler named
	// by the string, which must match the method name exactly.
	restrictionService = new RestrictionService(
		Messages.getConnection());
	dcsService = new DcsService(
		Messages.getConnection());
	helper = new RequestHelper();

	registerHandler(dcsService.getChannel(),
		(short) 13,
		"handleGetMasterSwitchCompleted");
	registerHandler(
		dcsService.getChannel(),
		(short) 37,
		"handleSetMasterSwitchDCSAndCredentialsCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 11,
		"handleGetDCSCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 29,
		"handleGetDCSStatusCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 4,
		"handleGetUploadTimeCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 3,
		"handleSetUploadTimeCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 15,
		"handleGetSuspendedCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 52,
		"handleGetAlertStatusCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 51,
		"handleSetAlertStatusCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 53,
		"handleGetDCSLastUpdateStatusCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 20,
		"handleGetCredentialsCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 19,
		"handleSetCredentialsCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 22,
		"handleGetPurgeScheduleCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 23,
		"handleSetPurgeScheduleCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 24,
		"handleDeletePurgeScheduleCompleted");
	registerHandler(restrictionService.getChannel(),
		(short) 1280,
		"handleGetProcessLimitationCompleted");
	registerHandler(restrictionService.getChannel(),
		(short) 1281,
		"handleSetProcessLimitationCompleted");
	registerHandler(restrictionService.getChannel(),
		(short) 1345,
		"handleGetCollectionRestrictionsCompleted");
	registerHandler(restrictionService.getChannel(),
		(short) 1346,
		"handleSetCollectionRestrictionsCompleted");
	registerHandler(dcsService.getChannel(),
		(short) 17,
		"handleForceGlobalUploadReply");
	registerHandler(dcsService.getChannel(),
		(short) 14,
		"handleSetSleepReply");
    }

    /**
     * Leaves every notifier and monitor the constructor joined, as onClose also does, without
     * closing the document.
     */
    public void stopListening() {
	DcsMonitor.setConnection(Messages.getConnection());
	DcsMonitor.removeListener(this);
	SchemaMonitor.getInstance().removeListener(this);
	ServerListNotifier.removeListener(this);
	LicenseManager.removeListener(this);
	ServerNotifier.removeListener(this);
	UpdateStatusNotifier.removeListener(this);
    }

    /**
     * Requests all settings. Every request that is sent adds a pending reply;
     * a request that cannot be sent marks the document as failed.
     */
    public void load() {
	// dataReady stays false from here until checkReply sees the outstanding count reach zero with
	// hasError still clear, so a view checking isDataReady during a reload sees not ready.
	hasError = false;
	dataReady = false;

	// With extended features and every send succeeding, startRequest runs 12 times: master switch,
	// host, upload time, suspended, alert, last update, credentials, four purge schedules and one
	// restriction request. Without extended features it runs 10 times. If nothing could be sent,
	// no counted reply arrives and checkReply does not run for this load.
	if (dcsService.requestMasterSwitch(this).failed()) {
	    hasError = true;
	} else {
	    startRequest();
	}
	/* The status reply does not take part in the pending reply count */
	if (dcsService.requestDcsStatus(this).failed()) {
	    hasError = true;
	}
	if (dcsService.requestDcs(this).failed()) {
	    hasError = true;
	} else {
	    startRequest();
	}
	if (dcsService.requestUploadTime(this).failed()) {
	    hasError = true;
	} else {
	    startRequest();
	}
	if (dcsService.requestSuspended(this).failed()) {
	    hasError = true;
	} else {
	    startRequest();
	}
	// Both of these requests depend on the edition; on other editions the alert and last-update
	// fields keep their current values and are not counted.
	if (ServerEdition.hasExtendedFeatures()) {
	    if (dcsService.requestAlertStatus(this).failed()) {
		hasError = true;
	    } else {
		startRequest();
	    }
	}
	if (ServerEdition.hasExtendedFeatures()) {
	    if (dcsService.requestLastUpdateStatus(this).failed()) {
		hasError = true;
	    } else {
		startRequest();
	    }
	}
	if (dcsService.requestCredentials(this).failed()) {
	    hasError = true;
	} else {
	    startRequest();
	}
	for (int i = 0; i < featureIds.length; ++i) {
	    short featureId = featureIds[i];
	    // handleGetPurgeScheduleCompleted reads this Integer back as the reply's user data and
	    // uses it as the map key.
	    Integer param = new Integer(featureId);
	    if (dcsService.requestPurgeSchedule(this, featureId, param).failed()) {
		hasError = true;
	    } else {
		startRequest();
	    }
	}
	// Exactly one of the two restriction requests goes out. saveChanges writes back through the
	// matching call under the same flag.
	if (newProcessLimit) {
	    if (restrictionService.requestCollectionRestrictions(this).failed()) {
		hasError = true;
	    } else {
		startRequest();
	    }
	} else {
	    if (restrictionService.requestProcessLimitation(this).failed()) {
		hasError = true;
	    } else {
		startRequest();
	    }
	}
    }

    protected void checkReply() {
	/*
	 * Once the last pending reply has arrived, the data is ready unless a
	 * request failed.
	 */
	if (finishRequest() == 0) {
	    if (!hasError) {
		dataReady = true;
	    }
	    // Runs after failures too, so dcsState and the views are built from the fallback values
	    // the failed handlers stored.
	    updateDcsState();
	    updateViews();
	}
    }

    protected void updateDcsState() {
	// Example: switch on, host 5 at schema 40 and required 42 gives state 3; at 42 or above, state
	// 2. Switch off or host 0 gives state 1 without looking at versions.
	if (masterSwitchOn && dcsHostId != 0) {
	    int threshold = SchemaVersions.getRequiredVersion();
	    /* Compare the schema version of the DCS host with the required one */
	    if (SchemaVersions.getServerVersion(dcsHostId) < threshold) {
		dcsState = 3;
	    } else {
		dcsState = 2;
	    }
	} else {
	    dcsState = 1;
	}
    }

    public int dispatchReply(ImaMessage msg) {
	// Hands a reply to BaseDocument's processReply and returns its result unchanged.
	return super.processReply(msg);
    }

    /** TASK COMPLETIONS **/

    public void handleGetMasterSwitchCompleted(ImaMessage msg) {
	BooleanHolder OnOut = new BooleanHolder();
	ImaResult result = dcsService
		.GetMasterSwitch_R(msg, OnOut);

	if (result.succeeded()) {
	    masterSwitchOn = OnOut.value;
	} else {
	    // A failed read counts as switched off, so updateDcsState gives state 1 and a later save
	    // sends false.
	    masterSwitchOn = false;
	    hasError = true;
	}
	checkReply();
    }

    public void handleGetDCSStatusCompleted(ImaMessage msg) {
	IntHolder dcsStatusOut = new IntHolder();
	IntHolder dcsStatusCodeOut = new IntHolder();

	msg.rewind();
	ImaResult result = dcsService
		.GetDCSStatus_R(msg, dcsStatusOut, dcsStatusCodeOut);

	if (result.succeeded()) {
	    dcsStatusCode = dcsStatusCodeOut.value;
	} else {
	    dcsStatusCode = -1;
	}

	// This reply is outside the pending count and never calls checkReply. Before the data is ready
	// it only stores the code, and the final checkReply shows it with the rest.
	if (dataReady) {
	    updateViews();
	}
    }

    public void handleGetDCSCompleted(ImaMessage msg) {
	IntHolder dcsHostIdOut = new IntHolder();
	ImaResult result = dcsService.GetDCS_R(msg, dcsHostIdOut);

	if (result.succeeded()) {
	    ServerCache.invalidate();
	    dcsHostId = dcsHostIdOut.value;
	} else {
	    dcsHostId = 0;
	    hasError = true;
	}

	checkReply();
    }

    public void handleGetUploadTimeCompleted(ImaMessage msg) {
	LongHolder uploadTimeOut = new LongHolder();
	ImaResult result = dcsService
		.GetUploadTime_R(msg, uploadTimeOut);
	if (result.succeeded()) {
	    uploadTime = uploadTimeOut.value;
	} else {
	    uploadTime = 0;
	    hasError = true;
	}
	checkReply();
    }

    public void handleGetSuspendedCompleted(ImaMessage msg) {
	BooleanHolder suspendedOut = new BooleanHolder();
	ImaResult result = dcsService.GetSuspended_R(msg,
		suspendedOut);
	if (result.succeeded()) {
	    suspended = suspendedOut.value;
	} else {
	    suspended = false;
	    hasError = true;
	}
	checkReply();
    }

    public void handleGetDCSLastUpdateStatusCompleted(ImaMessage msg) {
	IntHolder dcsStatusOut = new IntHolder();
	ImaResult result = dcsService.GetDCSLastUpdateStatus_R(msg,
		dcsStatusOut);

	if (result.succeeded()) {
	    lastUpdateStatus = dcsStatusOut.value;
	} else {
	    // Unlike most Get handlers, a failure here keeps the previous lastUpdateStatus.
	    hasError = true;
	}
	checkReply();
    }

    public void handleGetAlertStatusCompleted(ImaMessage msg) {
	BooleanHolder alertStatusMainOut = new BooleanHolder();
	BooleanHolder alertStatusSecondaryOut = new BooleanHolder();
	BooleanHolder alertStatusTertiaryOut = new BooleanHolder();

	ImaResult result = dcsService.GetAlertStatus_R(msg,
		alertStatusMainOut, alertStatusSecondaryOut,
		alertStatusTertiaryOut);
	if (result.succeeded()) {
	    alertStatusMain = alertStatusMainOut.value;
	    alertStatusSecondary = alertStatusSecondaryOut.value;
	    alertStatusTertiary = alertStatusTertiaryOut.value;
	} else {
	    // As with the last update status, a failure keeps the previous alert flags.
	    hasError = true;
	}
	checkReply();
    }

    public void handleGetCredentialsCompleted(ImaMessage msg) {
	StringHolder userNameOut = new StringHolder();
	StringHolder passwordOut = new StringHolder();
	ImaResult result = dcsService
		.GetCredentials_R(msg, userNameOut, passwordOut);
	if (result.succeeded()) {
	    // credentialsDirty is cleared before the setters run, and the setters turn a null from the
	    // reply into an empty string.
	    credentialsDirty = false;
	    setUserName(userNameOut.value);
	    setPassword(passwordOut.value);
	} else {
	    // These empty strings are what saveChanges sends with the master switch unless new ones
	    // are set first.
	    password = "";
	    userName = "";
	    hasError = true;
	}

	checkReply();
    }

    public void handleGetPurgeScheduleCompleted(ImaMessage msg) {
	Object target = msg.getUserData();

	// A reply without Integer user data decodes nothing but still counts toward finishing through
	// checkReply.
	if (target instanceof Integer) {
	    Integer featureId = (Integer) target;
	    // The id came from featureIds, so the map holds a schedule for it and the result is not
	    // null.
	    PurgeSchedule purgeSchedule = (PurgeSchedule) purgeSchedules.get(featureId);
	    LongHolder frequencyOut = new LongHolder();
	    LongHolder expirationOut = new LongHolder();
	    LongHolder nextUpdateTimeOut = new LongHolder();

	    ImaResult result = dcsService.GetPurgeSchedule_R(msg,
		    frequencyOut, expirationOut, nextUpdateTimeOut);
	    if (result.succeeded()) {
		purgeSchedule.expiration = expirationOut.value;
		purgeSchedule.nextUpdateTime = nextUpdateTimeOut.value;
	    } else {
		// Any failure zeroes the expiration, so saveChanges deletes this feature's schedule unless
		// it is set again.
		purgeSchedule.expiration = 0;
		purgeSchedule.nextUpdateTime = 0;
		// A missing entry is not an error. The schedule is marked notFound with expiration 0, and
		// saveChanges turns that into a delete.
		if (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND) {
		    purgeSchedule.notFound = true;
		} else {
		    purgeSchedule.notFound = false;
		    hasError = true;
		}
	    }
	}
	checkReply();
    }

    public void handleGetProcessLimitationCompleted(ImaMessage msg) {
	BooleanHolder processLimitOut = new BooleanHolder();
	ImaResult result = restrictionService.GetProcessLimitation_R(msg,
		processLimitOut);

	if (result.succeeded()) {
	    processLimit = processLimitOut.value;
	} else {
	    processLimit = false;
	    hasError = true;
	}

	checkReply();
    }

    public void handleGetCollectionRestrictionsCompleted(ImaMessage msg) {
	BooleanHolder processLimitOut = new BooleanHolder();
	BooleanHolder collectionRestrictionsOut = new BooleanHolder();
	ImaResult result = restrictionService.GetCollectionRestrictions_R(
		msg, processLimitOut, collectionRestrictionsOut);

	if (result.succeeded()) {
	    processLimit = processLimitOut.value;
	    collectionRestricted = collectionRestrictionsOut.value;
	} else {
	    processLimit = false;
	    collectionRestricted = false;
	    hasError = true;
	}

	checkReply();
    }

    /** NOTIFICATIONS **/

    // If the DCS host was removed, its status is no longer known
    public void onServerListChanged(int[] servers, int[] removed) {
	// Only the host id is compared; dcsHostId itself is kept, and -1 makes isDcsRunning false.
	for (int i = 0; i < removed.length; ++i) {
	    if (removed[i] == dcsHostId) {
		dcsStatusCode = -1;
		updateViews();
	    }
	}
    }

    public void serverAdded(int serverId) {
    }

    public void onServerRemoved(int serverId) {
    }

    public void serverCreated(RequestPacket snapshot, String serverName) {
    }

    public void dcsHostChanged(int hostId) {
	// dcsState is not recomputed here; updateDcsState runs only from checkReply, and
	// dcsStatusChanged sets the state directly.
	dcsHostId = hostId;
	updateViews();
    }

    public void dcsStatusChanged(int newStatus, int newStatusCode) {
	dcsState = newStatus;
	dcsStatusCode = newStatusCode;
	// Code 4: the DCS is suspended, also when another console suspended it.
	suspended = newStatusCode == 4;

	// 2 and 3 are the two states updateDcsState gives with the switch on, so the switch is read
	// back from them; any other state turns it off.
	switch (dcsState) {
	case 2:
	case 3:
	    masterSwitchOn = true;
	    break;
	default:
	    masterSwitchOn = false;
	    break;
	}
	updateViews();
    }

    public void primaryFmsChanged(int newSchemaVersion) {
    }

    public void secondaryFmsChanged(int newSchemaVersion) {
    }

    public void dcsSchemaVersionChanged(int newVersion, int oldVersion) {
    }

    public void primaryFmsSchemaVersionChanged(int serverId, int schemaVersion) {
	// The value is stored whichever serverId the notification names.
	primaryFmsSchemaVersion = schemaVersion;
	updateViews();
    }

    public void secondaryFmsSchemaVersionChanged(int serverId, int schemaVersion) {
	secondaryFmsSchemaVersion = schemaVersion;
	updateViews();
    }

    public void lastUpdateStatusChanged(int newStatus, int oldStatus) {
	lastUpdateStatus = newStatus;
	updateViews();
    }

    /**
     * Returns if the data displayed by the UI is ready or if we're still waiting
     * for the data
     */
    public boolean isDataReady() {
	return dataReady;
    }

    /**
     * Returns the compatibility status of the schema version
     * 
     * @return 0 if the schema versions are compatible
     * @return 1 if the schema on the secondary FMS is outdated
     * @return 2 if the schema on the primary FMS is outdated
     */
    public int getSchemaCompatibility() {
	int primaryFms = DcsMonitor.getPrimaryFmsId();
	int secondaryFms = DcsMonitor.getSecondaryFmsId();
	int currentSchema = SchemaVersions.getRequiredVersion();
	// The primary is checked first, so it wins over an outdated secondary. Example with required
	// 42: primary 41 gives 2; primary 42 and secondary id 0 gives 0; primary 42 and secondary 40
	// gives 1.
	if (SchemaVersions.getServerVersion(primaryFms) < currentSchema) {
	    return 2;
	} else {
	    if (secondaryFms == 0) {
		return 0;
	    } else {
		if (SchemaVersions.getServerVersion(secondaryFms) < currentSchema) {
		    return 1;
		} else {
		    return 0;
		}
	    }
	}
    }

    public boolean isDcsRunning() {
	// Any code but 3 counts as not running, including -1 and 4.
	return dcsStatusCode == 3;
    }

    public PurgeSchedule getPurgeSchedule(int inputFeatureId) {
	// Returns null for an id outside featureIds. The result is the map's own object, so changes to
	// its expiration are what saveChanges writes.
	return (PurgeSchedule) purgeSchedules.get(new Integer(inputFeatureId));
    }

    /**
     * Sends every request without waiting for replies and does not reload. Send failures are
     * reported here and reply failures by the Set handlers, all sharing one report per save.
     */
    public void saveChanges() {
	ImaResult result;

	// Reset on each save, so that the first failure among its requests and replies (a log-write
	// failure, a request not sent, a setting refused) is reported once.
	writeLogFailureHandled = false;

	/* Save settings for the global object */
	result = dcsService.setMasterSwitchDcsAndCredentials(this, masterSwitchOn,
		dcsHostId, userName, password);
	if (result.failed()) {
	    failed(result, "SDB_REQUEST_FAILED");
	}

	/* Save the Upload Time */
	result = dcsService.setUploadTime(this, uploadTime);
	if (result.failed()) {
	    failed(result, "SDB_REQUEST_FAILED");
	}

	/* Update alert options */
	result = dcsService.setAlertStatus(this, alertStatusMain,
		alertStatusSecondary, alertStatusTertiary);
	if (result.failed()) {
	    failed(result, "SDB_REQUEST_FAILED");
	}

	/* Save purge schedules for features */
	for (int i = 0; i < featureIds.length; ++i) {
	    short featureId = featureIds[i];
	    PurgeSchedule purgeSchedule = (PurgeSchedule) purgeSchedules
		    .get(new Integer(featureId));
	    if (purgeSchedule.expiration > 0) {
		// The frequency is always one day, 864,000,000,000 ticks; only the expiration comes from
		// the schedule.
		result = dcsService.setPurgeSchedule(this, featureId,
			DurationField.TICKS_PER_DAY, purgeSchedule.expiration);
	    } else {
		result = dcsService.deletePurgeSchedule(this, featureId);
	    }
	    if (result.failed()) {
		failed(result, "SDB_REQUEST_FAILED");
	    }
	}

	// Uses the same flag as load, so the write matches the request that was read.
	if (newProcessLimit) {
	    result = restrictionService.setCollectionRestrictions(this,
		    processLimit, collectionRestricted);
	} else {
	    result = restrictionService.setProcessLimitation(this,
		    processLimit);
	}

	if (result.failed()) {
	    failed(result, "SDB_REQUEST_FAILED");
	}
    }

    /**
     * Shared by saveChanges, failed and the Set reply handlers; once true, later failures show
     * nothing until saveChanges resets it.
     */
    private boolean writeLogFailureHandled;

    /**
     * Tells the user of a failed save request or reply, the first of a save only (a change log that
     * could not be written as such); true when the result is a failure.
     */
    private boolean failed(ImaResult result, String messageKey) {
	if (result.failed() && !writeLogFailureHandled) {
	    writeLogFailureHandled = true;
	    if (result.code == ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED)
		reportLogWriteFailure();
	    else
		MessageBox.getInstance().showError(Messages.getString(messageKey), result.code);
	}
	// Reports failure even when the message was suppressed, so callers branch on the result, not
	// on whether anything was shown.
	return result.failed();
    }

    public void handleSetMasterSwitchDCSAndCredentialsCompleted(ImaMessage msg) {
	ImaResult result = dcsService
		.SetMasterSwitchDCSAndCredentials_R(msg);
	// On success failed shows nothing and returns false; a repeated log-write failure also falls
	// through to failed, which then stays silent.
	if (result.code == ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED
		&& !writeLogFailureHandled) {
	    writeLogFailureHandled = true;
	    reportLogWriteFailure();
	} else
	    failed(result, "SDB_SAVE_FAILED");
    }

    public void handleSetUploadTimeCompleted(ImaMessage msg) {
	ImaResult result = dcsService.SetUploadTime_R(msg);
	boolean success = result.succeeded();
	// Same handling as the master switch reply, entered only on failure.
	if (!success) {
	    if (result.code == ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED
		    && !writeLogFailureHandled) {
		writeLogFailureHandled = true;
		reportLogWriteFailure();
	    } else
		failed(result, "SDB_SAVE_FAILED");
	}
    }

    public void handleSetCredentialsCompleted(ImaMessage msg) {
	if (!failed(dcsService.SetCredentials_R(msg), "SDB_SAVE_FAILED")) {

	}
    }

    public void handleSetPurgeScheduleCompleted(ImaMessage msg) {
	if (!failed(dcsService.SetPurgeSchedule_R(msg), "SDB_SAVE_FAILED")) {

	}
    }

    public void handleDeletePurgeScheduleCompleted(ImaMessage msg) {
	ImaResult result = dcsService.DeletePurgeSchedule_R(msg);
	// A schedule the farm does not hold is removed already (saveChanges deletes each one set to 0).
	if (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND || !failed(result, "SDB_SAVE_FAILED")) {

	}
    }

    public void handleSetProcessLimitationCompleted(ImaMessage msg) {
	if (!failed(restrictionService.SetProcessLimitation_R(msg), "SDB_SAVE_FAILED")) {

	}
    }

    public void handleSetAlertStatusCompleted(ImaMessage msg) {
	ImaResult result = dcsService.SetAlertStatus_R(msg);
	boolean success = result.succeeded();
	if (!success) {
	    if (result.code == ImaResult.IMA_RESULT_WRITE_TO_LOG_FAILED
		    && !writeLogFailureHandled) {
		writeLogFailureHandled = true;
		reportLogWriteFailure();
	    } else
		failed(result, "SDB_SAVE_FAILED");
	}
    }

    public void handleSetCollectionRestrictionsCompleted(ImaMessage msg) {
	if (!failed(restrictionService.SetCollectionRestrictions_R(msg), "SDB_SAVE_FAILED")) {

	}
    }

    public int getDcsStatusCode() {
	return dcsStatusCode;
    }

    public ImaResult setSuspended(boolean suspend) {
	// suspended changes as soon as the request is sent, since handleSetSleepReply does nothing;
	// dcsStatusChanged later overwrites it from the status code.
	ImaResult result = dcsService.setSleep(this, suspend);
	if (result.succeeded()) {
	    suspended = suspend;
	}
	return result;
    }

    public void handleSetSleepReply(ImaMessage msg) {
    }

    public ImaResult forceUpload() {
	// Only the send result reaches the caller; handleForceGlobalUploadReply decodes the reply
	// without further effect.
	return dcsService.forceGlobalUpload(this);
    }

    public void handleForceGlobalUploadReply(ImaMessage msg) {
	dcsService.ForceGlobalUpload_R(msg);
    }

    public void setPassword(String inputPassword) {
	// Maps null to an empty string so saveChanges never sends null.
	if (inputPassword == null) {
	    password = "";
	} else {
	    password = inputPassword;
	}
    }

    public String getPassword() {
	return password;
    }

    public String getUserName() {
	return userName;
    }

    public void setUserName(String inputUserName) {
	if (inputUserName == null) {
	    userName = "";
	} else {
	    userName = inputUserName;
	}
    }

    public void farmLicensesChanged() {
	updateViews();
    }

    public void serverLicenseChanged(int serverID, boolean licensed) {
    }

    protected void onClose() {
	// Removes the same listeners as stopListening before super.onClose runs.
	UpdateStatusNotifier.removeListener(this);
	LicenseManager.removeListener(this);
	SchemaMonitor.getInstance().removeListener(this);
	DcsMonitor.setConnection(Messages.getConnection());
	DcsMonitor.removeListener(this);
	ServerListNotifier.removeListener(this);
	ServerNotifier.removeListener(this);
	super.onClose();
    }

    /** MISC **/

    public String toString() {
	// The identity hash code tells apart documents on the same session.
	return new StringBuffer().append("SummaryDbConfigDocument[").append(
		session).append("]").append('@').append(
		Integer.toHexString(hashCode())).toString();
    }
}
