/*
 * Builds a square face box with sides of 2·eyeDist around a centre moved eyeDist/3 below mid; for
 * example, mid (100,100) with eyeDist 30 gives centre (100,110) and a box spanning x 70–130 and y
 * 80–140.
 */
package com.WelteRia.FaceSwapLiveSwapping;

import android.graphics.PointF;

public class fRect 
{
	public float startX, startY, endX, endY;
	public PointF mid;
	public float eyeDist;
	
	public fRect(PointF mid, float eyeDist, float imageWidth, float imageHeight) 
	{
		this.eyeDist = eyeDist;
		this.mid = new PointF(mid.x, mid.y + eyeDist / 3);
		
		this.startX = this.mid.x - eyeDist;
		this.startY = this.mid.y - eyeDist;
		
		this.endX = this.mid.x + eyeDist;
		this.endY = this.mid.y + eyeDist;
	}
}
