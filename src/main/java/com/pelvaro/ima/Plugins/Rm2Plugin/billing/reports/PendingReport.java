/*
 * Registry entry pairing a waiting billing document with the request id of its report.
 */
package com.pelvaro.ima.Plugins.Rm2Plugin.billing.reports;

class PendingReport {
    private int requestId;
    private BillingDocument document;

    public PendingReport(BillingDocument doc, int requestId) {
        this.document = doc;
        this.requestId = requestId;
    }

    /**
     * Lookup probe carrying only an id.
     */
    public PendingReport(int requestId) {
        this(null, requestId);
    }

    public BillingDocument getDocument() {
        return document;
    }

    /**
     * Only the request id is compared, so a probe with no document matches the registered entry.
     */
    public boolean equals(Object o) {
        if (o instanceof PendingReport) {
            return requestId == ((PendingReport) o).requestId;
        }
        return false;
    }
}
