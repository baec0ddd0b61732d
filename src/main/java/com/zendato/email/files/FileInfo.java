/*
 * Describes one file entry for a listing. getType returns 1 to mark it as a file, and compare
 * orders entries by name, with a null argument treated as an empty name.
 */
package com.zendato.email.files;

import java.io.File;
import java.util.Comparator;

public final class FileInfo implements FileItem, Comparator {
	public File file = null;
	public String name = null;
	public long size = 0;
	public int kind = 0;
	public boolean hidden = false;
	public String path = null;

	public final int compare(Object obj1, Object obj2) {
		FileInfo info1 = (FileInfo) obj1;
		FileInfo info2 = (FileInfo) obj2;
		return (info1 != null ? info1.name : "").compareTo(info2 != null ? info2.name : "");
	}

	public final int getType() {
		return 1;
	}

	public final String getName() {
		return name;
	}
}
