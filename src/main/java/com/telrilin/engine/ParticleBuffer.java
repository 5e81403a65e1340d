package com.telrilin.engine;

/**
 * Fixed ring of 200 slots; once it is full, add overwrites the oldest entry.
 */
final class ParticleBuffer {
	
	private ParticleBuffer(Engine owner) {
		this.owner = owner;
		this.buffer = new Particle[200];
		this.head = 0;
		this.count = 0;
	}

	// package-visible entry to the private constructor
	ParticleBuffer(Engine owner, byte unusedTag) {
		this(owner);
	}
	
	public final synchronized void add(Particle particle) {
		// After slot 199 head wraps to 0, so the 201st add replaces the first particle.
		buffer[head++] = particle;
		head %= buffer.length;
		// the read index moves past the overwritten particle
		if (head == count)
			count = (count + 1) % buffer.length;
	}
	
	Particle buffer[];
	int head;
	int count;
	final Engine owner;
}
