package com.pelvaro.vendorhelper;

/**
 * This class implement the main() method for the Citrix Helper. 
 *
 * @see com.pelvaro.vendorhelper.DataDictionaryBuilder
 */
public class CitrixHelper implements CitrixHelperConstants, DataDictionaryBuilder, CitrixHelperErrorCode {

    /**
     * Invoking the main method of CitrixHelper directly
     */
    public static void main(String args[]) {
        // Every option is optional, so anything not given is passed on to the file manager as
        // null.
        String inputPath = null;
        String outputPath = null;
        String bundleBaseName = null;
        String extension = null;
        String licFileEncoding = null;
        int returnVal = Success;
        
        for (int i = 0; i < args.length; ++i) {
            // Every option takes a value, so a last argument with nothing after it exits through
            // usage(). With no arguments the loop does not run.
            if (i == (args.length - 1)) {
                usage();
            }
            
            if (args[i].equals("-i")) {
                inputPath = args[++i];
            }
            else if (args[i].equals("-o")) {
                outputPath = args[++i];
            }
            else if (args[i].equals("-b")) {
                bundleBaseName = args[++i];
            }
            else if (args[i].equals("-e")) {
                // The dot is added here, so "-e lic" becomes ".lic" and "-e ALL" becomes ".ALL",
                // which matches ALL_EXT.
                extension = new StringBuffer().append(".").append(args[++i]).toString();
            }
            else if (args[i].equals("-f")) {
                licFileEncoding = args[++i];
            }
            else {
                usage();
            }
        }

        CitrixHelperFileManager fileMgr = new CitrixHelperFileManager(inputPath, extension, outputPath, bundleBaseName);
        if (Success != fileMgr.initFiles()) {
            CitrixHelperDebugLog.close();
            System.exit(1);
        }
        
        // This instance is not kept; it is only constructed before the static Parse calls below.
        new CitrixHelperParser();
        int status;
        // A failing file does not stop the loop, and returnVal keeps the status of the last file
        // that failed.
        while (fileMgr.hasMoreLicenseFiles()) { 
            status = CitrixHelperParser.Parse(fileMgr.nextLicenseFile(), licFileEncoding);
            if (status != Success) {
                returnVal = status;
            }
        }
        
        // The files are stored even when parsing failed, so output is written before the non-zero
        // exit below.
        if (Success != fileMgr.storeFiles()) {
            CitrixHelperDebugLog.close();
            System.exit(1);
        }
        
        // The process exit status is the last failing parser status.
        if (returnVal != Success) {
            CitrixHelperDebugLog.close();
            System.exit(returnVal);
        }
        
        CitrixHelperDebugLog.logEvent(SuccessMsg);
        CitrixHelperDebugLog.close();
    }
    
    /** 
     * Initialize the DataDictionary builder.
     *
     * @return The DataDictionaryBuilder object that builds the data dictionary.
     */
    public DataDictionaryBuilder getInstance() {
        return this;
    }

    /**
     * Builds the data dictionary and historical file according to the input license files.
     *
     * @param inputPath Path to the vendor's input license files.
     * @param outputPath Path to the data dictionary bundle and historical file.
     * @param bundleBaseName Base name of the data dictionary bundle.
     * @param extension File extension of the input license files. To search for all file extensions, use ".ALL".
     * @param licFileEncoding character encoding of license file.
     * @return 0 on success, -1 if the files could not be initialized or stored, otherwise the last
     * non-zero parser status.
     */
    public int buildDataDictionary(String inputPath, String outputPath,
            String bundleBaseName, String extension, String licFileEncoding) {
        // This follows the same steps as main(), but it returns -1 or the parser status instead of
        // exiting, and it closes the log on every return path.
        String bundleName = bundleBaseName;
        int returnVal = Success;
        
        CitrixHelperFileManager fileMgr = new CitrixHelperFileManager(inputPath, extension, outputPath, bundleName);
        if (Success != fileMgr.initFiles()) {
            CitrixHelperDebugLog.close();
            return -1;
        }
        
        new CitrixHelperParser();
        int status;
        while (fileMgr.hasMoreLicenseFiles()) { 
            status = CitrixHelperParser.Parse(fileMgr.nextLicenseFile(), licFileEncoding); 
            if (status != Success) {
                returnVal = status;
            }
        }
        
        if (Success != fileMgr.storeFiles()) {
            CitrixHelperDebugLog.close();
            return -1;
        }
        
        if (returnVal != Success) {
            CitrixHelperDebugLog.close();
            return returnVal;
        }
        
        CitrixHelperDebugLog.logEvent(SuccessMsg);
        CitrixHelperDebugLog.close();
        return returnVal;
    }
    
    /**
     * Print usage.
     */
    public static void usage() {
        System.err.println("Usage: java CitrixHelper <options>\n" +
                                        "Options:\n" +
                                        "\t-i <license file path>\n" +
                                        "\t-o <output file path>\n" +
                                        "\t-b <bundle base name>\n" +
                                        "\t-e <licnese file extention>\n" +
                                        "\t-f <licnese file encoding>");
        // This exits with status 1, so usage() never returns to its caller.
        System.exit(1);
    }
}
