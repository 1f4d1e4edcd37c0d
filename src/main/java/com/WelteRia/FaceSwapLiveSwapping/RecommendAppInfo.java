/*
 * Bundles a label, a package-name string and a fixed icon drawable, all set by the constructor.
 */
package com.WelteRia.FaceSwapLiveSwapping;

import android.graphics.drawable.Drawable;

public class RecommendAppInfo {
	
	public String strName;
	public String strPackName;
	public final Drawable icon;
	
	public RecommendAppInfo(String label, String strPack, Drawable icon) {
		this.strName = label;
		this.strPackName = strPack;
		this.icon = icon;
	}
}
