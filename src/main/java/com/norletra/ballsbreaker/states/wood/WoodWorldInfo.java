/*
 * Draws one world's circular menu entry: the SpriteCircle base, a number sprite, optional status
 * text and, for unlocked worlds, a star counter. The number and the stars sit at fixed offsets
 * from the circle's coordinates. These offsets are applied again on every onUpdate and every
 * updateCoordsXY, and both are drawn after the base in onRender.
 */
package com.norletra.ballsbreaker.states.wood;

import android.graphics.Color;
import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.misc.SpriteCircle;
import com.norletra.ballsbreaker.misc.StarsInfo;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class WoodWorldInfo extends SpriteCircle
{
	private Sprite mNumber;
	private StarsInfo mStars;
	private World mWorld;
	private Vector2d mStarsOffset;
	private Vector2d mStatusOffset;
	private Vector2d mNumberOffset;
	
	public WoodWorldInfo( World world, int resId, int numberResId, float x, float y, float size, boolean initialize, String statusTextString, Vector2d starsOffset, Vector2d statusTextOffset, Vector2d numberOffset )
	{
		super( resId, x, y, size );
		
		mWorld = world;
		mStatusOffset = statusTextOffset;
		mStarsOffset = starsOffset;
		mNumberOffset = numberOffset;
		
		mNumber = new Sprite( numberResId, 0.0f, 0.0f );
		
		// Status text and stars are created only when initialize is true and their offset was
		// given, so their offset fields are non-null whenever they exist.
		if( initialize && mStatusOffset != null )
		{
			initStatus( statusTextString );
		}
		
		if( initialize && mStarsOffset != null )
		{
			initStars();
		}		
	}
	
	@Override
	public int onUpdate()
	{
		super.onUpdate();
		
		updateStars();
		updateNumber();
		
		return( 0 );
	}
	
	@Override
	public int onRender()
	{
		super.onRender();
		
		renderNumber();
		renderStars();
		
		return( 0 );
	}
	
	@Override
	public void updateCoordsXY( float x, float y )
	{
		super.updateCoordsXY( x, y );
		
		updateStars();
		updateNumber();		
	}
	
	private void initStatus( String s )
	{
		int textSize = ( int )Core.getScaled( 28 );
		
		Text status;
		status = new Text( s, 0, 0, textSize, Color.argb( 255, 131, 72, 31 ) );
		status.setTypeface( Typeface.DEFAULT_BOLD );
		status.setStrokeEnable( false );
		status.setAlpha( 255 );
		status.setShadowEnable( false );
		
		setText( status, mStatusOffset );
	}
	
	private void initStars()
	{
		// Locked worlds get no star counter and mStars stays null, which updateStars and
		// renderStars skip.
		if( !mWorld.isUnlocked() )
		{
			return;
		}
		
		int textSize = ( int )Core.getScaled( 22 );
		
		boolean highlight = false;
		
		highlight = mWorld.isCurrent();
		
		// Created at the origin; updateStars moves it to the circle position plus mStarsOffset on
		// each update.
		mStars = new StarsInfo( R.drawable.wood_stars_info, Core.getScaled( 0 ), Core.getScaled( 0 ), highlight );
		mStars.setTextString( getStarsStatus( mWorld ), textSize, new Vector2d( 0, 0 ) );
	}
	
	private void updateStars()
	{
		if( mStars == null )
		{
			return;
		}
		
		float x = getCoordsX() + mStarsOffset.x;
		float y = getCoordsY() + mStarsOffset.y;
		
		mStars.setCoordsXY( x, y );
		mStars.update();
	}
	
	private void renderStars()
	{
		if( mStars == null )
		{
			return;
		}
		
		mStars.render();
	}
	
	private void updateNumber()
	{
		if( mNumber == null )
		{
			return;
		}
		
		// The number sprite follows the circle's coordinates plus mNumberOffset.
		mNumber.setCoordsXY( getCoordsX() + mNumberOffset.x, getCoordsY() + mNumberOffset.y );
	}
	
	private void renderNumber()
	{
		if( mNumber == null )
		{
			return;
		}
		
		mNumber.render();
	}
	
	/**
	 * Formats earned stars over a maximum of three per level: a world with 20 levels and 27 stars
	 * gives "27/60".
	 */
	private String getStarsStatus( World world )
	{
		int grandTotal = world.getMaxLevels() * 3;
		
		return( Integer.toString( world.getTotalStars() ) + "/" + Integer.toString( grandTotal ) );
	}
}
