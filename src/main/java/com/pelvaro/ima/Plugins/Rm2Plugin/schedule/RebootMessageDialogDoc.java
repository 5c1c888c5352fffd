/*
 * Holds the reboot message settings that RebootMessageDialog shows: enabled, start and end time,
 * repeat, days and delay. It exchanges them with the server through RebootScheduleSal.
 * load and saveChanges send get and set requests, using the extended variant that
 * carries the delay when the dialog asks for it. Each send starts the progress indicator and
 * records a pending request. The reply handlers, registered by opcode, clear that pending
 * request, stop progress, and then read or check the reply. Closing waits while a set request is
 * pending, and the set-reply handler finishes the close once the reply arrives.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.schedule;

import com.pelvaro.ima.Ext.Framework.DataTypes.BooleanHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.Rm2Constants;
import com.pelvaro.ima.Plugins.Rm2Plugin.sal.RebootScheduleSal;
import com.pelvaro.ima.Plugins.Rm2Plugin.util.ProgressIndicator;

/**
 * Document for RebootMessageDialog.
 */
public class RebootMessageDialogDoc extends BaseDocument
{
    // Service commands.
    private static final String getDetailsCommand = "GetGlobalRebootScheduleDetails";
    /**
     * The names of the two requests; the document counts its pending requests (startRequest,
     * finishRequest) without them.
     */
    private static final String setDetailsCommand = "SetGlobalRebootScheduleDetails";

    // Progress controller
    private ProgressIndicator progress;
    private boolean readOnly;
    /**
     * Set once onClose has run. It tells the set-reply handler to finish a close that onClose held
     * back.
     */
    private boolean closeRequested;

    /**
     * Consulted on every send to choose between basic and extended commands. OnOK disables its
     * controls.
     */
    private final RebootMessageDialog dialog;
    private RebootScheduleSal scheduleService;

    // Data for RebootMessageDialog.
    boolean enabled;
    int startTime;
    int endTime;
    boolean repeat;
    String days;
    int delay;

    /**
     * Construct a RebootMessageDialogDoc.
     * 
     * @param parent the dialog.
     */
    public RebootMessageDialogDoc(RebootMessageDialog parent, boolean readOnly)
    {
	super(null);
	dialog = parent;

	this.readOnly = false;
	// Create service
	scheduleService = new RebootScheduleSal(Messages.getPluginContext());

	// Progress controller.
	progress = new ProgressIndicator();

	// Initialize data.
	enabled = false;
	// Defaults stay in place until a successful get reply replaces them. Saving before that sends
	// these values.
	startTime = 0;
	endTime = 0;
	repeat = false;
	days = "";
	delay = 0;

	// No close has been asked for yet, so a set reply alone will not close the document.
	closeRequested = false;

	this.readOnly = readOnly;

    }

    // Overridden
    public String toString()
    {
	return "RebootMessageDialogDoc: ";
    }

    /**
     * Send a request for Reboot message dialog details.
     */
    public void load()
    {
	ImaResult result;
	// Use the extended command when the dialog asks for it.
	if (RebootMessageDialog.useExtendedCommands(dialog))
	{
	    result = scheduleService.requestGlobalRebootDetailsWithDelay(this);
	}
	else
	{
	    result = scheduleService.requestGlobalRebootDetails(this);
	}
	// Progress and the pending count change only when the request was actually sent, so a failed
	// send leaves nothing for a handler to clear.
	if (result.succeeded())
	{
	    progress.start();
	    startRequest();
	}
	else
	{
	    // The failure code is shown in hex, for example 255 appears as "ff" and -1 as "ffffffff".
	    String errMsg = Messages.formatString("REBOOT_SCHDL_MSGDLG_GET_ERROR",
									       new String[] {Integer.toHexString(result.code)});

	    int errMsgType = Rm2Constants.ERROR_REBOOT_MSG_GET;
	    MessageBox.getInstance().showError(errMsg, errMsgType);
	}
    }

    /**
     * Send the current dialog details.
     */
    public void saveChanges()
    {
	ImaResult result;
	// Use the extended command when the dialog asks for it.
	if (RebootMessageDialog.useExtendedCommands(dialog))
	{
	    // Both variants send the current field values. Only the extended one adds delay.
	    result = scheduleService.sendGlobalRebootDetailsWithDelay(this, enabled,
									       startTime, endTime, repeat, days, delay);
	}
	else
	{
	    result = scheduleService.sendGlobalRebootDetails(this, enabled,
									       startTime, endTime, repeat, days);
	}
	if (result.succeeded())
	{
	    progress.start();
	    // onClose checks this pending set request to decide whether it can close at once.
	    startRequest();
	}
	else
	{
	    String errMsg = Messages.formatString("REBOOT_SCHDL_MSGDLG_SET_ERROR",
									       new String[] {Integer.toHexString(result.code)});

	    int errMsgType = Rm2Constants.ERROR_REBOOT_MSG_SET;
	    MessageBox.getInstance().showError(errMsg, errMsgType);
	}
    }

    public void OnOK()
    {
	// Controls are disabled before the set request goes out. Nothing in this class enables them
	// again, and DialogCommandHandler closes the dialog right after this call.
	dialog.setControlsEnabled(false);

	saveChanges();
    }

    // Inherited
    protected void onClose()
    {
	// This is recorded first, so that if a set is still pending,
	// handleSetGlobalRebootScheduleDetails can call the base onClose when the reply arrives.
	closeRequested = true;
	// Close now unless a set request is still pending.
	if (getPendingRequestCount()<=0)
	{
	    super.onClose();
	}
    }

    // Inherited
    public void registerHandlers()
    {
	// Handlers are bound by method name. Both get opcodes share one handler and both set opcodes
	// share the other. The get handler treats 1301 as the reply that also carries the delay.
	registerHandler(23, (short) 1296, "handleGetGlobalRebootScheduleDetails");
	registerHandler(23, (short) 1297, "handleSetGlobalRebootScheduleDetails");
	registerHandler(23, (short) 1301, "handleGetGlobalRebootScheduleDetails");
	registerHandler(23, (short) 1302, "handleSetGlobalRebootScheduleDetails");
    }

    /**
     * Handle reply to a GetGlobalRebootScheduleDetails message.
     * 
     * @param msg reply message.
     */
    public void handleGetGlobalRebootScheduleDetails(ImaMessage msg)
    {

	// The key is removed even when the reply reports failure, so a failed reply still ends the
	// pending state.
	finishRequest();

	// No longer updating.
	progress.stop();

	// Values are read into holders first, so the fields change only when the whole read succeeds.
	BooleanHolder tmpEnabled = new BooleanHolder();
	IntHolder tmpStartTime = new IntHolder();
	IntHolder tmpEndTime = new IntHolder();
	BooleanHolder tmpRepeat = new BooleanHolder();
	StringHolder tmpDays = new StringHolder();
	IntHolder tmpDelay = new IntHolder();
	ImaResult result;
	// Replies to the extended command also carry the delay.
	if (((msg.getFunctionNumber() & 0x7fff) == 1301))
	{
	    // Bit 15 of the opcode is masked off before the comparison, so an opcode of 0x8515 also
	    // counts as 1301 (0x0515).
	    result = scheduleService.readGlobalRebootDetailsWithDelay(msg, tmpEnabled,
									       tmpStartTime, tmpEndTime, tmpRepeat, tmpDays, tmpDelay);
	}
	else
	{
	    result = scheduleService.readGlobalRebootDetails(msg, tmpEnabled,
									       tmpStartTime, tmpEndTime, tmpRepeat, tmpDays);

	}
	if (result.succeeded())
	{
	    // On failure the old field values are kept and only an error is reported.
	    enabled = tmpEnabled.value;
	    startTime = tmpStartTime.value;
	    endTime = tmpEndTime.value;
	    repeat = tmpRepeat.value;
	    days = tmpDays.value;
	    // For a basic reply tmpDelay was never passed to the reader, so delay takes the holder's
	    // initial value.
	    delay = tmpDelay.value;
	}
	else
	{
	    String errMsg = Messages.formatString("REBOOT_SCHDL_MSGDLG_GET_ERROR",
									      new String[] {Integer.toHexString(result.code)});

	    int errMsgType = Rm2Constants.ERROR_REBOOT_MSG_GET;
	    MessageBox.getInstance().showError(errMsg, errMsgType);
	}
	// Views are refreshed in both cases, showing either the new values or the unchanged ones.
	updateViews();
    }

    /**
     * Handle reply to a SetGlobalRebootScheduleDetails message.
     * 
     * @param msg reply message.
     */
    public void handleSetGlobalRebootScheduleDetails(ImaMessage msg)
    {
	finishRequest();

	// No longer updating.
	progress.stop();

	// The set reply carries only a result. The local fields are not changed by it.
	ImaResult result = scheduleService.readSetReply(msg);
	if (result.failed())
	{
	    String errMsg = Messages.formatString("REBOOT_SCHDL_MSGDLG_SET_ERROR",
									       new String[] {Integer.toHexString(result.code)});

	    int errMsgType = Rm2Constants.ERROR_REBOOT_MSG_SET;
	    MessageBox.getInstance().showError(errMsg, errMsgType);
	}

	// This finishes a close that onClose deferred. If onClose was never called, the document stays
	// open after the reply.
	if (closeRequested)
	{
	    super.onClose();
	}

    }

    /**
     * Get the current enabled value. 
     * 
     * @return true if Reboot Message is enabled.
     */
    public boolean getEnabled()
    {
	return enabled;
    }

    /**
     * Get the current start time.
     * 
     * @return the start time.
     */
    public int getStartTime()
    {
	return startTime;
    }

    /**
     * Get the current end time.
     * 
     * @return the end time.
     */
    public int getEndTime()
    {
	return endTime;
    }

    /**
     * Get the current repeat value.
     * 
     * @return the repeat value.
     */
    public boolean getRepeat()
    {
	return repeat;
    }

    /**
    * Get the current days value.
    * 
    * @return the days string.
    */
    public String getDays()
    {
	return days;
    }

    /**
    * Get the current delay value.
    * 
    * @return the delay.
    */
    public int getDelay()
    {
	return delay;
    }

    // Setters for the data.

    /**
     * Set the enabled value.
     * @param value the new value.
     */
    public void setEnabled(boolean value)
    {
	// The setters only change local fields. Nothing reaches the server until saveChanges sends
	// them.
	enabled = value;
    }

    /**
     * Set the start time value.
     * @param value the new value.
     */
    public void setStartTime(int value)
    {
	startTime = value;
    }

    /**
     * Set the end time value.
     * @param value the new value.
     */
    public void setEndTime(int value)
    {
	endTime = value;
    }

    /**
     * Set the repeat value.
     * @param value the new value.
     */
    public void setRepeat(boolean value)
    {
	repeat = value;
    }

    /**
     * Set the days value.
     * @param value the new value.
     */
    public void setDays(String value)
    {
	days = value;
    }

    /**
     * Set the delay value.
     * @param value the new value.
     */
    public void setDelay(int value)
    {
	delay = value;
    }
}
