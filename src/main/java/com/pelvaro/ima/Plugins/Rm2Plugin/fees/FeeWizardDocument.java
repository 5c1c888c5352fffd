/*
 * Backs a wizard that either creates a new fee profile or edits an existing one. For an existing
 * profile, load requests its data, and handleGetFeeProfileReply rebuilds the settings and the
 * list of Fee objects before save snapshots both. commit later compares the edited state with that
 * snapshot and writes only the changed parts, or adds a new profile in one call. Replies reach
 * their handlers through the codes bound in registerHandlers, and each handler reports failures
 * through MessageBox and fires FeeProfileEvents. The service field is created in
 * registerHandlers and used by load, commit and the handlers.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import java.util.Collection;
import java.util.Vector;

import javax.swing.ImageIcon;

import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.LongHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.IntHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.DataTypes.DataNode;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.Tools.ResourceLoader;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.FeeManagementService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;

public class FeeWizardDocument extends BaseDocument
{
    /**
     * Current editable settings; setFeeSettings and a successful get-profile reply both replace
     * the whole object.
     */
    private FeeSettings feeSettings = new FeeSettings();

    /**
     * Current list of Fee objects; getFees hands out clones and setFees copies fees in, so only
     * this vector's contents ever change.
     */
    private Vector fees = new Vector();

    /**
     * True when an existing profile is being edited; load and commit use it to choose between
     * the load/write-edited path and the add path.
     */
    private boolean hasOriginal = false;

    private boolean saved = false;

    private ImageIcon icon;

    private FeeManagementService service;

    private FeeProfileInfo profile;

    /**
     * Together with savedSettings, a snapshot taken by each successful save; commit compares
     * against it to decide what to write.
     */
    private Vector savedFees = new Vector();

    private FeeSettings savedSettings = new FeeSettings();

    /**
     * Used by getProfileName to find a default name that is not already taken.
     */
    private ProfileNameChecker nameChecker;

    /**
     * Create a wizard for creating a new Fee Profile
     */
    public FeeWizardDocument( DataNode parent,
            ProfileNameChecker checker)
    {
        this( parent, null, checker);
    }

    /**
     * Create a wizard for editing an existing Fee Profile
     *
     * @param profile
     *            The profile to be edited
     */
    public FeeWizardDocument( DataNode parent,
            FeeProfileInfo profile,
            ProfileNameChecker checker)
    {

        super(parent);

        nameChecker = checker;

        // Only the name and id are copied into a new FeeProfileInfo, so renames through
        // setProfileName change this copy and not the caller's object.
        if (profile != null) {
            hasOriginal = true;
            this.profile = new FeeProfileInfo(profile.getName(),
                    profile.getId());
        }
        else
            hasOriginal = false;

        icon = ResourceLoader.loadIcon(this,"com.pelvaro.ima.Plugins.Rm2Plugin","Resources/wizard.gif","");
    }

    /**
     * Return true once the document has been saved, or at once for a new
     * profile that has nothing to load.
     *
     */
    public boolean isSaved()
    {
        return saved;
    }

    /**
     * Set the name of the profile being edited.
     *
     * @param name
     *            The new name of the profile being edited
     */
    public void setProfileName(String name)
    {
        // Creates the profile with an empty id when none exists yet; the add path in commit reads
        // only the name.
        if ( profile != null)
            profile.setName(name);
        else
            profile = new FeeProfileInfo(name,"");
    }

    /**
     * Return the name of the Fee Profile being edited, choosing an unused
     * default name if none is set yet.
     *
     */
    public String getProfileName()
    {
        if ( profile != null)
            return profile.getName();

        String newPfxName = com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_NEW_FEE_PROFILE_NAME");
        String nameToTry = newPfxName;

        int i = 1;

        // Example: if the base name and "<base> #1" are taken but "<base> #2" is free, the loop
        // tries them in that order and returns "<base> #2". The result is stored through
        // setProfileName, so later calls return it without searching again.
        while (!nameChecker.isNameUnique(nameToTry, false)) {
            nameToTry = newPfxName + " #" + Integer.toString(i);
            i++;
        }

        setProfileName(nameToTry);

        return nameToTry;
    }

    /**
     * Set the fee settings for the fee profile being edited.
     *
     * @param settings
     *            The new fee settings object
     */
    public void setFeeSettings( FeeSettings settings)
    {
        // The given object is stored as is, with no copy, so it becomes the edited state itself.
        feeSettings = settings;
    }

    /**
     * Return the fee specific settings being edited.
     */
    public FeeSettings getFeeSettings()
    {
        return feeSettings;
    }

    /**
     * Return a copy of the vector of fees being edited
     *
     */
    public Collection getFees()
    {
        /*
         * Clone so the caller can't modify it
         */
        return (Collection)fees.clone();
    }

    /**
     * Set the collection of fees in the document.
     *
     * @param fees
     *            The fees to copy into the document.
     * @pre all elements of fees are of type Fee
     */
    public void setFees(Collection fees)
    {
        // Clearing first leaves the vector holding exactly the given fees, in their iteration
        // order.
        this.fees.clear();
        this.fees.addAll(fees);
    }

    /**
     * Handle the result of the getfeeprofile RPC
     *
     * @param ret
     *            the function return
     */
    public void handleGetFeeProfileReply( ImaMessage ret)
    {
        // The holders receive the profile-wide values from the reply, and the vectors below
        // receive per-fee values; parseGetFeeProfileReply fills them all.
        LongHolder time = new LongHolder();
        LongHolder qty = new LongHolder();
        LongHolder occurrence = new LongHolder();
        LongHolder day = new LongHolder();
        LongHolder month = new LongHolder();
        IntHolder firstSlab = new IntHolder();
        IntHolder secondSlab = new IntHolder();
        IntHolder thirdSlab = new IntHolder();
        StringHolder currencySymbol = new StringHolder();
        StringHolder timeUnitsName = new StringHolder();
        StringHolder trailer = new StringHolder();

        /*
         * Per-fee values
         */
        Vector feeNames = new Vector();
        // The four schedule lists hold seven entries per fee, while the five charge lists hold one
        // entry per fee, as the loop below reads them.
        Vector limitTimeFirstSlab = new Vector();
        Vector rateTimeFirstSlab = new Vector();
        Vector firstSlabMin = new Vector();
        Vector firstSlabMax = new Vector();

        Vector rateOccurance = new Vector();
        Vector minRateOccurance = new Vector();
        Vector maxRateOccurance = new Vector();
        Vector capRateQty = new Vector();
        Vector capRateAggregate = new Vector();

        ImaResult result = service.parseGetFeeProfileReply(ret,
                time,
                qty,
                occurrence,
                day,
                month,
                firstSlab,
                secondSlab,
                thirdSlab,
                currencySymbol,
                timeUnitsName,
                trailer,
                feeNames,

                limitTimeFirstSlab,
                rateTimeFirstSlab,
                firstSlabMin,
                firstSlabMax,
                rateOccurance,
                minRateOccurance,
                maxRateOccurance,
                capRateQty,
                capRateAggregate);

        if (result.isSuccess()) {

            /*
             * Settings first
             */
            UsageCharges usageCharges = new UsageCharges(time.value,
                    qty.value,
                    occurrence.value,
                    day.value,
                    month.value);

            feeSettings = new FeeSettings(firstSlab.value,
                    secondSlab.value,
                    thirdSlab.value,
                    currencySymbol.value,
                    timeUnitsName.value, trailer.value,
                    usageCharges);

            // The old fees are cleared only on success, so a failed reply leaves the previous list
            // in place.
            fees.clear();

            // Each fee owns seven consecutive entries of the schedule lists.
            int lowIndex = 0;
            // The window [lowIndex, highIndex) moves by seven for each fee: fee 0 reads entries 0
            // to 6, fee 1 reads 7 to 13, and fee 2 reads 14 to 20.
            int highIndex = WeeklySchedule.DAYS;

            for (int i = 0; i < feeNames.size(); ++i) {
                // The five charge lists are indexed by i. Each must hold Long elements and be at
                // least as long as feeNames, or the casts or get calls throw.
                UsageCharges charges = new UsageCharges(((Long)rateOccurance.get(i)).longValue(),
                        ((Long)minRateOccurance.get(i)).longValue(),
                        ((Long)maxRateOccurance.get(i)).longValue(),
                        ((Long)capRateQty.get(i)).longValue(),
                        ((Long)capRateAggregate.get(i)).longValue());

                // Each schedule list must hold at least seven entries per fee, or subList throws
                // IndexOutOfBoundsException. subList returns views backed by the reply vectors.
                WeeklySchedule schedule = new WeeklySchedule(limitTimeFirstSlab.subList(lowIndex,
                        highIndex),
                        rateTimeFirstSlab.subList(lowIndex,
                                highIndex),
                        firstSlabMin.subList(lowIndex,
                                highIndex),
                        firstSlabMax.subList(lowIndex,
                                highIndex));

                Fee theFee = new Fee((String)feeNames.get(i),
                        schedule,
                        charges);

                fees.add(theFee);
                lowIndex += WeeklySchedule.DAYS;
                highIndex += WeeklySchedule.DAYS;
            }
        }
        else {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_GETFEES_ERR"),
                    result.code);
            close(false);
        }

        // save runs on both branches and snapshots whatever fees and settings are now held.
        save();
    }

    /**
     * Handler for reply code 19. It shows an error when the write failed and fires event 5 whether
     * or not it succeeded.
     */
    public void handleWriteEditedFeeProfileReply( ImaMessage ret)
    {
        ImaResult result = service.parseWriteEditedFeeProfileReply(ret);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_SETFEES_ERR"),
                    result.code);
        }

        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
    }

    /**
     * Handler for reply code 18. On success, the id and name returned by the reply become a
     * FeeProfileInfo that event 1 carries; event 5 fires in every case.
     */
    public void handleAddFeeProfileReply( ImaMessage ret)
    {
        StringHolder fpId = new StringHolder();
        StringHolder fpName = new StringHolder();

        ImaResult result = service.parseAddFeeProfileReply(ret,
                fpId,
                fpName);

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_SETFEES_ERR"),
                    result.code);
        }
        else {

            FeeProfileInfo newProfile = new FeeProfileInfo(fpName.value,fpId.value);

            com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(1,newProfile,null);
        }

        com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(5,null,null);
    }

    protected void registerHandlers()
    {
        // The service is created here, so load, commit and the reply handlers need
        // registerHandlers to have run first.
        service = new FeeManagementService(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getConnection());

        // The handlers are named here only by string, so renaming one of these methods must be
        // matched here.
        registerHandler(service.getServiceId(),
                (short)17,
                "handleGetFeeProfileReply");
        registerHandler(service.getServiceId(),
                (short)19,
                "handleWriteEditedFeeProfileReply");
        registerHandler(service.getServiceId(),
                (short)18,
                "handleAddFeeProfileReply");
    }

    public void load()
    {
        // When editing, the stored profile is requested and the document waits, and
        // handleGetFeeProfileReply fills it and calls save. A new profile has nothing to load, so
        // it counts as saved at once.
        if (hasOriginal) {
            ImaResult result = service.getFeeProfile( this,
                    profile.getId());

            if (!result.isSuccess()) {
                MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_GETFEES_ERR"),
                        result.code);
                close(false);
            }
            else
                startRequest();
        }
        else
            saved = true;
    }

    /**
     * Write the contents of the document back to RM.
     *
     */
    public void commit()
    {

        // FeeTable turns the Fee list into the parallel per-field lists that the service calls
        // take.
        FeeTable feeTable = new FeeTable(fees);

        ImaResult result;

        // Both flags start true, so the add path always writes everything and fires the change
        // event on success.
        boolean writeSettings = true;
        boolean writeFees = true;

        if (hasOriginal) {

            // Comparison against the last snapshot. For example, if only a fee changed,
            // writeSettings is false and writeFees true, and the service is told to write just the
            // fees.
            writeSettings = !savedSettings.equals(feeSettings);
            writeFees = !savedFees.equals(fees);

            // When nothing changed, no request is sent and a success result is built locally; this
            // also skips the event below.
            if (writeSettings || writeFees) {
                result = service.writeEditedFeeProfile( this, profile.getId(), profile.getName(),

                                    feeSettings.getTimeCharge(),
                                    feeSettings.getQuantityCharge(),
                                    feeSettings.getOccurrenceCharge(),
                                    feeSettings.getDayCharge(),
                                    feeSettings.getMonthCharge(),
                                    feeSettings.getFirstSlab(),
                                    feeSettings.getSecondSlab(),
                                    feeSettings.getThirdSlab(),
                                    feeSettings.getCurrencySymbol(),
                                    feeSettings.getTimeUnitsName(),
                                    feeSettings.getTrailer(),

                                feeTable.getFeeNames(),
                                feeTable.getLimitTimeFirstSlab(),
                                feeTable.getRateTimeFirstSlab(),
                                feeTable.getFirstSlabMin(),
                                feeTable.getFirstSlabMax(),
                                feeTable.getRateOccurance(),
                                feeTable.getMinRateOccurance(),
                                feeTable.getMaxRateOccurance(),
                                feeTable.getCapRateQty(),
                                feeTable.getCapRateAggregate(),

                                writeSettings,
                                writeFees);

            }
            else
                result = new ImaResult(ImaResult.IMA_RESULT_SUCCESS);

        }
        else {
            // Adding uses only the profile name, so setProfileName or getProfileName must have run
            // before this, otherwise profile is null here.
            result = service.addFeeProfile(this,profile.getName(),
                            feeSettings.getTimeCharge(),
                            feeSettings.getQuantityCharge(),
                            feeSettings.getOccurrenceCharge(),
                            feeSettings.getDayCharge(),
                            feeSettings.getMonthCharge(),
                            feeSettings.getFirstSlab(),
                            feeSettings.getSecondSlab(),
                            feeSettings.getThirdSlab(),
                            feeSettings.getCurrencySymbol(),
                            feeSettings.getTimeUnitsName(),
                            feeSettings.getTrailer(),
                        feeTable.getFeeNames(),
                        feeTable.getLimitTimeFirstSlab(),
                        feeTable.getRateTimeFirstSlab(),
                        feeTable.getFirstSlabMin(),
                        feeTable.getFirstSlabMax(),
                        feeTable.getRateOccurance(),
                        feeTable.getMinRateOccurance(),
                        feeTable.getMaxRateOccurance(),
                        feeTable.getCapRateQty(),
                        feeTable.getCapRateAggregate());
        }

        if (result.isFailure()) {
            MessageBox.getInstance().showError(com.pelvaro.ima.Plugins.Rm2Plugin.Messages.getString("BILLING_SETFEES_ERR"),
                    result.code);
        }
        else {
            // Event 0 fires only when a request was actually sent and the send succeeded.
            if (writeSettings || writeFees)
                com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileEvents.fire(0,null,null);
        }
    }

    /**
     * Save changes as necessary.
     *
     * @return the result of the base save; 0 when it succeeded
     */
    public int save()
    {

        // Snapshots are taken only when the base save returns 0; after a failed save, commit keeps
        // comparing with the older snapshot.
        int count = super.finishRequest();

        if (count == 0) //No errors
        {
            saved = true;

            // The settings are cloned and the fees vector is shallow-copied, so later adds,
            // removes or replacements in the vector do not reach the snapshot.
            savedSettings = (FeeSettings)feeSettings.clone();

            savedFees = (Vector)fees.clone();

            updateViews();
        }

        return count;
    }

    public String toString()
    {
        return "FeesWizardDocument: ";
    }

    public ImageIcon getIcon()
    {
        return icon;
    }

    public void finish()
    {
        // commit runs before the base finish; a failed commit only shows its error, and finish
        // still goes ahead.
        commit();

        close(true);
    }
}
