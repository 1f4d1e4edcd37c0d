package com.evtero.swapfacefunny;

import android.graphics.PointF;

public class fRect {
    public PointF mid; // eye midpoint moved down by a third of the eye distance
    public float startX, startY, endX, endY;
    public float eyeDist;

    public fRect( PointF p, float eyeDist, float width, float height ) {

    	this.eyeDist = eyeDist;
    	mid = new PointF(p.x, p.y + eyeDist/3);
    	// A square with half-side eyeDist around mid. Example: p=(100,200), eyeDist=30 gives
    	// (70,180) to (130,240).
    	startX = mid.x-eyeDist;
    	startY = mid.y-eyeDist;
    	endX = mid.x+eyeDist;
    	endY = mid.y+eyeDist;
    }
}
