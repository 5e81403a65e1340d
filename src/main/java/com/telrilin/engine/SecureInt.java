package com.telrilin.engine;

/**
 * 
 * Secure <code>int</code> container for 32-bit integers that keeps two
 * scrambled forms of the value and can detect if one of them has been tampered
 * with.
 * 
 */
public final class  SecureInt {

	/**
	 * Four scrambled words. getValue rebuilds the value once from A and B and once from C and D,
	 * and the two copies must agree.
	 */
	private int encodedA, encodedB, encodedC, encodedD;
	/**
	 * Static and only ever set to true, so a mismatch seen by any instance stays flagged for all
	 * instances.
	 */
	private static boolean tampered = false;

	/**
	 * Generates a new secure integer with a default value of zero.
	 */
	public SecureInt() {
	}

	/**
	 * Generates a new secure integer container for the given integer value.
	 * 
	 * @param initialValue
	 *            the default value of the secure integer
	 */
	public SecureInt(int initialValue) {
		setValue(initialValue);
	}

	/**
	 * Returns the securely held primitive integer value.
	 * 
	 * @return the primitive integer value
	 */
	public final int getValue() {
		byte a0 = (byte)encodedA;
		byte a1 = (byte)(encodedA >>> 8);
		int x = encodedA;
		int y = encodedA;
		// First copy: value bytes 0 and 2 come from B, and bytes 1 and 3 from A.
		int afull = pack(
				(byte)(encodedB >> 8), a1, (byte)(encodedB >> 16), a0);
		byte b0 = (byte)encodedC;
		int b1 = encodedC;
		byte b2 = (byte)(encodedC >>> 16);
		int b3 = encodedC;
		// Second copy: value bytes 0 and 3 come from C, and bytes 1 and 2 from D.
		int bfull = pack(
				b0, (byte)encodedD, (byte)(encodedD >> 16), b2);
		if (tampered == false) {
			tampered = afull != bfull;
		}
		// On a mismatch this returns 0 rather than either copy.
		return afull == bfull ? bfull : 0;
	}

	/**
	 * Sets a new primitive value for this secure integer.
	 * 
	 * @param value
	 *            the new primitive value to contain.
	 */
	public final void setValue(int value) {
		byte b0 = (byte)value;
		byte b1 = (byte)(value >> 8);
		byte b2 = (byte)(value >> 16);
		byte b3 = (byte)(value >> 24);
		// The mixed bytes f0..f3 fill only positions getValue never reads, so their values do not
		// affect the result.
		int mul = 31 * (value * 7); 
		mul ^= mul<< 1;
		mul ^= mul>>> 5;
		mul ^= mul<< 9;
		byte f0 = (byte)mul;
		byte f1 = (byte)(mul >> 8);
		byte f2 = (byte)(mul >> 16);
		byte f3 = (byte)(mul >> 24);
		encodedA = pack(b3, b1, f2, f0);
		encodedB = pack(f3, b0, b2, f1);
		encodedC = pack(b0, b0, b3, f2);
		encodedD = pack(b1, f3, b2, f0);
	}

	/**
	 * Packs four bytes into an integer where a is the least significant byte, b
	 * is next, c is third and d is the most significant.
	 * 
	 * @param a
	 *            the first byte, being the least significant
	 * @param b
	 *            the second byte, next after the first byte
	 * @param c
	 *            the third byte, following after the second byte
	 * @param d
	 *            the last byte, being the greatest significant of the four
	 * @return an integer packed bytes a, b, c, d in order from least to most
	 *         significant
	 */
	private static int pack(byte a, byte b, byte c, byte d) {
		// Masking each byte stops sign extension of a negative byte from spilling into the higher
		// bytes.
		return (a & 0xff) | ((b & 0xff) << 8)  | ((c & 0xff) << 16)  | ((d & 0xff) << 24);
	}

	/**
	 * Adds the given primitive value to the value of this secure integer.
	 * 
	 * @param value
	 *            the value to add to the current secure primitive value of this
	 *            secure integer
	 */
	public final void add(int value) {
		// The sum wraps like plain int addition. If the copies disagree, getValue yields 0 and the
		// sum starts from 0.
		setValue(getValue() + value);
	}
}
