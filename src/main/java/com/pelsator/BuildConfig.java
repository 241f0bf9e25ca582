package com.pelsator;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
