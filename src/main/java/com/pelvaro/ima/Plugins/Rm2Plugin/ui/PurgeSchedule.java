package com.pelvaro.ima.Plugins.Rm2Plugin.ui;

/**
 * The purge schedule of one feature's data in the summary database: how long the data is kept
 * (expiration, in 100 ns ticks; 0: without limit, the feature has no schedule), when the next purge
 * runs, and whether the farm had no schedule for the feature.
 */
class PurgeSchedule {
    long expiration;

    long nextUpdateTime;

    boolean notFound;

    PurgeSchedule(SummaryDbConfigDocument document) {
    }
}
