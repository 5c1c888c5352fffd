/*
 * Holds the member list of one cost centre for the wizard and exchanges it with the billing
 * service through BillingService. When editing, load requests the members. The framework then routes
 * the reply, through the handler names given in registerHandlers, to
 * handleGetCostCentreMembersReply, which clears the list, decodes the message into UserEntry
 * objects and calls finishRequest so the views refresh. saveCostCentre packs the members into parallel
 * arrays with MemberArrays and sends an edit or add request; the replies to those requests fire
 * CostCentreEvents. The static helpers swap the SDB users display name and a fixed key inside
 * lists of CostCentre objects.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

import com.pelvaro.ima.Ext.Framework.DataTypes.FrameworkContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaMessage;
import com.pelvaro.ima.Ext.Framework.DataTypes.ImaResult;
import com.pelvaro.ima.Ext.Framework.DataTypes.StringHolder;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Framework.callbacks.UserDataListener;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.UserSAL.UserEntry;
import com.pelvaro.ima.Plugins.Rm2Plugin.Messages;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.BillingService;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.encoding.MemberArrays;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentre;
import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.CostCentreEvents;

import java.util.Vector;

/**
 * Of the UserDataListener callbacks, only requestFinished does anything, and it tells the owner
 * that the document has changed.
 */
public class CostCentreDocument extends BaseDocument implements UserDataListener
{
   public static int limit = 80;

   /**
    * This is a special key that identifies cost centers that have been
    * named to represent SDB users.
    */
   public static String sdbUsersCostCentreKey = "zsdb47e8fmn65593mmmsz7t65esdlkm4593hansg466372a991nm";

   /**
    * Notified through documentUpdated whenever requestFinished is called; it must be non-null by
    * then.
    */
   private CostCentreDocumentOwner parent;
   /**
    * Holds UserEntry objects. After a members reply is decoded, index i here lines up with the
    * i-th flag that applyFlags reads.
    */
   private Vector members = new Vector();
   private String costCentreName = new String();
   /**
    * Decides whether load fetches existing members and whether saveCostCentre sends an edit or an
    * add.
    */
   private boolean editing =false;
   /**
    * Assigned only in registerHandlers, so that must have run before load, saveCostCentre or any
    * reply handler is used.
    */
   private BillingService billingProxy;

   public CostCentreDocument(FrameworkContext context,
                             CostCentreDocumentOwner parent,
                             boolean editing,
                             String costCentreName)
   {
      super(context);
      this.parent = parent;
      this.editing = editing;
      // new String(null) throws NullPointerException, so callers must pass a non-null name.
      this.costCentreName = new String(costCentreName);
   }

   public Vector getMembers()
   {
      // Returns the live Vector, not a copy, so changes the caller makes to it are exactly what
      // saveCostCentre sends.
      return members;
   }

   public void setCostCentreName(String cc)
   {
      this.costCentreName = new String(cc);
   }

   public void setMembers(Vector v)
   {
      // Clears and refills rather than replacing the field, so any caller still holding the Vector
      // from getMembers sees the new contents. A null argument leaves the list empty. The argument
      // is copied first, as it may be that Vector itself.
      if (v != null)
         v = new Vector(v);
      members.clear();
      if (v != null)
         members.addAll(v);
   }

   public void handleEditCostCentreReply(ImaMessage reply)
   {
      // Whether the edit succeeded or failed, event 5 is fired after any error dialog.
      ImaResult result = billingProxy.EditCostCentre_R(reply);
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_SETCOSTCENTER_ERR"),
                         result.code);
      CostCentreEvents.fire(5, null, null);
   }

   public void handleAddCostCentreReply(ImaMessage reply)
   {
      StringHolder info = new StringHolder();
      // On success, info holds the string the reply carried, and it becomes the single-argument
      // CostCentre passed with event 1.
      ImaResult result = billingProxy.AddCostCentre_R(reply, info);
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_SETCOSTCENTER_ERR"),
                         result.code);
      else
         CostCentreEvents.fire(1,
             new CostCentre(info.value),
             null);
      CostCentreEvents.fire(5, null, null);
   }

   /**
    * Reads one flag-dependent section of the reply. For member i, the next entry is decoded into
    * that member with newflagBit only when flags[i] contains every bit of maskBit; otherwise the
    * entry is skipped, so the reply stays aligned with the members. For example, with flags [1, 0]
    * and maskBit 1, member 0 decodes and member 1 skips. flags must have at least members.size()
    * elements.
    */
   private void applyFlags(ImaMessage reply,
                           Vector flags,
                           int maskBit,
                           int newflagBit)
   {
      for (int i = 0; i < members.size(); ++i)
      {
         UserEntry member = (UserEntry)members.get(i);
         // members whose flags carry the mask bit read the next entry,
         // the others skip it
         if ((((Integer)flags.get(i)).intValue() & maskBit) == maskBit)
            member.decode(reply, newflagBit);
         else
            reply.skipEntry();
      }
      // After the per-member entries, one further entry is consumed, so the next call starts
      // reading after it.
      reply.skipEntry();
   }

   /**
    * Appends decoded members to the existing list without clearing it, which is why the caller
    * clears first. Running off the end of the message raises ArrayIndexOutOfBoundsException, and
    * that becomes IMA_RESULT_READEXCEPTION; any members added before that point stay in the list.
    */
   public ImaResult DecodeCostCentreMembersEventReply(ImaMessage reply)
   {
      if (reply == null)
      {
         return new ImaResult(ImaResult.IMA_RESULT_POINTER_IS_NULL);
      }

      int state = reply.getState();
      // Message types 2 and 1 are mapped to timeout and unknown failure before any byte is read.
      if (state == 2)
      {
         return new ImaResult(ImaResult.IMA_RESULT_TIMEOUT);
      }
      if (state == 1)
      {
         return new ImaResult(ImaResult.IMA_RESULT_UNKNOWN_FAILURE);
      }

      try
      {
         //Get the message version number
         byte msgVersion;

         // The version byte comes first, then the result. A failure result is returned unchanged,
         // and no members are read.
         msgVersion = reply.readByte();

         //Get the result
         ImaResult result;

         result = reply.readResult();

         // decode message
         if (result.isFailure())
         {
            return result;
         }


         // A reply with version 0 returns success without adding any members.
         if (msgVersion >= 1)
         {

            //Get length of member name array
            int memberCount = reply.readInt();

            //Decode each member
            int i = 0;
            while (i < memberCount)
            {
               // Each member record starts with a length. After the entry is decoded, length minus
               // 4 bytes are skipped, so a record with length 20 skips 16.
               int length = reply.readInt();

               UserEntry member = new UserEntry("", 0);
               member.decode(reply, 4);

               members.add(member);
               // skip the rest of the entry
               reply.skip(length - 4);
               i++;
            }


            // get flags
            int flagCount = reply.readInt();

            // Built in the same order as the members, so flags.get(i) belongs to members.get(i) in
            // applyFlags.
            Vector flags = new Vector(flagCount);

            i = 0;
            while (i < flagCount)
            {
               // The length includes the 4-byte flag value read next. With length 12, one int is
               // read and 8 bytes are skipped.
               int length = reply.readInt();
               flags.add(new Integer(reply.readInt()));
               reply.skip(length - 4);
               i++;
            }

            // apply flags
            applyFlags(reply, flags, 1, 1);
            applyFlags(reply, flags, 4, 16);
            applyFlags(reply, flags, 2, 2);

            // This call sits between the third and fourth flag sections, and its place in the
            // sequence must be kept.
            reply.pushArray(new Vector(flagCount));

            applyFlags(reply, flags, 16, 256);
            applyFlags(reply, flags, 32, 512);

         }

         return result;

      }
      catch(ArrayIndexOutOfBoundsException e)
      {
         return new ImaResult(ImaResult.IMA_RESULT_READEXCEPTION);
      }

   }

   /**
    * Handles the reply carrying the members of a cost centre.
    * @param reply the message to decode
    */
   public void handleGetCostCentreMembersReply(ImaMessage reply)
   {
      // Cleared first because DecodeCostCentreMembersEventReply only appends.
      members.clear();
      ImaResult result = DecodeCostCentreMembersEventReply(reply);
      if (result.isFailure())
         MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"),
                         result.code);
      // Reached on success and failure alike; views are updated only when finishRequest in the base class
      // returns 0.
      finishRequest();
   }

   /**
    * Handlers are named by string, so renaming a handler method also means changing the string
    * here. Message ids 1, 8 and 7 route to the add, edit and members replies.
    */
   protected void registerHandlers()
   {
      billingProxy = new BillingService(Messages.getConnection());
      registerHandler(billingProxy.getServiceId(),
                      (short) 1,
                      "handleAddCostCentreReply");
      registerHandler(billingProxy.getServiceId(),
                      (short) 8,
                      "handleEditCostCentreReply");
      registerHandler(billingProxy.getServiceId(),
                      (short) 7,
                      "handleGetCostCentreMembersReply");

   }

   /**
    * Does nothing for a new cost centre, which starts with an empty member list. When the request
    * is sent, startRequest marks it pending until the reply arrives.
    */
   public void load()
   {
      if (editing)
      {
         ImaResult result = billingProxy.requestCostCentreMembers(this, costCentreName);
         if (result.isSuccess())
            startRequest();
         else
            MessageBox.getInstance().showError(Messages.getString("BILLING_GETCOSTCENTER_ERR"),
                            result.code);
      }
   }

   public void saveCostCentre()
   {
      // With no members, it returns silently: no request is sent, no event is fired and no error
      // is shown.
      if (members.size() <= 0)
         return;

      // MemberArrays splits the members into parallel arrays; the add and edit calls pass them in
      // the same order.
      MemberArrays costCentreMembers =  new MemberArrays(members);

      ImaResult result;
      if (editing)
         result = billingProxy.editCostCentre(this,
                            costCentreName,
                            costCentreMembers.getMemberNames(),
                            costCentreMembers.getMemberTypes(),
                            costCentreMembers.getOrgMemberFlags(),
                            costCentreMembers.getQualifiedByFlags(),
                            costCentreMembers.getHighlightFlags(),
                            costCentreMembers.getQualifiedByNames(),
                            costCentreMembers.getValidFlags(),
                            costCentreMembers.getUserFlags());
      else
         result = billingProxy.addCostCentre(this,
                            costCentreName,
                            costCentreMembers.getMemberNames(),
                            costCentreMembers.getMemberTypes(),
                            costCentreMembers.getOrgMemberFlags(),
                            costCentreMembers.getQualifiedByFlags(),
                            costCentreMembers.getHighlightFlags(),
                            costCentreMembers.getQualifiedByNames(),
                            costCentreMembers.getValidFlags(),
                            costCentreMembers.getUserFlags());
      // Event 0 means only that the request was sent. The real outcome arrives later in
      // handleAddCostCentreReply or handleEditCostCentreReply.
      if (result.isSuccess())
         CostCentreEvents.fire(0,
             null,
             null);
      else
         MessageBox.getInstance().showError(Messages.getString("BILLING_SETCOSTCENTER_ERR"),
                         result.code);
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
      return "CostCenterDocument: ";
   }

   public void usersReceived(Vector users,
                             boolean result,
                             boolean fromcache)
   {
   }

   public Vector getRequestFilter()
   {
      return null;
   }

   public void userDataReceived(ImaMessage umData)
   {
   }

   public void requestFinished()
   {
      parent.documentUpdated();
   }

   /**
    * Replaces the SDB users cost centre display name with the special key.
    */
   public static void encodeSdbUsersName(Vector v)
   {
      // The display name is matched exactly, and only the first matching entry is replaced because
      // of the break.
      String sdbName = Messages.getString("BILLING_SDB_USERS_COST_CENTER_NAME");
      for (int i = 0; i < v.size(); ++i)
      {
         CostCentre ca = (CostCentre)v.get(i);
         if (ca.getName().equals(sdbName))
         {
            // The id and type are kept. For example, ["Sales", SDB display name] becomes ["Sales",
            // key] with the second entry's id and type unchanged.
            v.set(i, new CostCentre(sdbUsersCostCentreKey,
                                                   ca.getId(),
                                                   ca.getType()));
            break;
         }
      }
   }

   /**
    * Replaces the special key with the SDB users cost centre display name.
    * Additionally, ensures that this cost centre is always present in the vector.
    */
   public static void decodeSdbUsersName(Vector v)
   {
      // Afterwards the vector always holds an SDB users entry. An empty vector gains one element,
      // built only from the display name with no id or type.
      boolean found = false;
      for (int i = 0; i < v.size(); ++i)
      {
         CostCentre ca = (CostCentre)v.get(i);
         if (ca.getName().equals(sdbUsersCostCentreKey))
         {
            v.set(i, new CostCentre(Messages.getString("BILLING_SDB_USERS_COST_CENTER_NAME"),
                                                   ca.getId(),
                                                   ca.getType()));
            found = true;
            break;
         }
      }
      if (!found)
         v.add(new CostCentre(Messages.getString("BILLING_SDB_USERS_COST_CENTER_NAME")));
   }
}
