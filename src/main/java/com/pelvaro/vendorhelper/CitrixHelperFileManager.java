package com.pelvaro.vendorhelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

public class CitrixHelperFileManager implements CitrixHelperConstants, FilenameFilter,
		CitrixHelperErrorCode
{

	/** File extension, e.g, ".lic" */
	private String fileExt;

	/** The input files are under this directory. */
	private String inFilePath;

	/** The output files are under this directory. */
	private String outFilePath;

	/** Resource bundle name. */
	private String bundleName;

	/** A vector of input license files. */
	private Vector licenseFiles;

	private Enumeration enumLicenseFiles = null;

	/** A vector of output (resource) files. */
	private Vector resourceBundleFiles;

	/** A vector of properties, one per supported language. */
	private Vector resourceBundleProperties;

	/** A vector of supported languages */
	private Vector locales;

	/* The historical file and its properties, shared by all instances. */
	static private File historicalFile = null;
	
	static private Properties historicalProperties_in;
	
	public CitrixHelperFileManager()
	{
		fileExt = ".lic";
		inFilePath = System.getProperty("user.dir");
		outFilePath = System.getProperty("user.dir");
		outFilePath = outFilePath.trim();
		String sepa = System.getProperty("file.separator"); // "/" or "\\"
		if (outFilePath.endsWith(sepa) == false)
		{
			outFilePath = outFilePath + sepa;
		}
		bundleName = "LMCDataDictionaryBundle";
		locales = new Vector(SupportedLocales.length);
		for (int i = 0; i < SupportedLocales.length; i++)
		{
			locales.add(SupportedLocales[i].toUpperCase());
		}
		CitrixHelperDebugLog.init(outFilePath);
		licenseFiles = new Vector();
		
		resourceBundleFiles = new Vector();
		resourceBundleProperties = new Vector();
	}

	/**
	 * Creates a helper file manager with specified input/output file path, file
	 * extension, and bundle name.
	 * 
	 * @param inFilePath
	 *            input path
	 * @param fileExt
	 *            file extension
	 * @param outFilePath
	 *            output path
	 * @param bundleName
	 *            bundle name
	 */
	public CitrixHelperFileManager(String inFilePath, String fileExt, String outFilePath,
			String bundleName)
	{
		/*
		 * File extension and input/output paths can be null. In that case, the
		 * default input extension is ".lic", and the default input/output paths
		 * are the execution directory.
		 */
		if (fileExt == null)
		{
			this.fileExt = ".lic";
		}
		else
		{
			this.fileExt = fileExt;
		}

		if (inFilePath == null)
		{
			this.inFilePath = System.getProperty("user.dir");
		}
		else
		{
			this.inFilePath = inFilePath;
		}

		if (outFilePath == null)
		{
			this.outFilePath = System.getProperty("user.dir");
		}
		else
		{
			this.outFilePath = outFilePath;
		}

		/* Make sure the outFilePath ends with the separator. */
		this.outFilePath = this.outFilePath.trim();
		String sepa = System.getProperty("file.separator"); // "/" or "\\"
		if (this.outFilePath.endsWith(sepa) == false)
		{
			this.outFilePath = this.outFilePath + sepa;
		}

		/* Bundle name, default is "LMCDataDictionaryBundle". */
		if (bundleName == null)
		{
			this.bundleName = "LMCDataDictionaryBundle";
		}
		else
		{
			this.bundleName = bundleName;
		}
		locales = new Vector(SupportedLocales.length);
		for (int i = 0; i < SupportedLocales.length; i++)
		{
			locales.add(SupportedLocales[i].toUpperCase());
		}

		CitrixHelperDebugLog.init(this.outFilePath);

		licenseFiles = new Vector();
		resourceBundleFiles = new Vector();
		resourceBundleProperties = new Vector();

	}

	/**
	 * Open input/output files.
	 * 
	 * @return 0 on success<br>101 - license files cannot be found<br>102 -
	 *         historical file cannot be opened
	 */
	public int initFiles()
	{
		if (initLicenseFiles() != 0)
		{
			return InputFileError;
		}
		if (openHistoricalFiles() != 0)
		{
			return OutputFileError;
		}
		return 0;
	}
	
    /* Collects the license file, or the matching files of the input directory. */
    private int initLicenseFiles()
    {
    	try {
            File license_File = new File(inFilePath);
			if (license_File.exists() == true) {
			    if (license_File.isFile() == true) { //single file
			        licenseFiles.add(license_File);
			    }
			    else if (license_File.isDirectory() == true)  { //directory
			        {
			            int i = 0;
			            File lic[] = license_File.listFiles(this);
			            while ((lic != null) && (i < lic.length))
			            {
			                licenseFiles.add(lic[i++]);
			            }
			        }
			    } else {
		    		CitrixHelperDebugLog.logEvent(ErrorMsg[0] + license_File.getPath());
		    		return InputFileError;
			    }
			}
			else
			{
				CitrixHelperDebugLog.logEvent("\"" + license_File.getPath() + "\" " + "doesn't exist.");
				return InputFileError;
			}
		}
       	catch (SecurityException s)
       	{
       		CitrixHelperDebugLog.logEvent(ErrorMsg[3] + s.getMessage());
			return SecurityExceptionError;
       	}
       	enumLicenseFiles = licenseFiles.elements();
    	return 0;
    }
	
    private int openHistoricalFiles()
    {
		try
		{
			historicalFile = new File(outFilePath + "LMCDataDictionaryHistory.dat");
			historicalFile.createNewFile();
			historicalProperties_in = new Properties();
			FileInputStream in = new FileInputStream(historicalFile);
			try
			{
				historicalProperties_in.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[2] + e.toString());
			return IOExceptionError;
		}
		catch (SecurityException s)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[3] + s.getMessage());
			return SecurityExceptionError;
		}
		return 0;    	
    }
    
	/**
	 * Check the existence of more license files.
	 * 
	 * @return TRUE if more license files can be found, FALSE otherwise.
	 */
	public boolean hasMoreLicenseFiles()
	{
		return enumLicenseFiles.hasMoreElements();
	}

	/**
	 * Returns the next license file.
	 * 
	 * @return next license file on success, <br> null - cannot find
	 */
	public File nextLicenseFile()
	{
		try
		{
			return (File) enumLicenseFiles.nextElement();
		}
		catch (NoSuchElementException e)
		{
		}
		return null;
	}

	/**
	 * Set the new value found in a license file into the historical file, in
	 * which a key/value pair will be remembered. If the key already exists,
	 * the old value is replaced when the new version is not lower.
	 * 
	 * @param category
	 *            One of the following: "Feature", "LicenseModel",
	 *            "LicenseType", "ColumnHeader", "Other" <br>
	 *            Note: case doesn't matter
	 * @param key
	 *            Key in double quotes
	 * @param value
	 *            Value in double quotes
	 * @param locale
	 *            One of the following: "EN", "BR", "DE", "FR", "ES", "JA"
	 * @param version
	 *            Version of the license file
	 * @return 0 on success
	 */
	public static int setProperty(String category, String key, String value, String locale, float version)
	{
		if (historicalProperties_in == null)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[7]);
			return HistoricalFileError;
		}

		String key2 = locale + "_" + key;
		if (0 != category.compareToIgnoreCase("OTHER"))  //case does not matter
		{
			key2 += ( "." + category);
		}
		String versionKey = key2 + " Version";

		if (null == historicalProperties_in.getProperty(key2))
		{
			historicalProperties_in.setProperty(key2, value);
			historicalProperties_in.setProperty(versionKey, String.valueOf(version));
		}
		else
		{
			String v = historicalProperties_in.getProperty(versionKey);
			if (null == v) //no version recorded for this key
			{
				historicalProperties_in.setProperty(key2, value);
				historicalProperties_in.setProperty(versionKey, String.valueOf(version));
			}
			else
			{
				try
				{
					if (version >= Float.valueOf(v).floatValue())
					{
						historicalProperties_in.setProperty(key2, value);
						historicalProperties_in.setProperty(versionKey, String.valueOf(version));
					}
				}
				catch (NumberFormatException e)
				{
					CitrixHelperDebugLog.logEvent(ErrorMsg[5] + e.getMessage());
					return NumberFormatExceptionError;
				}
			}
		}
		return 0;
	}

	/**
	 * Write the hash table to the properties file. This is where the properties
	 * file will be updated and written into disk.
	 * 
	 * @return result of generating the resource bundles on success<br>103 -
	 *         fail while dealing with property file<br>104 - access denied<br>
	 *         107 - historical file not opened
	 */
	public int storeFiles()
	{
		int rtn = generateResourceBundles();
		/*
		 * Stop if the handle for the historical output file is NULL.
		 */
		if (historicalProperties_in == null || historicalFile == null)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[7]);
			return HistoricalFileError;
		}
		try
		{
			if (historicalFile.exists() == true) // create a backup file
			{
				File f2 = new File(outFilePath + "LMCDataDictionaryHistory.bak");
				if (f2.exists() == true)
					f2.delete();
				historicalFile.renameTo(f2);
			}
			/* Create a new file */
			historicalFile = new File(outFilePath + "LMCDataDictionaryHistory.dat");
			historicalFile.createNewFile();
			FileOutputStream f = new FileOutputStream(historicalFile);
			String message = historicalFile.getName() + " - "
					+ "Generated by Citrix Helper. Do not edit or delete this file.";
			try
			{
				historicalProperties_in.store(f, message);
			}
			finally
			{
				f.close();
			}
		}
		catch (IOException e)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[2] + e.toString());
			return IOExceptionError;
		}
		catch (SecurityException s)
		{
			CitrixHelperDebugLog.logEvent(ErrorMsg[3] + s.getMessage());
			return SecurityExceptionError;
		}
		return rtn;
	}

    private int storeResourceBundleFiles()
    {	
		resourceBundleFiles.clear(); // the files of this call only, as an earlier call added its own
		Enumeration e = null;
		e = locales.elements();
		while (e.hasMoreElements())
		{
		    String l = (String) e.nextElement();
			try
			{
				File f;
				f = new File(outFilePath + bundleName + (l.compareToIgnoreCase("EN") == 0?"":"_" + l.toLowerCase()) + ".properties"); //doesn't come with suffix for "EN"
				if (f.exists() == true) // create a backup file
				{
					File f2 = new File(outFilePath + bundleName + "_" + l.toLowerCase() + ".bak");
					if (f2.exists() == true)
						f2.delete();
					f.renameTo(f2);
				}
				// create a new file
				f.createNewFile();
				// add to the vector
				resourceBundleFiles.add(f);
			}
			catch (FileNotFoundException fnf)
			{
	    		CitrixHelperDebugLog.logEvent(ErrorMsg[4] + fnf.getMessage());
	    		return FileNotFoundExceptionError;
			}
			catch (IOException e2)
			{
				CitrixHelperDebugLog.logEvent(ErrorMsg[2] + e2.getMessage());
				return IOExceptionError;
			}
        	catch (SecurityException s)
        	{
        		CitrixHelperDebugLog.logEvent(ErrorMsg[3] + s.getMessage());
    			return SecurityExceptionError;
        	}
		}

		int i = 0;
		e = resourceBundleProperties.elements();
		while (e.hasMoreElements())
		{
			try
			{
				Properties p = (Properties) e.nextElement();
				/* Get the file handle from the file vector*/
				File f = (File) resourceBundleFiles.elementAt(i++);
				FileOutputStream os = new FileOutputStream(f);
				String message = f.getName() + " - " + "Generated by Citrix Helper. Do not edit or delete this file.";
				try
				{
					p.store(os, message);
				}
				finally
				{
					os.close();
				}
	            // the base bundle is also written as the lowercase "_us" bundle
	            if ( 0 == f.getName().compareTo(bundleName + ".properties") ) //check if file is base name only
	            {
	            	File newBundleFile = new File(outFilePath + bundleName + "_" + ("US").toLowerCase() + ".properties");
					FileOutputStream os2 = new FileOutputStream(newBundleFile);
					String message2 = newBundleFile.getName() + " - " + "Generated by Citrix Helper. Do not edit or delete this file.";
					try
					{
						p.store(os2, message2);
					}
					finally
					{
						os2.close();
					}
	            }
			}
			catch (IOException e2)
			{
				CitrixHelperDebugLog.logEvent(ErrorMsg[2] + e2.toString());
				return IOExceptionError;
			}
			catch (ArrayIndexOutOfBoundsException ae)
			{
	    		CitrixHelperDebugLog.logEvent(ae.toString());
	    		return IndexOutOfBoundsExceptionError;
			}
		}
		return 0;
    }
	
	/**
	 * Generate the resource bundle files from the historical properties.
	 * 
	 * @return 0 on success, -1 if the historical file is not opened
	 *         
	 */
	public int generateResourceBundles()
	{
	    /* Stop Immediately if the handle for the historical output file is NULL. */
	    if (historicalProperties_in == null || historicalFile == null)
	    {
	    	return -1;
	    }
	  
		resourceBundleProperties.clear(); // made anew on each call, not added to an earlier call's
	    /* One properties set per supported locale */
		for (int i = 0; i < locales.size(); i++)
		{
			resourceBundleProperties.add(new Properties());
		}
		
		Enumeration e = null;
		e = historicalProperties_in.propertyNames();
		while (e.hasMoreElements())
		{
		    String keyName = (String) e.nextElement();
		    if (keyName.endsWith(" Version"))
		        continue; //skip this property, only handle non-version ones

		    String value = (historicalProperties_in.getProperty(keyName));
		    if (value == null || value.length() == 0)
		        continue;

		    String loc;
		    int index;
		    String key;
		    try
		    {
				if (keyName.charAt(2) != '_')
				    {
				    	CitrixHelperDebugLog.logEvent("\"" + keyName + "\" - " + "Invalid key format in the historical file.");
				    	return HistoricalFileError;
				    }
				    loc = keyName.substring(0, 2);
				    index = locales.indexOf(loc);
				    if (index == -1)
				    {
			    	 	CitrixHelperDebugLog.logEvent("\"" + keyName + "\" - " + "Invalid key format in the historical file.");
				    	return HistoricalFileError;
				    }
				    key = keyName.substring(3, keyName.length());
				    if (key == null || key.length() == 0)
				    {
			    	 	CitrixHelperDebugLog.logEvent("\"" + keyName + "\" - " + "Invalid key format in the historical file.");
				    	return HistoricalFileError;
				    }
		    }
			catch (IndexOutOfBoundsException ae)
			{
	    		CitrixHelperDebugLog.logEvent(ae.toString());
	    		return IndexOutOfBoundsExceptionError;
			}
		    
		    try
		    {
		    	((Properties) resourceBundleProperties.elementAt(index)).setProperty(key, value);
		    }
			catch (ArrayIndexOutOfBoundsException ae)
			{
	    		CitrixHelperDebugLog.logEvent(ae.toString());
	    		return IndexOutOfBoundsExceptionError;
			}
		}

		return storeResourceBundleFiles(); //write the bundles to disk
	}
	
	/**
	 * Checks whether the given file has the specified file extension.
	 * 
	 * @param dir
	 *            The parent directory that contains the file.
	 * @param name
	 *            The file name.
	 * @return True if the file has the specified file extension.
	 */
	public boolean accept(File dir, String name)
	{
		boolean rtn = false;
		if (0 == fileExt.compareToIgnoreCase(".ALL"))
		{
			for (int i = 0; i < allExt.length; i++)
			{
				rtn = rtn
						|| (name.toLowerCase().endsWith(allExt[i].toLowerCase()));
			}
			return rtn;
		}
		rtn = name.toLowerCase().endsWith(fileExt.toLowerCase());
		return rtn;
	}
}
