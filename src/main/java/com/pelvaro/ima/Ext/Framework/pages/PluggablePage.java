package com.pelvaro.ima.Ext.Framework.pages;

import com.pelvaro.ima.Ext.Framework.DataTypes.PageContainer;
import com.pelvaro.ima.Ext.Framework.document.BaseDocument;
import com.pelvaro.ima.Ext.Framework.document.DocumentView;

import javax.swing.JPanel;

/**
 * A page that a plug-in adds to a property dialog (addToPage). onEnabledChanged(true) shows the
 * page's document in its controls (also whenever the document changes); onEnabledChanged(false)
 * stores the controls into the document, which the container calls before it saves with OK.
 */
public abstract class PluggablePage extends JPanel implements DocumentView {
    public abstract void addToPage(PageContainer container);

    public abstract void onActivate();

    public abstract void updateState();

    public abstract boolean isPageValid();

    public abstract void onEnabledChanged(boolean enabled);

    public abstract boolean validate(boolean preSave);

    public void updateView(BaseDocument document) { onEnabledChanged(true); }
}
