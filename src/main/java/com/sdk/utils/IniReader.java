package com.sdk.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an ini file of "[section]" headers and "key=value" lines, from the app's assets or from a
 * file path. Names and values are trimmed; lines starting with ';' or '#' are comments.
 */
public class IniReader {
	private Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

	/**
	 * @param name       an asset name when fromAssets is true, otherwise a full file path
	 * @param fromAssets true to read from the assets
	 */
	public IniReader(Context ctx, String name, boolean fromAssets) throws IOException {
		InputStream in = fromAssets ? ctx.getAssets().open(name) : new FileInputStream(name);
		try {
			read(new BufferedReader(new InputStreamReader(in, "UTF-8")));
		} finally {
			in.close();
		}
	}

	private void read(BufferedReader reader) throws IOException {
		Map<String, String> section = null;
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String sectionName = line.substring(1, line.length() - 1).trim();
				section = mSections.get(sectionName);
				if (section == null) {
					section = new HashMap<String, String>();
					mSections.put(sectionName, section);
				}
			} else if (section != null && line.indexOf('=') > 0) {
				int i = line.indexOf('=');
				section.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
	}

	/**
	 * Returns null when the section or the key is missing.
	 */
	public String getValue(String section, String key) {
		Map<String, String> values = mSections.get(section);
		return values == null ? null : values.get(key);
	}
}
