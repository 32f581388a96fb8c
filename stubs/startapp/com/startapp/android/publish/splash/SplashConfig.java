package com.startapp.android.publish.splash;

/**
 * Stand-in for the StartApp ad SDK's splash settings (an ad service that is not rebuilt here): the
 * splash is never shown, so the settings are not kept.
 */
public class SplashConfig {
	public enum Theme {
		ASHEN_SKY
	}

	public SplashConfig setTheme(Theme theme) {
		return this;
	}

	public SplashConfig setLogo(int logo) {
		return this;
	}
}
