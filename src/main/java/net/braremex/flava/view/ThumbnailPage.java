package net.braremex.flava.view;

import java.io.File;
import java.util.ArrayList;

/**
 * The images of one DividedThumbnailView page: cloud URIs in family mode, local files otherwise,
 * and how many of its thumbnails have finished loading.
 */
class ThumbnailPage {
	private ArrayList<String> photoUris = new ArrayList<String>();
	private ArrayList<String> thumbnailUris = new ArrayList<String>();
	private ArrayList<File> photoFiles = new ArrayList<File>();
	private ArrayList<File> thumbnailFiles = new ArrayList<File>();
	private int loadedCount = 0;

	public ArrayList<String> getPhotoUris() {
		return photoUris;
	}

	public ArrayList<String> getThumbnailUris() {
		return thumbnailUris;
	}

	public ArrayList<File> getPhotoFiles() {
		return photoFiles;
	}

	public ArrayList<File> getThumbnailFiles() {
		return thumbnailFiles;
	}

	public int getLoadedCount() {
		return loadedCount;
	}

	public void setLoadedCount(int loadedCount) {
		this.loadedCount = loadedCount;
	}
}
