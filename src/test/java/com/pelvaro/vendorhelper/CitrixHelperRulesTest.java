/*
 * Calls buildDataDictionary in this JVM with one licence text at a time, each in its own new input
 * folder but always into the same output folder. Later builds in a test therefore see the history
 * left by earlier ones. Each test fixes one rule of the #CITRIXTERM format or of the status a
 * build returns: 0 on success, 100 on a parse error, -1 when the input is missing. One test drives
 * CitrixHelperFileManager directly, in the order initFiles, setProperty, generateResourceBundles,
 * storeFiles.
 */
package com.pelvaro.vendorhelper;

import static com.pelvaro.vendorhelper.CitrixHelperCliTest.load;
import static com.pelvaro.vendorhelper.CitrixHelperCliTest.read;
import static com.pelvaro.vendorhelper.CitrixHelperCliTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The public build call, and the rules of the #CITRIXTERM format, run in-process. */
public class CitrixHelperRulesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by all builds in one test and recreated by setUp for the next.
	 */
	private File out;
	/**
	 * Numbers the input folders in1, in2, ...; JUnit makes a new instance for each test method, so
	 * counting restarts at 1.
	 */
	private int runs;

	@Before
	public void setUp() throws IOException
	{
		out = tmp.newFolder("out");
	}

	/** Builds from one licence file with the given text, into the same output folder each time. */
	private int build(String licence) throws IOException
	{
		// The new input folder holds only t.lic. Terms from earlier builds can reach the bundles
		// only through the history in out, as historyKeepsTheHighestVersionOfAKey shows.
		File lic = write(new File(tmp.getRoot(), "in" + (++runs) + "/t.lic"), licence);
		// The extension is passed with its dot here, unlike the command line's -e lic.
		return new CitrixHelper().getInstance().buildDataDictionary(lic.getParent(), out.getPath(), "B", ".lic", "UTF-8");
	}

	private Properties bundle(String suffix) throws IOException
	{
		return load(new File(out, "B" + suffix + ".properties"));
	}

	private Properties history() throws IOException
	{
		return load(new File(out, "LMCDataDictionaryHistory.dat"));
	}

	@Test
	public void publicCallReturnsTheStatusAndEachCallStandsAlone() throws IOException
	{
		assertEquals(0, build("#CITRIXTERM FEATURE 1.0 A EN a\n"));
		assertEquals("a", bundle("").getProperty("A.FEATURE"));
		// A version of "x" is not a number, so the build returns 100.
		assertEquals(100, build("#CITRIXTERM FEATURE x A EN a\n"));
		// A clean build after a failing one reports success (the parser status is per call).
		assertEquals(0, build("#CITRIXTERM FEATURE 1.0 B EN b\n"));
		assertTrue(read(new File(out, "LMCHelperDebug.log")).contains("Success!"));
		// An input folder that does not exist gives -1, here with a null encoding.
		assertEquals(-1, new CitrixHelper().buildDataDictionary(new File(tmp.getRoot(), "none").getPath(),
				out.getPath(), "B", ".lic", null));
	}

	@Test
	public void categoriesAreTheFiveUpperCaseNames() throws IOException
	{
		// One term with key K in each of the five categories. The first four store the key as
		// K.<CATEGORY>, while OTHER stores bare K, giving five entries.
		assertEquals(0, build("#CITRIXTERM FEATURE 1 K EN f\n#CITRIXTERM LICENSEMODEL 1 K EN m\n"
				+ "#CITRIXTERM LICENSETYPE 1 K EN t\n#CITRIXTERM COLUMNHEADER 1 K EN c\n#CITRIXTERM OTHER 1 K EN o\n"));
		Properties en = bundle("");
		assertEquals("f", en.getProperty("K.FEATURE"));
		assertEquals("m", en.getProperty("K.LICENSEMODEL"));
		assertEquals("t", en.getProperty("K.LICENSETYPE"));
		assertEquals("c", en.getProperty("K.COLUMNHEADER"));
		assertEquals("o", en.getProperty("K"));
		assertEquals(5, en.size());

		// A lower-case category and an unknown one are both rejected with 100. The bundle stays at
		// five entries, so rejected terms add nothing.
		assertEquals(100, build("#CITRIXTERM feature 1 L EN x\n#CITRIXTERM COLOR 1 L EN y\n"));
		assertEquals(5, bundle("").size());
	}

	@Test
	public void languagesGoToTheirBundlesAndOthersAreRejected() throws IOException
	{
		assertEquals(0, build("#CITRIXTERM OTHER 1 K EN en\n#CITRIXTERM OTHER 1 K DE de\n"
				+ "#CITRIXTERM OTHER 1 K FR fr\n#CITRIXTERM OTHER 1 K ES es\n#CITRIXTERM OTHER 1 K JA ja\n"));
		for (String lang : new String[] {"de", "fr", "es", "ja"})
			assertEquals(lang, bundle("_" + lang).getProperty("K"));
		assertEquals("en", bundle("").getProperty("K"));
		// EN is copied into the _us bundle as well as the default one.
		assertEquals("en", bundle("_us").getProperty("K"));

		// Language codes are case sensitive and IT is not among them; neither term reaches the
		// history.
		assertEquals(100, build("#CITRIXTERM OTHER 1 L en x\n#CITRIXTERM OTHER 1 L IT y\n"));
		assertNull(history().getProperty("en_L"));
		assertNull(history().getProperty("IT_L"));
		assertTrue(read(new File(out, "LMCHelperDebug.log")).contains("Encountered: IT."));
	}

	@Test
	public void unicodeEscapesAreDecoded() throws IOException
	{
		assertEquals(0, build("#CITRIXTERM OTHER 1 K FR \\u00e9t\\u00C9 caf\\u00e9\n"));
		assertEquals("\u00e9t\u00c9 caf\u00e9", bundle("_fr").getProperty("K"));
	}

	@Test
	public void continuationLinesAreJoinedWithOneSpace() throws IOException
	{
		// A trailing backslash joins the next line, which may begin "#CITRIXTERM" or, after
		// leading spaces, "## CITRIXTERM". A CRLF ending works as well. "first \" + "second\" +
		// "third" becomes "first second third": one space at each join even where the line already
		// ended in one.
		assertEquals(0, build("#CITRIXTERM FEATURE 1.0 K EN first \\\n#CITRIXTERM second\\\r\n"
				+ "  ## CITRIXTERM third\n#CITRIXTERM OTHER 1 Next EN n\n"));
		assertEquals("first second third", bundle("").getProperty("K.FEATURE"));
		// The term after the joined lines is still parsed on its own.
		assertEquals("n", bundle("").getProperty("Next"));

		// Continuing onto a line that is not a term line is an error, and the unfinished term is
		// dropped.
		assertEquals(100, build("#CITRIXTERM FEATURE 1.0 Q EN a \\\nnot a term line\n"));
		assertNull(history().getProperty("EN_Q.FEATURE"));
	}

	@Test
	public void emptyValuesFailAloneAndEscapedCharactersStandForThemselves() throws IOException
	{
		// E has no value and F only spaces. Each fails on its own (status 100), while the third
		// term is still kept. In the file, "\\\\" is two backslashes, which stand for one, and
		// "\\#" stands for "#", giving C:\dir #1.
		assertEquals(100, build("#CITRIXTERM FEATURE 1.0 E EN\n#CITRIXTERM FEATURE 1.0 F EN  \n"
				+ "#CITRIXTERM OTHER 1 P EN C:\\\\dir \\#1\n"));
		assertNull(history().getProperty("EN_E.FEATURE"));
		assertNull(history().getProperty("EN_F.FEATURE"));
		assertEquals("C:\\dir #1", bundle("").getProperty("P"));
	}

	@Test
	public void bundlesGeneratedThenStoredByOneManagerKeepTheirTerms() throws IOException
	{
		// The manager is driven by hand: each step returns 0 on success. setProperty is static, so
		// the term it adds is held at class level rather than in this instance.
		CitrixHelperFileManager files = new CitrixHelperFileManager(out.getPath(), null, out.getPath(), "B");
		assertEquals(0, files.initFiles());
		CitrixHelperFileManager.setProperty("FEATURE", "K", "v", "EN", 1f);
		assertEquals(0, files.generateResourceBundles());
		assertEquals(0, files.storeFiles());
		CitrixHelperDebugLog.close();
		assertEquals("v", bundle("").getProperty("K.FEATURE"));
		assertEquals("v", bundle("_us").getProperty("K.FEATURE"));
	}

	@Test
	public void lastTermWithoutFinalNewlineIsKept() throws IOException
	{
		// The last term has no trailing newline and must still be read.
		assertEquals(0, build("#CITRIXTERM FEATURE 1.0 A EN a\n#CITRIXTERM FEATURE 1.0 Z EN last one"));
		assertEquals("last one", bundle("").getProperty("Z.FEATURE"));
	}

	@Test
	public void historyKeepsTheHighestVersionOfAKey() throws IOException
	{
		assertEquals(0, build("#CITRIXTERM FEATURE 2.0 K EN new\n"));
		// 1.5 is below the stored 2.0, so the history and the bundle keep "new".
		assertEquals(0, build("#CITRIXTERM FEATURE 1.5 K EN old\n"));
		assertEquals("new", history().getProperty("EN_K.FEATURE"));
		assertEquals("2.0", history().getProperty("EN_K.FEATURE Version"));
		assertEquals("new", bundle("").getProperty("K.FEATURE"));

		// An equal version (2 against 2.0) replaces the stored value.
		assertEquals(0, build("#CITRIXTERM FEATURE 2 K EN newer\n"));
		assertEquals("newer", history().getProperty("EN_K.FEATURE"));
		// Within one file the higher version wins whatever the order: 3 beats the later 2.5, and
		// the history version reads "3.0".
		assertEquals(0, build("#CITRIXTERM FEATURE 3 K EN newest\n#CITRIXTERM FEATURE 2.5 K EN older\n"));
		assertEquals("newest", bundle("").getProperty("K.FEATURE"));
		assertEquals("3.0", history().getProperty("EN_K.FEATURE Version"));
	}
}
