/*
 * Converts notes between the cloud model (Flava, with DataResource and MediaData lists) and the
 * local FlavaNote model (with Attachment fields), and moves attachment files between the device
 * folders and the cloud. famFlavaToFlavaNote builds a note that only points at server URLs.
 * flavaToFlavaNote writes each resource into IMAGE_PATH, VIDEO_PATH or VOICE_PATH, downloading it
 * when an existing note is passed in, and renders thumbnails. noteToFlava goes the other way: it
 * reads the local files and reuses the old Flava's pids when MD5 hashes match, so unchanged files
 * are not sent again. Each attachment kind is handled only when its bit is set in
 * attached_contents_flags, and multi-photo fields are pipe-joined strings.
 */
package net.braremex.flava;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.gm.common.model.CoreException;
import com.gm.common.model.DataResource;
import com.gm.common.model.Flava;
import com.gm.common.model.MediaData;
import com.gm.common.model.Place;
import com.gm.common.thrift.service.GMCloudService;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.Composition;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.NoteType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

import org.apache.thrift.TException;

/**
 * Holds no state; every member is static, and the package-private helpers serve the three public
 * conversions.
 */
public class FlavaNoteUtil {

    /**
     * Resolves both paths canonically, so ".." segments and links are followed before the prefix
     * test. The separator is appended so that a sibling such as "/data/img2/x" is not counted as
     * inside "/data/img". Example: base "/data/img" with name "../x.jpg" resolves to
     * "/data/x.jpg", which fails the prefix "/data/img/". A null name or an IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String base, String name) {
        if (name == null)
            return false;
        try {
            String basePath = new File(base + "/").getCanonicalPath();
            String filePath = new File(base + "/" + name).getCanonicalPath();
            // When the canonical base already ends with a separator, as the root does, a second
            // one is not added, so the prefix still matches.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the one-element MediaData list that the Flava setters take from a local attachment.
     * Null attachment fields are skipped, so MediaData keeps its own defaults for them. When a
     * thumbnail file exists, its bytes are attached unless the old resource's file has the same
     * MD5. In that case no bytes are sent and the old pid is reused.
     */
    static List<MediaData> attachmentToMediaData(Attachment attachment,
                                                 MediaData old) {
        List<MediaData> mediaDatas = new ArrayList<MediaData>();

        MediaData mediaData = new MediaData();
        DataResource dataResource;

        if (attachment.title != null) {
            mediaData.setTitle(attachment.title);
        }
        if (attachment.url != null) {
            mediaData.setTargetURL(attachment.url);
        }
        if (attachment.author != null) {
            mediaData.setAuthor(attachment.author);
        }
        if (attachment.info != null) {
            mediaData.setInfo(attachment.info);
        }
        if (attachment.preview != null) {
            mediaData.setPreviewURL(attachment.preview);
        }
        if (attachment.urltype != null) {
            mediaData.setUrlType(Util.convertStringToInt(attachment.urltype, 1));
        }


        dataResource = new DataResource();

        // With no thumbnail, data is set to null explicitly and no file is read.
        if (attachment.thumb == null) {
            mediaData.setData(null);
            mediaDatas.add(mediaData);
        } else {
            File attachmentFile = new File(AppEnv.IMAGE_PATH + "/"
                    + attachment.thumb);

            File oldFile = null;

            // The old resource's pid is carried onto the new DataResource whether or not the bytes
            // turn out to differ.
            if (old != null && old.data != null) {
                oldFile = new File(AppEnv.IMAGE_PATH + "/"
                        + old.getData().getFileName());
                dataResource.setPid(old.getData().getPid());
            }
            String oldMD5 = null;
            if (oldFile != null)
                oldMD5 = FileIO.getMD5hash(oldFile);
            // oldMD5 stays null when there is no old resource. That case falls to the else branch,
            // which always attaches the current file's bytes.
            if (oldMD5 != null) {
                if (!oldMD5.equals(FileIO.getMD5hash(attachmentFile))) {
                    dataResource
                            .setFile(ByteBuffer.wrap(FileIO
                                    .fileToByteArray(attachmentFile)));
                } else {
                    // Identical content: the DataResource gets no file bytes, and the MediaData
                    // itself takes the old MediaData's pid.
                    mediaData.setPid(old.pid);
                }
            } else {
                dataResource.setFile(ByteBuffer.wrap(
                        FileIO.fileToByteArray(attachmentFile)));
            }
            // Name, type and hash are set in every branch, so the receiver sees metadata even when
            // the bytes are omitted. The type is the third element returned by
            // Util.spliteFileName.
            dataResource.setFileName(attachment.thumb);
            dataResource.setType(Util.spliteFileName(attachment.thumb)[2]);
            dataResource.setHashValue(FileIO.getMD5hash(attachmentFile));
            mediaData.setData(dataResource);
            mediaDatas.add(mediaData);
        }
        return mediaDatas;
    }

    /**
     * Reverse of attachmentToMediaData. Empty strings in the MediaData mean absent, so the
     * matching attachment fields are left unset. urltype is always set, as decimal text. In remote
     * mode the thumbnail becomes a server image URL built from the pid. In local mode it becomes
     * the stored file name, and the carried bytes are written out as a thumbnail image.
     */
    static Attachment mediaDataToAttachment(Context context, MediaData mediaData, boolean isRemote) {
        Attachment attachment = new Attachment();
        if (!mediaData.title.equals(""))
            attachment.title = mediaData.title;
        if (!mediaData.author.equals(""))
            attachment.author = mediaData.author;
        if (!mediaData.targetURL.equals(""))
            attachment.url = mediaData.targetURL;
        attachment.urltype = "" + mediaData.urlType;

        if (isRemote) {
            if (mediaData.pid != null && !mediaData.pid.equals(""))
                attachment.thumb = Util.getFlavaResImageUrl(context,
                        mediaData.pid, null);
        } else {
            // The name is used only if it resolves inside IMAGE_PATH. Otherwise thumb stays unset
            // and nothing is written.
            if (mediaData.data != null
                    && isInsideFolder(AppEnv.IMAGE_PATH, mediaData.data.getFileName())) {
                attachment.thumb = mediaData.data.getFileName();
                FileIO.writeThumbnailImage(mediaData.data.file,
                        mediaData.data.fileName);
            }
        }

        // The check trims, so whitespace-only info is dropped, but non-blank info is stored
        // untrimmed.
        if (!mediaData.info.trim().equals(""))
            attachment.info = mediaData.info;
        if (!mediaData.previewURL.equals(""))
            attachment.preview = mediaData.previewURL;
        return attachment;
    }

    /**
     * Returns true without any network call when a file already at the path has the MD5 recorded
     * in resource.hashValue. Otherwise the stale file is removed, and the bytes are fetched from
     * the GM cloud client with the account's auth token and the resource pid. A CoreException or
     * TException leaves the buffer null and yields false. On success the result is whatever
     * FileIO.writeFile returns.
     */
    static boolean downloadResource(Context context, DataResource resource,
                                    String path) {

        File resourcePath = new File(path);
        if (resourcePath.exists()) {
            String hashvalue = resource.hashValue;
            if (hashvalue.equals(FileIO.getMD5hash(resourcePath))) {
                Logger.i("alerady exitst - skip");
                return true;
            } else {
                Logger.i("file not found - deleted");
                resourcePath.delete();
            }
        }
        ByteBuffer bf = null;
        try {
            Logger.i("download modified buffer " + resource.fileName + " / " + resource.pid);
            bf = ((GMCloudService.Client) ClientFactory
                    .getInstance()
                    .getClient(Types.ClientType.GM_CLOUD))
                    .getBinary(
                            FlavaAccountManager.getInstance(context)
                                    .getAuthToken(), resource.pid);

        } catch (CoreException e) {
            e.printStackTrace();
        } catch (TException e) {
            e.printStackTrace();
        }
        if (bf == null)
            return false;

        // Any file at the path is removed right before writing, so the downloaded bytes replace it
        // rather than mix with it.
        if (resourcePath.exists()) {
            resourcePath.delete();
        }
        return FileIO.writeFile(bf, resourcePath);
    }

    /**
     * Remote mode downloads by pid, with the hash-based skip. Local mode writes the bytes the
     * resource already carries in its file field.
     */
    static boolean saveResource(Context context, boolean isRemote,
                                DataResource resource, String writePath) {
        if (isRemote) {
            return downloadResource(context, resource, writePath);
        } else {
            return FileIO.writeFile(resource.file, new File(writePath));
        }
    }

    /**
     * Builds a note for display straight from server data; no files are read or written. Returns
     * null when flava is null, or when a flagged photo, video, voice or place list is missing or
     * its first element is null.
     */
    public static FlavaNote famFlavaToFlavaNote(Context context, Flava flava) {
        if (flava == null)
            return null;
        FlavaNote script = new FlavaNote();


        script.pid = flava.pid;
        script.title = flava.title;
        script.contents = flava.contents;
        script.contents_ext = flava.contentsExt;
        script.user_latitude = flava.latitude;
        script.user_longitude = flava.longitude;
        script.icon_tags = flava.iconTags;
        script.text_tags = flava.textTags;
        script.flags = flava.flag;
        script.cover_type = NoteType.getCoverType(flava.coverType);
        script.attached_contents_flags = flava.attachedContentFlag;
        script.created_date = flava.created;
        script.modified_date = flava.updated;


        // Each image adds a full-size URL, a thumbnail URL and "WxH" sizes, each list joined with
        // pipes. Example: images of 800x600 and 600x800 give images_size "800x600|600x800".
        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.PHOTO)) {
            if (flava.images == null)
                return null;

            script.photo = new Attachment();

            String file = "";
            String thumb = "";

            String file_size = "";
            String thumb_size = "";

            int count = 0;

            for (DataResource resource : flava.images) {

                ImageSize size = new ImageSize(resource.width,
                        resource.height);

                // The thumbnail size comes from BitmapManager for the image's own width and
                // height, and is also used to build that image's thumbnail URL.
                ImageSize thumbsize = BitmapManager.getInstance().makeThumbnailSize(
                        context,
                        resource.width,
                        resource.height);

                file = file
                        + Util.getFlavaResImageUrl(context,
                        resource.pid, null) + "|";
                thumb = thumb
                        + Util.getFlavaResImageUrl(context,
                        resource.pid, thumbsize) + "|";

                file_size = file_size + size.getWidth() + "x" + size.getHeight() + "|";
                thumb_size = thumb_size + thumbsize.getWidth() + "x" + thumbsize.getHeight() + "|";

                // Only the first image sets thumb_size, written as "w|h" with a pipe rather than
                // an x. It also sets a small URL at half the thumbnail size, using integer
                // division: a 241x181 thumbnail gives 120x90.
                if (count == 0) {
                    script.photo.thumb_size = thumbsize.getWidth() + "|" + thumbsize.getHeight();
                    ImageSize smallsize = new ImageSize(thumbsize.getWidth() / 2, thumbsize.getHeight() / 2);
                    script.photo.thumb_small_url = Util.getFlavaResImageUrl(context,
                            resource.pid, smallsize);
                }

                count++;
            }
            // Drops the trailing pipe that the loop appends after every entry.
            file = file.substring(0, file.length() - 1);
            thumb = thumb.substring(0, thumb.length() - 1);

            file_size = file_size.substring(0, file_size.length() - 1);
            thumb_size = thumb_size.substring(0, thumb_size.length() - 1);


            script.photo.file = file;
            script.photo.thumb = thumb;

            script.photo.images_size = file_size;
            script.photo.thumbs_size = thumb_size;
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.VIDEO)) {
            if (flava.video == null || flava.video.get(0) == null)
                return null;

            // The video thumbnail is requested at 120 by 80 dp, converted to pixels for this
            // device.
            ImageSize size = new ImageSize((int)Util.convertDpToPixel(context,120), (int) Util.convertDpToPixel(context, 80));

            script.video = new Attachment();
            // Only the first video element is used; info holds its runtime as decimal text.
            script.video.file = Util.getFlavaResMediaUrl(flava.video.get(0).pid);
            script.video.thumb = Util.getFlavaResVideoThumbUrl(context,
                    flava.video.get(0).pid, size);
            script.video.info = flava.video.get(0).getRunTime() + "";
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.VOICE)) {
            if (flava.voice == null || flava.voice.get(0) == null)
                return null;

            script.voice = new Attachment();
            script.voice.file = Util.getFlavaResMediaUrl(flava.voice.get(0).pid);
            script.voice.info = flava.voice.get(0).getRunTime() + "";
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.BOOK)) {
            // The remote flag makes mediaDataToAttachment build a server URL for the thumbnail
            // instead of writing a file.
            script.book = mediaDataToAttachment(context, flava.book.get(0), true);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.MUSIC)) {
            script.music = mediaDataToAttachment(context, flava.music.get(0), true);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.MOVIE)) {
            script.movie = mediaDataToAttachment(context, flava.movie.get(0), true);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.WEBLINK)) {
            script.weblink = mediaDataToAttachment(context, flava.webLink.get(0), true);
        }


        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.PLACE)) {

            // Only the first place is read, and its coordinates are turned into strings by
            // concatenation.
            if (flava.place == null || flava.place.get(0) == null)
                return null;

            script.place = new Attachment();
            script.place.title = flava.place.get(0).title;
            script.place.latitude = flava.place.get(0).latitude + "";
            script.place.longitude = flava.place.get(0).longitude + "";
        }

        return script;
    }

    /**
     * Passing no note selects local mode, in which resource bytes come from the Flava itself.
     */
    public static FlavaNote flavaToFlavaNote(Context context, Flava flava) {
        return flavaToFlavaNote(context, flava, null);
    }

    /**
     * A non-null script selects remote mode: the caller's note is filled in place, and each
     * resource is downloaded by pid. Tags are registered in FlavaPreference and files are written
     * before later attachments are checked. A null result can therefore still leave the caller's
     * note partly filled, tags added and some files saved.
     */
    public static FlavaNote flavaToFlavaNote(Context context, Flava flava,
                                             FlavaNote script) {
        if (flava == null)
            return null;

        boolean isRemote = (script != null);

        if (!isRemote)
            script = new FlavaNote();

        script.pid = flava.pid;
        script.title = flava.title;
        script.contents = flava.contents;
        script.contents_ext = flava.contentsExt;
        script.user_latitude = flava.latitude;
        script.user_longitude = flava.longitude;
        script.icon_tags = flava.iconTags;
        script.text_tags = flava.textTags;
        script.flags = flava.flag;
        script.cover_type = NoteType.getCoverType(flava.coverType);
        script.attached_contents_flags = flava.attachedContentFlag;
        script.created_date = flava.created;
        script.modified_date = flava.updated;
        Composition.addWeatherCount(context, script);

        // The tag string is split on pipes and each part is added to preferences. For example
        // "a|b" adds "a" and "b". Blank tag strings are skipped.
        if (script.text_tags != null && !script.text_tags.trim().equals("")) {
            String[] tags = script.text_tags.split("\\|");
            for (String tag : tags)
                FlavaPreference.getInstance(context).addTag(tag);
        }


        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.PHOTO)) {

            // The photo attachment is created before the images check, so in remote mode the
            // caller's note already holds it when null is returned.
            script.photo = new Attachment();

            if (flava.images == null)
                return null;

            String photo_file = "";
            String photo_thumb = "";

            int count = 0;

            for (DataResource resource : flava.images) {

                // Both the stored name and the derived thumbnail name must resolve inside
                // IMAGE_PATH before anything is written. The thumbnail name is the second element
                // from spliteFileName plus "s.jpg".
                String file = resource.getFileName();
                if (!isInsideFolder(AppEnv.IMAGE_PATH, file)) {
                    return null;
                }
                String thumb = Util.spliteFileName(resource.getFileName())[1] + "s.jpg";
                if (!isInsideFolder(AppEnv.IMAGE_PATH, thumb)) {
                    return null;
                }

                photo_file = photo_file + file + "|";
                photo_thumb = photo_thumb + thumb + "|";

                // The full image is saved first and then decoded back from disk, so in both modes
                // the thumbnail is made from the saved file.
                if (!saveResource(context, isRemote, resource, AppEnv.IMAGE_PATH + "/" + file)) {
                    return null;
                }

                Bitmap oBitmap = BitmapManager.decodeFromFile(AppEnv.IMAGE_PATH + "/" + file);
                Bitmap tBitmap = BitmapManager.getInstance().makeThumbnail(oBitmap, context);
                if (tBitmap == null)
                    return null;

                // thumb_size records the first rendered thumbnail bitmap as "w|h", matching the
                // format famFlavaToFlavaNote uses.
                if (count == 0) {
                    script.photo.thumb_size = tBitmap.getWidth() + "|" + tBitmap.getHeight();
                }

                FileOutputStream fos = DeviceResourceManager.getInstance(context)
                        .getFileIO().getImageFOSWIthImagePath(thumb);
                // The thumbnail is compressed at quality 80 into a stream opened by file name
                // through the device FileIO.
                tBitmap.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both bitmaps are recycled on every pass, and a collection is requested, so
                // decoded images are released before the next photo is decoded.
                BitmapManager.recycleBitmap(oBitmap);
                BitmapManager.recycleBitmap(tBitmap);

                System.gc();

                count++;
            }

            photo_file = photo_file.substring(0, photo_file.length() - 1);
            photo_thumb = photo_thumb.substring(0, photo_thumb.length() - 1);

            script.photo.file = photo_file;
            script.photo.thumb = photo_thumb;
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.VIDEO)) {
            script.video = new Attachment();
            if (flava.video == null || flava.video.get(0) == null)
                return null;

            // Only the first video is used, and its file name must resolve inside VIDEO_PATH
            // before it is saved.
            script.video.file = flava.video.get(0).fileName;
            if (!isInsideFolder(AppEnv.VIDEO_PATH, script.video.file)) {
                return null;
            }
            script.video.thumb = Util.spliteFileName(script.video.file)[1] + "s.jpg";

            if (!saveResource(context, isRemote, flava.video.get(0), AppEnv.VIDEO_PATH + "/" + flava.video.get(0).fileName)) {
                return null;
            }

            // A frame is taken from the saved video. When it cannot be decoded, oBitmap is null
            // and no thumbnail is written, but the note is still returned.
            Bitmap oBitmap = ThumbnailUtils.createVideoThumbnail(AppEnv.VIDEO_PATH + "/" + flava.video.get(0).fileName, MediaStore.Images.Thumbnails.MINI_KIND);

            // Only thumbFile.getName() reaches the stream method, so the TEMP_PATH prefix does not
            // decide where the thumbnail is written.
            String thumb = AppEnv.TEMP_PATH + "/" + Util.spliteFileName(flava.video.get(0).fileName)[1] + "s.jpg";

            File thumbFile = new File(thumb);
            if (oBitmap != null) {
                Bitmap tBitmap = BitmapManager.getInstance().makeThumbnail(oBitmap, context);

                FileOutputStream fos = DeviceResourceManager.getInstance(context)
                        .getFileIO().getImageFOSWIthImagePath(thumbFile.getName());

                tBitmap.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, fos);
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            BitmapManager.recycleBitmap(oBitmap);

            System.gc();
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.VOICE)) {
            // The runtime is kept as decimal text in info, which noteToFlava later parses back
            // with Integer.parseInt.
            script.voice = new Attachment();
            if (flava.voice == null || flava.voice.get(0) == null)
                return null;
            script.voice.file = flava.voice.get(0).fileName;
            script.voice.info = flava.voice.get(0).getRunTime() + "";

            if (!isInsideFolder(AppEnv.VOICE_PATH, flava.voice.get(0).fileName)) {
                return null;
            }

            if (!saveResource(context, isRemote, flava.voice.get(0), AppEnv.VOICE_PATH + "/" + flava.voice.get(0).fileName)) {
                return null;
            }
        }


        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.BOOK)) {
            // Local mode makes mediaDataToAttachment write any carried thumbnail bytes into
            // IMAGE_PATH.
            script.book = mediaDataToAttachment(context, flava.book.get(0), false);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.MUSIC)) {
            script.music = mediaDataToAttachment(context, flava.music.get(0), false);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.MOVIE)) {
            script.movie = mediaDataToAttachment(context, flava.movie.get(0), false);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.WEBLINK)) {
            script.weblink = mediaDataToAttachment(context, flava.webLink.get(0), false);
        }

        if (AttachmentType.isContainFlag(
                script.attached_contents_flags,
                AttachmentType.PLACE)) {
            // Coordinates are stored as strings; noteToFlava parses them back with
            // Double.parseDouble.
            script.place = new Attachment();
            script.place.title = flava.place.get(0).title;
            script.place.latitude = flava.place.get(0).latitude + "";
            script.place.longitude = flava.place.get(0).longitude + "";
        }

        return script;
    }

    /**
     * Builds the upload model from a local note: the user id is the current account name and
     * isPublic is always false. old is the previously stored Flava, if any. Its resources are
     * compared by MD5 so that unchanged files are sent as pid references instead of bytes.
     */
    public static Flava noteToFlava(Context context, FlavaNote note, Flava old) {
        Flava flava = new Flava();

        flava.setUserID(FlavaAccountManager.getInstance(context)
                .getAccount().name);

        flava.setPid(note.pid);
        flava.setTitle(note.title);
        flava.setContents(note.contents);
        flava.setContentsExt(note.contents_ext);
        flava.setLatitude(note.user_latitude);
        flava.setLongitude(note.user_longitude);
        flava.setTextTags(note.text_tags);
        flava.setIconTags(note.icon_tags);
        flava.setFlag(note.flags);
        flava.setCoverType(note.cover_type.getFlag());
        flava.setAttachedContentFlag(note.attached_contents_flags);
        flava.setCreated(note.created_date);
        flava.setUpdated(note.modified_date);
        flava.setIsPublic(false);

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.PHOTO)) {
            ArrayList<DataResource> images = new ArrayList<DataResource>();

            // Splits the pipe-joined names produced by flavaToFlavaNote; each name is read from
            // IMAGE_PATH.
            String[] fileArrays = note.photo.file.split("\\|");
            for (String file : fileArrays) {
                DataResource resource = new DataResource();
                File fileImg = new File(AppEnv.IMAGE_PATH + "/" + file);

                String oldFileMD5HashValue = FileIO
                        .getMD5hash(fileImg);

                // reuse the already uploaded image whose hash matches the local file
                if (old != null && old.images != null) {
                    for (DataResource dr : old.images) {
                        if (dr.hashValue.trim().equals(oldFileMD5HashValue.trim())) {
                            resource.setPid(dr.pid);
                            resource.setFileName(dr.fileName);
                            resource.setHashValue(dr.hashValue);
                            resource.setType(dr.type);
                            break;
                        }
                    }
                }
                // A null pid means no old image matched, so the bytes, name, hash and type are
                // filled from the local file.
                if (resource.getPid() == null) {
                    resource.setFile(ByteBuffer.wrap(FileIO
                            .fileToByteArray(fileImg)));
                    resource.setFileName(file);
                    resource.setHashValue(oldFileMD5HashValue);
                    resource.setType(Util.spliteFileName(file)[2]);
                }

                images.add(resource);
            }

            flava.setImages(images);
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.VIDEO)) {
            ArrayList<DataResource> videos = new ArrayList<DataResource>();

            DataResource resource = new DataResource();
            File attachmentFile = new File(AppEnv.VIDEO_PATH + "/" + note.video.file);

            // Here the old video's file on disk is hashed and compared with the current file. A
            // missing old hash or any difference sends the bytes. Unlike attachmentToMediaData,
            // the old pid is carried only when the content is unchanged.
            if (old != null && old.getVideo() != null) {
                File oldFile = new File(AppEnv.VIDEO_PATH + "/"
                        + old.getVideo().get(0).getFileName());

                String oldFileMD5HashValue = FileIO
                        .getMD5hash(oldFile);
                String newFileMD5HashValue = FileIO
                        .getMD5hash(attachmentFile);

                if (oldFileMD5HashValue == null || !oldFileMD5HashValue.equals(newFileMD5HashValue)) {
                    resource.setFile(ByteBuffer.wrap(FileIO
                            .fileToByteArray(attachmentFile)));
                } else {
                    resource.setPid(old.getVideo().get(0).pid);
                }
            } else {
                resource.setFile(ByteBuffer.wrap(FileIO
                        .fileToByteArray(attachmentFile)));
            }
            // Name, type and hash are set in every branch.
            resource.setFileName(note.video.file);
            resource.setType(Util.spliteFileName(note.video.file)[2]);
            resource.setHashValue(FileIO.getMD5hash(attachmentFile));
            videos.add(resource);

            flava.setVideo(videos);
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.VOICE)) {
            ArrayList<DataResource> voices = new ArrayList<DataResource>();

            DataResource resource = new DataResource();
            File attachmentFile = new File(AppEnv.VOICE_PATH + "/" + note.voice.file);

            if (old != null && old.getVoice() != null) {
                File oldFile = new File(AppEnv.VOICE_PATH + "/"
                        + old.getVoice().get(0).getFileName());

                String oldFileMD5HashValue = FileIO
                        .getMD5hash(oldFile);
                String newFileMD5HashValue = FileIO
                        .getMD5hash(attachmentFile);

                if (oldFileMD5HashValue == null || !oldFileMD5HashValue.equals(newFileMD5HashValue)) {
                    resource.setFile(ByteBuffer.wrap(FileIO
                            .fileToByteArray(attachmentFile)));
                } else {
                    resource.setPid(old.getVoice().get(0).pid);
                }
            } else {
                resource.setFile(ByteBuffer.wrap(FileIO
                        .fileToByteArray(attachmentFile)));
            }

            resource.setFileName(note.voice.file);
            resource.setType(Util.spliteFileName(note.voice.file)[2]);
            resource.setHashValue(FileIO.getMD5hash(attachmentFile));
            // note.voice.info must hold a decimal integer, or Integer.parseInt throws
            // NumberFormatException.
            resource.setRunTime(Integer.parseInt(note.voice.info));

            voices.add(resource);

            flava.setVoice(voices);
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.BOOK)) {
            // Only the first old entry is handed to attachmentToMediaData for the hash comparison.
            MediaData old_book = null;
            if (old != null && old.getBook() != null)
                old_book = old.getBook().get(0);
            flava.setBook(attachmentToMediaData(note.book, old_book));
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.MUSIC)) {
            MediaData old_music = null;
            if (old != null && old.getMusic() != null)
                old_music = old.getMusic().get(0);
            flava.setMusic(attachmentToMediaData(note.music, old_music));
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.MOVIE)) {
            MediaData old_movie = null;
            if (old != null && old.getMovie() != null)
                old_movie = old.getMovie().get(0);
            flava.setMovie(attachmentToMediaData(note.movie, old_movie));
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.WEBLINK)) {
            MediaData old_webLink = null;
            if (old != null && old.getWebLink() != null)
                old_webLink = old.getWebLink().get(0);
            flava.setWebLink(attachmentToMediaData(note.weblink, old_webLink));
        }

        if (AttachmentType.isContainFlag(
                note.attached_contents_flags,
                AttachmentType.PLACE)) {
            ArrayList<Place> places = new ArrayList<Place>();
            Place place = new Place();
            // The coordinate strings must parse as doubles, or Double.parseDouble throws
            // NumberFormatException.
            place.setLatitude(Double.parseDouble(note.place.latitude));
            place.setLongitude(Double.parseDouble(note.place.longitude));
            place.setTitle(note.place.title);
            places.add(place);
            flava.setPlace(places);
        }

        Logger.p("note to flava : " + flava);

        return flava;
    }
}
