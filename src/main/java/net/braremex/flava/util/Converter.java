package net.braremex.flava.util;

import java.io.File;
import java.util.ArrayList;

import net.braremex.flava.AppEnv;
import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.types.Attachment;

/**
 * Turns a photo Attachment into the CameraItems the thumbnail views show.
 * <p>
 * file and thumb hold '|'-joined lists in the same order. In fam (cloud) mode they are server
 * URLs and go to photoUri; otherwise they are file names under AppEnv.IMAGE_PATH and go to
 * photoFile. [0] is the photo, [1] its thumbnail.
 */
public class Converter {

	public ArrayList<CameraItem> attachmentToCameraItems(Attachment photo, boolean famMode) {
		ArrayList<CameraItem> items = new ArrayList<CameraItem>();
		if (photo == null || photo.file == null || photo.file.length() == 0)
			return items;

		String[] files = photo.file.split("\\|");
		String[] thumbs = photo.thumb == null ? new String[0] : photo.thumb.split("\\|");
		String[] thumbSizes = photo.thumbs_size == null ? new String[0] : photo.thumbs_size.split("\\|");

		for (int i = 0; i < files.length; i++) {
			// A missing thumbnail entry falls back to the photo itself.
			String thumb = i < thumbs.length ? thumbs[i] : files[i];
			CameraItem item = new CameraItem();
			if (famMode) {
				item.photoUri[0] = files[i];
				item.photoUri[1] = thumb;
			} else {
				item.photoFile[0] = new File(AppEnv.IMAGE_PATH + "/" + files[i]);
				item.photoFile[1] = new File(AppEnv.IMAGE_PATH + "/" + thumb);
			}
			// thumbs_size entries are "WxH"; CameraItem keeps "W|H" like thumb_size.
			if (i < thumbSizes.length) {
				item.thumbnailSize = thumbSizes[i].replace('x', '|');
			} else if (i == 0) {
				item.thumbnailSize = photo.thumb_size;
			}
			items.add(item);
		}
		return items;
	}

	public int attachmentToCameraItemsCount(Attachment photo, boolean famMode) {
		if (photo == null || photo.file == null || photo.file.length() == 0)
			return 0;
		return photo.file.split("\\|").length;
	}
}
