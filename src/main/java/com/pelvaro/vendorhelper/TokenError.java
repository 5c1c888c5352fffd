package com.pelvaro.vendorhelper;

public class TokenError
  implements CitrixHelperConstants, CitrixHelperErrorCode
{

    int errorCode;
    String errorMessage;

    /**
     * Builds a three-line message. When eofSeen, "<EOF> " takes the place of the quoted, escaped
     * character.
     */
    private static final String LexicalError(boolean eofSeen, int errorLine,
	    int errorColumn, char curChar, String expectedChar)
    {
	String s;
	s = "Error at line " + errorLine + ", column " + errorColumn + "."
	    + EOL
                + "      Encountered: "
	    + (eofSeen ? "<EOF> " : ("\"" + Token.addEscapes(String.valueOf(curChar)) + "\"")) + EOL
	    + "      Was expecting: " + expectedChar;
	return s;
    }

    /**
     * Leaves errorMessage null and errorCode 0.
     */
    public TokenError()
    {
    }
    
    public String getErrorMessage()
    {
	return errorMessage;
    }

    public  TokenError(String errMsg, int code) {
	    errorMessage = errMsg;
	    errorCode = code;
	  }

	/**
	 * Reason is stored as errorCode, and the message is built from the position and characters.
	 */
	public  TokenError(
	boolean eofSeen,        /* If end of file was encountered */
	int errorLine,          /* Line number when err occured */
	int errorColumn,        /* Column number when err occured */
	char curChar,           /* Illegal character causing problems */
	String expectedChar,    /* Expected Super-set of Token(s) */
	int Reason) {   /* Error code */
	this(LexicalError(eofSeen, errorLine, errorColumn, curChar, expectedChar), Reason);
	  }

  }
