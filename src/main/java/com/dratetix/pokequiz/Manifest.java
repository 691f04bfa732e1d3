/*
 * Holds one custom permission name as a constant, nested like Android's generated Manifest class.
 */
package com.dratetix.pokequiz;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.dratetix.pokequiz.permission.C2D_MESSAGE";
	}
}
