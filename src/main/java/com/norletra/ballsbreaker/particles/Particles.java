/*
 * A scene that spawns particle nodes at a point according to a type code, and it remembers the
 * last type it was asked for.
 */
package com.norletra.ballsbreaker.particles;

import com.norletra.core.scene.Scene;

public class Particles extends Scene {
	
	public static final int TYPE_1 = 0;
	public static final int TYPE_2 = 1;
	public static final int TYPE_3 = 2;
	
	private int mType;
	
	public void addParticles(float x, float y, int color, int type, int delay){
		// The type is stored even when it matches no case, in which case no node is added.
		mType = type;
		
		switch(mType){
			case TYPE_1:
				// TYPE_1 adds three Particle nodes with identical arguments.
				addNode(new Particle(x, y, color, delay, 0.5f));
				addNode(new Particle(x, y, color, delay, 0.5f));
				addNode(new Particle(x, y, color, delay, 0.5f));
				
				break;
			case TYPE_2:
				// TYPE_2 passes shrink as false and TYPE_3 passes it as true, which makes the
				// Particle2 scale fall or rise respectively.
				addNode(new Particle2(x, y, color, false, delay));
				
				break;
			case TYPE_3:
				addNode(new Particle2(x, y, color, true, delay));
				
				break;
				
			default:
				break;
		}
	}
	
	public int getType(){
		return mType;
	}
	
}
