/*
 * Holds app-wide static state: two request-code constants, the chosen image URI, the two source
 * faces with their scaled crops and rectangles, the handle counter and size, and recommended apps.
 */
package com.WelteRia.FaceSwapLiveSwapping;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

public class DataManager {
	public static final int REQUEST_CAMERA 			= 0;
	public static final int REQUEST_GALLERY 		= 1;
	
	public static Uri imageUri						= null;
	public static Bitmap[] bmFaces					= null;
	public static Bitmap[] bmFinalFaces				= null;
    public static int ballCreateCnt					= 0;
    public static int ballWidth						= 0;
	public static int ballHeight					= 0;	
	public static Rect[] finalFaceRc				= null;
	
	public static ArrayList<RecommendAppInfo> strRecomApps;
}
