/*
 * Folder entry that is itself an ArrayList, so it can hold child entries. getType returns 0, and
 * compare orders folders by name, treating a null argument as an empty name.
 */
package com.zendato.email.files;

import java.util.ArrayList;
import java.util.Comparator;

public class FolderInfo extends ArrayList implements FileItem, Comparator {
	public String name = null;
	public String path = null;
	public int depth = 0;

	public final int getType() {
		return 0;
	}

	public final String getName() {
		return name;
	}

	public int compare(Object obj1, Object obj2) {
		FolderInfo info1 = (FolderInfo) obj1;
		FolderInfo info2 = (FolderInfo) obj2;
		return (info1 != null ? info1.name : "").compareTo(info2 != null ? info2.name : "");
	}
}
