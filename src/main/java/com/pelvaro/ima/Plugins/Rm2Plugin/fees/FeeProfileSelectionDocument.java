/*
 * Lists the stored fee profiles and sends delete, rename and duplicate requests for them. load
 * asks for the profile names, and handleGetFeeProfileNamesReply rebuilds the profiles vector and
 * saves so the views refresh. Each request method reports a failed send at once. The matching
 * reply handler, bound by code in registerHandlers, reports the final outcome and fires
 * FeeProfileEvents. The service field is created in registerHandlers and is reached from other
 * classes in the package through getService.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.FeeManagementService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.ProfileEntry;

public class FeeProfileSelectionDocument extends BaseDocument
{


    // The fee profiles shown by this document
    private Vector profiles = new Vector();

    /**
     * Created in registerHandlers and null until then, including when read through getService.
     */
    private FeeManagementService service;

    public static int defaultLimit = 80;

    /**
     * Create a new fee profile selection document
     *
     */
    public FeeProfileSelectionDocument( DataNode parent )
    {
        super( parent);
    }

    /**
     * Return the fee profiles of this document.
     *
     */
    public Collection getProfiles()
    {
        // Returns the live vector, not a copy, so callers see later reloads, and any change they
        // make alters this document's list.
        return profiles;
    }

    /**
     * Delete the given fee profile
     *
     * @param oldProfile
     *            The fee profile to delete
     */
    public void deleteProfile( FeeProfileInfo oldProfile)
    {

        // Event 0 fires before the usage query runs, whatever the outcome of the delete.
        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(0,null,null);

        // The query lists the places where the profile is still in use; its result is read right
        // after execute returns.
        FeeProfileUsageQuery usageQuery = new FeeProfileUsageQuery( this,oldProfile);

        usageQuery.execute();

        ImaResult result = usageQuery.getResult();

        if (result.isSuccess()) {
            Vector entries = usageQuery.getEntries();

            /*
             * The profile is in use - handle it on the event dispatch thread.
             */
            if (entries.size() > 0) {
                try {
                    // When the profile is in use, ReassignAccountsTask is queued on the Swing
                    // event thread. result keeps the query's success, so no error is shown here.
                    SwingUtilities.invokeLater( new ReassignAccountsTask( this,this,oldProfile,entries));
                }
                catch( Exception e) {}

            }
            else {
                /*
                 * We can delete the profile
                 */
                Vector names = new Vector();
                // entries is empty on this branch, so the loop adds nothing and both lists
                // go to deleteFeeProfile empty.
                Vector values = new Vector();

                /*
                 * Create the map
                 */
                Enumeration enumer = entries.elements();
                while (enumer.hasMoreElements()) {

                    ProfileEntry entry = (ProfileEntry)enumer.nextElement();

                    names.add(entry.getName());
                    values.add(entry.getValue());
                }

                // Here result only says whether the request could be sent;
                // handleDeleteFeeProfileReply handles the deletion itself.
                result = service.deleteFeeProfile(this, oldProfile.getId(),
                                     names,
                                    values);

            }

        }

        // Reached after a failed query or a failed delete request; event 5 fires before the error
        // is shown.
        if (result.isFailure()) {
            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_DELETE_FP_ERR"),
                    result.code);
        }

    }

    /**
     * Handler for reply code 21. The holder receives the deleted profile's id, which event 4
     * carries in a FeeProfileInfo with no name; event 5 fires in every case.
     */
    public void handleDeleteFeeProfileReply( ImaMessage ret)
    {

        StringHolder profileId = new StringHolder();

        ImaResult result = service.parseDeleteFeeProfileReply(ret,
                profileId);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_DELETE_FP_ERR"),
                    result.code);
        }
        else {

            FeeProfileInfo deleted = new FeeProfileInfo(null,profileId.value);

            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(4,deleted,null);
        }

        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
    }

    /**
     * Rename the given fee profile
     *
     * @param oldFp
     *            The FeeProfile to rename
     * @param newName
     *            The new name of the FeeProfile
     */
    public void renameProfile( FeeProfileInfo oldFp, String newName)
    {
        // Only the request is sent here. Event 0 fires if the send succeeded, and
        // handleRenameFeeProfileReply reports the final outcome.
        ImaResult result = service.renameFeeProfile( this,
                oldFp.getId(),
                newName);

        if (result.isSuccess())
            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(0,null,null);
        else {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_RENAME_FP_ERR"),
                    result.code);
        }

    }

    public void handleRenameFeeProfileReply( ImaMessage ret)
    {
        StringHolder profileId = new StringHolder();
        StringHolder newName = new StringHolder();

        ImaResult result = service.parseRenameFeeProfileReply( ret,
                profileId,
                newName);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_RENAME_FP_ERR"),
                    result.code);
        }
        else {

            // The first holder's value fills the id slot of one FeeProfileInfo and the second's
            // fills the name slot of another; event 3 carries both.
            FeeProfileInfo oldProfile = new FeeProfileInfo(null,profileId.value);

            FeeProfileInfo newProfile = new FeeProfileInfo(newName.value,null);

            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(3,oldProfile,newProfile);
        }

        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
    }

    public void handleGetFeeProfileNamesReply( ImaMessage ret)
    {

        // Cleared before parsing, so after any reply, even a failed one, the list holds only what
        // this reply supplied.
        profiles.clear();

        Vector fpNames = new Vector();
        Vector fpUuids = new Vector();

        ImaResult result = service.parseGetFeeProfileNamesReply( ret,
                fpNames,
                fpUuids);

        // ENTRY_NOT_FOUND is accepted like success and gives a list with no error. Names and ids
        // are parallel vectors paired by index.
        if (result.isSuccess() || result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND) {
            for (int i = 0; i < fpNames.size(); ++i)
                profiles.add(new FeeProfileInfo((String)fpNames.get(i),
                        (String)fpUuids.get(i)));
        }
        else {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_GETFEEPROFILE_ERR"),
                    result.code);
        }

        // save runs on every path, so the views refresh even after an error.
        save();
    }

    /**
     * Duplicate the given fee profile
     *
     * @param oldFp
     *            The fee profile to duplicate
     * @param newName
     *            The name of the new fee profile
     */
    public void duplicateProfile(FeeProfileInfo oldFp, String newName)
    {
        // As with rename, event 0 fires once the request is sent; the new profile's name and id
        // arrive in handleDuplicateFeeProfileReply, which fires event 1 with them.
        ImaResult result = service.duplicateFeeProfile( this,
                oldFp.getId(),
                newName);

        if (result.isSuccess())
            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(0,null,null);
        else {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_DUPLICATE_FP_ERR"),
                    result.code);
        }
    }

    public void handleDuplicateFeeProfileReply( ImaMessage ret)
    {
        StringHolder newFpName = new StringHolder();
        StringHolder newFpId = new StringHolder();

        ImaResult result = service.parseDuplicateFeeProfileReply(ret,
                newFpName,
                newFpId);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_DUPLICATE_FP_ERR"),
                    result.code);
        }
        else {

            FeeProfileInfo newProfile = new FeeProfileInfo(newFpName.value,newFpId.value);

            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(1,newProfile,null);
        }

        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
    }

    protected void registerHandlers()
    {
        service = new FeeManagementService(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getConnection());

        // Reply codes 16, 21, 20 and 31 go to handlers named only by string, so renaming a handler
        // needs the matching string changed here.
        short fmServiceId = service.getServiceId();

        registerHandler(fmServiceId,
                (short)16,
                "handleGetFeeProfileNamesReply");
        registerHandler(fmServiceId,
                (short)21,
                "handleDeleteFeeProfileReply");
        registerHandler(fmServiceId,
                (short)20,
                "handleRenameFeeProfileReply");

        registerHandler(fmServiceId,
                (short)31,
                "handleDuplicateFeeProfileReply");
    }

    public void load()
    {
        // After a successful send the document waits for the reply; on failure only the error is
        // shown and the current list stays as it was.
        ImaResult result = service.getFeeProfileNames(this);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_GETFEEPROFILE_ERR"),
                    result.code);
        }
        else
            startRequest();
    }

    /**
     * Save changes as necessary.
     *
     * @return the result of the base save; 0 when it succeeded
     */
    public int save()
    {
        // Views refresh only when the base save returns 0.
        int count = super.finishRequest();

        if (count == 0) //No errors
        {
            updateViews();
        }

        return count;
    }

    public String toString()
    {
        return "FeeProfileSelectionDocument: ";
    }

    /**
     * Return the fee management service of the given document.
     */
    static FeeManagementService getService(FeeProfileSelectionDocument document)
    {
        // Gives other classes in the package a document's service; it is null until
        // registerHandlers has run on that document.
        return document.service;
    }
}
