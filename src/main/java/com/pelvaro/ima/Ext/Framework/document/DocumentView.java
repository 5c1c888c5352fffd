package com.pelvaro.ima.Ext.Framework.document;

/** A screen showing a BaseDocument; attached with BaseDocument.addView. */
public interface DocumentView {
    /** The document's data changed: show it again. */
    void updateView(BaseDocument document);
}
