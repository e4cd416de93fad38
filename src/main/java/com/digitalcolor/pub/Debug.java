/*
 * Prints a debug line to standard output, which Android routes to the system log.
 */
package com.digitalcolor.pub;

public class Debug {
	public static void print(String msg) {
		System.out.println(msg);
	}
}
