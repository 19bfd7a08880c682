/*
 * A circular world icon with a number sprite, an optional status caption and an optional star
 * tally, each kept at a fixed offset from the icon. Every update or move places the number and the
 * stars again relative to the icon's coordinates. The icon is drawn first, then the number, then
 * the stars on top. The status and stars are built only in the constructor, and only for active
 * worlds whose matching offset is non-null; the stars also need the world to be unlocked.
 */
package com.norletra.ballsbreaker.misc;

import android.graphics.Typeface;

import com.norletra.ballsbreaker.R;
import com.norletra.ballsbreaker.worlds.World;
import com.norletra.core.Core;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector2d;

public class WorldInfo extends SpriteCircle
{	
	private World mWorld;
	
	private Sprite mNumber;

	private StarsInfo mStars;
	private Vector2d mStatusOffset;
	private Vector2d mNumberOffset;
	private Vector2d mStarsOffset;
	
	public WorldInfo(World world, int iconResId, int numberResId, float x, float y, float radius, boolean active, String status,
							Vector2d starsOffset, Vector2d statusOffset, Vector2d numberOffset)
	{
		super(iconResId, x, y, radius);
		
		mWorld = world;
		
		mStatusOffset = statusOffset;
		mStarsOffset = starsOffset;
		mNumberOffset = numberOffset;
		mNumber = new Sprite(numberResId, 0, 0);
		
		// Inactive worlds get neither a status nor stars, so mStars stays null, and updateStars
		// and renderStars check for that.
		if (active && (mStatusOffset != null))
			initStatus(status);
		
		if (active && (mStarsOffset != null))
			initStars();
	}
	
	@Override
	public int onUpdate()
	{
		super.onUpdate();
		
		updateStars();
		updateNumber();
		
		return 0;
	}
	
	@Override
	public int onRender()
	{
		super.onRender();
		
		renderNumber();
		renderStars();
		
		return 0;
	}

	@Override
	public void updateCoordsXY(float x, float y)
	{
		// After the base class moves the icon, the stars and number are placed again so they
		// follow it in the same call.
		super.updateCoordsXY(x, y);
		
		updateStars();
		updateNumber();
	}

	///////////////////////////////////////////////////////////////
	// initialization
	///////////////////////////////////////////////////////////////
	private void initStatus(String status)
	{
		int textSize = (int) Core.getScaled(30.f);
		Text statusText = new Text(status, 0.f, 0.f, textSize, -1);
		statusText.setTypeface(Typeface.DEFAULT_BOLD);
		statusText.setStrokeEnable(false);
		statusText.setAlpha(255);
		statusText.setShadowEnable(true);
		statusText.setShadow(2.f, 0.f, 1.f, -16777216);
		
		setText(statusText, mStatusOffset);
	}
	
	private void initStars()
	{
		// A locked world gets no stars object, so nothing is drawn for it.
		if (!mWorld.isUnlocked())
			return;
		
		int textSize = (int)Core.getScaled(26.f);
		// The stars are created at 0,0; their real position comes from updateStars on the next
		// update or move.
		mStars = new StarsInfo(R.drawable.stars_info, Core.getScaled(0.f), Core.getScaled(0.f), mWorld.isCurrent());

		mStars.setTextString(getStarsStatus(mWorld), textSize, new Vector2d(0.f, 0.f));
	}
	
	private void updateStars()
	{
		if (mStars == null)
			return;
		
		// StarsInfo.setCoordsXY reruns its own layout, so the tally text moves together with the
		// star sprite.
		float x = getCoordsX() + mStarsOffset.x;
		float y = getCoordsY() + mStarsOffset.y;
		
		mStars.setCoordsXY(x, y);
		mStars.update();
	}
	
	private void renderStars()
	{
		if (mStars == null)
			return;
		
		mStars.render();
	}
	
	///////////////////////////////////////////////////////////////
	// number
	///////////////////////////////////////////////////////////////
	private void updateNumber()
	{
		if (mNumber == null)
			return;
		
		float x = getCoordsX() + mNumberOffset.x;
		float y = getCoordsY() + mNumberOffset.y;
		
		mNumber.setCoordsXY(x, y);
	}
	
	private void renderNumber()
	{
		if (mNumber == null)
			return;
		
		mNumber.render();
	}
	
	private String getStarsStatus(World world)
	{
		// three stars per level at most
		int stars = world.getTotalStars();
		// With 10 levels and 17 stars earned, the result is "17/30".
		int maxStars = world.getMaxLevels() * 3;
		
		return (Integer.toString(stars)+"/"+Integer.toString(maxStars));
	}
}
