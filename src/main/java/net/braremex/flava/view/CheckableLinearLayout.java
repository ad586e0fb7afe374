/*
 * LinearLayout that implements Checkable by passing check state to a child whose id comes from a
 * custom "checkable" XML attribute, so the whole layout can be checked as one item.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable 
{
	int checkableId;
	Checkable checkableChild;
	final String appNamespace = "http://schemas.android.com/apk/res/net.braremex.flava";
	final String checkableAttr = "checkable";

	public CheckableLinearLayout( Context context )
	{
		super( context );
	}

	public CheckableLinearLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		// The id is read from the app's own namespace; a missing attribute gives 0, and the
		// one-argument constructor leaves it at 0 as well.
		checkableId = attrs.getAttributeResourceValue( appNamespace,
				checkableAttr, 0 );
	}

	@Override
	public boolean isChecked( )
	{
		// The child is looked up again on every call; when no child matches, isChecked reports
		// false and setChecked and toggle do nothing.
		checkableChild = ( Checkable ) findViewById( checkableId );
		if ( checkableChild == null )
			return false;
		else 
			return checkableChild.isChecked( );
	}

	@Override
	public void setChecked( boolean checked ) 
	{
		checkableChild = ( Checkable ) findViewById( checkableId );
		if ( checkableChild == null )
			return;
		else 
			checkableChild.setChecked( checked );
	}

	@Override
	public void toggle( ) 
	{
		checkableChild = ( Checkable ) findViewById( checkableId );
		if ( checkableChild == null )
			return;
		else
			checkableChild.toggle( );
	}

}
