/*
 * Loads the list of all cost centres and runs delete, rename and duplicate requests for the
 * selection view. Each action asks ServerCapabilities.usesCostCentreIds whether to send an
 * id-based or a name-based request. Both reply kinds are registered to the same handler, which
 * switches on the message id with its top bit masked off. load fills costCentres through
 * handleGetCostCenterNamesReply, which turns the SDB users key into its display name and calls
 * finish to update the views. An action request fires event 0 once it is sent; its reply fires a
 * specific event on success and event 5 in every case.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentreEvents;
import com.pelvaro.ima.Plugins.Rm2Plugin.config.ServerCapabilities;

import java.util.Iterator;
import java.util.Vector;

public class CostCentreSelectionDocument extends BaseDocument
{
   /**
    * Filled anew by each list reply. getCostCentres hands out this same
    * Vector.
    */
   private Vector costCentres = new Vector();
   /**
    * Assigned in registerHandlers, which must run before any request or reply method.
    */
   private BillingService billingProxy;

   public CostCentreSelectionDocument(FrameworkContext context)
   {
      super(context);
   }

   public Vector getCostCentres()
   {
      return costCentres;
   }

   public void deleteCostCentre(CostCentre cc)
   {
      ImaResult result;
      // Servers that use ids are given the cost centre's id; otherwise the name identifies it.
      if (ServerCapabilities.usesCostCentreIds())
         result = billingProxy.deleteCostCentreById(this, cc.getId());
      else
         result = billingProxy.deleteCostCentreByName(this, cc.getName());
      if (result.isSuccess())
         CostCentreEvents.fire(0,
             null,
             null);
      else
         MessageBox.getInstance().showError(Messages.getString("BILLING_DELETE_CC_ERR"),
                         result.code);
   }

   public void handleDeleteCostCenterReply(ImaMessage reply)
   {
      StringHolder info = new StringHolder();
      ImaResult result;
      // The mask clears bit 15, so 0x800A & 0x7FFF is 10 and still matches. An unrecognised id
      // yields IMA_RESULT_BAD_PARAM, which is shown as a delete error.
      switch(reply.getFunctionNumber() & 0x7FFF)
      {
      case 10:
         result = billingProxy.DeleteCostCentre_R(reply, info);
         break;

      case 25:
         result = billingProxy.decodeDeleteCostCentreByIdReply(reply, info);
         break;

      default:
         result = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
      }
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_DELETE_CC_ERR"),
                         result.code);
      else
      {
         switch(reply.getFunctionNumber() & 0x7FFF)
         {
         case 10:
         {
            // For the name-based reply, info holds a string that becomes a single-argument
            // CostCentre.
            CostCentre cc = new CostCentre(info.value);
            CostCentreEvents.fire(4,
                cc,
                null);
            break;
         }

         case 25:
         {
            // Here info is placed in the id position with null name and type, so the event's
            // CostCentre is identified by id only.
            CostCentre cc = new CostCentre(null, info.value, null);
            CostCentreEvents.fire(4,
               cc,
               null);
            break;
         }

         default:
            break;
         }
      }
      // Fired on every path, after any error dialog.
      CostCentreEvents.fire(5, null, null);
   }

   public void
   renameCostCentre(CostCentre cc,
                    String newName)
   {
      ImaResult result;
      // The id-based rename also passes the type; the name-based one does not.
      if (ServerCapabilities.usesCostCentreIds())
         result = billingProxy.renameCostCentreById(this,
                                 cc.getId(),
                                 cc.getType(),
                                 newName);
      else
         result = billingProxy.renameCostCentreByName(this, cc.getName(),
                                 newName);
      if (result.isSuccess())
         CostCentreEvents.fire(0,
             null,
             null);
      else
         MessageBox.getInstance().showError(Messages.getString("BILLING_RENAME_CC_ERR"),
                         result.code);
   }

   public void handleRenameCostCenterReply(ImaMessage reply)
   {
      StringHolder name = new StringHolder();
      StringHolder ssdbid = new StringHolder();
      StringHolder newName = new StringHolder();
      ImaResult result;
      // Reply 9 fills name and newName; reply 24 fills ssdbid and newName. Either way the old cost
      // centre comes before the new one in event 3.
      switch(reply.getFunctionNumber() & 0x7FFF)
      {
      case 9:
         result = billingProxy.RenameCostCentre_R(reply, name, newName);
         break;

      case 24:
         result = billingProxy.decodeRenameCostCentreByIdReply(reply, ssdbid, newName);
         break;

      default:
         result = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
      }
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_RENAME_CC_ERR"),
                         result.code);
      else
         {
            switch(reply.getFunctionNumber() & 0x7FFF)
            {
            case 9:
               CostCentreEvents.fire(3,
                   new CostCentre(name.value),
                   new CostCentre(newName.value));
               break;

            case 24:
            {
               // The old cost centre carries only the id, while the new one carries only its name.
               CostCentre cc = new CostCentre(null, ssdbid.value, null);
               CostCentreEvents.fire(3,
                   cc,
                   new CostCentre(newName.value));
               break;
            }

            default:
               break;
            }
         }
      CostCentreEvents.fire(5, null, null);
   }

   public void handleGetCostCenterNamesReply(ImaMessage reply)
   {
      ImaResult result;
      costCentres.clear();
      switch(reply.getFunctionNumber() & 0x7FFF)
      {
      // The name-only reply yields CostCentre objects built from toString of each name.
      case 6:
      {
         Vector names = new Vector();
         result = billingProxy.GetCostCentreNames_R(reply, names);
         if (result.isSuccess())
         {
            Iterator iter = names.iterator();
            while (iter.hasNext())
               costCentres.add(new CostCentre(iter.next().toString()));
         }
         break;
      }

      case 22:
      {
         Vector names = new Vector();
         Vector ssdbids = new Vector();
         Vector types = new Vector();

         // names, ssdbids and types are parallel vectors indexed together; the other two must be
         // at least as long as names.
         result = billingProxy.decodeCostCentreListReply(reply, names, ssdbids, types);
         if (result.isSuccess())
         {
            for (int i = 0; i < names.size(); ++i)
               costCentres.add(new CostCentre((String)names.get(i),
                                                            (String)ssdbids.get(i),
                                                            (String)types.get(i)));
         }

         break;
      }

      default:
         result = new ImaResult(ImaResult.IMA_RESULT_BAD_PARAM);
      }
      // IMA_RESULT_ENTRY_NOT_FOUND counts as success, so a server with no cost centres still gives
      // a list with one element: the SDB users entry that decodeSdbUsersName adds.
      if (result.isSuccess() || result.code == ImaResult.IMA_RESULT_ENTRY_NOT_FOUND)
      {
         // decode the SDB users display name
         CostCentreDocument.decodeSdbUsersName(costCentres);
      }
      else
         MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"),
            result.code);
      // Called on every path; views are updated only when finish in the base class returns 0.
      finishRequest();
   }

   public void duplicateCostCentre(CostCentre cc,
                     String newName)
   {
      // Duplicate has only an id-based form and does not check ServerCapabilities.
      ImaResult result = billingProxy.duplicateCostCentre(this, cc.getId(),
                                                           newName,
                                                           cc.getType());
      if (result.isSuccess())
         CostCentreEvents.fire(0,
             null,
             null);
      else
         MessageBox.getInstance().showError(Messages.getString("BILLING_DUPLICATE_CC_ERR"),
                         result.code);
   }

   public void handleDuplicateCostCenterReply(ImaMessage reply)
   {
      StringHolder newName = new StringHolder();
      StringHolder newSsdbId = new StringHolder();
      StringHolder newType = new StringHolder();
      // On success, event 1 carries the new cost centre with its name, id and type.
      ImaResult result = billingProxy.decodeDuplicateCostCentreReply(reply, newName, newSsdbId, newType);
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_DUPLICATE_CC_ERR"),
                         result.code);
      else
         CostCentreEvents.fire(1,
             new CostCentre(newName.value, newSsdbId.value, newType.value),
             null);
      CostCentreEvents.fire(5, null, null);
   }

   /**
    * Id-based replies 22, 25, 24 and 30 come first, then name-based replies 6, 10 and 9, which
    * share the same handler names.
    */
   protected void registerHandlers()
   {
      billingProxy = new BillingService(Messages.getConnection());
      short serviceId = billingProxy.getServiceId();
      registerHandler(serviceId,
                      (short) 22,
                      "handleGetCostCenterNamesReply");
      registerHandler(serviceId,
                      (short) 25,
                      "handleDeleteCostCenterReply");
      registerHandler(serviceId,
                      (short) 24,
                      "handleRenameCostCenterReply");
      registerHandler(serviceId,
                      (short) 30,
                      "handleDuplicateCostCenterReply");
      // the name-based replies use the same handlers
      registerHandler(serviceId,
                      (short) 6,
                      "handleGetCostCenterNamesReply");
      registerHandler(serviceId,
                      (short) 10,
                      "handleDeleteCostCenterReply");
      registerHandler(serviceId,
                      (short) 9,
                      "handleRenameCostCenterReply");
   }

   /**
    * If sending fails, startRequest is not called and an error is shown instead.
    */
   public void load()
   {
      ImaResult result;
      if (ServerCapabilities.usesCostCentreIds())
         result = billingProxy.requestCostCentreList(this);
      else
         result = billingProxy.requestCostCentreNames(this);
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"),
                         result.code);
      else
         startRequest();
   }

   public int finishRequest()
   {
      int res = super.finishRequest();
      if (res == 0)
      {
         updateViews();
      }
      return res;
   }

   public String toString()
   {
      return "CostCentreSelectionDocument: ";
   }
}
