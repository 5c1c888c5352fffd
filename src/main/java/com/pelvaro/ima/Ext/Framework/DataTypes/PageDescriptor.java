package com.pelvaro.ima.Ext.Framework.DataTypes;

import java.awt.Component;

/**
 * A page of a property dialog (PageContainer): its title, its component, the help topic and the
 * live data of the document it edits (none for a page without a document).
 */
public class PageDescriptor {
    private final String title;
    private final Component page;
    private String helpTopic;
    private LiveData liveData;

    /** owner: the plug-in or frame that makes the page; listener: the page's view (the dialog calls it nothing). */
    public PageDescriptor(Object owner, String title, Component page, Object listener) {
        this.title = title;
        this.page = page;
    }

    public String getTitle() { return title; }
    public Component getPage() { return page; }
    public String getHelpTopic() { return helpTopic; }
    public void setHelpTopic(String helpTopic) { this.helpTopic = helpTopic; }
    public LiveData getLiveData() { return liveData; }

    /** The document this page edits; it is loaded now. */
    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        liveData.getDocument().load();
    }
}
