/*
 * Asks the DCS service whether the data collection server on one given server is suitable, and
 * keeps the reply's status and three schema versions for its views. registerHandlers creates the
 * service and routes reply code 25 to handleServerSuitabilityReply, so it must run before load.
 * load clears suitable and sends the request, and the reply handler stores the values and
 * refreshes the views.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.services.DcsService;

public class ServerSuitabilityDocument extends BaseDocument {

    protected boolean suitable;

    protected FrameworkContext context;

    protected DcsService suitabilityService;

    public int serverId;
    private String serverName;
    private String serverAddress;

    int dcsStatus = 0;
    int dcsSchemaVersion = 0;
    int primaryFmsSchemaVersion = 0;
    int secondaryFmsSchemaVersion = 0;

    public ServerSuitabilityDocument(FrameworkContext context, int serverId,
	    String serverName, String serverAddress) {
	super(context);

	suitable = false;

	this.context = context;

	this.serverId = serverId;
	this.serverName = serverName;
	this.serverAddress = serverAddress;
    }

    /** SETUP **/

    public void registerHandlers() {
	suitabilityService = new DcsService(Messages.getConnection());

	// The handler is named by a string, so the string has to match the method name exactly.
	registerHandler(suitabilityService.getChannel(), (short) 25,
		"handleServerSuitabilityReply");
    }

    /**
     * Request if the data collection server hosted on this server is suitable
     * together with schema versions
     */

    public void load() {
	suitable = false;
	suitabilityService.determineDcsSuitability(this, serverId,
		serverName, serverAddress);
    }

    public void handleServerSuitabilityReply(ImaMessage msg) {
	IntHolder dcsStatusOut = new IntHolder();
	IntHolder dcsSchemaVersionOut = new IntHolder();
	IntHolder primaryFmsSchemaVersionOut = new IntHolder();
	IntHolder secondaryFmsSchemaVersionOut = new IntHolder();

	ImaResult result = suitabilityService
		.DetermineDCSSuitability_R(msg, dcsStatusOut,
			dcsSchemaVersionOut, primaryFmsSchemaVersionOut,
			secondaryFmsSchemaVersionOut);

	if (result.succeeded()) {
	    dcsStatus = dcsStatusOut.value;
	    dcsSchemaVersion = dcsSchemaVersionOut.value;
	    primaryFmsSchemaVersion = primaryFmsSchemaVersionOut.value;
	    secondaryFmsSchemaVersion = secondaryFmsSchemaVersionOut.value;
	    suitable = true;
	} else {
	    // On failure suitable stays false from load, and the fields take fixed fallback values
	    // (status 1, versions 0, 2 and 2) in place of the previous ones.
	    dcsStatus = 1;
	    dcsSchemaVersion = 0;
	    primaryFmsSchemaVersion = 2;
	    secondaryFmsSchemaVersion = 2;
	}

	updateViews();
    }

    /**
     * True only after a successful reply to the latest load.
     */
    public boolean isSuitable() {
	return suitable;
    }

    public void saveChanges() {
	super.saveChanges();
    }

    /** MISC **/

    public String toString() {
	return new StringBuffer().append("ServerSuitabilityDocument[").append(
		context).append("]").toString();
    }

}
