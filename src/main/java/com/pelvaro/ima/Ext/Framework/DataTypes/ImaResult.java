package com.pelvaro.ima.Ext.Framework.DataTypes;

/** The result code of a farm request: 0 is success, any other code a failure. */
public class ImaResult {
    public static final int IMA_RESULT_SUCCESS = 0;
    public static final int IMA_RESULT_FAILURE = 1;
    public static final int IMA_RESULT_BAD_PARAM = 2;
    public static final int IMA_RESULT_ACCESS_DENIED = 3;
    public static final int IMA_RESULT_ENTRY_NOT_FOUND = 4;
    public static final int IMA_RESULT_POINTER_IS_NULL = 5;
    public static final int IMA_RESULT_TIMEOUT = 6;
    public static final int IMA_RESULT_UNKNOWN_FAILURE = 7;
    public static final int IMA_RESULT_READEXCEPTION = 8;
    public static final int IMA_RESULT_WRITE_TO_LOG_FAILED = 9;

    public int code;

    /** A result code of a farm service: the severity bits, the service (facility) and its own code. */
    public static int makeCode(int severity, int facility, int code) { return severity | facility << 16 | code; }

    public ImaResult() { }
    public ImaResult(int code) { this.code = code; }

    public boolean isSuccess() { return code == IMA_RESULT_SUCCESS; }
    public boolean succeeded() { return isSuccess(); }
    public boolean isFailure() { return !isSuccess(); }
    public boolean failed() { return !isSuccess(); }
    public boolean isError() { return !isSuccess(); }
    /** For the result of a send: the request is over on return (it was not sent), so no reply will come. */
    public boolean isDone() { return !isSuccess(); }

    public String toString() { return "ImaResult[" + code + "]"; }
}
