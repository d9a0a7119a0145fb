package com.elvovex.lib.math.random;

/*
 *	Reference implementation of the improved noise function.
 */

public final class PerlinNoise {

	// private constructor
	private PerlinNoise() {
	}

	
	/**
	 * Returns a value roughly in [-1, 1]; integer inputs land on lattice corners where every
	 * gradient term is zero, so noise(1, 2, 3) is 0.
	 */
	public static double noise(double x, double y, double z) {

		// Masking with 255 wraps lattice coordinates, so the pattern repeats every 256 units on
		// each axis; negative inputs wrap as well, since floor(-0.5) is -1 and -1 & 255 is 255.
		int X = (int) Math.floor(x) & 255, // FIND UNIT CUBE THAT CONTAINS POINT.
		Y = (int) Math.floor(y) & 255, Z = (int) Math.floor(z) & 255;
		x -= Math.floor(x); // FIND RELATIVE X,Y,Z
		y -= Math.floor(y); // OF POINT IN CUBE.
		z -= Math.floor(z);
		double u = fade(x), // COMPUTE FADE CURVES
		v = fade(y), // FOR EACH OF X,Y,Z.
		w = fade(z);
		// Indices reach at most 255 + 255 + 1 = 511, which is why P holds the permutation twice
		// over 512 entries.
		int A = P[X] + Y, AA = P[A] + Z, AB = P[A + 1] + Z, // HASH
																// COORDINATES OF
																// THE 8 CUBE
																// CORNERS,
		B = P[X + 1] + Y, BA = P[B] + Z, BB = P[B + 1] + Z;//

		// Trilinear blend of the eight corner gradients, interpolating along x, then y, then z.
		return lerp(
				w,
				lerp(v,
						lerp(u, grad(P[AA], x, y, z), // AND ADD
								grad(P[BA], x - 1, y, z)), // BLENDED
						lerp(u, grad(P[AB], x, y - 1, z), // RESULTS
								grad(P[BB], x - 1, y - 1, z))),// FROM 8
				lerp(v,
						lerp(u, grad(P[AA + 1], x, y, z - 1), // CORNERS
								grad(P[BA + 1], x - 1, y, z - 1)), // OF CUBE
						lerp(u, grad(P[AB + 1], x, y - 1, z - 1),
								grad(P[BB + 1], x - 1, y - 1, z - 1))));
	}

	private static double fade(double t) {
		// 6t^5 - 15t^4 + 10t^3 has zero first and second derivatives at t = 0 and t = 1, so cells
		// join smoothly; fade(0.5) is 0.5.
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	private static double grad(int hash, double x, double y, double z) {
		// The 16 cases repeat four of the 12 edge directions, so the lookup stays a bit mask
		// instead of a modulo by 12.
		int h = hash & 15; // CONVERT LO 4 BITS OF HASH CODE
		double u = h < 8 ? x : y, // INTO 12 GRADIENT DIRECTIONS.
		v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	private final static int P[] = new int[512], permutation[] = { 151, 160, 137, 91,
			90, 15, // HASH LOOKUP TABLE. THIS IS A
			131, 13, 201, // RANDOM ARRANGEMENT OF NUMBERS BETWEEN 0 AND 255
			95, 96, 53, 194, 233, 7, 225, 140, 36, // THAT IS USED TO COMPUTE
													// THE GRADIENTS.
			103, 30, 69, 142,
			8, 99, 37, 240, 21, 10, 23, 190, 6, 148, 247, 120, 234, 75, 0, 26,
			197, 62, 94, 252, 219, 203, 117, 35, 11, 32, 57, 177, 33, 88, 237,
			149, 56, 87, 174, 20, 125, 136, 171, 168, 68, 175, 74, 165, 71,
			134, 139, 48, 27, 166, 77, 146, 158, 231, 83, 111, 229, 122, 60,
			211, 133, 230, 220, 105, 92, 41, 55, 46, 245, 40, 244, 102, 143,
			54, 65, 25, 63, 161, 1, 216, 80, 73, 209, 76, 132, 187, 208, 89, 18,
			169, 200, 196, 135, 130, 116, 188, 159, 86, 164, 100, 109, 198, 173,
			186, 3, 64, 52, 217, 226, 250, 124, 123, 5, 202, 38, 147, 118, 126,
			255, 82, 85, 212, 207, 206, 59, 227, 47, 16, 58, 17, 182, 189, 28,
			42, 223, 183, 170, 213, 119, 248, 152, 2, 44, 154, 163, 70, 221,
			153, 101, 155, 167, 43, 172, 9, 129, 22, 39, 253, 19, 98, 108, 110,
			79, 113, 224, 232, 178, 185, 112, 104, 218, 246, 97, 228, 251, 34,
			242, 193, 238, 210, 144, 12, 191, 179, 162, 241, 81, 51, 145, 235,
			249, 14, 239, 107, 49, 192, 214, 31, 181, 199, 106, 157, 184, 84,
			204, 176, 115, 121, 50, 45, 127, 4, 150, 254, 138, 236, 205, 93,
			222, 114, 67, 29, 24, 72, 243, 141, 128, 195, 78, 66, 215, 61, 156,
			180 };

	static {
		// Copies the 256-entry permutation into both halves of P so hashed indices up to 511 need
		// no wrap.
		for (int i = 0; i < 256; i++)
			P[256 + i] = P[i] = permutation[i];
	}

}
