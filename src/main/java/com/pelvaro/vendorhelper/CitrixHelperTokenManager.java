/*
 * Splits a line-based term file into tokens on demand: the caller passes the kind it expects next
 * to getNextToken, which hands off to one reader per kind. Each reader pulls characters from the
 * shared SimpleCharStream, sets the static matchedKind and builds a Token through fillToken, which
 * takes its positions from the stream. All state is static, so a reader can depend on the curChar
 * left by the previous call. End of input becomes an EOF token, unless getValue has already read a
 * non-blank value.
 */
package com.pelvaro.vendorhelper;

import java.io.IOException;

public class CitrixHelperTokenManager
	implements CitrixHelperConstants, CitrixHelperErrorCode
  {

    /**
     * Static, so every instance and every static reader share one stream; the constructor and
     * ReInit replace it for all of them.
     */
    private static SimpleCharStream inputCharStream;

    /**
     * Last character read; getValue and generateTokenError rely on the value left here by the
     * previous read.
     */
    protected static char curChar;

    /**
     * Kind that fillToken stamps on the next token; every caller of fillToken sets it first.
     */
    static int matchedKind;

    public CitrixHelperTokenManager(SimpleCharStream charStream)
    {
	inputCharStream = charStream;
    }

    public void ReInit(SimpleCharStream charStream)
    {
	inputCharStream = charStream;
    }

    /**
     * Begin position comes from the stream's last BeginToken call, end position from the last
     * character read.
     */
    private static final Token fillToken(String image)
    {
	Token token = new Token();
	token.kind = matchedKind;
	token.image = image;
	token.beginLine = inputCharStream.getBeginLine();
	token.beginColumn = inputCharStream.getBeginColumn();
	token.endLine = inputCharStream.getEndLine();
	token.endColumn = inputCharStream.getEndColumn();
	return token;
    }

    private static final TokenError generateTokenError(String expectedMsg)
    {
	// Captured before the peek, so the report points at the last character the reader consumed.
	int endLine = inputCharStream.getEndLine();
	int endColumn = inputCharStream.getEndColumn();
	boolean eofSeen = false;
	try
	  {
	    // Peek one character ahead to find out whether the end of file was reached
	    inputCharStream.readChar();
	    inputCharStream.backup(1);
	  }
	catch (IOException ioexception)
	  {
	    eofSeen = true;
	  }
	// LexicalError is the reason code; when eofSeen is true the message shows <EOF> instead of
	// curChar.
	return new TokenError(eofSeen, endLine, endColumn, curChar, expectedMsg, LexicalError);
    }

    public static final Token getNextToken(int nextTokID)
    {
	switch (nextTokID)
	  {
	  case LINESTART:
	    // Called with false, so from here it keeps searching until it finds the word CITRIXTERM
	    // after a '#'.
	    return getLineStart(false);

	  case KEY:
	    return getKey();

	  case VERSION:
	    return getVersion();

	  case CATEGORY:
	    return getCategoryID();

	  case LANGUAGE:
	    return getLanguageID();

	  case VALUE:
	    return getValue();

	  // An ID with no reader gets kind -1 with no image or position.
	  default:
	    Token tok = new Token();
	    tok.kind = -1;
	    return tok;
	  }
    }
    
    
    /**
     * With false, it searches for a '#', then skips #s and blanks; if the word there is not
     * CITRIXTERM, the rest of the line is dropped and the loop searches again. With true, only
     * line breaks are skipped, leading #s are optional, and a mismatch returns a kind -1 token at
     * once.
     */
    public static final Token getLineStart(boolean skipNewLineFirst)
    {
	
	
	
	    
	try
	  {
	    for (;;)
	      {
	    	curChar = inputCharStream.BeginToken();
	    
	      // Skip past all characters until the first '#'
	    	if (skipNewLineFirst) { 
	    		// Skip past all new line characters
	    		while ((curChar == '\r') || (curChar == '\n')) {
	    			curChar = inputCharStream.BeginToken();
	    		}
	    	} else {
	    		// Skip past all characters until a '#'
	    		while (curChar != '#') {
	    			curChar = inputCharStream.BeginToken();
	    		}
	    	}

	      // Skip past one or more '#'s and white space.
		while (curChar == '#' || curChar == ' '
			|| curChar == '\t')
		  {
		    curChar = inputCharStream.BeginToken();
		  }

	      // Now we should have 'C'
		if (curChar != "CITRIXTERM".charAt(0))
		  {
		    if (skipNewLineFirst) { 
		      // Return the read character
		      // This is a one char error
			  matchedKind = -1;
			  // Image is the offending character, e.g. "x" for a line that begins with 'x'.
			  return fillToken(String.valueOf(curChar));
		    } else
		      // Skip to the end of line
			  while ((curChar != '\r') && (curChar != '\n')) {
			    curChar = inputCharStream.readChar(); 
			  }
		  } else {
		    String tstr = "";
		    // The word ends at a blank or line break; e.g. "## CITRIXTERM EN" collects
		    // "CITRIXTERM" and stops at the space.
		    while ((curChar != ' ') && (curChar != '\t') &&
			    (curChar != '\r') && (curChar != '\n')) 
		      {
			tstr = tstr + curChar;
			curChar = inputCharStream.readChar();
		      }
		    if (tstr.compareTo("CITRIXTERM") == 0)
		      {
			matchedKind = LINESTART; // CITRIXTERM_START
			// Image always has exactly one '#', however many preceded the word. The begin position
			// is the 'C', where BeginToken was last called.
			return fillToken("#" + tstr);
		      }
		    else if (skipNewLineFirst)
		      {
			// Return the read character
			// This is a one char error
			 matchedKind = -1;
			// Here the image is the blank or line break that ended the word, not the word itself.
			return fillToken(String.valueOf(curChar));
		      }
		    else
		      {
			// Skip to the end of line
			while ((curChar != '\r') && (curChar != '\n'))
			    curChar = inputCharStream.readChar();  
		      }
		    
		  }
	      }
	  }
	catch (IOException e)
	  {
	    // End of input yields kind 0, which ParseError prints as <EOF>.
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	  }
	
    }
    
    
    /**
     * Reads one blank-delimited word. A word outside the five category names gets kind -1 but
     * keeps its text as the image, e.g. "FOO".
     */
    private static final Token getCategoryID()
    {
	int n = -1;
	String tstr;
	try
	  {
	    do
	      {
		curChar = inputCharStream.BeginToken();
	      }
	    while (curChar == ' ' || curChar == '\t');

	    if (curChar != '\r' && curChar != '\n')
	      {
		tstr = "";
		do
		  {
		    if (curChar == ' ' || curChar == '\t' || curChar == '\r'
			|| curChar == '\n')
		      break;
		    tstr = tstr + curChar;
		    curChar = inputCharStream.readChar();
		  }
		while (true);

		if (tstr.compareTo("FEATURE") == 0
			|| tstr.compareTo("LICENSEMODEL") == 0
			|| tstr.compareTo("LICENSETYPE") == 0
			|| tstr.compareTo("COLUMNHEADER") == 0
			|| tstr.compareTo("OTHER") == 0)
		  n = CATEGORY;
		else
                  n = -1;
	      }
	    else
	      {
		// Nothing before the line break: return the line break itself
		n = -1;
		tstr = String.valueOf(curChar);
	      }
	  }
	catch (IOException e)
	  {
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	  }
	matchedKind = n;
	Token tok = fillToken(tstr);
	return tok;
    }

    /**
     * Accepts digits with at most one dot, starting with a digit: "1.2" gives VERSION, "1.2.3"
     * fails at the second '.', and "v1" fails at 'v'. Each failure carries a lexError.
     */
    private static final Token getVersion()
    {
	int n = -1;
	String tstr;
	try
	  {
	    do
	      {
		curChar = inputCharStream.BeginToken();
	      }
	    while (curChar == ' ' || curChar == '\t');

	    if (curChar != '\r' && curChar != '\n')
	      {
		if (curChar >= '0' && curChar <= '9')
		  {
		    tstr = "";
		    boolean hasDot = false;
		    do
		      {
			if (curChar == ' ' || curChar == '\t' || curChar == '\r'
				|| curChar == '\n')
			  break;

			if ((curChar < '0' || curChar > '9')
				&& curChar != '.')
			  {
			    matchedKind = LEXICALERROR;
			    String tstr1 = String.valueOf(curChar);
			    Token tok = fillToken(tstr1);
			    tok.lexError = generateTokenError(CitrixHelperConstants.VersionExpectedMsg);
			    return tok;
			  }
			else if (curChar == '.')
			  {
			    if (hasDot)
			      {
				matchedKind = LEXICALERROR;
				Token tok = fillToken(String.valueOf(curChar));
				tok.lexError = generateTokenError(CitrixHelperConstants.VersionExpectedMsg);
				return tok;
			      }
			    else
			      hasDot = true;
			  }
			tstr = tstr + curChar;
			curChar = inputCharStream.readChar();
		      }
		    while (true);
		    matchedKind = VERSION;
		    Token tok = fillToken(tstr);
		    return tok;
		  }
		else
		  {
		    matchedKind = LEXICALERROR;
		    Token tok = fillToken(String.valueOf(curChar));
		    tok.lexError = generateTokenError(CitrixHelperConstants.VersionExpectedMsg);
		    return tok;
		  }
	      }
	    else
	      n = -1;
	  }
	catch (IOException ioexception)
	  {
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	  }
	// Reached only when a line break came first: the token has kind -1 and the line break as its
	// image.
	matchedKind = n;
	Token tok = fillToken(String.valueOf(curChar));
	return tok;
    }

    /**
     * A key starts with a letter or '_' and continues with letters, digits, '.' or '_':
     * "lic.name_2" is a KEY, "2lic" fails at '2', and "a-b" fails at '-'.
     */
    private static final Token getKey()
    {
	int n = -1;
	String tstr;
	try
	  {
	    do
	      {
		curChar = inputCharStream.BeginToken();
	      }
	    while (curChar == ' ' || curChar == '\t');

	    if (curChar != '\r' && curChar != '\n')
	      {
		if ((curChar >= 'a' && curChar <= 'z')
			|| (curChar >= 'A' && curChar <= 'Z')
			|| (curChar == '_'))
		  {
		    tstr = "";
		    do
		      {
			if (curChar == ' ' || curChar == '\t' || curChar == '\r'
				|| curChar == '\n')
			  break;
			if ((curChar < 'a' || curChar > 'z')
				&& (curChar < 'A' || curChar > 'Z')
				&& (curChar < '0' || curChar > '9')
				&& (curChar != '.')
				&& (curChar != '_'))
			  {
			    matchedKind = LEXICALERROR;
			    Token tok = fillToken(String.valueOf(curChar));
			    tok.lexError = generateTokenError(CitrixHelperConstants.KeyExpectedMsg);
			    return tok;
			  }
			tstr = tstr + curChar;
			curChar = inputCharStream.readChar();
		      }
		    while (true);
		    matchedKind = KEY;
		    Token tok = fillToken(tstr);
		    return tok;
		  }
		else
		  {
		    matchedKind = LEXICALERROR;
		    Token tok = fillToken(String.valueOf(curChar));
		    tok.lexError = generateTokenError(CitrixHelperConstants.KeyExpectedMsg);
		    return tok;
		  }
	      }
	    else
	      n = -1;
	  }
	catch (IOException ioexception)
	  {
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	  }
	matchedKind = n;
	Token tok = fillToken(String.valueOf(curChar));
	return tok;
    }

    /**
     * Same scan as getCategoryID, checked against six language codes; an unknown code keeps its
     * text and gets kind -1.
     */
    private static final Token getLanguageID()
    {
	int n = -1;
	String tstr;
	try
	  {
	    do
	      {
		curChar = inputCharStream.BeginToken();
	      }
	    while (curChar == ' ' || curChar == '\t');
	    if (curChar != '\r' && curChar != '\n')
	      {
		tstr = "";
		do
		  {
		    if (curChar == ' ' || curChar == '\t' || curChar == '\r'
			|| curChar == '\n')
		      break;
		    tstr = tstr + curChar;
		    curChar = inputCharStream.readChar();
		  }
		while (true);

		if (tstr.compareTo("EN") == 0 || tstr.compareTo("BR") == 0
			|| tstr.compareTo("DE") == 0
			|| tstr.compareTo("FR") == 0
			|| tstr.compareTo("ES") == 0
			|| tstr.compareTo("JA") == 0)
		  n = LANGUAGE;
		else
		  n = -1;
	      }
	    else
	      {
		// Nothing before the line break: return the line break itself
		n = -1;
		tstr = String.valueOf(curChar);
	      }
	  }
	catch (IOException ioexception)
	  {
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	  }
	matchedKind = n;
	Token tok = fillToken(tstr);
	return tok;
    }

    /**
     * Reads the rest of the line as a trimmed value and decodes backslash escapes. A backslash
     * followed by a blank or line break ends the value and adds a LINECONTINUE token, linked
     * through next.
     */
    private static final Token getValue()
    {
	String tstr = "";
	Token escTok = null;
	try
	  {
	    // A line break right after the language ID (or CITRIXTERM) was read with it: read it
	    // again here, so that it ends an empty value
	    if (curChar == '\r' || curChar == '\n')
	      inputCharStream.backup(1);
	    do
	      {
		curChar = inputCharStream.BeginToken();
	      }
	    while (curChar == ' ' || curChar == '\t');

	    // Empty value: a kind -1 token whose image is the line break.
	    if (curChar == '\r' || curChar == '\n')
	      {
		matchedKind = -1;
		Token tok = fillToken(String.valueOf(curChar));
		return tok;
	      }
	    
	    do
	      {
		if ((curChar == '\\') || (curChar == '\n') || (curChar == '\r'))
		  {
		    // A line break ends the value
		    if (curChar != '\\')
		      break;

		    char nextChar = inputCharStream.readChar();
		    if (nextChar == ' ' || nextChar == '\t' || nextChar == '\n'
			    || nextChar == '\r')
		      {
			// A backslash followed by white space ends the value too
			matchedKind = LINECONTINUE;
			// Image is the backslash. The blank or line break after it has already been consumed,
			// so the next read starts past it.
			escTok = fillToken(String.valueOf(curChar));
			break;
		      }
			
		    if (nextChar == 'u')
		      {
			// Counter for code decoding.
			int count = 3;
			// Numerical value of hex number.
			int num = 0;
			do 
			  {
			    char hexChar = inputCharStream.readChar();
			    if ((hexChar >= '0' && hexChar <= '9') || 
				(hexChar >= 'a' && hexChar <= 'f') || 
				(hexChar >= 'A' && hexChar <= 'F'))
			      {
				num += (int) (Math.pow(16, count) * Integer.parseInt(String.valueOf(hexChar), 16));
			      }
			    count--;
			  } while (count >= 0);
			tstr = tstr + (char)num; 
		      }
		    else
		      tstr = tstr + nextChar; // any other escaped character stands for itself
		    // Resumes after the escape; continue skips the append below, so the backslash itself
		    // is not kept.
		    curChar = inputCharStream.readChar();
		    continue;
		  }

		tstr = tstr + curChar;
		curChar = inputCharStream.readChar();
	      }
	    while (true);
	  }
	catch (IOException ioexception)
	  {
	    // End of input: a value read so far is kept, as when the last line has no line break.
	    if (tstr.trim().length() == 0) {
	    matchedKind = EOF;
	    return fillToken(SimpleCharStream.GetImage());
	    }
	  }
	// Reached on a line break, on a continuation backslash, or at end of input after a non-blank
	// value. This overwrites the LINECONTINUE kind, which escTok already holds.
	matchedKind = VALUE; // DATA
	Token tok = fillToken(tstr.trim());
	// Null unless a continuation backslash ended the value.
	tok.next = escTok;
	return tok;
    }

}
