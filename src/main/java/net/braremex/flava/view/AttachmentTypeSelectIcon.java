/*
 * Wraps one inflated layout holding a main button, a mask button and a count badge, and sends
 * background, image, click-listener and tag calls to the inner button, so the outer frame acts as
 * one attachment-type icon. The constructor must inflate and look up the child views before any
 * setter runs, because each override uses the fields it fills.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.braremex.flava.R;

public class AttachmentTypeSelectIcon extends FrameLayout
{
	private FlavaFrameImageView button, maskButton;
	TextView countBadge;
	public AttachmentTypeSelectIcon( Context context )
	{
		super( context );
		initViews( );
	}
	
	void initViews( )
	{
		addView( LayoutInflater.from( getContext( ) ).inflate( R.layout.view_attachmenttype_select_icon, null ) );

		button = ( FlavaFrameImageView ) findViewById( R.id.button );
		maskButton = ( FlavaFrameImageView ) findViewById( R.id.buttonMask );
		countBadge = ( TextView ) findViewById( R.id.bedge );

		// The shared touch listener returns false, so touches on the frame and its root are never
		// consumed here and still reach normal click handling.
		setOnTouchListener( touchListener );
		findViewById( R.id.root ).setOnTouchListener( touchListener );
	}
	
	public FlavaFrameImageView getButton(  )
	{
		return button;
	}
	
	public FlavaFrameImageView getMaskButton( )
	{
		return maskButton;
	}
	
	@Override
	public void setBackgroundResource( int resid )
	{
		button.setBackgroundResource( resid );
	}

	public void setCount(int count)
    {
        // Zero hides the badge with INVISIBLE rather than GONE, so it keeps its space; any other
        // value, negatives included, is shown as text, e.g. 3 becomes "3".
        if (count != 0) {
            countBadge.setVisibility(View.VISIBLE);
            countBadge.setText(""+ count);
        } else {
            countBadge.setVisibility(View.INVISIBLE);
            countBadge.setText("");
        }
    }
	
	public void setImageBitmap( Bitmap bitmap )
	{
		button.setImageBitmap( bitmap );
	}
	
	
	@Override
	public void setOnClickListener( OnClickListener l )
	{
		button.setOnClickListener( l );
	}
	
	OnTouchListener touchListener = new OnTouchListener( )
	{
		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			return false;
		}
	};
	
	/**
	 * The click listener sits on the inner button's image view, so it must carry the same tag for
	 * the click handler's v.getTag() lookup.
	 */
	@Override
	public void setTag( Object tag )
	{
		super.setTag( tag );
		button.setTag( tag );
		( button.eImageView != null ? button.eImageView : button.imageView ).setTag( tag );
	}
	
	
}
