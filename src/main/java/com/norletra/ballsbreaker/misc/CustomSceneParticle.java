/*
 * Base particle for the game's effects, drawing one sprite at the particle's location with opacity
 * taken from its remaining life span. reset picks a random sprite and motion; subclasses call it
 * first, then overwrite the life span speed and motion and call resetWithOrgs again. update and
 * render read mSprite, so reset must have run before either.
 */
package com.norletra.ballsbreaker.misc;

import com.norletra.ballsbreaker.R;
import com.norletra.core.Core;
import com.norletra.core.Misc;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneParticle;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Vector2d;

public class CustomSceneParticle extends SceneParticle {
	protected Sprite mSprite;
	
	public CustomSceneParticle(Vector2d location) {
    	super(location);
	}
	
	@Override
	public void update() {
		super.update();
		
		// Dies once the sprite is past the right or bottom edge, or wholly left of the left edge.
		if(mSprite.getCoordsX() > Renderer.getWidth()
		|| mSprite.getCoordsY() > Renderer.getHeight()
		|| mSprite.getCoordsX() + mSprite.getWidth() < 0f) {
			die();
		}
	}
	
	@Override
	public void render() {
		// The life span, truncated to int, serves directly as the alpha.
		mSprite.setAlpha((int)mLifeSpan);
		mSprite.setCoordsXY(mLocation.x, mLocation.y);
		mSprite.render();
	}
	
	@Override
	public void reset() {
		int stars[] = {
			R.drawable.particle_1,
			R.drawable.particle_2,
			R.drawable.particle_3,
			R.drawable.particle_4,
			R.drawable.particle_5,
			R.drawable.particle_6,
			R.drawable.particle_7
		};

		if(mSprite == null) {
			mSprite = new Sprite(0.0f, 0.0f);	
		} 
		
		int index = stars[Misc.nextInt(stars.length)];
		mSprite.load(index);
		
		setLifeSpanSpeed(Misc.nextFloatMinMax(1.0f, 5.0f));
		setOrgAcceleration(0.0f, 0.0f);
		setOrgVelocity(
				Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()), 
				Misc.nextFloatMinMax(-2.0f * Core.getBitmapScale(), 2.0f * Core.getBitmapScale()) 
		);
		
		resetWithOrgs();
	}
}
