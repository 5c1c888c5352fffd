package com.pelvaro.vendorhelper;

public class ParseError
  implements CitrixHelperConstants, CitrixHelperErrorCode
{
    String errorMessage;

    public ParseError()
    {
    }

    public ParseError(String message)
    {
	errorMessage = message;
    }

    public ParseError(String fileName, Token token, String expectedTok)
    {
	errorMessage = buildErrorMsg(fileName, token, expectedTok);
    }

    private static final String buildErrorMsg(String fileName, Token token,
	    String expectedTok)
    {
	String s;
	// The message begins and ends with EOL. A null fileName drops its prefix, and the position is the
	// token's begin line and column.
	s = EOL
		+ ((fileName != null) ? (fileName + ": ") : "")
		+ "Error at line "
		+ token.beginLine
		+ ", column "
		+ token.beginColumn
		+ "."
		+ EOL
                + "      Encountered: ";

	// Kind 0 marks end of input, so it is shown as <EOF> instead of the image.
	if (token.kind == EOF)
	  {
	    s = s + "<EOF>";
	  }
	else
	  {
	    s = s + Token.addEscapes(token.image);
	  }
	s = s + "." + EOL + "      Was expecting: " + expectedTok + EOL;

	return s;
    }

    public String getErrorMessage()
    {
	return errorMessage;
    }
}
