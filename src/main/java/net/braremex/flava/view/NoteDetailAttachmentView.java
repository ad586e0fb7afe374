/*
 * Builds and fills the detail view for one note attachment, picking a layout by attachment type.
 * setNote stores the cloud flag and starts an AttachmentLoadTask. Its worker step, loadAttachment,
 * inflates the type's layout into attachmentView and reads any local thumbnail. It then posts
 * Runnables through handler that attach and fill the views. Its result step, showAttachment,
 * builds the TAG, VOICE, PLACE and EMOTICON views, wires a long-press share menu and tells the
 * listener it is done. For emoticons, breathRunnable animates one random icon every
 * refreshInterval milliseconds until the view is detached; setOnPause only skips the animation
 * while the loop keeps running.
 */
package net.braremex.flava.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import net.braremex.flava.AppEnv;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.app.activity.NoteDetail;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;

public class NoteDetailAttachmentView extends FrameLayout {
	
	/**
	 * Kept from the constructor; used to reach FlavaApplication for the light font applied to
	 * duration text.
	 */
	private Context context;
	
	ImageView thumbnailImage;	
	FlavaTextView largeText;
	FlavaTextView mediumText;
	FlavaTextView smallText;
	
	/**
	 * Bundles the setNote arguments so they can travel through the AsyncTask as one parameter and
	 * come back as its result.
	 */
	public static class NoteAttachmentSetItem{		
		public FlavaNote note;
		public AttachmentType type;
		public Attachment attachment;
		/**
		 * Private, but the inner task can still read it; showAttachment calls it last, after the
		 * views are attached.
		 */
		private OnFinishedLoadAttachmentView listener;
		public boolean isFamMode;
		
		public NoteAttachmentSetItem(FlavaNote note, AttachmentType type, Attachment attachment,
				OnFinishedLoadAttachmentView listener, boolean isFamMode){
			this.note = note;
			this.type = type;
			this.attachment = attachment;
			this.listener = listener;
			this.isFamMode = isFamMode;
		}		
	}
	
	/**
	 * Both fields are read from the same dimension resource each time loadAttachment runs.
	 */
	int pageMargin;
	int pageSpacing;	
	
	/**
	 * Delay in milliseconds between two breath animations of the emoticon icons.
	 */
	final int refreshInterval = 2000;
	
	public NoteDetailAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}	
	
	
	/**
	 * Loaded in showAttachment only for EMOTICON attachments, so they stay null for every other
	 * type.
	 */
	Animation normalToDownAnim;
	Animation downToNormalAnim;
	
	
	Animation upToNormalAnim;
	

	public NoteDetailAttachmentView(Context context) {
		super(context);	
		this.context = context;
	
	}	
	
	/**
	 * Gets the attachment type once showAttachment has added its views, unless a TAG note has no
	 * tags, in which case it is never called.
	 */
	public static interface OnFinishedLoadAttachmentView {
		public void onFinishedLoadAttachmentView(AttachmentType type);
	}
	
	
	/**
	 * Filled while the emoticon rows are built; breathRandomIcon picks from this list.
	 */
	ArrayList<ImageView> iconViews = new ArrayList<ImageView>();	
	/**
	 * Bound to the looper of the thread that creates the view. Every Runnable posted from the
	 * worker step runs there.
	 */
	Handler handler = new Handler();

	/**
	 * Raw AsyncTask: doInBackground gets the NoteAttachmentSetItem as params[0], and the same item
	 * comes back as the result for onPostExecute.
	 */
	class AttachmentLoadTask extends AsyncTask {

		/**
		 * Runs on the worker thread. Inflates the layout for the type and loads local thumbnails
		 * here, but defers every addView and view update to Runnables posted on handler. TAG and
		 * EMOTICON inflate nothing here, so attachmentView keeps whatever value it already had.
		 * Returns the first item unchanged.
		 */
		protected NoteAttachmentSetItem loadAttachment(NoteAttachmentSetItem ... item){
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);
			
			pageMargin = getContext().getResources().getDimensionPixelSize(R.dimen.ui_notedetail_page_default_margin_15);
			pageSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.ui_notedetail_page_default_margin_15);

			final FlavaNote note = item[0].note;
			final AttachmentType type = item[0].type;
			final Attachment attachment = item[0].attachment;
			final boolean isFamMode = item[0].isFamMode;
			
			// In cloud mode no local thumbnail is read; the thumbnail URL is later loaded by
			// ImageLoader.
			if (type == AttachmentType.VIDEO){
				final Bitmap thumbnail = 
						isFamMode ? null :
							BitmapManager.getInstance().getNoteDetailThumbnail(note.video.thumb);
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_video, null);

				// Local video without a cached thumbnail: shows the placeholder icon, hides the
				// play button, shows "-- : --" and makes the thumbnail itself start the local
				// file.
				if (thumbnail == null && !isFamMode){
					handler.post(new Runnable() {					
						@Override
						public void run() {
							addView(attachmentView);
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(R.drawable.attached_type_icon02_d2);
							((Button)findViewById(R.id.view_detail_attachment_thumbnail_play)).setVisibility(View.GONE);
							((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
								.setText("-- : --");
							((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
								.setVisibility(View.VISIBLE);							
							((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
								.setTypeface(((FlavaApplication)context.getApplicationContext()).getLightFont());
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setOnClickListener(new OnClickListener() {								
								@Override
								public void onClick(View arg0) {
									// The local path is AppEnv.VIDEO_PATH, a slash, then the
									// note's file name.
									FlavaExternalAppLauncher.playVideo(getContext(), AppEnv.VIDEO_PATH + "/"
											+ note.video.file);
								}
							});
						}
					});
				} else {
					// Covers cloud mode and the local case where a thumbnail bitmap was found.
					handler.post(new Runnable() {						
						@Override
						public void run() {
							addView(attachmentView);

							if (isFamMode){
								// The same placeholder drawable is used for loading, empty URI and
								// failure. Images are cached on disk only, decoded as RGB_565 with
								// power-of-two downsampling, and faded in over 300 ms.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.attached_type_icon02_d2)
								.showImageForEmptyUri(R.drawable.attached_type_icon02_d2)
								.showImageOnFail(R.drawable.attached_type_icon02_d2)
								.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheInMemory(false)
								.cacheOnDisk(true)
								.displayer(new FadeInBitmapDisplayer(300))
								.resetViewBeforeLoading(true)
								.build();
								

								ImageView imageView = ((FlavaFrameImageView) findViewById(R.id.view_detail_attachment_thumbnail)).imageView;
								imageLoader.displayImage(note.video.thumb, imageView, options);	
								// In cloud mode the duration comes from note.video.info read as
								// whole seconds. A null or non-numeric value leaves sec at 0.
								int sec = 0;
								if (note.video.info != null){
									try{
										sec = Integer.parseInt(note.video.info);
									} catch( NumberFormatException e){
										
									}
								}
								((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
									.setTypeface(((FlavaApplication)context.getApplicationContext()).getLightFont());
								// Zero seconds shows "-- : --". Otherwise the first two parts
								// returned by Util.getTimeFormat are joined with a colon.
								if (sec == 0){
									((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
										.setText("-- : --");
								} else {
									((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
										.setText(Util.getTimeFormat(sec)[0] + ":" + Util.getTimeFormat(sec)[1]);									
								}
							} else {
								((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageBitmap(thumbnail);
								
								// Reads the local file's duration through a callback. Both
								// outcomes post back through handler before touching the text
								// view.
								Util.getMediaDuration(AppEnv.VIDEO_PATH + "/" + note.video.file, new Util.OnGetMediaFileInfo() {
									
									@Override
									public void onGetMediaFileInfo(final int sec) {
										
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
													.setText(Util.getTimeFormat(sec)[0] + ":" + Util.getTimeFormat(sec)[1]);	
												((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
													.setTypeface(((FlavaApplication)context.getApplicationContext()).getLightFont());
											}
										});																			
									}

									@Override
									public void onFailMediaFileInfo(Exception e) {
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
													.setText("-- : --");	
												((FlavaTextView)findViewById(R.id.view_detail_attachment_text_large))
													.setTypeface(((FlavaApplication)context.getApplicationContext()).getLightFont());
											}
										});	
									}
								});
							}
							((Button)findViewById(R.id.view_detail_attachment_thumbnail_play)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									// Cloud mode passes only the file name to playCloudVideo;
									// local mode builds the full path under AppEnv.VIDEO_PATH.
									if (isFamMode){
										FlavaExternalAppLauncher.playCloudVideo(getContext(), note.video.file);										
									} else {
										FlavaExternalAppLauncher.playVideo(getContext(), AppEnv.VIDEO_PATH + "/" + note.video.file);										
									}
								}
							});						
						}
					});
				}
			} else if (type == AttachmentType.WEBLINK){	
				// Weblink: the thumbnail comes from attachment.thumb, but the URL and title shown
				// come from note.weblink.
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_weblink, null);
				final Bitmap thumbnail = 
						isFamMode ? null :
							BitmapManager.getInstance().getNoteDetailThumbnail(attachment.thumb);

				handler.post(new Runnable() {						
					@Override
					public void run() {
						addView(attachmentView);
						// Local mode with no cached bitmap, or cloud mode with a null thumb, falls
						// back to the type's timeline dummy image.
						if (thumbnail == null && !isFamMode){							
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
						}
						else if (isFamMode){							
							if (attachment.thumb != null){
								DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(type.getTimelineDummy())
								.showImageForEmptyUri(type.getTimelineDummy())
								.showImageOnFail(type.getTimelineDummy())
								.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheInMemory(false)
								.cacheOnDisk(true)
								.displayer(new FadeInBitmapDisplayer(300))
								.resetViewBeforeLoading(true)
								.build();
								

								ImageView imageView = ((FlavaFrameImageView) findViewById(R.id.view_detail_attachment_thumbnail)).imageView;
								imageLoader.displayImage(attachment.thumb, imageView, options);	
							} else{
								((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
							}
						}
						else {
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail))
								.setImageDrawable(new RecyclableDrawable(thumbnail));	
						}	
						
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_small))
							.setText(Util.urlToShortenUrl(note.weblink.url));
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
							.setText(note.weblink.title);
						
						// The whole view opens note.weblink.url in the browser; the small text
						// shows only the shortened form from Util.urlToShortenUrl.
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								FlavaExternalAppLauncher
								.openWebBrowser(getContext(), note.weblink.url);
							}
						});
							
						// The mask overlay appears only when urltype is set and parses to the
						// VIMEO or YOUTUBE code and the weblink thumb is not blank.
						if (note.weblink.urltype != null && note.weblink.thumb != null
								&& !note.weblink.thumb.trim().equals("")){
							if ((Integer.parseInt(note.weblink.urltype.trim()) == Types.UrlType.VIMEO.code)
								|| (Integer.parseInt(note.weblink.urltype.trim()) == Types.UrlType.YOUTUBE.code)){									
								findViewById(R.id.view_deatil_attachment_weblink_mask).setVisibility(View.VISIBLE);									
							}
						}
					}
				});
				
			} else if (type == AttachmentType.MOVIE
					|| type == AttachmentType.BOOK){
				
				// MOVIE and BOOK share one layout. Title and author come from the attachment, and
				// the link comes from note.movie.info or note.book.info.
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_movie, null);
				final Bitmap thumbnail = 
						isFamMode ? null :
							BitmapManager.getInstance().getNoteDetailThumbnail(attachment.thumb);

				handler.post(new Runnable() {						
					@Override
					public void run() {
						System.out.println("~~~~~ ADD!!!!!!");
						addView(attachmentView);						
						
						if (thumbnail == null && !isFamMode){
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
						}
						else if (isFamMode){
							
							if (attachment.thumb != null){
								DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(type.getTimelineDummy())
								.showImageForEmptyUri(type.getTimelineDummy())
								.showImageOnFail(type.getTimelineDummy())
								.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheInMemory(false)
								.cacheOnDisk(true)
								.displayer(new FadeInBitmapDisplayer(300))
								.resetViewBeforeLoading(true)
								.build();
								

								ImageView imageView = ((FlavaFrameImageView) findViewById(R.id.view_detail_attachment_thumbnail)).imageView;
								imageLoader.displayImage(attachment.thumb, imageView, options);	
							} else{
								((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
							}
						}
						else {
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail))
								.setImageBitmap(thumbnail);	
						}	
						
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
							.setText(attachment.title);
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_small))
							.setText(attachment.author);						
						
						// The null check must come first: the blank check below calls trim(),
						// which needs a non-null info for the current type.
						if ((type == AttachmentType.MOVIE 
									&& note.movie.info == null)
							|| (type == AttachmentType.BOOK 
									&& note.book.info == null)){
							findViewById(R.id.view_detail_attachment_arrow).setVisibility(View.GONE);
						} else if ((type == AttachmentType.MOVIE 
									&& note.movie.info.trim().equals(""))
							|| (type == AttachmentType.BOOK 
									&& note.book.info.trim().equals(""))){
							findViewById(R.id.view_detail_attachment_arrow).setVisibility(View.GONE);
						} else {
							// Only a non-blank info string makes the view clickable; it is opened
							// as a URL in the browser.
							setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									FlavaExternalAppLauncher
										.openWebBrowser(getContext(), type == AttachmentType.MOVIE ? 
												note.movie.info : note.book.info);
								}
							});							
						}
					}
				});
				
			} else if (type == AttachmentType.MUSIC){
				// Music uses the timeline dummy or the thumbnail the same way as movies. The play
				// button starts hidden and is shown again only for a local preview file.
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_music, null);				
				final Bitmap thumbnail = 
						isFamMode ? null :
							BitmapManager.getInstance().getNoteDetailThumbnail(attachment.thumb);

				handler.post(new Runnable() {						
					@Override
					public void run() {
						addView(attachmentView);
						if (thumbnail == null && !isFamMode){
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
						} else if (isFamMode){
							
							if (attachment.thumb != null){
								DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(type.getTimelineDummy())
								.showImageForEmptyUri(type.getTimelineDummy())
								.showImageOnFail(type.getTimelineDummy())
								.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.cacheInMemory(false)
								.cacheOnDisk(true)
								.displayer(new FadeInBitmapDisplayer(300))
								.resetViewBeforeLoading(true)
								.build();
								

								ImageView imageView = ((FlavaFrameImageView) findViewById(R.id.view_detail_attachment_thumbnail)).imageView;
								imageLoader.displayImage(attachment.thumb, imageView, options);	
							} else{
								((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(type.getTimelineDummy());
							}
						}
						else {
							((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageBitmap(thumbnail);	
						}	
						
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
							.setText(attachment.title);
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_small))
							.setText(attachment.author);						

						((Button)findViewById(R.id.view_detail_attachment_thumbnail_play)).setVisibility(View.GONE);
						// A null or blank preview leaves the play button hidden.
						if (attachment.preview == null){
							
						} else if (attachment.preview.trim().equals("")){
							
						} else if (attachment.preview.trim().contains("android-library://")){					
							final File file = new File(attachment.preview.replace(
									"android-library://", ""));
													
							// The play button is shown and wired only if that file exists on the
							// device.
							if (file.exists()){
								((Button)findViewById(R.id.view_detail_attachment_thumbnail_play)).setVisibility(View.VISIBLE);
								((Button)findViewById(R.id.view_detail_attachment_thumbnail_play)).setOnClickListener(new OnClickListener() {									
									@Override
									public void onClick(View arg0) {
										FlavaExternalAppLauncher.playAudio(getContext(), file.getAbsolutePath());										
									}
								});										
							}
						}	
						
						// note.music.info only decides whether the arrow is hidden. The URL opened
						// on click is built from the title and author instead.
						if (note.music.info == null){
							findViewById(R.id.view_detail_attachment_arrow).setVisibility(View.GONE);							
						} else {
							setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									String url;
									// A null author gives a search on the title alone; otherwise
									// title and author are joined with "+".
									if (note.music.author == null){
										url = "http://m.youtube.com/results?search_query=" + note.music.title;
									} else {
										url = "http://m.youtube.com/results?search_query=" + note.music.title + "+" + note.music.author;										
									}
									FlavaExternalAppLauncher
									.openWebBrowser(getContext(), url);
								}
							});												
						}
					}
				});
				
			} else if (type == AttachmentType.PLACE){
				// PLACE and VOICE only inflate here; showAttachment attaches and fills them on the
				// result thread.
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_place, null);	
													
			} else if (type == AttachmentType.VOICE){
				attachmentView = inflater.inflate(R.layout.view_detail_attachment_voice, null);
			}							
			return item[0];
		}

		/**
		 * Runs after doInBackground, on the thread AsyncTask delivers results to. Runnables posted
		 * to handler during loading are queued ahead of it when handler shares that looper. It
		 * builds the types loadAttachment left unfinished, adds the long-press share menu and then
		 * calls the listener.
		 */
		protected void showAttachment(final NoteAttachmentSetItem item) {		
			if (item.type == AttachmentType.TAG){
				// A note with blank tags adds nothing and returns here, skipping the long-press
				// wiring and the listener call.
				if (item.note.text_tags.trim().equals("")){
					return;					
				}
				LayoutInflater inflater = LayoutInflater.from(getContext());
				addView(inflater.inflate(R.layout.view_detail_attachment_tags, null));
				// Tags are stored separated by "|". For example "a|b|c" becomes "# a, b, c", with
				// no comma after the last tag.
				String[] tagsItem = item.note.text_tags.split("\\|");
				
				String tags = "# ";
				for (int i = 0; i < tagsItem.length; i++){
					tags += tagsItem[i];
					if (i != tagsItem.length - 1){
						tags += ", ";
					}
				}
				((FlavaTextView)findViewById(R.id.view_detail_attachment_text_small)).setText(tags);
			} else if (item.type == AttachmentType.VOICE){
				// Uses the voice layout that loadAttachment inflated into attachmentView.
				addView(attachmentView);
				((FlavaFrameImageView)findViewById(R.id.view_detail_attachment_thumbnail)).setImageResource(item.type.getSelectedIcon2());
				// The cloud flag from setNote decides the duration source: note.voice.info as
				// seconds, with 0 or a bad number shown as "-- : --".
				if (cloudMode){
					int sec = 0;
					if (item.note.voice.info != null){
						try{
							sec = Integer.parseInt(item.note.voice.info);
						} catch( NumberFormatException e){
							
						}
					}
					if (sec == 0){
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
							.setText("-- : --");										
					} else {
						((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
							.setText(Util.getTimeFormat(sec)[0] + ":" + Util.getTimeFormat(sec)[1]);
					}
				} else {
					// Local voice: the duration is read from AppEnv.VOICE_PATH plus the file name,
					// and the callbacks set the text directly.
					Util.getMediaDuration(AppEnv.VOICE_PATH + "/" + item.note.voice.file, new Util.OnGetMediaFileInfo() {
						
						@Override
						public void onGetMediaFileInfo(final int sec) {
							((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
								.setText(Util.getTimeFormat(sec)[0] + ":" + Util.getTimeFormat(sec)[1]);					
						}

						@Override
						public void onFailMediaFileInfo(Exception e) {
							((FlavaTextView)findViewById(R.id.view_detail_attachment_text_medium))
								.setText("-- : --");					
						}
					});
				}
								
				// A click plays the voice note from the cloud by file name or locally by full
				// path, matching the duration source above.
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						if (cloudMode){
							FlavaExternalAppLauncher.playCloudAudio(getContext(), item.note.voice.file);
							
						} else {

							FlavaExternalAppLauncher.playAudio(getContext(),
								AppEnv.VOICE_PATH + "/" + item.note.voice.file);
						}
					}
				});
			} else if (item.type == AttachmentType.PLACE){
				// Shows the attachment title, but the map opens at the coordinates and title
				// stored in note.place.
				addView(attachmentView);
				((FlavaTextView)findViewById(R.id.view_detail_attachment_text_small))
					.setText(item.attachment.title);
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						FlavaExternalAppLauncher.openMap(getContext(), item.note.place.latitude,
								item.note.place.longitude, item.note.place.title);													
					}
				});
			
			}else if (item.type == AttachmentType.EMOTICON) {
				// Emoticons are laid out as rows of square icons inside R.id.body, starting a new
				// LinearLayout whenever the running row width returns to 0.
				LayoutInflater inflater = LayoutInflater.from(getContext());
				addView(inflater.inflate(R.layout.view_detail_attachment_icon, null));
				
				LinearLayout layout = null;
				ArrayList<IconTagType> tagList = IconTagType.fromFlags(item.note.icon_tags);				
				int displayWidth = Util.getDisplayWidth(getContext());
				int tmpItemWidth = 0;
				int tagIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.ui_notedetail_icon_attachment_icon_size); 
				// Left padding counted twice gives the room taken by both sides of the body.
				int spaceWith = ((LinearLayout)findViewById(R.id.body)).getPaddingLeft() * 2;
				
				// create view
				for (IconTagType tag : tagList) {
					// Zero means a new row is needed, so a new LinearLayout is created and added
					// before the icon is placed.
					if (tmpItemWidth == 0) {
						layout = new LinearLayout(getContext());
						((LinearLayout)findViewById(R.id.body)).addView(layout);
					}
					tmpItemWidth += tagIconSize;
					ImageView tagImage = new ImageView(getContext());
					tagImage.setBackgroundResource(tag.getSelectedIcon());
					layout.addView(tagImage);
					tagImage.setLayoutParams(new LinearLayout.LayoutParams(tagIconSize, tagIconSize));
					iconViews.add(tagImage);
					
					// The row wraps when one more icon would not fit. Example: display 1080,
					// padding 30 (space 60), icon 100: after ten icons the width is 1000, 1100 >
					// 1020, so the eleventh icon starts a new row.
					if (tmpItemWidth + tagIconSize > displayWidth - spaceWith) {
						tmpItemWidth = 0;
					}
				}
								
				// These three animations are loaded here but not started anywhere in this class.
				normalToDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.icon_scale_normal_to_down);
				downToNormalAnim = AnimationUtils.loadAnimation(getContext(), R.anim.icon_scale_down_to_normal);
				upToNormalAnim = AnimationUtils.loadAnimation(getContext(), R.anim.icon_scale_up_to_normal);
				
				// Starts the breath loop; breathRunnable reschedules itself until
				// onDetachedFromWindow removes it.
				handler.post(breathRunnable);
			}	
			
			// Long press is offered only when a layout was inflated in loadAttachment and cloud
			// mode is off. On a fresh view, TAG and EMOTICON leave attachmentView null.
			if (attachmentView != null && !cloudMode){	
				setLongClickable(true);
				
				setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						// When the host is a NoteDetail it is told a dialog is showing, and
						// dismiss() clears the flag again.
						final NoteDetail dlg = getContext() instanceof NoteDetail ? (NoteDetail)getContext() : null;
						if (dlg != null){
							dlg.setOnShowingDialog(true);
						}
						
						final Animation scaleAnim = AnimationUtils.loadAnimation(
								getContext(), R.anim.scale_normal_to_down);
						// Fill-after keeps the view at its shrunken size until dismiss() starts
						// the reverse animation.
						scaleAnim.setFillAfter(true);
						
			            attachmentView.startAnimation(scaleAnim);
						
						final ContentsShareMaskView maskView
							= new ContentsShareMaskView(getContext());
						
						// The mask goes into the R.id.contents group when it exists, otherwise
						// into this view. dismiss() removes the last child of the same parent.
						final ViewGroup group = (ViewGroup) findViewById(R.id.contents);
						if (group != null){
							group.addView(maskView);	
							
							// Below API 14 the mask gets an explicit size: the group height minus
							// its bottom padding, or this view's own width and height.
							if (Build.VERSION.SDK_INT < 14){
								maskView.setLayoutParams(new LayoutParams
										(LayoutParams.MATCH_PARENT, 
										group.getHeight() - group.getPaddingBottom()));	
							}		
						} else {
							addView(maskView);	
							if (Build.VERSION.SDK_INT < 14){
								maskView.setLayoutParams(new LayoutParams
										(getWidth(), getHeight()));	
							}		
						}
						
						// The share chooser opens only after the shrink animation ends.
						scaleAnim.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation arg0) {}
							
							@Override
							public void onAnimationRepeat(Animation arg0) {}
							
							@Override
							public void onAnimationEnd(Animation arg0) {								
								
								// The list of apps depends on the attachment type through
								// getShareApps. The chosen index is used to read the same list.
								final ArrayList<ListDialogAdapter.FlavaDialogListItem> shareable = getShareApps(item.note, item.type);
								
								UiNotificationUtil.requestChoice(getContext(), 
										getContext().getString(R.string.st_share_to), 
										shareable, 
										new OnSelectedFlavaDialog() {
									
									// Undoes the long-press setup: clears the dialog flag, drops
									// the last child (the mask, when nothing was added after it)
									// and scales the view back to normal.
									void dismiss(){	
										if (dlg != null){
											dlg.setOnShowingDialog(false);
										}
										
										if (group != null){
											group.removeViewAt(group.getChildCount() - 1);
										} else {
											removeViewAt(getChildCount() - 1);
										}
										
										final Animation scaleAnim = AnimationUtils.loadAnimation(
												getContext(), R.anim.scale_down_to_normal);
										scaleAnim.setFillAfter(true);
							            attachmentView.startAnimation(scaleAnim);
									}

									@Override
									public void onListSelected(int listIndex) {
										// Logs the share event, dismisses the mask and then shares
										// the note through the chosen app's extra1 and extra2
										// values.
										FlurryAgent.logEvent(Types.FlurryAction.DetailView_LP_ShareOne.toString());
										dismiss();
										ListDialogAdapter.FlavaDialogListItem listItem = shareable.get(listIndex);
										FlavaExternalAppLauncher.share(getContext(), 
												listItem.extra1, listItem.extra2, item.note, item.type);
									}

									@Override
									public void onCancel() {
										dismiss();
									}

									// Confirm and date callbacks are part of OnSelectedFlavaDialog
									// and have nothing to do here.
									@Override
									public void onConfirm() {										
									}

									@Override
									public void onDateSelected(Date d) {										
									}
								});
							}
						});
						return true;
					}
				});
			}
			
			// Runs for every type that gets this far, including PLACE and VOICE, which finished
			// their views here.
			if (item.listener != null){
				item.listener.onFinishedLoadAttachmentView(item.type);
			}
		}
	    @Override
	    protected Object doInBackground(Object[] params) {
	        return loadAttachment((NoteAttachmentSetItem)params[0]);
	    }
	    @Override
	    protected void onPostExecute(Object result) {	    	
	    	showAttachment((NoteAttachmentSetItem)result);
	    }
    }
	
	/**
	 * Asks FlavaExternalAppLauncher for apps that accept an ACTION_SEND intent whose MIME type
	 * matches the attachment.
	 */
	ArrayList<ListDialogAdapter.FlavaDialogListItem> getShareApps(final FlavaNote note, AttachmentType type){
	       Intent intent = new Intent();
	        intent.setAction(Intent.ACTION_SEND);
	        
	        if (type == AttachmentType.VIDEO){
	        	intent.setType("video/*");
	        } else if (type == AttachmentType.VOICE){
	        	intent.setType("audio/*");
	        } else {
	        	intent.setType("text/plain");
	        }    
	        
	        return FlavaExternalAppLauncher.getSharableApps(getContext(), intent);
	}
	
	// animates a random icon, then schedules itself again
	Runnable breathRunnable = new Runnable(){
		
		@Override
		public void run() {
			if (!paused){				
				breathRandomIcon();
			}			
			// The repost happens even while paused, so the loop keeps its two-second rhythm and
			// resumes as soon as setOnPause(false) is called.
			handler.postDelayed(breathRunnable, refreshInterval);
		}
	};
	
	/**
	 * Picks one icon uniformly from iconViews with a fresh Random and runs the breath animation on
	 * it.
	 */
	void breathRandomIcon(){
		Random r = new Random();
		int index = r.nextInt(iconViews.size());
		View view = iconViews.get(index);
	
		FlavaAnimationUtil.animateBreath(view);
	}
	
	@Override
	protected void onDetachedFromWindow() {		
		// Removing the pending Runnable ends the self-rescheduling loop; otherwise handler would
		// keep posting it after the view is gone.
		handler.removeCallbacks(breathRunnable);
		super.onDetachedFromWindow();
	}
		
	/**
	 * Set by loadAttachment and read by showAttachment and the long-press handlers. It holds the
	 * layout of the last load started on this view.
	 */
	View attachmentView = null;
	
	/**
	 * Shared Universal Image Loader instance used for cloud thumbnails.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	

	
	/**
	 * The lint suppression covers executeOnExecutor, which exists only from API 11 and is reached
	 * only behind the version check.
	 */
	@SuppressLint("NewApi")
	public void setNote(final FlavaNote note, AttachmentType type, Attachment attachment,
			OnFinishedLoadAttachmentView listener, boolean isFamMode){
		// Stored before the task starts, because showAttachment reads cloudMode rather than the
		// item's own flag.
		cloudMode = isFamMode;
		
		// Below API 11 plain execute() is used. From API 11 the thread pool is named explicitly so
		// several attachment views can load in parallel instead of one after another.
		if (Build.VERSION.SDK_INT < 11){
			new AttachmentLoadTask().execute(new NoteAttachmentSetItem(note, type, attachment, listener, isFamMode));
		} else {
			new AttachmentLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
					new NoteAttachmentSetItem(note, type, attachment, listener, isFamMode));							
		}
	}
	
	/**
	 * Variant for types without an Attachment. The task then gets a null attachment, which the
	 * TAG, VOICE and EMOTICON paths do not read.
	 */
	public void setNote(final FlavaNote note, AttachmentType type, 
			OnFinishedLoadAttachmentView listener, boolean isFamMode){
		setNote(note, type, null, listener, isFamMode);
	}

	
	/**
	 * When true, breathRunnable skips the animation but keeps rescheduling.
	 */
	boolean paused = false;
	/**
	 * Cloud mode loads remote thumbnails and durations, plays media from the cloud and disables
	 * the long-press share menu.
	 */
	boolean cloudMode = false;
	/**
	 * Only gates the breath animation; the image loading and other listeners are not affected.
	 */
	public void setOnPause(boolean isPause) {
		paused = isPause;
	}	
}
