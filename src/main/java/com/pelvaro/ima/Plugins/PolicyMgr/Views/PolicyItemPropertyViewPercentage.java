/*
 * Restricts the number view to a percentage while reusing its spinner layout, load and save, and
 * edit-mode copying of value. Only the accepted range changes: an enabled setting must lie in
 * 1..100.
 */
package com.pelvaro.ima.Plugins.PolicyMgr.Views;

import com.pelvaro.ima.Ext.Framework.DataTypes.PolicyItemContext;
import com.pelvaro.ima.Ext.Framework.DataTypes.TabData;
import com.pelvaro.ima.Ext.Framework.DataTypes.ValidationException;
import com.pelvaro.ima.Ext.Framework.Tools.MessageBox;
import com.pelvaro.ima.Ext.Widgets.views.ViewConstants;
import com.pelvaro.ima.Plugins.PolicyMgr.PolicyResources;

import javax.swing.JOptionPane;

public class PolicyItemPropertyViewPercentage
	extends PolicyItemPropertyViewNumber
{

	//
	// ===========================================================================
	//
	//	PUBLIC/PROTECTED MEMBER FUNCTION DEFINITION
	//
	// ===========================================================================
	//

	public PolicyItemPropertyViewPercentage (PolicyItemContext context, int viewMode, String policyKey, int policyId, int registrationId)
	{
		super(context, viewMode, policyKey, policyId, registrationId);
	}

	public boolean acceptsInput (boolean moveToField) throws ValidationException
	{
		if (currentState.equals(ViewConstants.STATE_ENABLED)) {

			// Values of 0 and 101 fail, while 1 and 100 pass. The spinner still allows up to
			// 99999999, so values above 100 are caught only here and in tabChanging.
			if (value <= 0 || value > 100) {

				if (moveToField) {

					String errorMessage = PolicyResources.getInstance().getString("Error_Percentage_Required");
					// The percentage message is paired with the number view's dialog title key.
					String errorTitle = PolicyResources.getInstance().getString("Title_Number_Required");
					MessageBox.getInstance().showMessage(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
					focusField();
				}
				throw new ValidationException();
			}

		}
		return true;
	}

	public String toString()
	{
		return "PolicyItemPropertyViewPercentage: " + policyKey;
	}

	public boolean tabChanging(String tabTitle, TabData tabImpl)
	{
		// As in the parent, leaving edit mode copies the spinner into value before the range
		// check.
		applyState(false); // Get value from spinner control

		if (getContext().getState().equals(ViewConstants.STATE_ENABLED) && (value <= 0 || value > 100)) {

			String errorMessage = PolicyResources.getInstance().getString("Error_Percentage_Required");
			String errorTitle = PolicyResources.getInstance().getString("Title_Number_Required");

			MessageBox.getInstance().showMessage(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);

			focusField();
			return false;
		}
		return true;
	}

}
