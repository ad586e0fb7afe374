/*
 * Reads ID3v2 data from MP3 files through the de.vdheide.mp3 MP3File class: embedded cover art as
 * a full-size or thumbnail Bitmap, plus genre and lyrics text. There is one shared instance,
 * created on first use, and every call overwrites its single mp3File field, so callers on several
 * threads share that field. The art readers catch every exception and return null; the text
 * readers let the MP3File exceptions propagate and turn a null or blank value into an empty
 * string.
 */
package net.braremex.mmmh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.vdheide.mp3.FrameDamagedException;
import de.vdheide.mp3.ID3v2DecompressionException;
import de.vdheide.mp3.ID3v2IllegalVersionException;
import de.vdheide.mp3.MP3File;
import de.vdheide.mp3.NoMP3FrameException;

import java.io.IOException;

import net.braremex.flava.BitmapManager;

public class Mp3Reader {
	
	static Mp3Reader instance=null;
	MP3File mp3File;
	
	public static Mp3Reader getInstance()
	{
		if(instance==null)
		{
			instance = new Mp3Reader();
		}

       	return instance;
	}
	
	/**
	 * Any exception while opening the file or reading its picture frame is printed and gives null;
	 * the picture is decoded at full size with default options.
	 */
	public Bitmap getAlbumArt(String path)
	{
		Bitmap bmp=null;
		byte[] aryBytePicture=null;
		
		try {
			mp3File = new MP3File(path);
			aryBytePicture = mp3File.getPicture().getBinaryContent();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		// Drops the reference so the parsed file can be collected.
		mp3File=null;
		
		if(aryBytePicture!=null)
		{
			bmp = BitmapFactory.decodeByteArray(aryBytePicture, 0, aryBytePicture.length);
		}
		
		return bmp;
	}
	
	/**
	 * A blank genre becomes empty; any other value is returned untrimmed.
	 */
	public String getGenre(String path) throws FrameDamagedException, ID3v2DecompressionException, ID3v2IllegalVersionException, NoMP3FrameException, IOException
	{
		mp3File = new MP3File(path);
		
		String genre = mp3File.getGenre().getTextContent();

		if (genre == null)
			genre = "";
		else if (genre.trim().equals(""))
			genre = "";
		
		return genre;
	}
	
	/**
	 * Carriage returns become spaces before trimming, so "a\r\nb" becomes "a \nb".
	 */
	public String getLyrics(String path) throws FrameDamagedException, ID3v2DecompressionException, ID3v2IllegalVersionException, NoMP3FrameException, IOException
	{
		mp3File = new MP3File(path);
		
		String lyric = mp3File.getUnsynchronizedLyrics().getTextContent();
		
		if (lyric == null)
			lyric = "";
		else if (lyric.trim().equals(""))
			lyric = "";
		else
			lyric = lyric.replace('\r', ' ').trim();
		
		return lyric;
	}

	/**
	 * Decodes with BitmapManager.defaultBitmapOption() from the flava package, then scales to a
	 * LIST_ALBUM_ART_SIZE square and recycles the first decode.
	 */
	public Bitmap getSmallAlbumArt(String path)
	{
		Bitmap bmp=null;
		byte[] aryBytePicture=null;
		
		try {
			mp3File = new MP3File(path);
			aryBytePicture = mp3File.getPicture().getBinaryContent();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		mp3File=null;
		
		if(aryBytePicture!=null)
		{
			BitmapFactory.Options opt=BitmapManager.defaultBitmapOption();
			bmp = BitmapFactory.decodeByteArray(aryBytePicture, 0, aryBytePicture.length, opt);
			if(bmp!=null)
			{
				Bitmap bmp2=MmmhBitmapManager.resize(bmp,MmmhCommonDefines.LIST_ALBUM_ART_SIZE,MmmhCommonDefines.LIST_ALBUM_ART_SIZE);
				// resize may hand back the same bitmap when no scaling is needed
				if(bmp2!=bmp)
					bmp.recycle();
				bmp=bmp2;
			}
		}
		
		return bmp;
	}
}
