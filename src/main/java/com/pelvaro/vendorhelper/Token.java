package com.pelvaro.vendorhelper;

/**
 * One token handed from CitrixHelperTokenManager to CitrixHelperParser: its kind (the numbers in
 * CitrixHelperConstants, 0 = end of input, -1 = mismatch, -2 = lexical error), its text and where
 * it stands in the license file. Written by hand after the shape of a JavaCC token.
 */
public class Token
{
	/** Token kind; see CitrixHelperConstants. */
	public int kind;

	/** The text of the token. */
	public String image;

	/** Line and column of the first and of the last character. */
	public int beginLine, beginColumn, endLine, endColumn;

	/** The line-continuation token (kind 1) that follows a value, or null. */
	public Token next;

	/** The lexical error when kind is -2, otherwise null. */
	public TokenError lexError;

	/**
	 * Returns str with control and non-printable characters escaped, for error messages:
	 * \b \t \n \f \r \" \' \\ by name, any other char below 0x20 or above 0x7e as \\uXXXX.
	 */
	public static String addEscapes(String str)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);
			switch (ch)
			{
			case '\b': sb.append("\\b"); break;
			case '\t': sb.append("\\t"); break;
			case '\n': sb.append("\\n"); break;
			case '\f': sb.append("\\f"); break;
			case '\r': sb.append("\\r"); break;
			case '\"': sb.append("\\\""); break;
			case '\'': sb.append("\\\'"); break;
			case '\\': sb.append("\\\\"); break;
			default:
				if (ch < 0x20 || ch > 0x7e)
				{
					String hex = "000" + Integer.toHexString(ch);
					sb.append("\\u").append(hex.substring(hex.length() - 4));
				}
				else
				{
					sb.append(ch);
				}
			}
		}
		return sb.toString();
	}
}
