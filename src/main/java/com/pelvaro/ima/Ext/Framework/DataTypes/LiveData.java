package com.pelvaro.ima.Ext.Framework.DataTypes;

import com.pelvaro.ima.Ext.Framework.document.BaseDocument;

/**
 * A document's link to the dialog or property page that shows it (BaseDocument.createLiveData):
 * the host loads the document once the link is set and closes it with OK or Cancel.
 */
public class LiveData {
    private final BaseDocument document;

    public LiveData(BaseDocument document) { this.document = document; }

    public BaseDocument getDocument() { return document; }

    /** How the host refreshes the document; every host loads it once, when the link is set. */
    public void setRefreshType(int type) { }
}
