/*
 * Keeps one shared, lazily created store for the attachments of the note being edited. It holds a
 * list of Attachment records, a map from each type to its editing data object (camera items, media
 * data, place data or link items), a separate temporary map, a text tag and an icon tag value.
 * getAttachmentsFromNote uses reflection over a note's public fields to find the types the note
 * carries, and loadAttachment rebuilds the record and data for each of them. At save time the
 * doCopy methods delete the note's files that were replaced and copy files still under TEMP_PATH
 * through FileIO. clear resets the records, data and tags and empties the temp directory.
 */
package net.braremex.flava;

import com.gm.common.model.MediaData;
import com.google.android.maps.GeoPoint;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.braremex.flava.app.activity.CameraSelector.CameraItem;
import net.braremex.flava.app.activity.LocationSelector.PlaceData;
import net.braremex.flava.app.activity.Weblink.WeblinkItem;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.AttachmentTypeSelectView;

public class AttachmentManager {
    /**
     * Set on the first getInstance call; clear empties this instance's contents rather than
     * replacing it.
     */
    static AttachmentManager instance;

    /**
     * Records in insertion order; getAttachment returns the first record whose type matches.
     */
    private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    /**
     * The data class depends on the type, as loadAttachment fills it: PHOTO holds an ArrayList of
     * CameraItem, VIDEO a CameraItem, BOOK, MOVIE and MUSIC a MediaData, PLACE a PlaceData and
     * WEBLINK a WeblinkItem.
     */
    private HashMap<AttachmentType, Object> attachmentDatas = new HashMap<AttachmentType, Object>();
    private String tag;
    /**
     * Copied from the note's icon_tags by loadAttachment; clear resets it to 0.
     */
    private long iconTags = 0;
    private AttachmentTypeSelectView typeSelector;
    /**
     * Per-type map that clear leaves alone; only clearTemporaryData empties it.
     */
    private HashMap<AttachmentType, Object> temporaryDatas = new HashMap<AttachmentType, Object>();

    public static AttachmentManager getInstance() {
        if (instance == null) {
            instance = new AttachmentManager();
        }
        return instance;
    }

    /**
     * Splits the note's pipe-separated photo list, so "a.jpg|b.jpg" yields two items. For each,
     * photoFile[0] is the full image and photoFile[1] its thumbnail under IMAGE_PATH, and the
     * thumbnail is decoded to record its size as "width|height". Returns null when the note has no
     * photo or no file string.
     */
    ArrayList<CameraItem> createCameraItems(FlavaNote note){
        ArrayList<CameraItem> pictures = null;
        if(note.photo != null && note.photo.file != null) {
            pictures = new ArrayList<CameraItem>();
            for (String filename : note.photo.file.split("\\|")) {
                CameraItem newPic = new CameraItem();
                newPic.photoFile[0] = new File(AppEnv.IMAGE_PATH + "/" + filename);
                newPic.photoFile[1] = new File(AppEnv.IMAGE_PATH + "/" + FileNameGenerator.getThumbnailFileName(filename));
                // Requests garbage collection before each decode so bitmaps from earlier
                // iterations can be reclaimed before the next one is allocated.
                System.gc();
                newPic.thumbnail = BitmapManager.decodeFromFile(newPic.photoFile[1].getAbsolutePath());
                newPic.thumbnailSize = newPic.thumbnail.getWidth() + "|" + newPic.thumbnail.getHeight();
                pictures.add(newPic);
            }
        }

        return pictures;
    }

    /**
     * Builds the record and data object for one type from the note's stored fields and registers
     * both through addAttachment. Icon tags and text tags are copied from the note whatever the
     * type.
     */
    void loadAttachment(FlavaNote note, AttachmentType type) {
        if (type == AttachmentType.PHOTO) {
            ArrayList<CameraItem> pictures = createCameraItems(note);
            Attachment att = new Attachment();
            att.type = type;
            att.file = getImageFileNames(pictures);
            // Thumbnail names are derived from the image names by getImageFileNames with t true,
            // not read from photoFile[1].
            att.thumb = getImageFileNames(pictures, true);
            // Only the first picture's thumbnail size is stored on the record.
            att.thumb_size = pictures.get(0).thumbnailSize;
            addAttachment(att, pictures);
        } else if (type == AttachmentType.VIDEO) {
            CameraItem video = new CameraItem();
            video.thumbnail = BitmapManager.decodeFromFile(AppEnv.IMAGE_PATH + "/" + note.video.thumb);
            video.photoFile[1] = new File(AppEnv.IMAGE_PATH + "/" + note.video.thumb);
            video.videoFile = new File(AppEnv.VIDEO_PATH + "/" + note.video.file);
            Attachment att = new Attachment();
            att.type = type;
            att.file = video.getVideo();
            att.thumb = video.photoFile[1].getName();
            addAttachment(att, video);

        } else if (type == AttachmentType.VOICE) {
            Attachment att = new Attachment();
            att.type = type;
            att.file = AppEnv.VOICE_PATH + "/" + note.voice.file;
            att.info = note.voice.info;
            // Voice is registered without a data object, so attachmentDatas gets no VOICE entry
            // from this path.
            addAttachment(att);

        } else if (type == AttachmentType.BOOK) {
            MediaData book = new MediaData();
            book.title = note.book.title;
            book.imageURL = note.book.thumb;
            book.author = note.book.author;
            book.previewURL = note.book.preview;
            book.targetURL = note.book.info;
            // The note's own book object becomes the record, with its type set, so later changes
            // to the record also change note.book; movie, music, place and weblink follow the same
            // pattern.
            note.book.type = type;
            addAttachment(note.book, book);
        } else if (type == AttachmentType.MOVIE) {
            MediaData movie = new MediaData();
            movie.title = note.movie.title;
            movie.imageURL = note.movie.thumb;
            movie.author = note.movie.author;
            movie.previewURL = note.movie.preview;
            movie.targetURL = note.movie.info;
            note.movie.type = type;
            addAttachment(note.movie, movie);
        } else if (type == AttachmentType.MUSIC) {
            MediaData music = new MediaData();
            music.title = note.music.title;
            music.imageURL = note.music.thumb;
            music.author = note.music.author;
            music.previewURL = note.music.preview;
            music.targetURL = note.music.info;
            note.music.type = type;
            addAttachment(note.music, music);
        } else if (type == AttachmentType.PLACE) {
            note.place.type = type;
            // Coordinates are parsed and scaled to integer microdegrees, e.g. "37.5" becomes
            // 37500000. A non-numeric string throws NumberFormatException.
            PlaceData placeData = new PlaceData(new GeoPoint((int) (Double.parseDouble(note.place.latitude) * 1E6), (int) (Double.parseDouble(note.place.longitude) * 1E6)), note.place.title, note.place.info);
            addAttachment(note.place, placeData);
        } else if (type == AttachmentType.WEBLINK) {
            note.weblink.type = type;
            WeblinkItem link = new WeblinkItem();
            link.title = note.weblink.title;
            link.url = note.weblink.url;
            link.thumbnailUrl = note.weblink.thumb;
            addAttachment(note.weblink, link);
        }

        setIconTags(note.icon_tags);

        setTag(note.text_tags);
    }

    /**
     * Removes the first record of the same type, then appends, so a replacement moves to the end
     * of the list; the data map is untouched.
     */
    public void addAttachment(Attachment att) {
        for (int i = 0; i < attachments.size(); i++) {
            Attachment ary = attachments.get(i);
            if (ary.type == att.type) {
                attachments.remove(i);
                break;
            }
        }

        attachments.add(att);
    }

    /**
     * The check keys on the data map: when data for this type exists, removeAttachment(type) drops
     * the old records and data and refreshes the selector before the new pair is stored.
     */
    public void addAttachment(Attachment att, Object data) {
        if(isConatainInAttachmentData(att.type)){
            EtcTools.log_e("removeAttachment");
            removeAttachment(att.type);
        }

        attachments.add(att);
        if(attachmentDatas.containsKey(att.type))
        {
            EtcTools.log_e("remove");
            attachmentDatas.remove(att.type);
        }
        attachmentDatas.put(att.type, data);
    }

    /**
     * Overwrites any data for the type without touching the record list.
     */
    public void addAttachmentData(AttachmentType type, Object data) {
        attachmentDatas.put(type, data);
    }

    public void addTemporaryData(AttachmentType type, Object data) {
        temporaryDatas.put(type, data);
    }

    /**
     * Logs each public subfield of every public note field whose type, once instantiated, is an
     * Attachment, in the form "=> item field_subfield : value". A field whose type cannot be
     * instantiated is skipped via InstantiationException. Any other reflection exception ends the
     * whole scan silently.
     */
    public void checkNote(FlavaNote note) {
        Class<?> noteClass = note.getClass();
        Field[] noteFields = noteClass.getFields();
        try {
            for (Field f : noteFields) {
                Object obj = noteClass.getField(f.getName()).get(note);
                try {
                    // newInstance needs an accessible no-arg constructor; primitive, interface and
                    // abstract field types throw InstantiationException and are skipped.
                    if (f.getType().newInstance() instanceof Attachment) {
                        Class<?> attClass = f.getType().newInstance().getClass();
                        Field[] attFields = attClass.getFields();
                        for (Field af : attFields) {
                            Object aobj = attClass.getField(af.getName()).get(obj);
                            if (aobj != null)
                                Logger.p("=> item " + f.getName() + "_" + af.getName() + " : " + aobj.toString());
                            else
                                Logger.p("=> item " + f.getName() + "_" + af.getName() + " : " + "null");
                        }
                    }
                } catch (InstantiationException e) {

                }
            }

        } catch (IllegalArgumentException e) {

        } catch (SecurityException e) {

        } catch (IllegalAccessException e) {

        } catch (NoSuchFieldException e) {

        }
    }

    /**
     * Matching is by substring: any public note field whose upper-cased name contains the type's
     * tag is inspected. Returns true at the first non-null public subfield of that field. Returns
     * false when none is found or when a reflection exception is caught and printed.
     */
    public boolean checkNoteAttachment(FlavaNote note, AttachmentType type) {
        boolean isCon = false;
        Class<?> noteClass = note.getClass();
        Field[] noteFields = noteClass.getFields();
        try {
            for (Field f : noteFields) {
                Object obj = noteClass.getField(f.getName()).get(note);
                try {
                    if (f.getName().toUpperCase().contains(type.getTag())) {
                        Class<?> attClass = f.getType().newInstance().getClass();
                        Field[] attFields = attClass.getFields();
                        for (Field af : attFields) {
                            Object aobj = attClass.getField(af.getName()).get(obj);
                            if (aobj != null) {
                                return true;
                            }
                        }
                    }

                } catch (InstantiationException e) {
                    e.printStackTrace();
                }

            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return isCon;
    }

    /**
     * Temporary data and the type selector survive this reset.
     */
    public void clear() {
        Logger.p("- Remove Attachments Datas -");
        attachments.clear();
        attachmentDatas.clear();

        // listFiles returns null when the path is missing or not a directory, hence the check
        // before iterating.
        if (new File(AppEnv.TEMP_PATH).listFiles() != null)
            for (File f : new File(AppEnv.TEMP_PATH).listFiles())
                f.delete();

        iconTags = 0;
        tag = null;
    }

    public void clearTemporaryData() {
        temporaryDatas.clear();
    }

    /**
     * Deletes the note's previous voice file under VOICE_PATH unless its name equals att.file,
     * then copies att.file from TEMP_PATH.
     */
    public void doCopyAttachmentFile(FlavaNote target, Attachment att) {
        if (target != null
                && target.voice != null
                && target.voice.file != null
                && !target.voice.file.equals(att.file))
            new File(AppEnv.VOICE_PATH + "/" + target.voice.file).delete();

        FileIO.doCopyFile(new File(AppEnv.TEMP_PATH + "/" + att.file), att.type, false);
    }

    /**
     * For book, movie, music and weblink, the note's old thumbnail under IMAGE_PATH is deleted
     * only when its name differs from att.thumb. Other types delete nothing, but every type still
     * gets its thumbnail copied from TEMP_PATH.
     */
    public void doCopyAttachmentThumbnailFile(FlavaNote target, Attachment att) {
        if (target != null) {
            if (att.type == AttachmentType.BOOK) {
                if (target.book.thumb != null && !target.book.thumb.equals(att.thumb))
                    new File(AppEnv.IMAGE_PATH + "/" + target.book.thumb).delete();
            } else if (att.type == AttachmentType.MOVIE) {
                if (target.movie.thumb != null && !target.movie.thumb.equals(att.thumb))
                    new File(AppEnv.IMAGE_PATH + "/" + target.movie.thumb).delete();
            } else if (att.type == AttachmentType.MUSIC) {
                if (target.music.thumb != null && !target.music.thumb.equals(att.thumb))
                    new File(AppEnv.IMAGE_PATH + "/" + target.music.thumb).delete();
            } else if (att.type == AttachmentType.WEBLINK) {
                if (target.weblink.thumb != null && !target.weblink.thumb.equals(att.thumb))
                    new File(AppEnv.IMAGE_PATH + "/" + target.weblink.thumb).delete();
            }
        }

        FileIO.doCopyFile(new File(AppEnv.TEMP_PATH + "/" + att.thumb), att.type);
    }

    public void doCopyImageFile() {
        doCopyImageFile(null);
    }

    /**
     * Matches the note's stored pictures against the current PHOTO data by image file name and
     * deletes the files of stored pictures that are gone. It then copies each current picture
     * whose image still lives under TEMP_PATH. With a null note the deletion step is skipped.
     */
    public void doCopyImageFile(FlavaNote note) {
        ArrayList<CameraItem> originalFiles = note == null ? null : createCameraItems(note);
        ArrayList<CameraItem> added = (ArrayList<CameraItem>) attachmentDatas.get(AttachmentType.PHOTO);
        if (originalFiles != null) {
            Logger.p("original File size : " + originalFiles.size());
            for (int i = 0; i < originalFiles.size(); i++) {
                // Example: stored a.jpg and b.jpg, current b.jpg and c.jpg. a.jpg finds no match
                // and stays in the list to be deleted. b.jpg matches and is removed, and i steps
                // back so the item that shifts into its slot is still checked.
                for (int j = 0; j < added.size(); j++)
                    if (originalFiles.get(i).photoFile[0].getName().equals(added.get(j).photoFile[0].getName())) {
                        originalFiles.remove(i);
                        i--;
                        break;
                    }
            }

            // Delete the original files that are no longer attached
            Logger.p("delete File size : " + originalFiles.size());
            for (CameraItem addedItem : originalFiles) {
                EtcTools.log_e("item => "+addedItem);
                addedItem.deleteFiles();
            }
        }

        ArrayList<CameraItem> items = (ArrayList<CameraItem>) attachmentDatas.get(AttachmentType.PHOTO);
        for (CameraItem item : items) {
            // Pictures outside TEMP_PATH are already-saved files and are not copied again.
            if (item.photoFile[0] != null && item.photoFile[0].getAbsolutePath().contains(AppEnv.TEMP_PATH)) {
                FileIO.doCopyFile(item.photoFile[0], AttachmentType.PHOTO);
            }
        }
    }

    public void doCopyVideoFile(FlavaNote note) {
        // The note's original video file is deleted only when the VIDEO data names a different
        // file.
        if (note != null
                && note.video != null
                && note.video.file != null
                && attachmentDatas.containsKey(AttachmentType.VIDEO)
                && !note.video.file.equals(((CameraItem) attachmentDatas.get(AttachmentType.VIDEO)).videoFile.getName())) {
            Logger.p("delete original video file");
            new File(AppEnv.VIDEO_PATH + "/" + note.video.file).delete();
        }

        // Copies only a video under TEMP_PATH that exists, so an unchanged saved video is left in
        // place.
        if (attachmentDatas.containsKey(AttachmentType.VIDEO)) {
            CameraItem video = (CameraItem) attachmentDatas.get(AttachmentType.VIDEO);
            if (video.videoFile != null && video.videoFile.getAbsolutePath().contains(AppEnv.TEMP_PATH) && video.videoFile.exists()) {
                Logger.p("copy video file");
                FileIO.doCopyFile(video.videoFile, AttachmentType.VIDEO);
            }
        }
    }

    // Returns null when no attachment of the type exists
    // ================================================
    public Attachment getAttachment(AttachmentType type) {
        // A linear scan; with duplicate types in the list, the earliest record wins.
        Attachment attachment = null;
        for (Attachment att : attachments) {
            if (att.type == type) {
                attachment = att;
                break;
            }
        }
        return attachment;
    }

    /**
     * Returns the raw object; callers cast it according to the type table on attachmentDatas.
     */
    public Object getAttachmentData(AttachmentType type) {
        return attachmentDatas.get(type);
    }

    /**
     * Returns the live map, so changes made through it affect this manager directly.
     */
    public HashMap<AttachmentType, Object> getAttachmentDatas() {
        return attachmentDatas;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Skips the types whose tag equals the TAG or EMOTICON tag, loads every other type the note
     * carries, then logs the note's attachment fields through checkNote.
     */
    public void getAttachmentsFromNote(FlavaNote note) {
        for (AttachmentType type : AttachmentType.values()) {
            if (!type.getTag().equals(AttachmentType.TAG) && !type.getTag().equals(AttachmentType.EMOTICON)) {
                if (checkNoteAttachment(note, type)) {
                    System.out.println(note + " / " + type);
                    loadAttachment(note, type);
                }
            }
        }
        checkNote(note);
    }

    public long getIconTags() {
        return iconTags;
    }

    public String getImageFileNames(ArrayList<CameraItem> pictures) {
        return getImageFileNames(pictures, false);
    }

    /**
     * Joins picture names with "|", e.g. a.jpg and b.jpg give "a.jpg|b.jpg". With t true, each
     * name is instead the second part from Util.spliteFileName followed by "s.jpg". Pictures with
     * a null image file are skipped, and a null list returns null.
     */
    public String getImageFileNames(ArrayList<CameraItem> pictures, boolean t) {
        if (pictures == null)
            return null;

        String fileNames = "";
        for (CameraItem pic : pictures)
            if (pic.photoFile[0] != null)
                fileNames += t ? Util.spliteFileName(pic.photoFile[0].getName())[1] + "s" + ".jpg" + "|" : pic.photoFile[0].getName() + "|";

        // Cuts the separator appended after the last name.
        fileNames = fileNames.substring(0, fileNames.length() - 1);
        Logger.p("generate DB info for images : " + fileNames);

        return fileNames;
    }

    public String getTag() {
        return tag;
    }

    public Object getTemporaryData(AttachmentType type) {
        return temporaryDatas.get(type);
    }

    public AttachmentTypeSelectView getTypeSelector() {
        return typeSelector;
    }

    public boolean isConatainInAttachmentData(AttachmentType type) {
        return attachmentDatas.containsKey(type);
    }

    public boolean isContainTemporaryData(AttachmentType type) {
        return temporaryDatas.containsKey(type);
    }

    /**
     * Removes only from the record list; the data map and selector are untouched.
     */
    public void removeAttachment(int index) {
        attachments.remove(index);
    }

    public void removeAttachment(Attachment att) {
        attachments.remove(att);
    }

    /**
     * Drops the data entry and matching records, then refreshes the type selector if one is set.
     */
    public void removeAttachment(AttachmentType type) {
        if(isConatainInAttachmentData(type)){
            attachmentDatas.remove(type);
        }
        for (int i = 0; i < attachments.size(); i++) {
            Attachment ary = attachments.get(i);
            if (ary.type == type) {
                attachments.remove(ary);
            }
        }

        if (typeSelector != null) {
            EtcTools.log_e("typeSelector.refresh()");
            typeSelector.refresh();
        }
    }

    public void removeAttachmentData(AttachmentType type) {
        attachmentDatas.remove(type);
    }

    /**
     * Stores the caller's map by reference, so both sides see later changes.
     */
    public void setAttachmentDatas(HashMap<AttachmentType, Object> map) {
        attachmentDatas = map;
    }

    /**
     * Stores the caller's list by reference; addAttachment then edits that same list.
     */
    public void setAttachments(ArrayList<Attachment> atts) {
        attachments = atts;
    }

    public void setIconTags(long iconTags) {
        this.iconTags = iconTags;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Once set, removeAttachment(type) calls refresh on this view after each removal.
     */
    public void setTypeSelector(AttachmentTypeSelectView typeSelectView) {
        typeSelector = typeSelectView;
    }
}
