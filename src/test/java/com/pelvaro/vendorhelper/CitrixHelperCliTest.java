/*
 * Runs CitrixHelper's main in a child JVM inside a fresh temporary folder, then checks its exit
 * status and the files it leaves: one properties bundle per language, the history file and the
 * debug log. run() starts the child with the same java executable and class path as this JVM. It
 * sends the child's stdout and stderr to files and keeps the stderr file in err, so read(err) only
 * makes sense after a run call. The static helpers read, load and write are also used by
 * CitrixHelperRulesTest through static imports.
 */
package com.pelvaro.vendorhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the command-line tool in its own JVM, since main() calls System.exit. */
public class CitrixHelperCliTest
{
	/**
	 * JUnit makes a new folder before each test and deletes it afterwards; it is also the child's
	 * working directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by every run call to the same path, so it always holds the latest run's stderr.
	 */
	private File err;

	/**
	 * Blocks until the child exits and returns the status it passed to System.exit.
	 */
	private int run(String... args) throws Exception
	{
		// The java binary under java.home and the java.class.path value make the child use this
		// JVM and see the same classes, including CitrixHelper and its dependencies.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), CitrixHelper.class.getName()));
		cmd.addAll(Arrays.asList(args));
		err = new File(tmp.getRoot(), "stderr.txt");
		// Relative paths such as "out" in wrongCommandLinePrintsUsageAndExits1 resolve against the
		// temporary folder. Redirecting to a file discards the old contents, so each run's stderr
		// stands alone. Sending both streams to files also keeps the child from blocking on a
		// full, unread pipe.
		Process p = new ProcessBuilder(cmd).directory(tmp.getRoot())
				.redirectOutput(new File(tmp.getRoot(), "stdout.txt"))
				.redirectError(err).start();
		return p.waitFor();
	}

	static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static Properties load(File f) throws IOException
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(f);
		// The stream is closed even when load throws.
		try { p.load(in); } finally { in.close(); }
		return p;
	}

	static File write(File f, String text) throws IOException
	{
		// Creates missing folders, so nested paths like in1/t.lic can be written without a
		// separate mkdirs.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void buildsBundlesHistoryAndLogFromALicenceFolder() throws Exception
	{
		File in = tmp.newFolder("in");
		File out = tmp.newFolder("out");
		write(new File(in, "product.lic"), "INCREMENT FEAT_A vendor 1.0 permanent 10 HOSTID=ANY\n"
				+ "#CITRIXTERM FEATURE 1.0 FEAT_A EN Feature A\n"
				+ "#CITRIXTERM FEATURE 1.0 FEAT_A DE Funktion A\n"
				+ "#CITRIXTERM OTHER 2 VendorName JA \\u30d9\\u30f3\\u30c0\n");
		// The -e lic option below excludes this .txt file, so NOT_READ must not reach the history
		// (checked further down).
		write(new File(in, "ignored.txt"), "#CITRIXTERM FEATURE 1.0 NOT_READ EN x\n");

		assertEquals(0, run("-i", in.getPath(), "-o", out.getPath(), "-b", "Dict", "-e", "lic", "-f", "UTF-8"));

		// All six bundles are written even for languages without terms; the fr one is empty
		// (checked below).
		for (String suffix : new String[] {"", "_us", "_de", "_fr", "_es", "_ja"})
			assertTrue(suffix, new File(out, "Dict" + suffix + ".properties").isFile());
		assertEquals("Feature A", load(new File(out, "Dict.properties")).getProperty("FEAT_A.FEATURE"));
		// EN terms go both to the unsuffixed default bundle and to _us.
		assertEquals("Feature A", load(new File(out, "Dict_us.properties")).getProperty("FEAT_A.FEATURE"));
		assertEquals("Funktion A", load(new File(out, "Dict_de.properties")).getProperty("FEAT_A.FEATURE"));
		// OTHER terms are keyed by the bare key, with no category suffix.
		assertEquals("\u30d9\u30f3\u30c0", load(new File(out, "Dict_ja.properties")).getProperty("VendorName"));
		assertTrue(load(new File(out, "Dict_fr.properties")).isEmpty());
		// The history is itself a properties file keyed LANG_key, plus "<key> Version"; the
		// licence's version "2" comes back as "2.0".
		Properties history = load(new File(out, "LMCDataDictionaryHistory.dat"));
		assertEquals("Feature A", history.getProperty("EN_FEAT_A.FEATURE"));
		assertEquals("2.0", history.getProperty("JA_VendorName Version"));
		assertEquals(null, history.getProperty("EN_NOT_READ.FEATURE"));
		assertTrue(read(new File(out, "LMCHelperDebug.log")).contains("Success!"));
	}

	@Test
	public void wrongCommandLinePrintsUsageAndExits1() throws Exception
	{
		// An option with no value, an unknown option, and a trailing -b with no value.
		for (String[] args : new String[][] {{"-i"}, {"-x", "y"}, {"-o", "out", "-b"}})
		{
			assertEquals(Arrays.toString(args), 1, run(args));
			assertTrue(read(err).startsWith("Usage: java CitrixHelper <options>"));
		}
	}

	@Test
	public void missingInputIsLoggedAndExits1() throws Exception
	{
		File out = tmp.newFolder("out");
		File missing = new File(tmp.getRoot(), "no-such.lic");
		// Exits with 1 but still writes the debug log into the output folder.
		assertEquals(1, run("-i", missing.getPath(), "-o", out.getPath()));
		assertTrue(read(new File(out, "LMCHelperDebug.log")).contains("\"" + missing.getPath() + "\" doesn't exist."));
	}

	@Test
	public void malformedTermIsLoggedWithPositionAndOutputsAreStillWritten() throws Exception
	{
		File out = tmp.newFolder("out");
		// The second term has an unknown category. "#CITRIXTERM " is 12 characters, so BOGUS
		// begins at column 13.
		File lic = write(new File(tmp.getRoot(), "bad.lic"), "#CITRIXTERM FEATURE 1.0 GOOD EN fine\n"
				+ "#CITRIXTERM BOGUS 1.0 K EN v\n");

		// Status 100 marks a parse error. The first, valid term is still written and the history
		// file still exists.
		assertEquals(100, run("-i", lic.getPath(), "-o", out.getPath()));

		String log = read(new File(out, "LMCHelperDebug.log"));
		assertTrue(log, log.contains(lic.getPath() + ": Error at line 2, column 13."));
		assertTrue(log, log.contains("Encountered: BOGUS."));
		assertEquals("fine", load(new File(out, "LMCDataDictionaryBundle.properties")).getProperty("GOOD.FEATURE"));
		assertTrue(new File(out, "LMCDataDictionaryHistory.dat").isFile());
	}
}
