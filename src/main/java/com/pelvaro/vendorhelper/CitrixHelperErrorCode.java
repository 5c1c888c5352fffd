/*
 * Shared status codes and message strings for the helper; classes implement this interface to use
 * the names without qualification.
 */
package com.pelvaro.vendorhelper;

/**
 * This interface defines error constants used by the Citrix Helper.
 * 
 * @see CitrixHelper
 */

public interface CitrixHelperErrorCode {
    /**
     * Success is the only zero value. UnknownError is -1, and every other code lies between 100
     * and 108, so any non-zero result signals failure.
     */
    public static final int Success = 0;
    public static final int UnknownError = -1;
    public static final int LexicalError = 100;
    public static final int InputFileError = 101;
    public static final int OutputFileError = 102;
    public static final int IOExceptionError = 103;
    public static final int SecurityExceptionError = 104;
    public static final int FileNotFoundExceptionError = 105;
    public static final int NumberFormatExceptionError = 106;
    public static final int HistoricalFileError = 107;
    public static final int IndexOutOfBoundsExceptionError = 108;
    
    public static final String SuccessMsg = "Success!";
    /**
     * Messages are looked up by position, not by error code; for example, index 3 is used for
     * SecurityExceptionError and index 4 for FileNotFoundExceptionError.
     */
    public static final String[] ErrorMsg = {"Cannot find license files in: ",
                                                     "Output file error.", 
                                                     "IOException - an I/O error occurred: ",
                                                     "SecurityException - access to the file was denied:",
                                                     "FileNotFoundException - ",
                                                     "NumberFormatException - an invalid version number in the license file: ",
                                                     "Invalid key format in the historical file.",
                                                     "The historical file is not initialized."};
    public static final String InvalidParam = "Invalid parameter.";
    public static final String ParseFile1 = "Parsing \"";
    public static final String ParseFile2 = "\"...";
}
