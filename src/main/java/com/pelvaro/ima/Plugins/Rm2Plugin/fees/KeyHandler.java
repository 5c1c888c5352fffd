/*
 * Maps two key codes onto the fee tree document. Code 4 only refreshes the document's actions.
 * Code 16 stops auto-refresh and opens the selected node for editing, then refreshes the actions.
 * Any other code returns false so the key is left to other handlers.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Ext.Framework.DataTypes.CommandKeyHandler;

/**
 * Key handler for the fee tree document. It handles the key codes 4 and 16;
 * their combined mask 20 is passed to the base handler.
 */
class KeyHandler extends CommandKeyHandler
{
    private final FeeTreeDocument document;

    public KeyHandler( FeeTreeDocument document)
    {
        super( 20);
        this.document = document;
    }

    public boolean handleKey(int keyCode )
    {
        switch (keyCode) {
        case 4:
            document.updateActions(false);
            return true;

        case 16:
        {
            FeeTreeNode selectedNode = (FeeTreeNode)document.getSelectedNode();
            // With no node selected, code 16 still refreshes the actions and still reports the key
            // as handled.
            if ( selectedNode != null)
            {
                document.setAutoRefresh( false);
                selectedNode.edit();
            }
            document.updateActions(false);
            return true;
        }

        }

        return false;
    }
}
