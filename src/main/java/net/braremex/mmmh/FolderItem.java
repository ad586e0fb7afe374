/*
 * Folder name and path pair whose toString returns only the name.
 */
package net.braremex.mmmh;

public class FolderItem {

	public String folder;
	public String path;
	public String fullpath;

	@Override
	public String toString() {
		return folder;
	}

}
