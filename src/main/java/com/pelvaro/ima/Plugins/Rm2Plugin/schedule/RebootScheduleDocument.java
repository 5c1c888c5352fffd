/*
 * Models the reboot schedule of one server. A get reply fills the current values and a saved copy
 * of each, and the UI changes the current values through setSchedule. saveChanges sends the values
 * only when the model is loaded and some value differs from the saved copy. The model can also
 * send one schedule to a list of servers, with this document's server moved to the front; a
 * licensed feature query decides whether RebootScheduleSal or RmSalBase sends it. Set replies are
 * accepted but ignored; a get reply and a sent save refresh the saved copy.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.ManagedObject;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.sal.RebootScheduleSal;
import com.pelvaro.ima.Plugins.Rm2Plugin.monitor.RmSalBase;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.LicenseUtil;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Class RebootScheduleDocument provides data model for the Reboot Schedule view.
 * 
 * The user interface components update the model when the user changes a value.  The updated
 * data is sent back to the server when the reboot dialog is closed or when a new set of
 * servers has been selected.
 */
public class RebootScheduleDocument extends BaseDocument
{
    /** RebootSchedule service */
    private RmSalBase scheduleService = new RmSalBase();

    /**
     * Used only for the list send when the feature query returns 1. All other requests go through
     * scheduleService.
     */
    private RebootScheduleSal serviceHelper = new RebootScheduleSal(Messages.getPluginContext());

    /** the current server */
    private ManagedObject server;

    /** Id of the current server */
    private int serverId;

    /** the schedule name for the current server */
    private String scheduleName;

    /** saved data used to detect changes in data model values */
    private byte savedMode;
    /**
     * The saved values are the baseline from the last good get reply, and hasChanges compares each
     * current value against them. A sent save updates them too, so an unchanged schedule is not
     * sent again.
     */
    private int  savedInterval;
    private int  savedDay;
    private int  savedMonth;
    private int  savedYear;
    private int  savedHour;
    private int  savedMinute;

    /** current data values in the model */
    private byte  mode;
    private int  interval;
    private int  day;
    private int  month;
    private int  year;
    private int  hour;
    private int  minute;

    /** vector list of server IDs to send to the server */
    private Vector serverList = null;
    /**
     * Passed only to the RebootScheduleSal list send. The RmSalBase list call does not take it.
     */
    private int listIndex = 0;

    /** false until data has been received from server */
    private boolean loaded = false;

    /**
     * Create the document for the given server.
     */
    public RebootScheduleDocument(ManagedObject server)
    {
	// server must not be null. Its key id is cached as serverId for license checks, single-server
	// saves and the front-of-list move.
	super(server);
	this.server = server;
	this.serverId = server.getKey().getId();
	registerHandlers();
    }

    /**
     * Get the model data loaded status.
     * @return boolean indicating if the model has been loaded from the server.
     */
    public boolean getLoaded()
    { return loaded; }

    /**
     * Register handlers for message.
     */
    protected void registerHandlers()
    {
	// Opcode 22 replies fill the model. Opcodes 23 and 1303 go to the set handler, which ignores
	// them.
	registerHandler(23, (short) 22, "getRebootSchedule_Hnd");
	registerHandler(23, (short) 23, "setRebootSchedule_Hnd");
	registerHandler(23, (short) 1303, "setRebootSchedule_Hnd");
    }

    /**
     * Request the schedule data from the service.
     */
     public void load()
    {
        requestSchedule();
    }

    /**
     * Request the schedule data from the service.
     */
    public void requestSchedule()
    {
        ImaResult result;
        // This local shadows the field but is read from the same server key, so the value is the
        // same.
        int serverId = server.getKey ().getId ();
        result = scheduleService.requestRebootSchedule (this, serverId);
        // Only a failed send refreshes the views here, letting them show the unloaded state. On
        // success the get handler refreshes them.
        if (result.failed ())
        {
            updateViews();
        }
    }

    /**
     * Handle a message coming from server with the current schedule data.
     * @param msg a message containing schedule data.
     */
    public void getRebootSchedule_Hnd (ImaMessage msg)
    {
	// A reply with any nonzero status changes nothing, but the views are still refreshed.
	if (msg.getState() == 0)
	{
	    try {
            msg.skipStatus();
            msg.readResult();
            // The read order, one byte then six ints, must match the reply layout exactly.
            mode =         msg.readByte();
            interval = msg.readInt();
            day = msg.readInt();
            month = msg.readInt();
            year =  msg.readInt();
            hour =  msg.readInt();
            minute =  msg.readInt();

	    savedMode =        mode;
            savedInterval = interval;
            savedDay =  day;
            savedMonth =  month;
            savedYear =    year;
            savedHour =  hour;
            savedMinute =  minute;
		    // A short reply throws before this line. Fields read so far keep their new values, but
		    // the saved copy and loaded stay unchanged.
		    loaded = true;
	    } catch (ArrayIndexOutOfBoundsException e) {
			// Incomplete reply: the model stays unloaded.
	    }
	}
        updateViews();
    }

    /**
     * Set the model data.  It assumes that no checking has to be performed.
     * @param scheduleName name or identifier of schedule
     * @param enabled flag indicating if server should be rebooted
     * @param interval days between reboots
     * @param day day of the month
     * @param month month, from 0
     * @param year year value
     * @param hour hour value
     * @param minute minute value
     */
    public void setSchedule(String scheduleName, boolean enabled, int interval, int day, int month, int year, int hour, int minute)
    {
        // The saved copy and loaded are not touched, so any difference from the saved values will
        // show up in hasChanges.
        this.scheduleName = scheduleName;
	this.interval = interval;
	this.day = day;
	this.month = month;
        this.year = year;
        this.hour = hour;
        this.minute = minute;

	if (enabled)
	{
	    // true maps to mode 1 and false to mode 0, which isEnabled reads back as mode == 1.
	    this.mode = (byte) 1;
	}
	else
	{
	    this.mode = (byte) 0;
	}
    }

    /**
     * Save a vector of server Ids.  The current server is moved to the front
     * of the Vector.
     * @param serverList a vector of selected server IDs
     */
    public void setServerList (Vector serverList)
    {
        // Place the current server at front of list.
        if (serverList != null)
        {
	    // The caller's Vector is changed in place and every element must be an Integer. For
	    // example, [7, 3, 9] with serverId 9 becomes [9, 7, 3].
	    Enumeration e = serverList.elements();
	    while (e.hasMoreElements())
	    {
		Integer serverObj = (Integer) e.nextElement();
	    if (serverObj.intValue() == serverId)
	    {
	        serverList.remove(serverObj);
		serverList.add(0,serverObj);
		// The loop breaks right after the move, so the enumeration never advances over the changed
		// Vector. Only the first matching entry moves.
		break;
	    }
	    }
	}
	// A null list is stored as given and is passed on that way by sendServerList.
	this.serverList = serverList;
    }

    /**
     * Set the position of the seed
     * @param listIndex integer index of the seed server in the list of servers
     */
    public void setListIndex (int listIndex)
    {
        this.listIndex  = listIndex;
    }

    // following get methods are used to buffer user input from the GUI
    public boolean isEnabled() { return mode == 1; }

    public int getDay() { return day; }

    public int getMonth() { return month; }

    public int getYear() { return year; }

    public int getHour() { return hour; }

    public int getMinute() { return minute; }

    public int getInterval() { return interval; }

    public boolean isLoaded() { return loaded; }

    /**
     * Called when the user clicks OK: warns about single-server licensing and saves changes.
     */
    protected void OnOK()
    {
        super.saveChanges();
        // The warning is shown only for a single-server license with the schedule enabled (mode
        // 1). It does not stop the save that follows.
        if(com.pelvaro.ima.Plugins.Rm2Plugin.licensing.LicenseInfo.isSingleServer(serverId))
        {
            if(mode == 1)
            {
           
                String serverName = com.pelvaro.ima.Plugins.Rm2Plugin.cache.ServerCache.lookupName(serverId);
                String message = Messages.formatString( "REBOOT_SCHDL_SINGLE_SRVR_LIC_WARNIGN",
                        new String[] { serverName });
                String title = Messages.getString( "REBOOT_SCHDL_TITLE" );
                MessageBox.getInstance().showDialog( message, title,
                        2);
            }
        }
        saveChanges();
    }

    /**
     * Send changed schedule data to the server.
     */
    public void saveChanges()
    {
	// No point doing anything if server data is not loaded.
	if ( loaded &&
	     hasChanges() )
	{
            // The result of saveSchedule is ignored here. hasChanges already requires loaded, so
            // an unloaded model never sends.
            saveSchedule();
	}
    }

    /**
     * Check whether the schedule differs from the values loaded from the server.
     */
    public boolean hasChanges()
    {
        // For example, if the loaded minute is 30 and the UI sets 45, this returns true; setting
        // it back to 30 makes it false again.
        return loaded &&
        (savedMode      != mode       ||
        savedInterval != interval  ||
        savedDay !=  day   ||
        savedMonth !=  month   ||
        savedYear   !=  year     ||
        savedHour  !=  hour    ||
        savedMinute   !=  minute);
    }

    /**
     * Send the schedule of the current server.
     * @return boolean indicating if request was successful
     */
    public boolean saveSchedule()
    {
            // Sends for serverId only. scheduleName is whatever setSchedule last stored, or null
            // if it was never called.
            if(!scheduleService.setRebootSchedule(scheduleName, mode, interval,
                day, month, year, hour, minute,
                this, serverId))
        	return false;

            savedMode = mode;
            savedInterval = interval;
            savedDay = day;
            savedMonth = month;
            savedYear = year;
            savedHour = hour;
            savedMinute = minute;
	return true;
    }

    /**
     * Send the schedule for the selected server list.
     * @return boolean indicating if request was successful
     */
    public boolean sendServerList ()
    {
	// When the feature query returns 1, the list goes through RebootScheduleSal with listIndex and
	// mode turned into a boolean. Otherwise RmSalBase sends it with serverId and the raw mode.
	if (LicenseUtil.getSupportLevel(0,
            (short) 23,
            (short) 5) == 1)
	{
	    if (serviceHelper.sendRebootScheduleList(this,
                scheduleName, mode != 0,
                interval, year,
                month, day,
                hour, minute,
                listIndex, serverList).failed())
	    {
		return false;
	    }
	}
	else
	{
	    if (!scheduleService.setRebootScheduleWithList(scheduleName, mode, interval, day, month, year, hour, minute, this, serverId, serverList))
	    {
		return false;
	    }
	}
	return true;
    }

    /**
     * Replies from both set opcodes land here. No state changes (saveSchedule refreshed the saved
     * values when it sent).
     */
    public void setRebootSchedule_Hnd (ImaMessage msg)
    {
        // Nothing to do with the reply.
    }

    // Inherited
    public String toString()
    {
	return "RebootScheduleDocument : ";
    }
}
