/*
 * Holds one recommended app's display name, package name and icon; the icon is fixed once
 * constructed.
 */
package com.evtero.swapfacefunny;

import android.graphics.drawable.Drawable;

public class RecommendAppInfo {
	public String strName; 	
	public String strPackName;
	public final Drawable icon;
	
	public RecommendAppInfo(String strName, String strPackName, Drawable icon) {		
		this.strName = strName;
		this.strPackName = strPackName;
		this.icon = icon;
	}
	
}
