/*
 * Installs the bundled database from assets when it is constructed. When external storage is
 * mounted, it also creates the app's directory tree and sets isEnableFileIO. Static methods copy,
 * read, write, hash and delete files under the AppEnv paths. They pair each media file with a
 * thumbnail named from part of its file name plus "s.jpg". Most methods catch I/O errors and
 * report failure with false, an empty array or a null stream. getMD5hash instead throws a
 * RuntimeException on a read error. Instance methods also read and write the app's private
 * internal storage.
 */
package net.braremex.flava.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.braremex.flava.AppEnv;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;

public class FileIO {
    Context context;
    /**
     * Set to true only when external storage was mounted during construction. It is not rechecked
     * later.
     */
    public boolean isEnableFileIO = false;

    public FileIO(Context context) {
        this.context = context;

        // The database is installed before the storage check, so this runs even when external
        // storage is unavailable.
        initDatabaseFile();
        if (DeviceResourceManager.isEnableExternalStorage()) {
            checkFilePath(context);
            isEnableFileIO = true;
        }
    }

    /**
     * toByteArray returns the internal buffer without copying. Its length is the buffer's
     * capacity, not the number of bytes written, so callers must use size() to know how many
     * leading bytes are valid.
     */
    public static class MyByteArrayOutputStream extends ByteArrayOutputStream {
        @Override
        public synchronized byte[] toByteArray() {
            return this.buf;
        }
    }

    /**
     * mkdir creates only the final directory level, so its parent must already exist. Any failure
     * is silently ignored.
     */
    static void ensureDirectory(File dir) {
        try {
            if (!dir.isDirectory())
                dir.mkdir();
        } catch (Exception localException) {
        }
    }
    /**
     * A file larger than Integer.MAX_VALUE bytes yields an empty array. Each read may return fewer
     * bytes than asked, and i adds them up. For example, a 10-byte file read as 6 then 4 reaches i
     * = 10. If the stream ends at 6, read returns -1 and the short count throws an IOException.
     */
    private static final byte[] readFully(FileInputStream inputStream,
                                          long filesize) throws IOException {
        byte[] imgAry;
        if (filesize <= Integer.MAX_VALUE) {
            imgAry = new byte[(int) filesize];
        } else {
            Logger.e("too big to load : " + filesize);
            return new byte[0];
        }
        int i = 0;
        for (int ch; i < imgAry.length; i += ch) {
            ch = inputStream.read(imgAry, i, imgAry.length - i);
            if (ch < 0)
                break;
        }
        if (i < imgAry.length) {
            throw new IOException("Could not completely read");
        }
        inputStream.close();

        return imgAry;
    }

    /**
     * Returns false both when the file is missing and when deletion fails. Each case is logged
     * differently.
     */
    private boolean deleteWithLog(File file) {
        boolean result = false;
        if (file.exists()) {
            result = file.delete();
            if (result)
                Logger.p("success to delete : "
                        + file.getAbsolutePath());
            else
                Logger.p("fail to delete : "
                        + file.getAbsolutePath());
        } else {
            Logger.p("not found : " + file.getAbsolutePath());
        }
        return result;
    }

    /**
     * Any failure, whether on open, on a short read or because the file is too large, gives an
     * empty array. An empty result therefore cannot tell failure apart from a 0-byte file.
     */
    private static final byte[] readFileBytes(File file) {

        byte[] imgAry;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            imgAry = FileIO.readFully(inputStream, file.length());
        } catch (Exception e) {
            imgAry = new byte[0];
        }
        return imgAry;
    }

    public void delete(File file) {
        delete(file, true);
    }

    /**
     * With the flag set, the matching temporary thumbnail in TEMP_PATH is also deleted.
     */
    public void delete(File file, boolean deleteSmallFile) {
        deleteWithLog(file);

        if (deleteSmallFile) {
            File thumbnail = getTemporaryThumbnailFile(file);
            deleteWithLog(thumbnail);
        }
    }

    public void deleteInternalStoragePrivate(String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Returns null if the file cannot be opened, for example when the TEMP_PATH directory is
     * missing. The caller must check for null and close the stream.
     */
    public FileOutputStream getImageFOS(String fileName) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(AppEnv.TEMP_PATH + "/"
                    + fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fos;
    }

    /**
     * Same as getImageFOS, but under IMAGE_PATH.
     */
    public FileOutputStream getImageFOSWIthImagePath(String fileName) {
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(new File(AppEnv.IMAGE_PATH + "/"
                    + fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return fos;
    }

    public FileOutputStream getInternalStoragePrivateFOS(String fileName)
            throws FileNotFoundException {
        // MODE_PRIVATE replaces any existing contents, and FileNotFoundException is passed on to
        // the caller.
        return context.openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The name comes from the current time in milliseconds, so two calls in the same millisecond
     * produce the same path and the second overwrites the first. The path is returned even if
     * writing failed.
     */
    public String imageToFile(Bitmap source) {
        String fileName = AppEnv.IMAGE_PATH + "/"
                + System.currentTimeMillis() + ".png";

        try {
            File file = new File(fileName);
            file.createNewFile();
            FileOutputStream os = new FileOutputStream(file);
            source.compress(Bitmap.CompressFormat.PNG, 100, os);

            os.flush();
            os.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * Copies the bundled flava.db asset to the database path only when no file exists there, so an
     * existing database is never replaced. Threads copy one at a time (a widget's screen and its
     * save task can both come first), so none opens the database while another still writes it.
     */
    public void initDatabaseFile() {
        synchronized (FileIO.class) {
            File file = context.getDatabasePath("flava.db");
            if (!file.exists()) {
                // The parent directory is found by removing "/flava.db" from the database path.
                File parent = new File(file.getPath().replace("/flava.db", ""));
                if (!parent.exists())
                    parent.mkdir();

                if (file.length() <= 0) {
                    AssetManager assetMgr = context.getResources().getAssets();
                    try {
                        InputStream is = assetMgr.open("flava.db",
                                AssetManager.ACCESS_BUFFER);
                        // The whole asset is read into memory before the target file is created,
                        // so a failed asset read creates no file.
                        byte[] buffer = IOUtil.toByteArray(is);
                        is.close();

                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            fos.write(buffer);
                        } finally {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written file is removed, so the next construction tries the
                        // copy again.
                        file.delete();
                    }
                }
            }
        }
    }

    public boolean isExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * If opening or reading fails, an empty array is returned, as readFileBytes does.
     */
    public byte[] readInternalStoragePrivate(String fileName) {
        byte[] readBytes = new byte[1024];

        try {

            FileInputStream is = context.openFileInput(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int length;
            // Reads in 1024-byte chunks, reusing the array that later holds the full result.
            while ((length = is.read(readBytes, 0, 1024)) != -1) {
                bos.write(readBytes, 0, length);
            }
            readBytes = bos.toByteArray();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            readBytes = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            readBytes = new byte[0];
        }

        return readBytes;
    }

    /**
     * MODE_PRIVATE replaces the file instead of appending to it. Errors are only printed.
     */
    public void writeInternalStoragePrivate(String fileName, byte[] contents) {
        try {
            FileOutputStream os = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);

            os.write(contents);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each directory is made with a single mkdir. If one path lies inside another, the outer one
     * must be listed first.
     */
    public static void checkFilePath(Context context) {
        File file = new File(AppEnv.PROVIDER_PATH);
        ensureDirectory(file);

        file = new File(AppEnv.APP_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.IMAGE_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.VIDEO_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.VOICE_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.TEMP_PATH);
        ensureDirectory(file);

        file = new File(AppEnv.PUBLIC_PROVIDER_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.PUBLIC_APP_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.PUBLIC_IMAGE_PATH);
        ensureDirectory(file);
        file = new File(AppEnv.PUBLIC_VIDEO_PATH);
        ensureDirectory(file);

    }
    /**
     * Only the main database file is deleted. Both its earlier existence and the delete result are
     * logged.
     */
    public static void clearDataBaseFile(Context context) {
        File dbFile = context.getDatabasePath("flava.db");
        Logger.p("DB-CLEAR : file - " + dbFile.exists());
        Logger.p("DB-CLEAR : delete - " + dbFile.delete());
    }
    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The result
     * reflects only whether the top directory itself was removed.
     */
    public static boolean deleteDirectory(File path) {
        boolean isSuccess = false;
        if (path.exists()) {
            File[] arrOfFile = path.listFiles();
            if (arrOfFile != null) {
                for (File file : arrOfFile) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
            isSuccess = path.delete();
        }
        return isSuccess;
    }

    /**
     * A PHOTO name may hold several names separated by '|'. The pipe is escaped because split
     * takes a regex. For each name, the file and a thumbnail are deleted from IMAGE_PATH. The
     * thumbnail is element 1 of Util.spliteFileName plus "s.jpg". A VIDEO's thumbnail is also in
     * IMAGE_PATH. A VOICE file has no thumbnail. Types not listed delete nothing.
     */
    public static void deleteFile(String fileName, AttachmentType type) {
        Logger.p("delete file : " + type + " / " + fileName);
        if (type == AttachmentType.PHOTO) {
            String[] imageFiles = fileName.split("\\|");
            for (String imageFile : imageFiles) {
                File deleteFile = new File(AppEnv.IMAGE_PATH + "/"
                        + imageFile);
                deleteFile.delete();

                String[] fileName2 = Util.spliteFileName(imageFile);

                File deleteSFile = new File(AppEnv.IMAGE_PATH + "/"
                        + fileName2[1] + "s.jpg");
                deleteSFile.delete();
            }
        } else if (type == AttachmentType.VIDEO) {
            File deleteFile = new File(AppEnv.VIDEO_PATH + "/" + fileName);
            deleteFile.delete();
            String[] fileName2 = Util.spliteFileName(fileName);
            File deleteSFile = new File(AppEnv.IMAGE_PATH + "/"
                    + fileName2[1] + "s.jpg");
            deleteSFile.delete();
        } else if (type == AttachmentType.VOICE) {
            File deleteFile = new File(AppEnv.VOICE_PATH + "/" + fileName);
            deleteFile.delete();
        } else if (type == AttachmentType.BOOK ||
                type == AttachmentType.MUSIC ||
                type == AttachmentType.MOVIE ||
                type == AttachmentType.WEBLINK) {
            File deleteFile = new File(AppEnv.IMAGE_PATH + "/" + fileName);
            deleteFile.delete();
        }
    }

    public static String doCopyFile(File srcFile, AttachmentType type) {
        return doCopyFile(srcFile, type, true);
    }

    /**
     * The target directory depends on the type: VIDEO and VOICE get their own directories, and all
     * other types go to IMAGE_PATH. The source name is kept. Any thumbnail is copied from
     * TEMP_PATH to IMAGE_PATH under its own name. The copy results are ignored, and the name is
     * returned regardless.
     */
    public static String doCopyFile(File srcFile, AttachmentType type,
                                    boolean createThumbnail) {

        String path = null;
        String fileName = null;

        if (type == AttachmentType.VIDEO) {
            path = AppEnv.VIDEO_PATH;
            fileName = srcFile.getName();
        } else if (type == AttachmentType.VOICE) {
            path = AppEnv.VOICE_PATH;
            fileName = srcFile.getName();
        } else {
            path = AppEnv.IMAGE_PATH;
            fileName = srcFile.getName();
        }

        String fullDstPath = path + "/" + fileName;
        FileIO.doCopyFile(srcFile, fullDstPath);

        if (createThumbnail) {
            File copiedThumbnailFile = FileIO.getTemporaryThumbnailFile(srcFile);
            FileIO.doCopyFile(copiedThumbnailFile, AppEnv.IMAGE_PATH + "/" + copiedThumbnailFile.getName());
        }
        return fileName;
    }

    /**
     * Copies the whole file through channel transferTo, truncating any existing destination. Any
     * I/O error gives false. The finally block closes both streams again, which has no effect on
     * streams already closed.
     */
    public static boolean doCopyFile(File srFile, String dsPath) {
        boolean result = false;
        FileInputStream srcInputStream = null;
        FileOutputStream output = null;
        try {
            File dstFile = new File(dsPath);
            Logger.p("try to file copy from " + srFile.getAbsolutePath() + " to " + dstFile.getAbsolutePath());

            srcInputStream = new FileInputStream(srFile);
            output = new FileOutputStream(dstFile);

            FileChannel src = srcInputStream.getChannel();
            FileChannel dst = output.getChannel();
            src.transferTo(0, src.size(), dst);
            dst.close();
            src.close();
            output.close();
            srcInputStream.close();

            result = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {   // do noting..
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
            }
            try {
                if (srcInputStream != null)
                    srcInputStream.close();
            } catch (IOException e) {
            }
        }

        return result;
    }

    public static byte[] fileToByteArray(File file) {
        return FileIO.readFileBytes(file);
    }


    /**
     * The buffer is sized to the file length and filled with one channel read. flip then sets the
     * limit to the bytes read and the position to zero, so the caller reads from the start.
     */
    public static ByteBuffer fileToByteBuffer(File file) {
        ByteBuffer buf = ByteBuffer.allocate((int)file.length());

        try {
            FileInputStream is = new FileInputStream(file);
            FileChannel rChannel = is .getChannel();
            rChannel.read(buf);
            buf.flip();
            rChannel.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buf;
    }

    /**
     * Returns null if MD5 is unavailable or the file cannot be opened. The file is hashed in 8 KB
     * chunks. BigInteger with signum 1 keeps the value positive, but toString drops leading zeros.
     * For example, a digest starting 0x0a prints as 31 hex digits, and padding to 32 with '0'
     * restores "0a...".
     */
    public static String getMD5hash(File targetFile) {
        String result = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException| NullPointerException e) {
            return result;
        }
        InputStream is;
        try {
            is = new FileInputStream(targetFile);
        } catch (FileNotFoundException e) {
            return result;
        }
        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] md5sum = md.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            result = bigInt.toString(16);
            result = String.format("%32s", result).replace(' ', '0');
            return result;
        }
        catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        }
        finally {
            try {
                is.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * The thumbnail is looked up in TEMP_PATH, named from element 1 of Util.spliteFileName plus
     * "s.jpg".
     */
    public static File getTemporaryThumbnailFile(File file) {
        String[] spliteFileName = Util.spliteFileName(file.getName());
        return new File(AppEnv.TEMP_PATH + "/" + spliteFileName[1] + "s.jpg");

    }

    /**
     * A null argument returns false without writing anything. An existing file is truncated and
     * the buffer's remaining bytes are written once. clear then resets the buffer's position and
     * limit, on both success and failure.
     */
    public static boolean writeFile(ByteBuffer buf, File file) {
        boolean result = false;
        if(buf == null || file == null){
            return false;
        }
        try {
            if (!file.exists())
                file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            FileChannel wChannel = fos.getChannel();

            wChannel.write(buf);

            wChannel.close();
            fos.close();

            buf.clear();
            result = true;

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        buf.clear();
        return result;
    }

    public static boolean writeFile(byte[] buff, File file) {

        // The result starts as true and becomes false only if an exception is thrown. Any existing
        // file is overwritten.
        boolean result = true;
        try {
            // Create file
            FileOutputStream out = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(buff);
            bos.close();

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The written file goes into IMAGE_PATH, and whether the write succeeded is not reported.
     */
    public static void writeThumbnailImage(ByteBuffer buff, String fileName){

        File writeFile = new File(AppEnv.IMAGE_PATH+"/"+fileName);
        writeFile(buff, writeFile);
    }
}
