/*
 * Shows one attached item as a card: first an empty layout, then, after setAttachedData, a layout
 * chosen by attachment type and filled with thumbnail, title and subtitle. Pressing the card's
 * cancel button fades the body out and the empty layer in, removes the object from
 * AttachmentManager's attachment list, clears the attached state and notifies the cancel listener.
 * cancelInProgress blocks repeated cancels until the fade-in ends. The cancel button's listener
 * and the emptyLayer and attachmentBody fields are only set in setAttachedData, so cancel works
 * only after that call.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.gm.common.model.MediaData;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.app.activity.LocationSelector;
import net.braremex.flava.app.activity.Weblink;
import net.braremex.flava.interfaces.OnCancelAttachment;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.util.Util;

public class AttachmentView extends FrameLayout implements
		View.OnClickListener
{
	Context context;
	/**
	 * Set when a cancel starts and cleared when the fade-in finishes or new data is attached, so
	 * taps during the animation do nothing.
	 */
	boolean cancelInProgress = false;
	private boolean attached = false;
	private Object attachedObject = null;
	private Bitmap attachmentThumbnail = null;
	private FrameLayout emptyLayer, attachmentBody;
	private OnCancelAttachment cancelListener;

	public AttachmentView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );
	}

	public AttachmentView( Context context )
	{
		super( context );
		initView( context );
	}

	void initView( Context context )
	{
		this.context = context;

		// The view's children are replaced with the not-attached layout, so a view inflated from
		// XML starts empty.
		removeAllViews( );
		addView( ( ( LayoutInflater ) getContext( ).getSystemService(
				Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
				R.layout.view_not_attached, null ) );

	}

	public Object getAttachedObject( )
	{
		return attachedObject;
	}
	
	public Bitmap getAttachmentThumbnail( )
	{
		return attachmentThumbnail;
	}
	
	public OnCancelAttachment getOnCancelAttachment( )
	{
		return cancelListener;
	}
	
	public boolean isAttached( )
	{
		return attached;
	}
	
	@Override
	public void onClick( View v )
	{
		// Only the cancel button is handled; setAttachedData registers this view as that button's
		// listener.
		switch ( v.getId( ) )
		{
		case R.id.attachment_cancel:
			if ( !cancelInProgress )
			{
				cancelInProgress = true;
			
				final Animation out = AnimationUtils.loadAnimation( getContext( ),
						android.R.anim.fade_out );
				final Animation in = AnimationUtils.loadAnimation( getContext( ),
						android.R.anim.fade_in );

				// The fades are chained: the body fades out, and only at its end is the empty
				// layer shown and faded in, and the end of that fade re-enables cancel.
				in.setAnimationListener( new Animation.AnimationListener( ) {
					@Override
					public void onAnimationStart( Animation animation )
					{
					}

					@Override
					public void onAnimationRepeat( Animation animation )
					{
					}

					@Override
					public void onAnimationEnd( Animation animation )
					{
						cancelInProgress = false;
					}
				} );
				out.setAnimationListener( new Animation.AnimationListener( ) {

					@Override
					public void onAnimationStart( Animation animation )
					{
					}

					@Override
					public void onAnimationRepeat( Animation animation )
					{
					}

					@Override
					public void onAnimationEnd( Animation animation )
					{
						emptyLayer.setVisibility( VISIBLE );
						emptyLayer.startAnimation( in );
						attachmentBody.setVisibility( GONE );
					}
				} );
				attachmentBody.startAnimation( out );
				
				// List removal, state reset and the listener call happen at once, not after the
				// animation, so the listener already sees the detached state.
				if ( AttachmentManager.getInstance().getAttachments().contains(attachedObject) )
                {
                    AttachmentManager.getInstance().getAttachments().remove(attachedObject);
                }
				
				attached = false;
				attachedObject = null;
				
				
				
				if(cancelListener != null){
					cancelListener.onCancelAttachment( );
				}
			}
			break;
		}
	}
	
	/**
	 * These setters change state without touching the views, unlike setAttachedData.
	 */
	public void setAttached( boolean b)
	{
		attached = b;
	}
	
	public void setAttachedData( AttachmentType type, Object object )
	{
		cancelInProgress = false;
		// Each call throws away the previous layout and inflates a fresh one, so the child views
		// below are looked up again every time.
		removeAllViews( );
		
		if ( type == AttachmentType.MUSIC ||
		     type == AttachmentType.BOOK  ||
		     type == AttachmentType.MOVIE )
		{
			MediaData ref = ( MediaData ) object;

			// MUSIC uses the square layout; BOOK and MOVIE use the portrait one.
			if ( type == AttachmentType.MUSIC )
			    addView( ( ( LayoutInflater ) getContext( ).getSystemService(
			              Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
			              R.layout.view_attachment_square, null ) );
			else
			    addView( ( ( LayoutInflater ) getContext( ).getSystemService(
			              Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
			              R.layout.view_attachment_potrait, null ) );

			attachmentThumbnail = null;
			if ( ref.imageURL != null && !ref.imageURL.trim( ).equals( "" ) )
			{
				Bitmap tmepBitmap = BitmapManager.getInstance( )
						.getMediaThumbnail( ref );
				
				if( tmepBitmap == null )
				{
					if( !ref.imageURL.contains( "android-library://" ) )
						tmepBitmap = BitmapManager.getInstance( )
							.getNoteDetailThumbnail( ref.imageURL );
				}
					

				if ( tmepBitmap != null )
				{
					attachmentThumbnail = Bitmap.createBitmap( tmepBitmap );
				}
			}
			else
			{
				attachmentThumbnail = null;
			}

			if ( attachmentThumbnail != null )
			{
				final RecyclableDrawable recycleDrawable = new RecyclableDrawable(
						attachmentThumbnail );
				( ( ImageView ) findViewById( R.id.attachment_thumb ) )
						.setImageDrawable( recycleDrawable );
			}
			else
			{
				( ( ImageView ) findViewById( R.id.attachment_thumb ) )
						.setImageResource( type.getTimelineDummy() );
			}
			( ( FlavaTextView ) findViewById( R.id.attachment_title ) )
					.setText( ref.title );
			( ( FlavaTextView ) findViewById( R.id.attachment_subtitle ) )
					.setText( ref.author );
		}
		else if( type == AttachmentType.PLACE)
		{
			final LocationSelector.PlaceData ref = ( LocationSelector.PlaceData ) object;

			addView( ( ( LayoutInflater ) getContext( ).getSystemService(
					Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
					R.layout.view_attachment_square, null ) );

			( ( ImageView ) findViewById( R.id.attachment_thumb ) )
					.setImageResource( R.drawable.attached_type_icon07_s2 );
			// Without a category the subtitle is hidden and the title is centred vertically, so
			// the address alone fills the card.
			if ( ref.category != null )
			{
				( ( FlavaTextView ) findViewById( R.id.attachment_subtitle ) )
						.setText( ref.category );
			}
			else
			{
				( ( FlavaTextView ) findViewById( R.id.attachment_subtitle ) )
						.setVisibility( View.GONE );
				( ( FlavaTextView ) findViewById( R.id.attachment_title ) )
						.setGravity( Gravity.CENTER_VERTICAL );
			}

			( ( FlavaTextView ) findViewById( R.id.attachment_title ) )
					.setText( ref.address );
		}
		else if(type ==AttachmentType.VOICE)
		{
			Attachment ref = ( Attachment ) object;

			addView( ( ( LayoutInflater ) getContext( ).getSystemService(
					Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
					R.layout.view_attachment_voice, null ) );

			( ( ImageView ) findViewById( R.id.attachment_place_icon ) )
					.setImageResource( type.getSelectedIcon2( ));
			
			// ref.info must hold an integer string; parseInt throws NumberFormatException
			// otherwise, and the two parts from Util.getTimeFormat are shown as "first : second".
			String tempString[] = Util.getTimeFormat( Integer.parseInt( ref.info ) );
			
			( ( FlavaTextView ) findViewById( R.id.attachment_contents ) )
					.setText( tempString[ 0 ] +" : " + tempString[ 1 ] );
		}
		else if(type ==AttachmentType.WEBLINK)
		{
			Weblink.WeblinkItem ref = ( Weblink.WeblinkItem ) object;
			
			addView( ( ( LayoutInflater ) getContext( ).getSystemService(
					Context.LAYOUT_INFLATER_SERVICE ) ).inflate(
					R.layout.view_attachment_square, null ) );
			
			attachmentThumbnail = null;
			if( ref.thumbnailUrl != null && !ref.thumbnailUrl.trim( ).equals( "" ) )
			{
				Bitmap tmepBitmap = BitmapManager.getInstance( )
						.getWeblinkThumbnail( ref.thumbnailUrl );
				
				if( tmepBitmap == null )
					tmepBitmap = BitmapManager.getInstance( )
							.getNoteDetailThumbnail( ref.thumbnailUrl );
				
				if ( tmepBitmap != null )
				{
					attachmentThumbnail = Bitmap.createBitmap( tmepBitmap );
				}
			}
			
			
			if ( attachmentThumbnail != null )
			{
				final RecyclableDrawable recycleDrawable = new RecyclableDrawable(
						attachmentThumbnail );
				( ( ImageView ) findViewById( R.id.attachment_thumb ) )
						.setImageDrawable( recycleDrawable );
			}
			else
			{
				( ( ImageView ) findViewById( R.id.attachment_thumb ) )
						.setImageResource( type.getTimelineDummy( ) );
			}
			( ( FlavaTextView ) findViewById( R.id.attachment_title ) )
					.setText( ref.title );
			( ( FlavaTextView ) findViewById( R.id.attachment_subtitle ) )
					.setText( ref.url );
		}

		// Every layout inflated above is expected to contain these containers, the body colour
		// view and the cancel button, since they are looked up here for all types.
		emptyLayer = ( FrameLayout ) findViewById( R.id.attachment_nobodynobodybutyou );
		attachmentBody = ( FrameLayout ) findViewById( R.id.attachment_body );

		attachmentBody.findViewById( R.id.attachment_body_color )
				.setBackgroundResource( type.getBackground( ) );

		// Showing the body and hiding the empty layer here undoes what an earlier cancel animation
		// left behind.
		emptyLayer.setVisibility( GONE );
		attachmentBody.setVisibility( VISIBLE );

		( ( ImageButton ) findViewById( R.id.attachment_cancel ) )
				.setOnClickListener( this );
		attached = true;
		attachedObject = object;

	}
	
	public void setAttachedObject( Object object)
	{
		attachedObject = object;
	}
	
	public void setAttachmentThumbnail(Bitmap bitmap)
	{
		attachmentThumbnail = bitmap;
	}
	
	public void setOnCancelAttachment( OnCancelAttachment l)
	{
		cancelListener = l;
	}
}
