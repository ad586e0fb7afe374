/*
 * Builds a row of attachment-type icons, one per AttachmentType value, and keeps their selected
 * look in step with what AttachmentManager holds. Each icon is tagged with its type's tag string:
 * setSelected finds icons by that tag, and a click reads the tag back to find the matching type
 * and pass it to the registered listener. refresh clears every icon, then reselects those whose
 * data the manager holds, so it has to be called again whenever the manager's contents change.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.app.activity.CameraSelector;
import net.braremex.flava.interfaces.OnClickCompositionTypeSelectView;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.IconTagType;

public class AttachmentTypeSelectView extends FrameLayout
{
	private OnClickCompositionTypeSelectView compositionTypeSelectListener;
	int iconSize = 0;
	int leftPadding = 0;
	public AttachmentTypeSelectView( Context context )
	{
		super( context );
		initView( context );
	}

	public AttachmentTypeSelectView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		initView( context );
	}

	public AttachmentTypeSelectView( Context context, AttributeSet attrs,
			int defStyle )
	{
		super( context, attrs, defStyle );
		initView( context );
	}

	void initView( Context context )
	{
		addView( LayoutInflater.from( getContext( ) ).inflate(
				R.layout.view_composition_type_selector, null ) );

		// Icons are squares of this size, and the left padding also serves as each icon's right
		// margin, so the gap between icons equals the inset before the first one.
		iconSize = context.getResources( ).getDimensionPixelSize(
				R.dimen.composition_bottom_btn_size );

		leftPadding = context.getResources( ).getDimensionPixelSize(
				R.dimen.ui_attachment_type_selector_left_padding );
		int sidePadding = leftPadding;

		( ( LinearLayout ) findViewById( R.id.view_composition_type_selector_body ) )
				.setPadding( sidePadding, 0, 0, 0 );

		for(AttachmentType cType : AttachmentType.values( )){
			AttachmentTypeSelectIcon icon = new AttachmentTypeSelectIcon( context );
			
			icon.setTag( cType.getTag( ) );
			icon.setBackgroundResource( cType.getIconResourceId( ) );
			icon.setOnClickListener( iconClickListener );
			
			// EMOTICON and TAG go into a separate container with their mask hidden; every other
			// type goes into the scrolling body with its mask shown.
			if(cType==AttachmentType.EMOTICON || cType==AttachmentType.TAG) 
			{
				( ( LinearLayout ) findViewById( R.id.view_composition_type_selector_tag_body ) )
				.addView( icon );
				
				icon.getMaskButton( ).setVisibility(View.GONE);
			}
			else
			{
				( ( LinearLayout ) findViewById( R.id.view_composition_type_selector_body ) )
				.addView( icon );
				icon.getMaskButton( ).setVisibility(View.VISIBLE);
			}
			
			// These params replace the ones addView assigned; reading them back as
			// MarginLayoutParams works because LinearLayout.LayoutParams extends that class, which
			// lets the right margin be set.
			icon.setLayoutParams( new LinearLayout.LayoutParams( iconSize,
					iconSize ) );
			ViewGroup.MarginLayoutParams layoutParams = ( MarginLayoutParams ) icon
					.getLayoutParams( );
			layoutParams.rightMargin = sidePadding;
			icon.setLayoutParams( layoutParams );
			
		}
	}

	public OnClickCompositionTypeSelectView getOnClickCompositionTypeSelectView( )
	{
		return compositionTypeSelectListener;
	}

	public LinearLayout getScrollContent( )
	{
		return ( LinearLayout ) findViewById( R.id.view_composition_type_selector_body );
	}

	public HorizontalScrollView getScroller( )
	{
		return ( HorizontalScrollView ) findViewById( R.id.view_compositoin_type_selector_scroller );
	}

	public void refresh( )
	{
		
		// Every type is cleared first, so icons for attachments removed since the last call lose
		// their selection, image and badge.
		for( AttachmentType curType : AttachmentType.values( ) ){
			setSelected( curType.getTag( ), false );
		}
		
		for(Attachment curAttachment : AttachmentManager.getInstance( ).getAttachments( )){
			if(curAttachment.type == AttachmentType.PHOTO)
			{
				// PHOTO data is a list of camera items: the first item's thumbnail is shown and
				// the list size becomes the badge, e.g. three photos show 3.
				ArrayList<CameraSelector.CameraItem> data = ( ArrayList<CameraSelector.CameraItem> ) AttachmentManager.getInstance( ).getAttachmentData( AttachmentType.PHOTO );
				setSelected( AttachmentType.PHOTO.getTag(), true, data.get( 0 ).thumbnail, data.size() );
			}
			else if ( curAttachment.type == AttachmentType.VIDEO )
			{
				CameraSelector.CameraItem data = ( CameraSelector.CameraItem ) AttachmentManager.getInstance().getAttachmentData(AttachmentType.VIDEO);
				setSelected( AttachmentType.VIDEO.getTag( ), true, data.thumbnail );
			}
			else if ( curAttachment.type == AttachmentType.MUSIC || 
					  curAttachment.type == AttachmentType.BOOK ||
					  curAttachment.type == AttachmentType.MOVIE||
					  curAttachment.type == AttachmentType.WEBLINK)
			{
				// Media and weblink icons try the dumb-thumbnail cache first and fall back to the
				// note-detail thumbnail for the same key; if both give null, null is passed on as
				// the icon image.
				Bitmap tempBitmap = BitmapManager.getInstance( ).getDumbThumbnail( curAttachment.thumb );
				
				if( tempBitmap == null )
					tempBitmap = BitmapManager.getInstance( ).getNoteDetailThumbnail( curAttachment.thumb );
				
				setSelected( curAttachment.type.getTag( ), true, tempBitmap );
			}
            else
            {
                 setSelected( curAttachment.type.getTag( ), true );
            }
		}

		// PLACE is checked in the attachment data rather than in the attachment list walked above.
		if ( AttachmentManager.getInstance( ).isConatainInAttachmentData(AttachmentType.PLACE) )
        {
            setSelected( AttachmentType.PLACE.getTag(), true );
        }
		
		
			
		// The emoticon badge counts the icon tags decoded from the flag value, so flags naming two
		// tags show 2; zero flags deselect it.
		if ( AttachmentManager.getInstance( ).getIconTags( ) != 0 )
          setSelected( AttachmentType.EMOTICON.getTag( ), true, IconTagType.fromFlags( AttachmentManager.getInstance( ).getIconTags( ) ).size( ) );
        else setSelected( AttachmentType.EMOTICON.getTag( ), false );
			
		
		// Tags are kept as one string separated by '|', so "a|b|c" gives a badge of 3; null or
		// blank text deselects the TAG icon.
		if ( AttachmentManager.getInstance( ).getTag( ) != null && !AttachmentManager.getInstance( ).getTag( ).trim( ).equals( "" ) )
		    setSelected( AttachmentType.TAG.getTag( ), true, AttachmentManager.getInstance( ).getTag( ).split( "\\|" ).length );
		else setSelected( AttachmentType.TAG.getTag( ), false );
	}

	public void setOnClickCompositionTypeSelectView(
			OnClickCompositionTypeSelectView l )
	{
		compositionTypeSelectListener = l;
	}

	/**
	 * The shorter overloads fill in a null bitmap and a zero count, so the badge is hidden and a
	 * null image is passed to the icon.
	 */
	public void setSelected( String type, boolean on )
	{
		setSelected( type, on, null );
	}

	public void setSelected( String type, boolean on, int count )
    {
        setSelected( type, on, null, count );
    }
	
	public void setSelected( String type, boolean on, Bitmap icon )
    {
        setSelected( type, on, icon, 0 );
    }
	
	/**
	 * Each step looks the icon up by tag across the whole subtree; findViewWithTag compares with
	 * equals, so the type string must match the tag set in initView.
	 */
	public void setSelected( String type, boolean on, Bitmap icon, int count )
	{
		( ( AttachmentTypeSelectIcon ) findViewWithTag( type ) ).setSelected( on );
		( ( AttachmentTypeSelectIcon ) findViewWithTag( type ) ).setImageBitmap( icon );
		( ( AttachmentTypeSelectIcon ) findViewWithTag( type ) ).setCount( count );

		// The inner button's frame is shown only for a selected type other than EMOTICON and TAG;
		// those two never get the frame.
		if ( on && !type.equals(AttachmentType.EMOTICON.getTag() ) && !type.equals(AttachmentType.TAG.getTag()))
		    ( ( AttachmentTypeSelectIcon ) findViewWithTag( type ) ).getButton( ).setVisibleFrame (View.VISIBLE);
		else ( ( AttachmentTypeSelectIcon ) findViewWithTag( type ) ).getButton( ).setVisibleFrame (View.GONE);
	}

	OnClickListener iconClickListener = new OnClickListener( )
	{
		@Override
		public void onClick( View v )
		{
			// With no listener the click is ignored; otherwise the first type whose isMatchWithTag
			// accepts the clicked view's tag is reported, that tag having been copied onto the
			// inner views by AttachmentTypeSelectIcon.setTag.
			if ( compositionTypeSelectListener != null )
			{
				for( AttachmentType cType : AttachmentType.values( ) ){
					if( cType.isMatchWithTag( v.getTag( ).toString( ) ) ){
						compositionTypeSelectListener.onClickCompositionTypeSelectView( cType );
						break;
					}
				}
				
			}
		}
	};
}
