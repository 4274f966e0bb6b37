/*
 * Holds a mutable pair of float values, toadoX and toadoY, given together at construction and read
 * or replaced one at a time.
 */
package com.draveto.blender.photos.draw.ulti;

public class ObjectToado {
	float toadoX = 0;
	float toadoY = 0;

	public ObjectToado(float toadoX, float toadoY) {
		super();
		this.toadoX = toadoX;
		this.toadoY = toadoY;
	}

	public float getToadoX() {
		return toadoX;
	}

	public void setToadoX(float toadoX) {
		this.toadoX = toadoX;
	}

	public float getToadoY() {
		return toadoY;
	}

	public void setToadoY(float toadoY) {
		this.toadoY = toadoY;
	}
	

}
