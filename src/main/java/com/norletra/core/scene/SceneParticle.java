package com.norletra.core.scene;

/**
 * One particle: it moves by its velocity, which changes by its acceleration, and its lifespan
 * drops from 255 by the lifespan speed on every update; it is dead when the lifespan runs out or
 * after die(). The "org" values are what reset() starts it from. A plain particle has no image;
 * subclasses draw it in render().
 */
public class SceneParticle {

	private static final float DEF_LIFE_SPAN = 255.0f;
	private static final float DEF_LIFE_SPAN_SPEED = 2.0f;

	protected Vector2d mLocation;
	protected Vector2d mVelocity;
	protected Vector2d mAcceleration;
	protected Vector2d mOrgLocation;
	protected Vector2d mOrgVelocity;
	protected Vector2d mOrgAcceleration;
	protected float mLifeSpan;
	protected float mLifeSpanSpeed;
	protected boolean mDead;

	/**
	 * The emitter's location is copied, since the emitter keeps moving its own vector. reset() runs
	 * here because the system updates and renders a new particle without resetting it first.
	 */
	public SceneParticle(Vector2d origin) {
		mOrgLocation = new Vector2d(origin.x, origin.y);
		mOrgVelocity = new Vector2d();
		mOrgAcceleration = new Vector2d();
		mLocation = new Vector2d(origin.x, origin.y);
		mVelocity = new Vector2d();
		mAcceleration = new Vector2d();
		mLifeSpanSpeed = DEF_LIFE_SPAN_SPEED;
		mLifeSpan = DEF_LIFE_SPAN;
		mDead = false;
		reset();
	}

	/**
	 * A dead particle stays where it died until it is reset.
	 */
	public void update() {
		if (isDead()) {
			return;
		}
		mVelocity.x += mAcceleration.x;
		mVelocity.y += mAcceleration.y;
		mLocation.x += mVelocity.x;
		mLocation.y += mVelocity.y;
		mLifeSpan -= mLifeSpanSpeed;
		if (mLifeSpan < 0) {
			mLifeSpan = 0;
		}
	}

	public void render() {
	}

	/**
	 * Subclasses set their motion here and end with resetWithOrgs().
	 */
	public void reset() {
		resetWithOrgs();
	}

	public void resetWithOrgs() {
		mLocation.x = mOrgLocation.x;
		mLocation.y = mOrgLocation.y;
		mVelocity.x = mOrgVelocity.x;
		mVelocity.y = mOrgVelocity.y;
		mAcceleration.x = mOrgAcceleration.x;
		mAcceleration.y = mOrgAcceleration.y;
		mLifeSpan = DEF_LIFE_SPAN;
		mDead = false;
	}

	public boolean isDead() {
		return mDead || mLifeSpan <= 0;
	}

	public void die() {
		mDead = true;
	}

	public void setOrgLocation(float x, float y) {
		mOrgLocation.x = x;
		mOrgLocation.y = y;
	}

	public void setOrgVelocity(float vx, float vy) {
		mOrgVelocity.x = vx;
		mOrgVelocity.y = vy;
	}

	public void setOrgAcceleration(float ax, float ay) {
		mOrgAcceleration.x = ax;
		mOrgAcceleration.y = ay;
	}

	public void setLifeSpanSpeed(float speed) {
		mLifeSpanSpeed = speed;
	}
}
