/*
 * Draws one world as a circular sprite with its number image, plus, for the current world, an
 * optional status caption and a stars counter. The constructor builds these pieces once. onUpdate,
 * onRender and updateCoordsXY then place the number and stars at the circle's coordinates plus
 * fixed offsets, so they follow the circle wherever it moves. The stars counter exists only when
 * the world is current, a stars offset was given and the world is unlocked, and every stars step
 * checks for it first.
 */
package com.norletra.ballsbreaker.states;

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

public class WorldInfo extends SpriteCircle
{
    public WorldInfo ( World world, int rid, int nid, float x, float y, float r, boolean current, String status, Vector2d so, Vector2d sso, Vector2d no )
    {
        super ( rid, x, y, r );

        mWorld = world;
        mStatusOffset = sso;
        mStarsOffset = so;
        mNumberOffset = no;
        mNumber = new Sprite ( nid, 0.0f, 0.0f );
        
        // The status caption needs both the current flag and a status offset; without either, no
        // text is attached.
        if ( current && mStatusOffset != null )
        {
            initStatus ( status );
        }
        
        // Stars are built only when mStarsOffset is non-null, which is why updateStars can add
        // that offset without checking it.
        if ( current && mStarsOffset != null )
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
    public void updateCoordsXY ( float x, float y )
    {
        // Children are moved right away, so they match the new circle position before the next
        // onUpdate runs.
        super.updateCoordsXY ( x, y );
        
        updateStars();
        updateNumber();
    }
    
    private void initStatus ( String status )
    {
        int s = ( int ) Core.getScaled ( 28.0f );
        Text t = new Text ( status, 0, 0, s, Color.argb ( 255, 131, 72, 31 ) );
        t.setTypeface ( Typeface.DEFAULT_BOLD );
        t.setStrokeEnable ( false );
        t.setAlpha ( 255 );
        t.setShadowEnable ( false );
        setText ( t, mStatusOffset );
    }
    
    private void initStars()
    {
        // A locked world gets no counter, which leaves mStars null so that update and render skip
        // it.
        if ( !mWorld.isUnlocked() )
        {
            return;
        }
        
        int s = ( int ) Core.getScaled ( 22.0f );
        // These zero coordinates are placeholders; updateStars sets the real position from the
        // circle plus mStarsOffset.
        float x = Core.getScaled ( 0.0f );
        float y = Core.getScaled ( 0.0f );
        mStars = new StarsInfo ( R.drawable.stars_info, x, y, mWorld.isCurrent() );
        mStars.setTextString ( getStarsStatus ( mWorld ), s, new Vector2d ( 0.0f, 0.0f ) );
    }
    
    private void updateStars()
    {
        if ( mStars == null )
        {
            return;
        }
        
        float x = getCoordsX() + mStarsOffset.x;
        float y = getCoordsY() + mStarsOffset.y;
        mStars.setCoordsXY ( x, y );
        mStars.update();
    }
    
    private void renderStars()
    {
        if ( mStars == null )
        {
            return;
        }
        
        mStars.render();
    }
    
    private void updateNumber()
    {
        if ( mNumber == null )
        {
            return;
        }
        
        mNumber.setCoordsXY ( getCoordsX() + mNumberOffset.x, getCoordsY() + mNumberOffset.y );
    }
    
    private void renderNumber()
    {
        if ( mNumber == null )
        {
            return;
        }
        
        mNumber.render();
    }
    
    private String getStarsStatus ( World world )
    {
        // Each level can give up to three stars, so the text reads earned over possible; for
        // example, 12 levels with 20 stars earned gives "20/36".
        int max = world.getMaxLevels() * 3;
        String starsStatus = Integer.toString ( world.getTotalStars() )
            + "/" + Integer.toString ( max );
        return starsStatus;
    }
    
    private World mWorld;
    private StarsInfo mStars;
    private Vector2d mStarsOffset;
    private Vector2d mStatusOffset;
    private Vector2d mNumberOffset;
    private Sprite mNumber;
}
