/*
 * A process-wide singleton that decodes, scales and crops Android bitmaps and caches them for
 * notes, media items, temp files, web links and widgets. Most caches pair a map with a key list,
 * and the key list alone decides whether a getter returns the cached value or decodes the file (or
 * downloads it over HTTP) and stores the result. Static helpers build decode options, which are
 * sampled RGB_565 for ordinary images and full ARGB_8888 for original photos, and also read image
 * bounds and EXIF date, location and rotation. The clear methods recycle every cached bitmap
 * before emptying a cache, so a bitmap handed out earlier cannot be drawn after a clear. Only some
 * methods are synchronized.
 */
package net.braremex.flava;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.gm.common.model.MediaData;
import com.google.android.maps.GeoPoint;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import net.braremex.flava.app.activity.Weblink;
import net.braremex.flava.connection.HTTPClient;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.BitmapOrientation;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class BitmapManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	static BitmapManager instance;
	
	/**
	 * Keyed by MediaData pid. Membership is checked through mediaThumbnailChecksum, so a pid whose
	 * decode returned null still counts as cached and is not fetched again.
	 */
	HashMap<String, Bitmap> mediaThumbnails = new HashMap<String, Bitmap>();
	ArrayList<String> mediaThumbnailChecksum = new ArrayList<String>();
	
	/**
	 * Keyed by a file name relative to AppEnv.TEMP_PATH.
	 */
	HashMap<String, Bitmap> dumpThumbnails = new HashMap<String, Bitmap>();
	ArrayList<String> dumpThumbnailKeys = new ArrayList<String>();
	
	/**
	 * Keyed by the thumbnail URL. Entries come from both getWeblinkThumbnail and
	 * addItemWithThumbnailUrl.
	 */
	HashMap<String, Bitmap> weblinkThumbnails = new HashMap<String, Bitmap>();
	ArrayList<String> weblinkThumbnailKeys = new ArrayList<String>();
	
	/**
	 * Keyed by a file name under AppEnv.IMAGE_PATH. getNoteDetailThumbnail appends to the key list
	 * on every call, so the list can hold repeats.
	 */
	HashMap<String, Bitmap> noteDetailThumbnails = new HashMap<String, Bitmap>();
	ArrayList<String> noteDetailThumbnailKeys = new ArrayList<String>();
	
	/**
	 * Filled only through setDetailBitmap and has no key list; getDetailBitmap uses containsKey
	 * directly.
	 */
	HashMap<String, Bitmap> detailBitmaps = new HashMap<String, Bitmap>();
	
	/**
	 * Holds note idx values and is sorted after each insert. Only contains() is used to detect a
	 * cached widget thumbnail.
	 */
	Vector<Integer> widgetIndexes = new Vector<Integer>();
	HashMap<Integer, Bitmap> widgetThumbnails = new HashMap<Integer, Bitmap>();
	
	/**
	 * Decodes by cover_type the first time an idx is seen, then serves from the cache. A cover
	 * type outside the six handled ones still records idx with a null bitmap, so later calls
	 * return null without decoding again.
	 */
	public synchronized Bitmap getWidgetThumbnail(FlavaNote note) {
		int idx = note.idx;
		
		if (widgetIndexes.contains(idx)) {
			return widgetThumbnails.get(idx);
		} else {
			Bitmap bm = null;
			
			NoteType cover_type = note.cover_type;
			
			if (cover_type == NoteType.PHOTO) {
				// Only the first '|'-separated name in thumb is used, and element 1 of
				// Util.spliteFileName's result forms the .jpg name. The sample size 5 asks the
				// decoder to shrink each side.
				String[] checksum = Util.spliteFileName(note.photo.thumb.split("\\|")[0]);
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + checksum[1] + ".jpg", defaultBitmapOption(5));
			} else if (cover_type == NoteType.VIDEO) {
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + note.video.thumb,
						defaultBitmapOption());
			} else if (cover_type == NoteType.BOOK) {
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + note.book.thumb,
						defaultBitmapOption());
			} else if (cover_type == NoteType.MOVIE) {
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + note.movie.thumb,
						defaultBitmapOption());
			} else if (cover_type == NoteType.MUSIC) {
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + note.music.thumb,
						defaultBitmapOption());
			} else if (cover_type == NoteType.WEBLINK) {
				bm = BitmapFactory.decodeFile(AppEnv.IMAGE_PATH + "/" + note.weblink.thumb,
						defaultBitmapOption());
			}
			
			widgetThumbnails.put(idx, bm);
			widgetIndexes.add(idx);
			Collections.sort(widgetIndexes, indexComparator);
		}
		
		return widgetThumbnails.get(idx);
	}
	
	/**
	 * Raw Comparator that casts both arguments to Integer and orders them ascending.
	 */
	Comparator<Integer> indexComparator = new Comparator() {
		public int compareIntegers(Integer arg0, Integer arg1) {
			return arg0.compareTo(arg1);
		}

		@Override
		public int compare(Object a, Object b) {
			return compareIntegers((Integer)a, (Integer)b);
		}
	};
	
	public static Bitmap decodeFromFile(String file) {
		return decodeFromFile(file, (BitmapFactory.Options) null);
	}
	
	/**
	 * scale becomes inSampleSize; for example, 4 decodes a 4000x3000 file to about 1000x750.
	 */
	public static Bitmap decodeFromFile(String file, int scale) {
		return decodeFromFile(file, defaultBitmapOption(scale));
	}
	
	/**
	 * All decodeFromFile overloads end here; a null option means defaultBitmapOption(1), which is
	 * full size in RGB_565.
	 */
	public static Bitmap decodeFromFile(String file, BitmapFactory.Options option) {
		if (option == null)
			option = defaultBitmapOption();
		
		return BitmapFactory.decodeFile(file, option);
	}
	
	public static Bitmap decodeFromResource(Resources res, int resId) {
		return BitmapFactory.decodeResource(res, resId, defaultBitmapOption());
	}
	
	/**
	 * Decodes at full resolution in ARGB_8888, which takes 4 bytes per pixel against 2 for the
	 * default options.
	 */
	public static Bitmap decodeOrgPhotoFromFile(String file) {
		return BitmapFactory.decodeFile(file, orgPhotoBitmapOption());
	}
	
	public static Bitmap decodeOrgPhotoStream(InputStream is) {
		// Asks for a collection before the large allocation that a full-size decode needs.
		System.gc();
		return BitmapFactory.decodeStream(is, null, orgPhotoBitmapOption());
	}
	
	public static Bitmap decodeStream(InputStream is) {
		System.gc();
		return BitmapFactory.decodeStream(is, null, defaultBitmapOption());
	}
	
	public static Bitmap decodeStream(InputStream is, int scale) {
		System.gc();
		return BitmapFactory.decodeStream(is, null, defaultBitmapOption(scale));
	}
	
	public static BitmapFactory.Options defaultBitmapOption() {
		return defaultBitmapOption(1);
	}
	
	/**
	 * RGB_565 drops alpha and halves memory compared with ARGB_8888. The decoder may round
	 * inSampleSize down to a power of two, and values below 1 act as 1.
	 */
	public static BitmapFactory.Options defaultBitmapOption(int scale) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		
		option.inSampleSize = scale;
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		option.inPurgeable = true;
		
		return option;
	}
	
	/**
	 * Reads only the header, so no pixels are allocated. An unreadable file leaves outHeight at
	 * -1. getBitmapWidth reads the header again, so asking for both parses the file twice.
	 */
	public static int getBitmapHeight(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		return opts.outHeight;
	}
	
	public static int getBitmapWidth(String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		return opts.outWidth;
	}
	
	/**
	 * Returns null when the file cannot be opened, when the DATETIME tag is absent, or when a
	 * token is not a number.
	 */
	public static Date getExifDateInfo(String orgPath) {
		ExifInterface exif = null;
		Date metaDate = null;
		
		try {
			exif = new ExifInterface(orgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (exif != null) {
			String time = exif.getAttribute(ExifInterface.TAG_DATETIME);
			if (time != null) {
				try {
					// The Date is created before parsing; on a NumberFormatException it is
					// discarded and null is returned.
					metaDate = new Date();
					String[] arrStr = null;
					ArrayList<String> list = new ArrayList<String>();
					// Splitting "YYYY:MM:DD hh:mm:ss" on the space and then on ':' gives six
					// tokens in list order: year, month, day, hour, minute, second. A value with
					// fewer tokens makes list.get throw IndexOutOfBoundsException, which is not
					// caught here.
					arrStr = time.split(" ");
					
					for (String timeString : arrStr) {
						String[] token = timeString.split("\\:");
						for (String str : token) {
							list.add(str);
						}
					}
					
					// The deprecated Date setters count years from 1900 and months from 0, so both
					// are shifted before use.
					metaDate.setYear(Integer.parseInt(list.get(0)) - 1900);
					metaDate.setMonth(Integer.parseInt(list.get(1)) - 1);
					metaDate.setDate(Integer.parseInt(list.get(2)));
					metaDate.setHours(Integer.parseInt(list.get(3)));
					metaDate.setMinutes(Integer.parseInt(list.get(4)));
					metaDate.setSeconds(Integer.parseInt(list.get(5)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					metaDate = null;
				}
			}
		}
		
		return metaDate;
	}
	
	public static GeoPoint getExifLocationInfo(String orgPath) {
		ExifInterface exif = null;
		GeoPoint loc = null;
		
		try {
			exif = new ExifInterface(orgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (exif != null) {
			float[] latLng = new float[2];
			
			// The boolean from getLatLong is ignored. The array starts at 0,0, so a file without
			// GPS tags, and a photo taken exactly at 0,0, both return null.
			exif.getLatLong(latLng);
			
			if (latLng[0] != 0 || latLng[1] != 0)
				loc = new GeoPoint((int) (latLng[0] * 1E6), (int) (latLng[1] * 1E6)); 
		}
		
		return loc;
	}
	
	/**
	 * Maps the EXIF orientation to clockwise degrees. Normal, missing and mirrored or transposed
	 * orientations all give 0.
	 */
	public synchronized static int getExifOrientation(String orgPath) {
		ExifInterface exif = null;
		int rotate = 0;
		
		try {
			exif = new ExifInterface(orgPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			
			if (orientation != -1) { 
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
				}
			}
		}

		return rotate;
	}
	
	public static BitmapManager getInstance() {
		if(instance == null) {
			instance = new BitmapManager();
		}
		return instance;
	}
	
	/**
	 * Reads the MediaStore ORIENTATION column for the Uri. It returns -1 unless exactly one row
	 * matches, and the cursor is closed in finally on both paths.
	 */
	public static int getOrientation(Context context, Uri photoUri) {
		Cursor cursor = context.getContentResolver().query(photoUri, 
				new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

		try {
			if (cursor.getCount() != 1) {
				return -1;
			}
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Sets inJustDecodeBounds on the caller's options and consumes the stream. The caller must
	 * open a new stream to decode pixels, as getScaleResizedBitmap does.
	 */
	public static void getOutBound(InputStream is, BitmapFactory.Options option) {
		System.gc();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, option);
	}
	
	/**
	 * inScaled=false keeps density scaling from resizing the pixels, so the result matches the
	 * file's own dimensions.
	 */
	public static BitmapFactory.Options orgPhotoBitmapOption() {
		BitmapFactory.Options option = new BitmapFactory.Options();
		
		option.inScaled = false;
		option.inDither = false;
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inSampleSize = 1;
		option.inPurgeable = true;
		
		return option;
	}
	
	/**
	 * After recycle, any other holder of this Bitmap can no longer draw it. The log line only
	 * reads isRecycled, which stays valid on a recycled bitmap.
	 */
	public static void recycleBitmap(final Bitmap bm) {
		if (bm != null) {
			if (!bm.isRecycled()) {
				bm.recycle();
			}
			
			Logger.p("RECYCLED BITMAP : " + bm + " / " + bm.isRecycled());
		}
	}
	
	// Scales to cover a sizeLimit square, then crops the center.
	public Bitmap _makeThumbnail(Bitmap bm, final int sizeLimit) {
		// Example with sizeLimit 200. 800x600 scales to 266x200 and the crop starts at
		// x=133-100=33. 600x800 scales to 200x266 and the crop starts at y=33. A square source is
		// scaled straight to 200x200 with no crop.
		int bm_oWidth = bm.getWidth();
		int bm_oHeight = bm.getHeight();
		
		Bitmap resizedBitmap = null;
		Logger.p("In makeThumbnail Checker input [limit size : " + sizeLimit
				+ " resized size : " + bm_oWidth + "/" + bm_oHeight + "]");
		
		if (bm_oWidth <= bm_oHeight) { // 세로가 길거나 짧거나 default
			if (bm_oWidth == bm_oHeight) { // 자동 Square
				resizedBitmap = Bitmap.createScaledBitmap(bm, sizeLimit, sizeLimit, true);
			} else {
				resizedBitmap = Bitmap.createScaledBitmap(bm, sizeLimit,
						(sizeLimit * bm_oHeight) / bm_oWidth, true);
			}
				
		} else 
			resizedBitmap = Bitmap.createScaledBitmap(bm,
					(sizeLimit * bm_oWidth) / bm_oHeight, sizeLimit, true);
		
		if (bm_oWidth != bm_oHeight) {
			if (bm_oWidth > bm_oHeight) {
				resizedBitmap = Bitmap.createBitmap(resizedBitmap, resizedBitmap.getWidth()
						/ 2 - sizeLimit / 2, 0, sizeLimit, sizeLimit);
			} else if (bm_oHeight > bm_oWidth) {
				resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, resizedBitmap.getHeight()
						/ 2 - sizeLimit / 2, sizeLimit, sizeLimit);
			}
		}
		
		return resizedBitmap;
	}
	
	/**
	 * The multiply comes before the divide, so truncation happens once. The result is orgWidth
	 * times the ratio of the second argument to the standard width for the density bucket (XHDPI
	 * above 240, otherwise HDPI). Callers pass the display width as the second argument.
	 */
	int scaleByDpi(int orgWidth, int orgDPI, int scaleDPI) {
		int opti;
		
		if (scaleDPI > 240) {
			opti = Types.StandardWidthByDPI.XHDPI.getStandardWidth();
		} else {
			opti = Types.StandardWidthByDPI.HDPI.getStandardWidth();
		}

		return (orgWidth * orgDPI) / opti;
	}
	
	/**
	 * Both caches are updated before the INVALIDATE message is sent, so a redraw triggered by it
	 * finds the bitmap under itemThumbnailUrl.
	 */
	public void addItemWithThumbnailUrl(final String title, ArrayList<Weblink.WeblinkItem> weblinkList, final String itemThumbnailUrl, final Bitmap thumbnailBitmap, final Handler handler) {
		Weblink.WeblinkItem weblinkItem = new Weblink.WeblinkItem();
		weblinkItem.title = title;
		weblinkItem.thumbnailUrl = itemThumbnailUrl;
		weblinkList.add(weblinkItem);
		
		weblinkThumbnails.put(itemThumbnailUrl, thumbnailBitmap);
		weblinkThumbnailKeys.add(itemThumbnailUrl);
		
		handler.sendEmptyMessage(Types.ImageDownloadAction.INVALIDATE.getType());
	}
	
	/**
	 * Covers every cache except the widget thumbnails, which stay untouched.
	 */
	public void clear() {
    	clearDumpThumbnails();
		clearMediaThumbnails();
		clearNoteDetailThumbnails();
		clearWeblinkThumbnails();
		
		clearDetailBitmaps();
	}
	
	/**
	 * The recycle loop sits inside try, so an exception stops the remaining recycles, but the map
	 * is still cleared afterwards.
	 */
	public synchronized void clearDetailBitmaps() {
		EtcTools.log_e("getDetailBitmapsSize => " + getDetailBitmapsSize());
		
		try {
			for (String key : detailBitmaps.keySet()) {
				if (detailBitmaps.get(key) != null) {
					EtcTools.log_e("clearDetailBitmaps => " + key);
					recycleBitmap(detailBitmaps.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
		
		detailBitmaps.clear();
	}
	
	/**
	 * Walks the key list rather than the map. A repeated key is harmless because the entry is
	 * removed on its first visit and get then returns null.
	 */
	public synchronized void clearDumpThumbnails() {
		Iterator<String> it = dumpThumbnailKeys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			
			if (dumpThumbnails.get(key) != null)
				recycleBitmap(dumpThumbnails.get(key));
			
			dumpThumbnails.remove(key);
		}
		dumpThumbnailKeys.clear();
	}
	
	/**
	 * Recycles through the map's own keys, then empties both the map and the pid list so later
	 * lookups decode again.
	 */
	public synchronized void clearMediaThumbnails() {
		try {
			for (String key : mediaThumbnails.keySet()) {
				if (mediaThumbnails.get(key) != null) {
					recycleBitmap(mediaThumbnails.get(key));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.gc();
		
		mediaThumbnails.clear();
		mediaThumbnailChecksum.clear();
	}
	
	/**
	 * Recycles each value and then clears both the map and the key list; the same pattern holds
	 * for clearWeblinkThumbnails.
	 */
	public synchronized void clearNoteDetailThumbnails() {
		Set<String> keys2 = noteDetailThumbnails.keySet();
		Iterator<String> iter2 = keys2.iterator();
		
		while(iter2.hasNext()) {
			String key = iter2.next();
			if (noteDetailThumbnails.get(key) != null)
				recycleBitmap(noteDetailThumbnails.get(key));
		}
		System.gc();
		
		noteDetailThumbnails.clear();
		noteDetailThumbnailKeys.clear();
	}
	 
	public synchronized void clearWeblinkThumbnails() {
		Set<String> keys2 = weblinkThumbnails.keySet();
		Iterator<String> iter2 = keys2.iterator();
		
		while(iter2.hasNext()) {
			String key = iter2.next();
			if (weblinkThumbnails.get(key) != null)
				recycleBitmap(weblinkThumbnails.get(key));
		}
		System.gc();
		
		weblinkThumbnails.clear();
		weblinkThumbnailKeys.clear();
	}
	
	public Bitmap cropImage(Bitmap bm, int sizeW, int sizeH) {
		Bitmap bitmap = null;
		
		int bm_oWidth = bm.getWidth();
		int bm_oHeight = bm.getHeight();
		
		// Every branch scales so the image covers sizeW x sizeH and then cuts out the center. If
		// fitting to the width gives a height above sizeH, it fits the width and crops vertically;
		// otherwise it fits the height and crops horizontally. Example: 1000x500 into 300x300
		// gives 300*500/1000=150, which is not above 300, so it scales to 600x300 and crops from
		// x=150.
		if (sizeW <= sizeH) { // 세로가 길거나 짧거나 default
			if (sizeW == sizeH) { // 자동 Square
				if (sizeW * bm_oHeight / bm_oWidth > sizeH) {
					bitmap = Bitmap.createScaledBitmap(bm, sizeW, bm_oHeight * sizeW / bm_oWidth, true);
					bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - sizeH/2, sizeW, sizeH);  
				} else {
					bitmap = Bitmap.createScaledBitmap(bm, bm_oWidth * sizeH / bm_oHeight, sizeH, true);
					bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - sizeW/2, 0, sizeW, sizeH);
				}
			} else {
				if (bm_oWidth * sizeH / bm_oHeight > sizeW) {
					bitmap = Bitmap.createScaledBitmap(bm, bm_oWidth * sizeH / bm_oHeight, sizeH, true);
					bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - sizeW/2, 0, sizeW, sizeH);
				} else {
					bitmap = Bitmap.createScaledBitmap(bm, sizeW, bm_oHeight * sizeW / bm_oWidth, true);
					bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - sizeH/2, sizeW, sizeH);
				}
			}
		} else {  
			if (sizeW * bm_oHeight / bm_oWidth > sizeH) {
				bitmap = Bitmap.createScaledBitmap(bm, sizeW, bm_oHeight * sizeW / bm_oWidth, true);
				bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight()/2 - sizeH/2, sizeW, sizeH);  
			} else {
				bitmap = Bitmap.createScaledBitmap(bm, bm_oWidth * sizeH / bm_oHeight, sizeH, true);
				bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth()/2 - sizeW/2, 0, sizeW, sizeH);
			} 
		}
		return bitmap;
	}
	
	public Bitmap cropProfileImage(Bitmap bm) {
		// 640 is the default profile width.
		return cropProfileImage(bm, 640);
	}
	
	/**
	 * Scales to width sizeW, then keeps a band of that width whose height is at most sizeW. The y
	 * offset is |sizeW/2 - width/2|, which is 0 because the scaled width equals sizeW, so the band
	 * starts at the top. Example with 640: 640x960 yields its top 640x640; 640x480 stays 640x480.
	 */
	public Bitmap cropProfileImage(Bitmap bm, int sizeW) {
		int og_width = bm.getWidth();
		int og_height = bm.getHeight();
		int height = sizeW;

		bm = Bitmap.createScaledBitmap(bm, sizeW, (og_height * sizeW) / og_width, true);
		if (bm.getHeight() < sizeW)
			sizeW = bm.getHeight();
		bm = Bitmap.createBitmap(bm, 0, Math.abs(height / 2 - bm.getWidth() / 2), height, sizeW);
		
		return bm;
	}
	
	/**
	 * Returns the options with only outWidth, outHeight and outMimeType filled, and no pixel data.
	 */
	public BitmapFactory.Options getBound(String path) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(path, option);
		
		return option;
	}
	
	/**
	 * Returns null both for a missing pid and for a pid stored with a null bitmap.
	 */
	public Bitmap getDetailBitmap(String pid) {
		if (detailBitmaps.containsKey(pid))
			return detailBitmaps.get(pid);
		else
			return null;
	}
	
	public int getDetailBitmapsSize() {
		return detailBitmaps.size();
	}
	
	/**
	 * The first request decodes from TEMP_PATH. A failed decode caches null, and later calls
	 * return that null without retrying.
	 */
	public Bitmap getDumbThumbnail(String filePath) {
		if (isContainDumpThumbnail(filePath)) {
			return dumpThumbnails.get(filePath);
		} else {
			Bitmap bm = BitmapFactory.decodeFile(AppEnv.TEMP_PATH + "/" + filePath, defaultBitmapOption());
			
			dumpThumbnails.put(filePath, bm);
			dumpThumbnailKeys.add(filePath);
		}
		
		return dumpThumbnails.get(filePath);
	}
	
	public Bitmap getMediaThumbnail(MediaData mediaData) {
		if (isContainMediaThumbnail(mediaData.pid)) {
			return mediaThumbnails.get(mediaData.pid);
		} else {
			Bitmap loadBitmap = null;
			if (mediaData.imageURL.contains("android-library://")) {
				String filePath = mediaData.imageURL.replace("android-library://", "");
				loadBitmap = decodeFromFile(filePath);
			} else {
				HTTPClient client = new HTTPClient(null);
				loadBitmap = client.getImageFromUrl(mediaData.imageURL);
			}
			mediaThumbnails.put(mediaData.pid, loadBitmap);
			mediaThumbnailChecksum.add(mediaData.pid);
		}
		
		return mediaThumbnails.get(mediaData.pid);
	}
	
	/**
	 * Returns the internal list itself, so a caller's edits change what isContainMediaThumbnail
	 * reports.
	 */
	public ArrayList<String> getMediaThumbnailChecksum() {
		return mediaThumbnailChecksum;
	}
	
	/**
	 * Always decodes the file again without checking the cache, and replaces the map entry.
	 */
	public Bitmap getNoteDetailThumbnail(String fileChecksum) {
		Bitmap bm = decodeFromFile(AppEnv.IMAGE_PATH + "/" + fileChecksum);
		
		noteDetailThumbnails.put(fileChecksum, bm);
		noteDetailThumbnailKeys.add(fileChecksum);
		
		return noteDetailThumbnails.get(fileChecksum);
	}
	
	public BitmapOrientation getOrientation(int width, int height) {
		if (width == height)
			return BitmapOrientation.SQUARE;
		
		return width > height ? BitmapOrientation.LANDSCAPE : BitmapOrientation.PORTRAIT;
	}
	
	/**
	 * A null bitmap, or null options at the next overload, is reported as SQUARE. Options from a
	 * failed bounds read carry -1x-1 and are also SQUARE.
	 */
	public BitmapOrientation getOrientation(Bitmap bitmap) {
		if (bitmap == null)
			return BitmapOrientation.SQUARE;
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == height)
			return BitmapOrientation.SQUARE;
		
		return width > height ? BitmapOrientation.LANDSCAPE : BitmapOrientation.PORTRAIT;
	}
	
	public BitmapOrientation getOrientation(BitmapFactory.Options opts) {
		if (opts == null)
			return BitmapOrientation.SQUARE;
		
		int width = opts.outWidth;
		int height = opts.outHeight;
		if (width == height)
			return BitmapOrientation.SQUARE;
		
		return width > height ? BitmapOrientation.LANDSCAPE : BitmapOrientation.PORTRAIT;
	}
	
	public Bitmap getScaleResizedBitmap(ContentResolver cr, String photoUrl) {
		Bitmap resizedBitmap = null;
		
		Uri uri = Uri.fromFile(new File(photoUrl));
		InputStream in = null;
		
		try {
			in = cr.openInputStream(uri);
			
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			// The bounds pass consumes the stream, so it is closed here and the Uri is opened
			// again below for the real decode.
			getOutBound(in, option);
			in.close();
			
			// target pixel count is 1280 x 1280
			int scale = 1;
			// Finds the smallest integer scale at which the image, shrunk by scale on each side,
			// fits 1638400 pixels. Example: 4000x3000 is 12,000,000 pixels; scale 2 gives
			// 3,000,000, still above the target, and scale 3 gives about 1,333,333, so the loop
			// stops at 3.
			while (option.outWidth * option.outHeight 
					* (1 / Math.pow(scale, 2)) > 1638400) {
				scale++;
			}
			Logger.p("scale = " + scale + ", orig-width: " + option.outWidth + ", orig-height: " + option.outHeight);
			
			in = cr.openInputStream(uri);
			if (scale > 1) {
				scale--;
				// scale to max possible inSampleSize that still yields an image
				// larger than target
				option = new BitmapFactory.Options();
				option.inSampleSize = scale;
				option.inPreferredConfig = Bitmap.Config.RGB_565;
				
				Bitmap resizedTmpBitmap = BitmapFactory.decodeStream(in, null, option);
				int resizedHeight = resizedTmpBitmap.getHeight();
				int resizedWidth = resizedTmpBitmap.getWidth();
				Logger.p("1th scale operation dimenions - width: " + resizedWidth + ", height: " + resizedHeight);
				
				// Solves width*height=1638400 at the decoded aspect ratio. Example: 2000x1500
				// gives y=sqrt(1638400/1.333)≈1108, so the final size is about 1478x1108.
				double y = Math.sqrt(1638400 / (((double) resizedWidth) / resizedHeight));
				resizedBitmap = Bitmap.createScaledBitmap(resizedTmpBitmap, (int) (y / resizedHeight * resizedWidth), 
						(int) y, true);
				
				recycleBitmap(resizedTmpBitmap);
			} else {
				// The image is already within the target, so it is decoded at full size with the
				// RGB_565 options.
				resizedBitmap = decodeStream(in);
			}
			
			in.close();
			Logger.p("bitmap size - width: " +resizedBitmap.getWidth() + ", height: " + resizedBitmap.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
			resizedBitmap = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return resizedBitmap;
	}
	
	/**
	 * List mode returns the raw fields (the small photo URL, or the stored thumb names). Otherwise
	 * it returns absolute paths under IMAGE_PATH, and the photo path is built from the first
	 * '|'-separated name, like getWidgetThumbnail does.
	 */
	public synchronized String getTimelineThumbnailPath(FlavaNote note, boolean isListThumbnails) {
		String thumbnailPath = null;
		
		NoteType cover_type = note.cover_type;

		if (isListThumbnails) {
			if (cover_type == NoteType.PHOTO) {
				if (note.photo != null)
					thumbnailPath = note.photo.thumb_small_url;
			} else if (cover_type == NoteType.VIDEO) {
				thumbnailPath = note.video.thumb;
			} else if (cover_type == NoteType.BOOK) {
				thumbnailPath = note.book.thumb;
			} else if (cover_type == NoteType.MOVIE) {
				thumbnailPath = note.movie.thumb;
			} else if (cover_type == NoteType.MUSIC) {
				thumbnailPath = note.music.thumb;
			} else if (cover_type == NoteType.WEBLINK) {
				thumbnailPath = note.weblink.thumb;
			}
		} else {
			if (cover_type == NoteType.PHOTO) {
				String tempThumbnailFilePath = null;
				if (note.photo != null) {
					String[] checksum = Util.spliteFileName(note.photo.thumb.split("\\|")[0]);
					if (checksum != null)
						tempThumbnailFilePath = AppEnv.IMAGE_PATH + "/" + checksum[1] + ".jpg";
					
					if (tempThumbnailFilePath == null && checksum != null)
						tempThumbnailFilePath = AppEnv.TEMP_PATH + "/" + checksum[1] + ".jpg";
					
					thumbnailPath = tempThumbnailFilePath;
				}
			} else if (cover_type == NoteType.VIDEO) {
				thumbnailPath = AppEnv.IMAGE_PATH + "/" + note.video.thumb;
			} else if (cover_type == NoteType.BOOK) {
				thumbnailPath = AppEnv.IMAGE_PATH + "/" + note.book.thumb;
			} else if (cover_type == NoteType.MOVIE) {
				thumbnailPath = AppEnv.IMAGE_PATH + "/" + note.movie.thumb;
			} else if (cover_type == NoteType.MUSIC) {
				thumbnailPath = AppEnv.IMAGE_PATH + "/" + note.music.thumb;
			} else if (cover_type == NoteType.WEBLINK) {
				thumbnailPath = AppEnv.IMAGE_PATH + "/" + note.weblink.thumb;
			}
		}
		
		return thumbnailPath;
	}
	
	/**
	 * Counts map entries, including null values, and leaves out widget thumbnails.
	 */
	public int getTotalBitmapCount() {
		int detailSize = 0;
		if (detailBitmaps != null) {
			detailSize = detailBitmaps.size();
		}
		
		return detailSize + mediaThumbnails.size() + dumpThumbnails.size() + weblinkThumbnails.size() + noteDetailThumbnails.size();
	}
	
	public Bitmap getWeblinkThumbnail(Resources resources) {
		return getWeblinkThumbnail(resources, null);
	}
	
	/**
	 * A null url decodes the web link icon from resources on every call without caching it. A
	 * known URL is served from the cache, and any other URL is downloaded once and cached even
	 * when the result is null.
	 */
	public Bitmap getWeblinkThumbnail(Resources resources, String url) {
		if (url == null) {
			return BitmapFactory.decodeResource(resources, AttachmentType.WEBLINK.getSelectedIcon2());
		} else {
			if (isContainWeblinkThumbnail(url)) { //If any item contains thumbnail
				return weblinkThumbnails.get(url);
			}
			
			HTTPClient client = new HTTPClient(null);
			Bitmap bm = client.getImageFromUrl(url, false);
			
			weblinkThumbnails.put(url, bm);
			weblinkThumbnailKeys.add(url);
		}
		
		return weblinkThumbnails.get(url);
	}
	
	/**
	 * Passes null Resources, so this is valid only for a non-null url.
	 */
	public Bitmap getWeblinkThumbnail(String url) {
		return getWeblinkThumbnail(null, url);
	}
	
	/**
	 * Each containment check scans its key list, not the map, so the cost grows with the number of
	 * cached items.
	 */
	public boolean isContainDumpThumbnail(String dumpName) {
		return dumpThumbnailKeys.contains(dumpName);
	}
	
	public boolean isContainMediaThumbnail(String pid) {
		return mediaThumbnailChecksum.contains(pid);
	}
	
	public boolean isContainNoteDetailThumbnail(String fileChecksum) {
		return noteDetailThumbnailKeys.contains(fileChecksum);
	}
	
	public boolean isContainWeblinkThumbnail(String url) {
		return weblinkThumbnailKeys.contains(url);
	}
	
	public void logDetailBitmap() {
		for (String key : detailBitmaps.keySet()) {
			if (detailBitmaps.get(key) != null) {
				EtcTools.log_e("logDetailBitmap => " + key);
			}
		}
	}
	
	/**
	 * Landscape and portrait images get a fixed width from resources and a proportional height;
	 * for example, 1200x800 with a 600px landscape width becomes 600x400. Square images take the
	 * DPI-scaled square width on both sides.
	 */
	public Bitmap makeThumbnail(Bitmap bm, Context cont) {
		if (bm == null)
			return null;
		
		Bitmap resizedBitmap = null;
		BitmapOrientation orien = getOrientation(bm);
		
		Logger.p(orien);
		
		int sizeLimit = 0;
		if (orien == BitmapOrientation.LANDSCAPE) { // landscape
			sizeLimit = cont.getResources().getDimensionPixelSize(R.dimen.photo_landscape_width_px);
		} else if (orien == BitmapOrientation.PORTRAIT) { // portrait
			sizeLimit = cont.getResources().getDimensionPixelSize(R.dimen.photo_potrait_width_px);
		} else { // square 고려
			Logger.p("thumbnail like square");
			
			int calcWidth = cont.getResources().getDimensionPixelSize(R.dimen.photo_square_width_px);
			sizeLimit = scaleByDpi(calcWidth,
					Util.getDisplayWidth(cont),
					((FlavaApplication)cont.getApplicationContext()).getDPI());
				
			return Bitmap.createScaledBitmap(bm, sizeLimit, sizeLimit, true);
		}
		
		Logger.p("generate thumnail : " + bm.getWidth() + " / " + bm.getHeight()
				+" => " + sizeLimit + " / " + (bm.getHeight() * sizeLimit) / bm.getWidth());
		
		resizedBitmap = Bitmap.createScaledBitmap(bm,
				sizeLimit, (bm.getHeight() * sizeLimit) / bm.getWidth(), true);
		
		return resizedBitmap;
	}
	
	/**
	 * Gives the same target size as makeThumbnail, worked out from the dimensions alone so that
	 * nothing has to be decoded.
	 */
	public ImageSize makeThumbnailSize(Context context, int original_width, int original_height) {
		int width = 0;
		int height = 0;
		
		if (original_width > original_height) { // landscape
			width = context.getResources().getDimensionPixelSize(R.dimen.photo_landscape_width_px);
			height = width * original_height / original_width;
		} else if (original_width < original_height) { // portrait
			width = context.getResources().getDimensionPixelSize(R.dimen.photo_potrait_width_px);
			height = width * original_height / original_width;
		} else { // square 고려
			width = context.getResources().getDimensionPixelSize(R.dimen.photo_square_width_px);
			width = scaleByDpi(width,
					Util.getDisplayWidth(context),
					((FlavaApplication)context.getApplicationContext()).getDPI());
			height = width;
		}
		
		return new ImageSize(width, height);
	}
	
	/**
	 * Acts only when a non-null bitmap is cached, so a pid stored with null stays listed.
	 */
	public void recycleMedaiThumbnail(String pid) {
		Bitmap bm = mediaThumbnails.get(pid);
		if (bm != null) {
			recycleBitmap(bm);
			removeMediaThumbnail(pid);
		}
	}
	
	/**
	 * The list match compares trimmed strings and removes only the first match, while the map
	 * removal needs the exact key.
	 */
	public synchronized void removeMediaThumbnail(String key) {
		for (int i = 0; i < mediaThumbnailChecksum.size(); i++) {
			if (mediaThumbnailChecksum.get(i).trim().equals(key.trim())) {
				mediaThumbnailChecksum.remove(mediaThumbnailChecksum.get(i));
				break;
			}
		}
		
		if (mediaThumbnails.containsKey(key))
			mediaThumbnails.remove(key);
	}
	
	/**
	 * 1280 is the default longest side.
	 */
	public Bitmap scaledResizeBitmap(Bitmap bm) {
		return scaledResizeBitmap(bm, 1280);
	}
	
	/**
	 * Scaling happens only when the longer side exceeds a fixed 1280, whatever sizeLimit is;
	 * otherwise the input object itself is returned. Example: 3000x2000 with the default becomes
	 * 1280x853.
	 */
	public Bitmap scaledResizeBitmap(Bitmap bm, final int sizeLimit) {
		Bitmap resizedBitmap = bm;
		int og_width = bm.getWidth();
		int og_height = bm.getHeight();
		Logger.p("In sizeLimit Checker [limit size : " + sizeLimit
				+ " original size : " + og_width + "/" + og_height + "]");
		
		if (og_width <= og_height) { // 세로가 길거나 짧거나 default
			if (og_width == og_height) { // 자동 Square
				if (og_height > 1280) {
					resizedBitmap = Bitmap.createScaledBitmap(bm,
							sizeLimit, sizeLimit, true);
				}
			} else {
				if (og_height > 1280) {
					resizedBitmap = Bitmap.createScaledBitmap(bm,
							(sizeLimit * og_width) / og_height, sizeLimit, true);
				}
			}
				
		} else { 
			if (og_width > 1280) {
				resizedBitmap = Bitmap.createScaledBitmap(bm,
						sizeLimit, (sizeLimit * og_height) / og_width, true);
			}
		}
		
		return resizedBitmap;
	}
	
	/**
	 * This is the only way detailBitmaps is filled; clearDetailBitmaps later recycles whatever is
	 * stored here.
	 */
	public void setDetailBitmap(String pid, Bitmap bitmap) {
		detailBitmaps.put(pid, bitmap);
	}
}
