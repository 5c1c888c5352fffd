package com.pelvaro.ima.Plugins.Rm2Plugin;

/** The function numbers of the resource-manager component's operations (RmSalBase.read/write). */
public class OperationIds {
    public static final int PROCESS_RESTRICTIONS_READ = 18;
    public static final int PROCESS_RESTRICTIONS_WRITE = 19;
    /** Writing the restrictions to another server is the same write. */
    public static final int PROCESS_RESTRICTIONS_APPEND = PROCESS_RESTRICTIONS_WRITE;

    private OperationIds() { }
}
