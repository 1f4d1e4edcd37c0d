/*
 * Static fields shared between screens: request codes, the chosen image, and the face bitmaps and
 * boxes that the crop view fills.
 */
package com.evtero.swapfacefunny;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

public class DataManager {
	   // Activity request codes
    public final static int REQUEST_CAMERA = 0;
    public final static int REQUEST_GALLERY = 1;	

	public static ArrayList<RecommendAppInfo> strRecomApps;
	
	public static Uri imageUri = null;
	
	public static Bitmap[] bmFaces;
	public static Bitmap[] bmFinalFaces;
	public static Rect[] finalFaceRc;
	/**
	 * Number of crop views built with faces.
	 */
	public static int ballCreateCnt = 0;
	public static int ballWidth, ballHeight;
	
}
