package net.braremex.flava.app.activity;

/**
 * One gallery image as listed by CameraFolderPicker and CameraPhotoPicker. The folder picker reads
 * the image path as imagePath, the photo picker as path: both hold the same value.
 */
public class ImageInfo {
	public String path;
	public String imagePath;
	public String thumbnailPath;
	public boolean isSelected;
	public boolean isLoaded;
	public boolean isSelectable;
	public long imageId;

	public ImageInfo(String path, String thumbnailPath, boolean isSelected, boolean isLoaded, boolean isSelectable, long imageId) {
		this.path = path;
		this.imagePath = path;
		this.thumbnailPath = thumbnailPath;
		this.isSelected = isSelected;
		this.isLoaded = isLoaded;
		this.isSelectable = isSelectable;
		this.imageId = imageId;
	}

	/** Clears the selection state; a loaded thumbnail stays loaded. */
	public void reset() {
		isSelected = false;
		isSelectable = true;
	}
}
