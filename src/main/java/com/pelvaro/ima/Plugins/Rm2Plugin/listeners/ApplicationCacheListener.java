package com.pelvaro.ima.Plugins.Rm2Plugin.listeners;

/** Told when the application cache's entries change. */
public interface ApplicationCacheListener {
    void applicationCacheUpdated();
}
