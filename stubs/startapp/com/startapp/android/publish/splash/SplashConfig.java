package com.startapp.android.publish.splash;

/**
 * Stand-in for the StartApp ad SDK's splash settings (an ad service that is not rebuilt here): it
 * only keeps what it is given.
 */
public class SplashConfig {
	public enum Theme {
		ASHEN_SKY
	}

	private Theme theme;
	private int logo;

	public SplashConfig setTheme(Theme theme) {
		this.theme = theme;
		return this;
	}

	public SplashConfig setLogo(int logo) {
		this.logo = logo;
		return this;
	}
}
