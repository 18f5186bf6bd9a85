/*
 * Loads and caches each pet's sprite frames and sound players through one shared instance, built
 * on first use. getInstance reads the application resources and display density, so PetWidgetApp
 * must already have its application set before the first call. getMySprite lists the PNG files
 * under gfx/<petId> in the assets, decodes each one, scales it by the stored density factor and
 * wraps the frames, keyed by file name without extension, in a MySprite kept per pet id. Sound
 * players are made from resource ids and cached in the same way.
 */
package com.solvonex.widgets.digipet;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import junit.framework.Assert;

public class MediaAssets {
	private static final String TAG = "MediaAssets";
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static MediaAssets singleton = null;
	private Hashtable<Integer, MediaPlayer> soundPlayers;
	private Hashtable<Integer, MySprite> mysprites;
	private Resources resources;
	private static final String ASSETS_GFX="gfx";
	/**
	 * Scale factor applied to every sprite frame: 0.7 times the display density, so a density of
	 * 2.0 gives 1.4.
	 */
	private float mDensity;

	private MediaAssets() {
		soundPlayers = new Hashtable<Integer, MediaPlayer>();
		mysprites = new Hashtable<Integer, MySprite>();
	}

	public static MediaAssets getInstance() {
		if (singleton == null) {
			singleton = new MediaAssets();
			singleton.prepareAssets();
		}
		return singleton;
	}

	private void prepareAssets() {
		Context context = PetWidgetApp.getApplication();
		resources = context.getResources();
		mDensity=0.7f;
		mDensity*=PetWidgetApp.getMetrics().density;
	}
	
	/**
	 * A failed build, for example an unlistable folder or a frame that fails to decode, returns
	 * MySprite.Null without caching it, so the next call for the same pet tries to load again.
	 */
	public MySprite getMySprite(int petId) {
		MySprite sprite = mysprites.get(petId);
		if (sprite == null) {
			try {
				long start=System.currentTimeMillis();
				sprite = CreateMySprite(petId);
				mysprites.put(petId, sprite);
				Log.d(TAG, ""+(System.currentTimeMillis()-start)+" lazy load "+petId);
			} catch (Exception e) {
				sprite = MySprite.Null;
			}
		}
		return sprite;
	}

	/**
	 * If MediaPlayer.create returns null, Hashtable.put throws on the null value and the catch
	 * returns null, so nothing is cached and a later call tries again.
	 */
	public MediaPlayer getSoundPlayer(int resId) {
		MediaPlayer player = soundPlayers.get(resId);
		if (player == null) {
			try {
				player = CreateSoundPlayer(resId);
				soundPlayers.put(resId, player);
			} catch (Exception e) {
				player = null;
			}
		}
		return player;
	}

	private MediaPlayer CreateSoundPlayer(int resId) {
		Context context = PetWidgetApp.getApplication();
		return MediaPlayer.create(context, resId);
	}

	/**
	 * Each frame is scaled by mDensity before it is stored; with a factor of 1.4, a 100×80 frame
	 * becomes 140×112. The key drops the extension, so walk1.png is stored as walk1.
	 */
	private MySprite CreateMySprite(int petID) {
		Context context = PetWidgetApp.getApplication();
		String path=ASSETS_GFX+File.separator+String.valueOf(petID);
		final String extension="png";
		String[] images = getAllFilesInAssetByExtension(context, path,extension);
		Hashtable<String, Bitmap> bitmaps = new Hashtable<String, Bitmap>();
		for (int i=0;i<images.length;i++) {
			Bitmap bitmap_old=getBitmapFromAsset(context, path+File.separator+images[i]);
			Bitmap bitmap =scaleBitmap(bitmap_old,bitmap_old.getWidth()*mDensity,bitmap_old.getHeight()*mDensity);
			bitmaps.put(images[i].replace("."+extension, ""), bitmap);
		}
		MySprite mysprite = new MySprite(bitmaps);
		return mysprite;
	}

	/**
	 * Logs an IOException and returns null in that case, so callers must handle a null bitmap.
	 */
	private static Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assetManager = context.getAssets() ;

		Bitmap bitmap = null ;
		try {
			InputStream istr = assetManager.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
	        Log.e(TAG,e.toString());
		}
		return bitmap;
	}
	

	 /**
     * Get an array with all the files in the given "assets" directory that match the
     * given extension type
     *
     * @param context the context that holds the assets folder
     * @param path
     * @param extension the extension of the file to match (not checked if null or empty)
     * @return the matching file names, or null if the directory could not be listed
     */
    public static String[] getAllFilesInAssetByExtension(Context context, String path, String extension) {
        // A null context fails here with an assertion error before the asset list is read.
        Assert.assertNotNull(context);

        String[] files = null;
        try {
            files = context.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        //no filter to apply
        if((extension == null) || (extension == "")) {
            return files;
        }

        //apply filter
        List<String> filesWithExtension = new ArrayList<String>();
        for(String file : files) {
            if(file.endsWith(extension)) {
                filesWithExtension.add(file);
            }
        }

        return filesWithExtension.toArray(new String[filesWithExtension.size()]);
    }
    
    /**
     * frameName is given without ".png".
     */
    public Bitmap getPetFrameBitmap(int petId, String frameName) {
		// Decodes the frame from the assets on every call; the result is neither scaled nor
		// cached, unlike the frames held in MySprite.
		Context context = PetWidgetApp.getApplication();
		String path=ASSETS_GFX+File.separator+String.valueOf(petId);
		frameName=frameName+".png";
		Bitmap bitmap = getBitmapFromAsset(context, path+File.separator+frameName);
    	return(bitmap);
	}
    
    /**
     * Scales by the ratio of the requested size to the current size, for example 140/100 = 1.4,
     * with filtering on; a null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, float newWidth, float newHeight) {
		if(bitmapToScale == null)
		return null;
		//get the original width and height
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map

		matrix.postScale(newWidth /width, newHeight / height);
		// recreate the new Bitmap and set it back
		return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(), bitmapToScale.getHeight(), matrix, true);
	}

}
