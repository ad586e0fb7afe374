/*
 * Mutable pair of an idx and a path, with no behavior.
 */
package net.braremex.flava.types;

public class SlideItem {
	public int idx;
	public String path;
}
