/*
 * Reads the given stream to its end as UTF-8 text and turns each line, in file order, into the
 * array of its comma-separated fields.
 */
package com.elnotia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads a comma-separated file, one String array per row.
 */
public class CSVFile {
	InputStream inputStream;

	public CSVFile(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * An empty stream gives an empty list. The reader is closed after the last line, and an
	 * IOException comes back as a RuntimeException, so callers handle no checked exception.
	 */
	public ArrayList<String[]> read() {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// String.split drops trailing empty fields: "a,,b," gives three entries, "a", ""
				// and "b", and an empty line gives one empty string.
				rows.add(line.split(","));
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException("Error in reading CSV file: " + e);
		}
		return rows;
	}
}
