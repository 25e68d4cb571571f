package com.telribex.Magazine;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
