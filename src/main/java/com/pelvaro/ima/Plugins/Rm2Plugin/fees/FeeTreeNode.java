package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import com.pelvaro.ima.Plugins.Rm2Plugin.billing.model.FeeProfileInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/** A fee profile in the fee-profile tree; edit opens it in the fee dialog. */
class FeeTreeNode extends DefaultMutableTreeNode {
    private final FeeTreeDocument document;

    FeeTreeNode(FeeTreeDocument document, FeeProfileInfo profile) {
        super(profile, false);
        this.document = document;
    }

    FeeProfileInfo getProfile() { return (FeeProfileInfo) getUserObject(); }

    void edit() { new FeeDialog(document, getProfile()).setVisible(true); }
}
