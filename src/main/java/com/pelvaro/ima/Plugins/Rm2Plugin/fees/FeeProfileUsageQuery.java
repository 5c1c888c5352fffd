package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.ProfileEntry;

import java.util.Vector;

/**
 * Asks the farm, and waits for the answer, which cost centres use a fee profile: execute, then
 * getResult and getEntries (a ProfileEntry per cost centre: its name and the profile's id).
 */
class FeeProfileUsageQuery {
    private final FeeProfileSelectionDocument document;
    private final FeeProfileInfo profile;
    private ImaResult result = new ImaResult(ImaResult.IMA_RESULT_FAILURE);
    private final Vector entries = new Vector();

    FeeProfileUsageQuery(FeeProfileSelectionDocument document, FeeProfileInfo profile) {
        this.document = document;
        this.profile = profile;
    }

    void execute() {
        Vector names = new Vector();
        Vector values = new Vector();
        entries.clear();
        result = FeeProfileSelectionDocument.getService(document).parseFeeProfileUsageReply(
                FeeProfileSelectionDocument.getService(document).getFeeProfileUsage(profile.getId()), names, values);
        if (result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND)
            result = new ImaResult(ImaResult.IMA_RESULT_SUCCESS);
        for (int i = 0; result.isSuccess() && i < names.size(); i++)
            entries.add(new ProfileEntry((String) names.get(i), (String) values.get(i)));
    }

    ImaResult getResult() { return result; }

    Vector getEntries() { return entries; }
}
