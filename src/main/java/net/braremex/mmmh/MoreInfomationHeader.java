/*
 * A header view for album, artist, folder and playlist screens. initViews inflates
 * mmmh_view_artist_header and keeps its child views, and the set* methods fill them from
 * LocalMusicDBHandler cursors or from the values passed in. setAlbum and setArtist also start an
 * AsyncTask that loads album or artist art through MmmhBitmapManager off the main thread and shows
 * it in faceView. The tasks start only if setBackgroundView was called beforehand with a non-null
 * view, even though the image goes to faceView.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore.Audio;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.braremex.flava.R;

public class MoreInfomationHeader extends FrameLayout
{
	ImageView faceView;
	LinearLayout moreInfoLayout;
	TextView nameView;
	TextView subInfoView;
	TextView trackView;
	TextView yearView;

	/**
	 * In this class it is only null-checked and returned by getBackgroundView; its presence gates
	 * both art tasks.
	 */
	ImageView backgroundView = null;

	/**
	 * Supplied by the caller and resized by resizeWhiteMask.
	 */
	View whiteMask = null;

	/**
	 * Hidden by setFolder and shown again when artist art arrives.
	 */
	View faceBox = null;

	public MoreInfomationHeader(Context context)
	{
		super(context);
		initViews();
	}

	public MoreInfomationHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}

	/**
	 * Inflates the header layout and looks up its views.
	 */
	void initViews()
	{
		LayoutInflater inflater = (LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.mmmh_view_artist_header, null);

		faceView = (ImageView)layout.findViewById(R.id.artist_header_face);
		moreInfoLayout = (LinearLayout)layout.findViewById(R.id.artist_header_more_info_layout);
		nameView = (TextView)layout.findViewById(R.id.artist_header_name);
		subInfoView = (TextView)layout.findViewById(R.id.artist_header_sub_info);
		trackView = (TextView)layout.findViewById(R.id.artist_header_track);
		yearView = (TextView)layout.findViewById(R.id.artist_header_year);

		faceBox = layout.findViewById(R.id.artist_header_face_box);
		addView(layout);
	}

	/**
	 * Shrinks the mask by this header's current height and shows it; for example, a 1200 px mask
	 * over a 300 px header becomes 900 px. It must run after layout, because getHeight is 0 before
	 * that, and each call shrinks the mask again.
	 */
	void resizeWhiteMask()
	{
		if (whiteMask != null)
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)whiteMask
					.getLayoutParams();

			params.height = whiteMask.getHeight() - getHeight();
			whiteMask.setLayoutParams(params);

			whiteMask.setVisibility(View.VISIBLE);
		}
	}

	public ImageView getBackgroundView()
	{
		return backgroundView;
	}

	public View getWhiteMask()
	{
		return whiteMask;
	}

	/**
	 * Reads the cursor without moving it, so it relies on getAlbum returning it positioned on its
	 * row with minyear and numsongs columns. The track text joins the count and the st_mmmh_tracks
	 * string, for example 12 plus that string.
	 */
	public void setAlbum(final AudioItem albumItem)
	{
		Cursor c = LocalMusicDBHandler.getInstance(getContext())
				.getAlbum(albumItem.albumId);

		if (backgroundView != null)
		{
			AlbumArtTask task = new AlbumArtTask();
			task.execute(albumItem);
		}

		nameView.setText(c.getString(c.getColumnIndex(Audio.Media.ALBUM)));
		subInfoView.setText(c.getString(
				c.getColumnIndex(Audio.Media.ARTIST)));

		yearView.setText(c.getInt(
				c.getColumnIndex("minyear")) + "");

		trackView.setText(c.getInt(
				c.getColumnIndex("numsongs")) + trackView.getContext()
				.getString(R.string.st_mmmh_tracks));

		this.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
			}
		} , 100);

		// Closed only after every value has been copied into the views.
		c.close();
	}

	/**
	 * The profile dummy is set first, so the previous artist's face does not show while the task
	 * runs; ArtistArtTask leaves it in place when no art comes back.
	 */
	public void setArtist(final AudioItem item)
	{
		faceView.setImageResource(R.drawable.music_picker_profile_dummy);
		Cursor c = LocalMusicDBHandler.getInstance(getContext())
				.getArtist(item.artistId);

		if (backgroundView != null)
		{
			ArtistArtTask task = new ArtistArtTask();
			task.execute(item);
		}

		nameView.setText(c.getString(c.getColumnIndex(Audio.Media.ARTIST)));
		subInfoView.setVisibility(View.GONE);

		yearView.setText(c.getInt(
				c.getColumnIndex("number_of_albums")) + yearView.getContext()
				.getString(R.string.st_mmmh_albums));

		trackView.setText(c.getInt(
				c.getColumnIndex("number_of_tracks")) + trackView.getContext()
				.getString(R.string.st_mmmh_tracks));

		this.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
			}
		} , 100);

		c.close();
	}

	public void setBackgroundView(ImageView backgroundView)
	{
		this.backgroundView = backgroundView;
	}

	/**
	 * No database read: the name and path come from the item, and the face box and year are
	 * hidden.
	 */
	public void setFolder(final AudioItem folderItem, int numberOfTracks)
	{
		faceBox.setVisibility(View.GONE);
		nameView.setText(folderItem.folder);
		subInfoView.setText(folderItem.path);
		yearView.setVisibility(View.GONE);

		trackView.setText(numberOfTracks + trackView.getContext()
				.getString(R.string.st_mmmh_tracks));
	}

	/**
	 * The track count goes into subInfoView here, while trackView and yearView keep whatever they
	 * held before.
	 */
	public void setPlayList(int playListId, int trackCount)
	{
		nameView.setText(LocalMusicDBHandler.getInstance(getContext())
				.getPlayListName(playListId));
		subInfoView.setText(trackCount + trackView.getContext()
				.getString(R.string.st_mmmh_tracks));
	}

	public void setSong()
	{}
	public void setSong(boolean addToQueue)
	{}

	public void setWhiteMask(View whiteMask)
	{
		this.whiteMask = whiteMask;
	}

	/**
	 * The bitmap it shows is MmmhBitmapManager's originalAlbumArt, so a later
	 * clearOriginalAlbumArt recycles the bitmap faceView is displaying.
	 */
	class AlbumArtTask extends AsyncTask<AudioItem, Void, Bitmap>
	{
		protected Bitmap loadBitmap(AudioItem... item)
		{
			return MmmhBitmapManager.getInstance(getContext())
					.getOriginalAlbumArt(item[0]);
		}

		protected void showBitmap(Bitmap bmp)
		{
			super.onPostExecute(bmp);

			// Checked again on the UI thread; without both a bitmap and a background view, the
			// album dummy is shown.
			if (bmp != null && backgroundView != null)
			{
				faceView.setImageBitmap(bmp);
			}
			else
			{
				faceView.setImageResource(R.drawable.music_picker_album_dummy);
			}
		}

		@Override
		protected Bitmap doInBackground(AudioItem... arg0)
		{
			return loadBitmap(arg0);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			showBitmap(result);
		}
	}

	/**
	 * Goes through the shared artist cache, so a repeat visit reuses the first fetch, including a
	 * cached null.
	 */
	class ArtistArtTask extends AsyncTask<AudioItem, Void, Bitmap>
	{
		protected Bitmap loadBitmap(AudioItem... item)
		{
			return MmmhBitmapManager.getInstance(getContext()).getArtistArt(
					item[0]);
		}

		protected void showBitmap(Bitmap bmp)
		{
			super.onPostExecute(bmp);

			// On null the dummy set in setArtist stays and faceBox keeps its current visibility.
			if (bmp != null && backgroundView != null)
			{
				faceView.setImageBitmap(bmp);
				faceBox.setVisibility(View.VISIBLE);
			}

		}
		@Override
		protected Bitmap doInBackground(AudioItem... arg0)
		{
			return loadBitmap(arg0);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			showBitmap(result);
		}
	}
}
