package com.pelvaro.ima.Plugins.Rm2Plugin.billing.costcentre;

/** The owner of a CostCentreDocument, told when the data behind it changed (a user-data request finished). */
interface CostCentreDocumentOwner {
    void documentUpdated();
}
