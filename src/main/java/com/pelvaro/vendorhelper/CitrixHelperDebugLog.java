/*
 * Keeps one debug log shared through static state by every caller. init picks the output
 * directory, falling back to the working directory, then creates the log file there and opens a
 * buffered writer on it. logEvent writes one line per event to that writer, or to standard error
 * while no writer is open. close flushes and closes the writer. The constructor only normalizes
 * and stores the path and opens no file.
 */
package com.pelvaro.vendorhelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class CitrixHelperDebugLog implements CitrixHelperConstants, CitrixHelperErrorCode {
    /**
     * Directory for the log, always ending in the file separator once normalized, so the file name
     * can be appended directly.
     */
    private static String outFilePath;
    private static File debugLog;
    /**
     * Stays null until init opens the file; logEvent checks it to choose between the file and
     * standard error.
     */
    private static Writer debugLogWriter;
    
    public CitrixHelperDebugLog(String outpath) {
        outFilePath = outpath;
        
        //Remove leading and trailing whitespaces.
        outFilePath = outFilePath.trim();
        String fs = System.getProperty("file.separator");
        if (!outFilePath.endsWith(fs)) {
            outFilePath = new StringBuffer().append(outFilePath).append(fs).toString();
        }
    }
    
    public static int init(String outpath) {
        int returnVal = 0;
        
        outFilePath = outpath;
        
        //Remove leading and trailing whitespaces.
        outFilePath = outFilePath.trim();
        // Example: " /tmp/out " is trimmed to "/tmp/out" and becomes "/tmp/out/" on a system whose
        // separator is "/".
        String fs = System.getProperty("file.separator");
        if (!outFilePath.endsWith(fs)) {
            outFilePath = new StringBuffer().append(outFilePath).append(fs).toString();
        }
        
        try {
            // If outFilePath does not point at a valid directory, use the current working directory.
            if (!(new File(outFilePath)).isDirectory()) {
                // A missing path or a path naming a plain file both fall back here.
                outFilePath = System.getProperty("user.dir");
                //Remove leading and trailing whitespaces.
                outFilePath = outFilePath.trim();
                
                if (!outFilePath.endsWith(fs)) {
                    outFilePath = new StringBuffer().append(outFilePath).append(fs).toString();
                }
            }

            debugLog = new File(new StringBuffer().append(outFilePath).append(DEBUG_LOG_FILE).toString());
            // Returns false if the file already exists; the stream opened below still truncates
            // it, because it is not opened in append mode.
            debugLog.createNewFile();
            // No charset is given, so the platform default encoding is used.
            debugLogWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(debugLog)));
            
        } catch (FileNotFoundException e) {
            // This catch must precede the IOException one because FileNotFoundException is a
            // subclass of it.
            System.err.println(ErrorMsg[4] + e.toString());
            returnVal = FileNotFoundExceptionError;
        } catch (IOException e) {
            System.err.println(e.toString());
            returnVal = IOExceptionError;
        } catch (SecurityException se) {
            System.err.println(ErrorMsg[3] + se.toString());
            returnVal = SecurityExceptionError;
        }
        
        // 0 on success, otherwise 105, 103 or 104 from the catches above.
        return returnVal;
    }
    
    public static void logEvent(String event) {
        try {
            if (debugLogWriter == null) {
                System.err.println(event);
            } else {
                // Output is buffered, so lines may not reach the file until close flushes them.
                debugLogWriter.write(new StringBuffer().append(event).append(EOL).toString());
            }
        } catch (IOException e) {
            System.err.println(e.toString());
        }
    }
    
    // Log error code and message.
    public static void logEvent(String errMsg, int errCode) {
        // For example, errCode 101 yields ErrorCode, then "101: ", then errMsg.
        logEvent(new StringBuffer().append(ErrorCode).append(errCode).append(": ").append(errMsg).toString());
    }
    
    // Close the debugLogWriter.
    public static void close() {
        if (debugLogWriter != null) {
            try {
                debugLogWriter.flush();
                debugLogWriter.close();
            } catch (IOException e) {
                System.err.println(e.toString());
            }
        }
    }
}
