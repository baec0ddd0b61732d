package com.zendato.email.util;

import java.io.File;
import java.io.IOException;

/**
 * Makes a new, empty file in a folder under a name no file there has yet.
 */
public class FileNames {

	protected FileNames() {
	}

	/**
	 * Creates dir/name, or dir/"base-1.ext", "base-2.ext" ... when that name is taken.
	 */
	public static File createUniqueFile(File dir, String name) throws IOException {
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		dir.mkdirs();
		File file = new File(dir, name);
		for (int i = 1; !file.createNewFile(); i++) {
			file = new File(dir, base + "-" + i + ext);
		}
		return file;
	}
}
