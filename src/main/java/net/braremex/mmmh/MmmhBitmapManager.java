/*
 * Keeps bitmap caches for album art and artist art in a singleton created on first use.
 * getInstance builds the manager once, and the constructor loads an audio-id-to-path map and an
 * artist-id-to-name map from LocalMusicDBHandler; each later getInstance call replaces the static
 * appContext that the album lookups use. Album art is decoded from the path the database gives for
 * an album, or failing that from an MP3 tag through Mp3Reader, and is stored in smallAlbumArts by
 * album id. Artist art is fetched once per artist id into artistArts. Null results are cached as
 * well, so containsKey, not a null check, tells whether a lookup has already run.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.braremex.flava.util.Logger;

public class MmmhBitmapManager {
	/**
	 * Context used by getAlbumArt's database lookups; every getInstance call overwrites it, so it
	 * holds the most recent caller's context.
	 */
	static Context appContext;
	static MmmhBitmapManager instance=null;

	/**
	 * Threshold checked in delAlbumArt: that method removes an entry only once smallAlbumArts
	 * holds at least 30 entries.
	 */
	final int cacheLimit = 30;

	/**
	 * A synchronized map because ImageLoadThread workers call getAlbumArt at the same time; values
	 * may be null for albums where no art was found.
	 */
	Map<Integer, Bitmap> smallAlbumArts=Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
	HashMap<Integer, Bitmap> artistArts=new HashMap<Integer, Bitmap>();
	/**
	 * Audio id to file path, read once in the constructor; getAlbumArt(AudioItem) and
	 * getOriginalAlbumArt pass the value to Mp3Reader, so an audio id missing here gives a null
	 * path.
	 */
	HashMap<Integer,String> albumArtPaths=null;
	/**
	 * Artist id to name, used as the query for artist art.
	 */
	HashMap<Integer,String> artistNames=null;

	HashMap<String,Bitmap> faces=new HashMap<String,Bitmap>();

	/**
	 * Ids whose entries clearArtistArt removes from artistArts.
	 */
	ArrayList<Integer> artistArtIds=new ArrayList<Integer>();
	/**
	 * Last full-size bitmap returned by getOriginalAlbumArt, kept so that clearOriginalAlbumArt
	 * can recycle it.
	 */
	Bitmap originalAlbumArt=null;
	
	/**
	 * Both lookup maps are read once here, so this instance does not see later database changes.
	 */
	public MmmhBitmapManager(Context applicationContext)
    {
		albumArtPaths=LocalMusicDBHandler.getInstance(applicationContext).getAlbumArtPathByAudioId();
    	artistNames=LocalMusicDBHandler.getInstance(applicationContext).getAllArtistName();
    }
	
	public static BitmapFactory.Options defaultBitmapOption()
    {
    	return defaultBitmapOption(1);
    }
    
    /**
     * Decodes at 1/inSampleSize of each dimension in RGB_565, which uses 2 bytes per pixel instead
     * of 4; for example, inSampleSize 2 turns a 1000x1000 image into 500x500.
     */
    public static BitmapFactory.Options defaultBitmapOption(int inSampleSize)
    {
    	BitmapFactory.Options option=new BitmapFactory.Options();
    	option.inSampleSize=inSampleSize;
    	option.inPreferredConfig=Bitmap.Config.RGB_565;
    	option.inPurgeable=true;
    	return option;
    }
    
    /**
     * Synchronized so that concurrent load threads create only one instance; the context from the
     * first call feeds the constructor's database reads.
     */
    public static synchronized MmmhBitmapManager getInstance(Context c)
    {
    	if(instance==null)
		{
			instance = new MmmhBitmapManager(c);
		}

		appContext=c;

       	return instance;
    }
    
    /**
     * Scales to exactly newWidth by newHeight with separate x and y factors, so the aspect ratio
     * is not kept; for example, 400x200 to 100x100 uses factors 0.25 and 0.5, and passing true
     * filters the result.
     */
    public static Bitmap resize(Bitmap bitmap, int newWidth, int newHeight)
    {
    	int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // "RECREATE" THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
        		bitmap, 0, 0, width, height, matrix, true);
        
        return resizedBitmap;
    }
    
    /**
     * Removes only the ids listed in artistArtIds, then empties the list; the removed bitmaps are
     * not recycled here.
     */
    public void clearArtistArt()
    {
    	for(int id:artistArtIds)
    	{
    		artistArts.remove(id);
    	}
    	artistArtIds.clear();
    }
    
    /**
     * Recycles the bitmap from the last getOriginalAlbumArt call, so no view may still be drawing
     * it when this runs.
     */
    public void clearOriginalAlbumArt()
    {
    	if(originalAlbumArt!=null)
    	{
    		originalAlbumArt.recycle();
			originalAlbumArt=null;
			System.gc();
    	}
    }
    
    /**
     * Evicts and recycles one album's cached art, but only once the cache has reached cacheLimit;
     * below 30 entries the call does nothing. Any view still showing that bitmap must stop using
     * it.
     */
    public void delAlbumArt(AudioItem item)
    {
    	if(smallAlbumArts.size()>=cacheLimit)
		{
			if(smallAlbumArts.containsKey(item.albumId))
			{
		    	Bitmap bmp=smallAlbumArts.get(item.albumId);
				if(bmp != null){
					bmp.recycle();
					Logger.print("R-E-C-Y-C-L-E- " + item.label);
				}
				// The entry is removed even when its value is null, so the next getAlbumArt call
				// runs the lookup again.
				smallAlbumArts.remove(item.albumId);
			}
		}
    }
    
	/**
	 * On a cache hit it returns the stored value, even null. On a miss it decodes the database
	 * path at full size, falls back to the tag art of an audio file from that album, and caches a
	 * square copy of LIST_ALBUM_ART_SIZE.
	 */
	public Bitmap getAlbumArt(int albumid)
	{
		Bitmap albumart=null;
		String aa;

		if(smallAlbumArts.containsKey(albumid))
		{
			albumart=smallAlbumArts.get(albumid);
		}
		else
		{
			aa=LocalMusicDBHandler.getInstance(appContext).getAlbumArt(albumid);

			// decodeFile gives null when the file cannot be decoded, and that sends the lookup to
			// the tag fallback.
			albumart= BitmapFactory.decodeFile(aa);

			if(albumart==null)
			{
				albumart = Mp3Reader.getInstance().getSmallAlbumArt(LocalMusicDBHandler.getInstance(appContext).getAudioPathByAlbumId(albumid));
			}

			// Caching null marks the album as already tried, so later calls skip both lookups.
			if(albumart==null)
				smallAlbumArts.put(albumid, null);
			else
			{
				Bitmap bmp = resize(albumart, MmmhCommonDefines.LIST_ALBUM_ART_SIZE, MmmhCommonDefines.LIST_ALBUM_ART_SIZE);
				// resize may hand back the same bitmap when no scaling is needed
				if(bmp != albumart)
					albumart.recycle();
				smallAlbumArts.put(albumid, bmp);
				albumart=smallAlbumArts.get(albumid);
			}
		}

		return albumart;
	}
    
	/**
	 * Shares the cache with getAlbumArt(int), but the tag fallback reads this item's own file
	 * through albumArtPaths. The result is stored as returned, without resize, so art decoded from
	 * the database path stays at its file size.
	 */
	public Bitmap getAlbumArt(AudioItem item)
	{
		Bitmap albumart=null;

		if(smallAlbumArts.containsKey(item.albumId))
		{
			albumart=smallAlbumArts.get(item.albumId);
		}
		else
		{
            albumart= BitmapFactory.decodeFile(LocalMusicDBHandler.getInstance(appContext).getAlbumArt(item.albumId)); // loading from OUR-db by albumId

			if(albumart==null)
				albumart = Mp3Reader.getInstance().getSmallAlbumArt(albumArtPaths.get(item.audioId));
			
			smallAlbumArts.put(item.albumId, albumart);
			albumart=smallAlbumArts.get(item.albumId);
		}
		
		return albumart;
	}
	
	
	/**
	 * Fetches once per artist id through LastfmAPIConnection, using the name from artistNames. The
	 * result is cached even when null, so later calls for that id do not fetch again.
	 */
	public Bitmap getArtistArt(int artistId)
	{
		Bitmap artistArt=null;
		
		if(artistArts.containsKey(artistId))
		{
			artistArt=artistArts.get(artistId);
		}
		else
		{
			artistArts.put(artistId, new LastfmAPIConnection().getArtistImageFromLastFm(artistNames.get(artistId)));
			artistArt=artistArts.get(artistId);
		}
		
		return artistArt;
	}
	
	public Bitmap getArtistArt(AudioItem item)
	{
		return getArtistArt(item.artistId);
	}
	
	/**
	 * Reads full-size tag art on every call, with no caching, and replaces originalAlbumArt
	 * without recycling the previous bitmap.
	 */
	public Bitmap getOriginalAlbumArt(AudioItem item)
	{
		originalAlbumArt=Mp3Reader.getInstance().getAlbumArt(albumArtPaths.get(item.audioId));
		return originalAlbumArt;
	}
	
	/**
	 * Also true for albums cached as null, so it means a lookup has run, not that art exists.
	 */
	public boolean isContainSmallAlbumArt(int albumId)
	{
		return smallAlbumArts.containsKey(albumId);
	}
	
	/**
	 * Also true for artists cached as null.
	 */
	public boolean isContainSmallArtistArt(int artistId)
	{
		return artistArts.containsKey(artistId);
	}
		
	public boolean isContainFace(String label)
	{
		return faces.containsKey(label);
	}

}
