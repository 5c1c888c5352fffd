/*
 * Declares a builder contract: buildDataDictionary takes input and output paths, bundle naming and
 * encoding, and returns an int.
 */
package com.pelvaro.vendorhelper;

public interface DataDictionaryBuilder{
	public DataDictionaryBuilder getInstance();
	public int buildDataDictionary(String inputPath, String outputPath, String bundleBaseName, String extension, String licFileEncoding);
}
