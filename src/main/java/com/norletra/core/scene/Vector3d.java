package com.norletra.core.scene;

/**
 * Mutable 3D point: node coordinates and modifier endpoints. z orders menu items.
 */
public class Vector3d {

	public float x;
	public float y;
	public float z;

	public Vector3d(float inX, float inY, float inZ) {
		x = inX;
		y = inY;
		z = inZ;
	}
}
