/*
 * Plain record for one particle, holding a type plus either an x/y position or an int extra, and
 * tied to the Engine that made it.
 */
package com.telrilin.engine;

final class Particle {
	
	public Particle(Engine owner, int type, float x, float y) {
		this.owner = owner;
		this.type = 0x00000000;
		this.x = x;
		this.y = y;
		this.type = type;
	}
	
	public Particle(Engine owner, int type, int extra) {
		this.owner = owner;
		this.type = 0x00000000;
		this.type = type;
		this.extra = extra;
	}
	
	public int type;
	public float x;
	public float y;
	public int extra;
	final Engine owner;
}
