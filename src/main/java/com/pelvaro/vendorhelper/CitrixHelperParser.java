/*
 * Reads license files line by line and records each entry's category, version, key, locale and
 * value through CitrixHelperFileManager.setProperty. Parse opens the file and binds it to a static
 * char stream and token manager, which are created on the first call and reinitialized on later
 * calls. It then calls parseOneLine for each LINESTART token until some other kind arrives.
 * parseOneLine pulls tokens in a fixed order, and TermValue joins values that continue onto later
 * lines. Because all state is static, only one file can be parsed at a time. Entries take effect
 * only once CitrixHelperFileManager.initFiles has loaded the historical properties, since
 * setProperty rejects them before that.
 */
package com.pelvaro.vendorhelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CitrixHelperParser implements CitrixHelperConstants, CitrixHelperErrorCode
{
	public static CitrixHelperTokenManager tokenSource;
	static SimpleCharStream inputCharStream;

	/**
	 * Holds the last nonzero result from parseOneLine for the current file, and a later good line
	 * does not clear it: lines giving 0, LexicalError, 0 leave LexicalError.
	 */
	private static int errorCode = 0;

	private static String fileName;
	
	/**
	 * Returns 0, an open or I/O error code before any token is read, or the last failing line's
	 * code once the lines have been read.
	 */
	final public static int Parse(File file, String sourceCodePage)
	{
		int errorRtn = 0;
		errorCode = 0; // the status of this file only, not of earlier calls
		if ( null == file )
		{
			CitrixHelperDebugLog.logEvent("CitrixHelperParser.Parse() -Invalid parameter.");
			return InputFileError;
		}
		FileInputStream fileStream = null; // closed when the parse of this file ends
        try
        {
	        fileStream = new FileInputStream(file); 
	        // default source code page is UTF-8
	        if (null == sourceCodePage)
	        	sourceCodePage = "UTF-8";
	        // An unknown charset name makes InputStreamReader throw UnsupportedEncodingException,
	        // an IOException, which the handler below catches before closing the stream.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream, null == sourceCodePage ? "UTF-8" : sourceCodePage ));

			/* Reuse the stream and token manager if they already exist */
			if (inputCharStream == null)
			{
				inputCharStream = new SimpleCharStream(reader, 1, 1);
				tokenSource = new CitrixHelperTokenManager(inputCharStream);
			}
			else
			{
				/* reinitalize with a new file and stream */
				inputCharStream.ReInit(reader, 1, 1);
				tokenSource.ReInit(inputCharStream);
			}

			fileName = file.getPath();

			CitrixHelperDebugLog.logEvent("Parsing \"" + fileName + "\"...");
        }

        catch (FileNotFoundException e)
        {
        	CitrixHelperDebugLog.logEvent(e.getMessage());
        	return FileNotFoundExceptionError;
        }
        catch (IOException e)
        {
        	CitrixHelperDebugLog.logEvent(ErrorMsg[2] + e.getMessage());
        	try
        	{
        		fileStream.close();
        	}
        	catch (IOException e2)
        	{
        	}
        	return IOExceptionError;
        }
       	catch (SecurityException s)
       	{
       		CitrixHelperDebugLog.logEvent(ErrorMsg[3] + s.getMessage());
    			return SecurityExceptionError;
       	}

		Token t = null;
		while (true)
		{
			// A token of any kind other than LINESTART ends the file, closes the stream and
			// returns errorCode.
			t = CitrixHelperTokenManager.getNextToken(LINESTART);
	        switch (t.kind)
	        {
      		case LINESTART:
      			// A failing line is recorded but does not stop the loop, so the following lines
      			// are still parsed.
      			errorRtn = parseOneLine();
      			if (errorRtn != 0)
      			{
      				errorCode = errorRtn;
      			}
      			break;
      		default:
      			try
      			{
      				fileStream.close();
      			}
      			catch (IOException e)
      			{
      			}
      			return errorCode;
	        }
		}
	}

	private static final int parseOneLine()
	{
		float v;
		// The order is category, version, key, locale, then value. The first unexpected kind
		// returns LexicalError after logging either the lexer's message or a ParseError naming
		// what was expected.
		Token category = CitrixHelperTokenManager.getNextToken(CATEGORY);
        switch (category.kind)
        {
		case CATEGORY:
			/* Parse Version Number */
			Token vt = CitrixHelperTokenManager.getNextToken(VERSION);
			switch (vt.kind)
			{
			case VERSION:
				Token key = CitrixHelperTokenManager.getNextToken(KEY);
		        switch (key.kind)
		        {
		        case KEY:
					/* parse the locale */
					Token localeType = CitrixHelperTokenManager.getNextToken(LANGUAGE);
					switch (localeType.kind)
					{
					case LANGUAGE:	  
						String value = TermValue();
						if ( null == value )
							return LexicalError;
						try
						{
							// The version is converted only after the value tokens have been read,
							// so a bad number is reported at the end of its line. For "2.5", an
							// entry replaces a stored one only when 2.5 is at least the stored
							// version.
							v = Float.valueOf(vt.image).floatValue();
						}
						catch (NumberFormatException e)
						{
							CitrixHelperDebugLog.logEvent(ErrorMsg[5] + e.getMessage());
							return NumberFormatExceptionError;
						}
						// A category of "Other", in any case, stores the key as locale_key; any
						// other category appends "." and the category, e.g. EN_key.Feature.
						CitrixHelperFileManager.setProperty(category.image, key.image, value, localeType.image, v);
						return 0;
					case LEXICALERROR:
						CitrixHelperDebugLog.logEvent(localeType.lexError.getErrorMessage());
						return LexicalError;
					default:
	          			CitrixHelperDebugLog.logEvent((new ParseError(fileName, localeType, "\"EN\", \"BR\", \"DE\", \"FR\", \"ES\", or \"JA\"")).getErrorMessage());
	          			return LexicalError;	      
					}
		        case LEXICALERROR:
					CitrixHelperDebugLog.logEvent(key.lexError.getErrorMessage());
					return LexicalError;
				default:
          			CitrixHelperDebugLog.logEvent((new ParseError(fileName, key, KeyExpectedMsg)).getErrorMessage());
          			return LexicalError;
		        }
			case LEXICALERROR:
				CitrixHelperDebugLog.logEvent(vt.lexError.getErrorMessage());
				return LexicalError;
			default:
      			CitrixHelperDebugLog.logEvent((new ParseError(fileName, vt, VersionExpectedMsg)).getErrorMessage());
      			return LexicalError;
			}

        case LEXICALERROR:
			CitrixHelperDebugLog.logEvent(category.lexError.getErrorMessage());
			return LexicalError;
		default:
  			CitrixHelperDebugLog.logEvent((new ParseError(fileName, category, "\"FEATURE\", \"LICENSEMODEL\", \"LICENSETYPE\", \"COLUMNHEADER\", or \"OTHER\"")).getErrorMessage());
  			return LexicalError;
        }
	}

	// For strings that occupy more than one line
	final private static String TermValue()
	{
		Token t = null;
		// A VALUE token followed by LINECONTINUE continues onto the next line, and the pieces are
		// joined with one space, so "abc" and "def" give "abc def".
		t = CitrixHelperTokenManager.getNextToken(VALUE);
       switch (t.kind)
       {
		case VALUE:
			/* Keep on reading while the value continues on a following "#CITRIXTERM" line */
			String value = t.image;
			readLines:
			while (t.next != null)
			{
				switch (t.next.kind)
				{
				case LINECONTINUE:
					// After a continuation, the next line must start with a line start and then a
					// VALUE token; otherwise the whole value is null.
					Token lineStart = CitrixHelperTokenManager.getLineStart(true);
			        switch (lineStart.kind)
			        {
			        case LINESTART:
						t = CitrixHelperTokenManager.getNextToken(VALUE);
				        switch (t.kind)
				        {
				        case LEXICALERROR:
							CitrixHelperDebugLog.logEvent(t.lexError.getErrorMessage());
							return null;
				        case VALUE:
				        	value += (" " + t.image);
				            continue readLines;
				        default:
			      			CitrixHelperDebugLog.logEvent((new ParseError(fileName, t, "a String-type value")).getErrorMessage());
			      			return null;
				        }
			        default:
			        	CitrixHelperDebugLog.logEvent((new ParseError(fileName, lineStart, "\"#CITRIXTERM\"")).getErrorMessage());
			            return null;
			        }
				default:
					// Any other kind of following token ends the value.
					break readLines;
				}
			}
			return value;
		case LEXICALERROR:
			CitrixHelperDebugLog.logEvent(t.lexError.getErrorMessage());
			return null;
       default:
    	   CitrixHelperDebugLog.logEvent((new ParseError(fileName, t, "a String-type value")).getErrorMessage());
         return null;
       }
	}

	public CitrixHelperParser() { }

	/** Constructor. */
	public CitrixHelperParser(InputStream stream)
	{
		// Replaces the static stream and token manager that Parse reuses.
		inputCharStream = new SimpleCharStream(stream, 1, 1);
		tokenSource = new CitrixHelperTokenManager(inputCharStream);
	}
}
