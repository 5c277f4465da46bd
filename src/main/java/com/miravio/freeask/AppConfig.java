/*
 * Holds the app-wide debug switch as a compile-time constant, currently off.
 */
package com.miravio.freeask;

public final class AppConfig {
	// 是否开启Debug模式
	public static final boolean DEBUG = false;
}
