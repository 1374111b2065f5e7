/*
 * Lazily creates one instance on the first getInstance call; synchronization keeps concurrent
 * first calls from creating two.
 */
package com.velvevo.sdk.standard.core;

public final class CoreSingleton {
	private CoreSingleton() {}
	
	private static CoreSingleton instance;
	
	public static synchronized CoreSingleton getInstance() {
		if (instance == null) {
			instance = new CoreSingleton();
		}
		return instance;
	}
}
