package com.pelvaro.ima.Plugins.Rm2Plugin.services;

/** The plug-in's request helper; the summary-database document makes one and calls none of it yet. */
public class RequestHelper {
}
