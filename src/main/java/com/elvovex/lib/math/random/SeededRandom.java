/*
 * Produces pseudo-random ints from a 48-bit linear congruential state that is advanced once per
 * call and cut down to 31 bits.
 */
package com.elvovex.lib.math.random;

public class SeededRandom {
	
	private long seed;
	
	public SeededRandom(long seed) {
		this.seed = seed & ((1L << 48) - 1);
	}
	
    private long next(int bits) {
    	seed = (seed * 25214903917L + 11)  & ((1L << 48) - 1);
        return seed >>> (48 - bits);
    }

    public int nextInt() {
        return (int) next(31);
    }
    
}
