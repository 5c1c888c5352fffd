package com.pelvaro.vendorhelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The character stream read by CitrixHelperTokenManager, written by hand after the shape of a
 * static JavaCC SimpleCharStream: its state is static, so there is one stream shared by every
 * caller, and constructing or re-initialising it redirects all of them.
 * <p>
 * It keeps the characters of the current token (from BeginToken on) with the line and column of
 * each, so that backup can un-read them and GetImage can return them. CR, LF and CR LF each end a
 * line; every other character, tab included, takes one column.
 */
public class SimpleCharStream
{
	private static Reader input;

	/** Characters of the current token, with their lines and columns. */
	private static char[] buf = new char[256];
	private static int[] lines = new int[256];
	private static int[] columns = new int[256];
	/** Number of characters held in buf; those from pos on were backed up and are read again first. */
	private static int len;
	private static int pos;

	/** Position of the last character taken from the reader. */
	private static int line;
	private static int column;
	private static boolean prevCharIsCR;
	private static boolean prevCharIsLF;

	public SimpleCharStream(Reader dstream, int startline, int startcolumn)
	{
		ReInit(dstream, startline, startcolumn);
	}

	/** Reads the stream as UTF-8, the parser's default encoding. */
	public SimpleCharStream(InputStream dstream, int startline, int startcolumn)
	{
		this(new InputStreamReader(dstream, StandardCharsets.UTF_8), startline, startcolumn);
	}

	/** Starts over on a new reader; the first character gets startline and startcolumn. */
	public static void ReInit(Reader dstream, int startline, int startcolumn)
	{
		input = dstream;
		line = startline;
		column = startcolumn - 1;
		prevCharIsCR = false;
		prevCharIsLF = false;
		len = 0;
		pos = 0;
	}

	/** Starts a new token with the next character and returns that character. */
	public static char BeginToken() throws IOException
	{
		// Drop the characters of the previous token; keep any that were backed up.
		System.arraycopy(buf, pos, buf, 0, len - pos);
		System.arraycopy(lines, pos, lines, 0, len - pos);
		System.arraycopy(columns, pos, columns, 0, len - pos);
		len -= pos;
		pos = 0;
		return readChar();
	}

	/** Returns the next character; throws IOException at end of input. */
	public static char readChar() throws IOException
	{
		if (pos < len)
		{
			return buf[pos++];
		}
		int c = input.read();
		if (c == -1)
		{
			throw new IOException("End of input");
		}
		column++;
		if (prevCharIsLF || (prevCharIsCR && c != '\n'))
		{
			line++;
			column = 1;
		}
		prevCharIsCR = (c == '\r');
		prevCharIsLF = (c == '\n');

		if (len == buf.length)
		{
			buf = Arrays.copyOf(buf, len * 2);
			lines = Arrays.copyOf(lines, len * 2);
			columns = Arrays.copyOf(columns, len * 2);
		}
		buf[len] = (char) c;
		lines[len] = line;
		columns[len] = column;
		len++;
		return buf[pos++];
	}

	/** Un-reads the last amount characters of the current token. */
	public static void backup(int amount)
	{
		pos -= amount;
	}

	/** Line of the token's first character (of the last character read if the token is empty). */
	public static int getBeginLine()
	{
		return len > 0 ? lines[0] : line;
	}

	public static int getBeginColumn()
	{
		return len > 0 ? columns[0] : column;
	}

	/** Line of the last character read. */
	public static int getEndLine()
	{
		return pos > 0 ? lines[pos - 1] : line;
	}

	public static int getEndColumn()
	{
		return pos > 0 ? columns[pos - 1] : column;
	}

	/** The characters read since BeginToken. */
	public static String GetImage()
	{
		return new String(buf, 0, pos);
	}
}
