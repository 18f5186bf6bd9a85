/*
 * Shows the evolution tree of one game version as a fixed grid of pet images, from egg through
 * ultra stages. The version comes from the launching intent. The pet ids the player has already
 * used are loaded first, and getPetDrawable relies on them. Each image slot gets its drawable from
 * getPetDrawable: pets not yet owned are grayed out, and an unowned ultra pet is hidden behind an
 * unknown image.
 */
package com.solvonex.widgets.digipet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvonex.widgets.R;
import com.solvonex.widgets.digipet.gamerule.PetConstants;
import com.solvonex.widgets.digipet.gamerule.PetUtils;

import java.util.List;

public class EvoTreeActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "EvoTreeActivity";
	private static final boolean DEBUG = true;
	
	private ImageView mEgg;
	private ImageView mBaby1;
	private ImageView mBaby2;
	private ImageView mChild1;
	private ImageView mChild2;
	private ImageView mChild3;
	private ImageView mAdult1;
	private ImageView mAdult2;
	private ImageView mAdult3;
	private ImageView mAdult4;
	private ImageView mAdult5;
	private ImageView mPerfect1;
	private ImageView mPerfect2;
	private ImageView mPerfect3;
	private ImageView mPerfect4;
	private ImageView mPerfect5;
	private ImageView mUltimate1;
	private ImageView mUltimate2;
	private ImageView mUltimate3;
	private ImageView mUltra1;
	
	private Button mPurchase;
	
	private static Context mContext;
	
	/**
	 * Game version whose tree is shown. It is read from the intent's version extra and defaults to
	 * 1 when absent.
	 */
	private int mVersion;
	/**
	 * Ids of pets the player has had, kept as strings. getPetDrawable compares the decimal form of
	 * each generated id against this list.
	 */
	private List<String> mUsedPetIds;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evotree_activity);
		setTitle(R.string.title_evolution_tree);
		// Must be loaded before any drawable is built below, since getPetDrawable reads this list.
		mUsedPetIds = PetUtils.GetUsedPetIds(this);
		if (DEBUG) {
			for (String s : mUsedPetIds) {
				Log.d(TAG, "id:" + s);
			}
		}
		mPurchase = (Button) findViewById(R.id.freeversion);
		mVersion = getIntent().getIntExtra("version", 1);
		mEgg  = (ImageView) findViewById(R.id.imageView_egg);
		mBaby1  = (ImageView) findViewById(R.id.imageView_baby1);
		mBaby2  = (ImageView) findViewById(R.id.imageView_baby2);
		mChild1  = (ImageView) findViewById(R.id.imageView_child1);
		mChild2  = (ImageView) findViewById(R.id.imageView_child2);
		mChild3  = (ImageView) findViewById(R.id.imageView_child3);
		mAdult1  = (ImageView) findViewById(R.id.imageView_adult1);
		mAdult2  = (ImageView) findViewById(R.id.imageView_adult2);
		mAdult3  = (ImageView) findViewById(R.id.imageView_adult3);
		mAdult4  = (ImageView) findViewById(R.id.imageView_adult4);
		mAdult5  = (ImageView) findViewById(R.id.imageView_adult5);
		mPerfect1  = (ImageView) findViewById(R.id.imageView_perfect1);
		mPerfect2  = (ImageView) findViewById(R.id.imageView_perfect2);
		mPerfect3  = (ImageView) findViewById(R.id.imageView_perfect3);
		mPerfect4  = (ImageView) findViewById(R.id.imageView_perfect4);
		mPerfect5  = (ImageView) findViewById(R.id.imageView_perfect5);
		mUltimate1  = (ImageView) findViewById(R.id.imageView_ultimate1);
		mUltimate2  = (ImageView) findViewById(R.id.imageView_ultimate2);
		mUltimate3  = (ImageView) findViewById(R.id.imageView_ultimate3);
		mUltra1  = (ImageView) findViewById(R.id.imageView_ultra1);
		
		// Each slot is fixed by stage type and position within that stage: three child slots at
		// positions 0 to 2, five adult and five perfect slots at 0 to 4, three ultimate slots and
		// one ultra slot.
		mEgg.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_EGG, 0));
		mBaby1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_BABY1, 0));
		mBaby2.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_BABY2, 0));
		mChild1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_CHILD, 0));
		mChild2.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_CHILD, 1));
		mChild3.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_CHILD, 2));
		mAdult1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ADULT, 0));
		mAdult2.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ADULT, 1));
		mAdult3.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ADULT, 2));
		mAdult4.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ADULT, 3));
		mAdult5.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ADULT, 4));
		mPerfect1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_PERFECT, 0));
		mPerfect2.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_PERFECT, 1));
		mPerfect3.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_PERFECT, 2));
		mPerfect4.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_PERFECT, 3));
		mPerfect5.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_PERFECT, 4));
		mUltimate1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ULTIMATE, 0));
		mUltimate2.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ULTIMATE, 1));
		mUltimate3.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ULTIMATE, 2));
		mUltra1.setImageDrawable(getPetDrawable(mVersion, PetConstants.TYPE_ULTRA, 0));
	}
	
	/**
	 * Setting saturation to 0 turns the color matrix into a grayscale filter. mutate() gives the
	 * drawable its own state, so other drawables loaded from the same resource keep their colors.
	 */
	private Drawable convertToGrayscale(Drawable drawable) {
	    ColorMatrix matrix= new ColorMatrix();
	    matrix.setSaturation(0);
	    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	    drawable.mutate().setColorFilter(filter);
	    
	    return drawable;
	}
	
	/**
	 * Despite its name, this recolors pixels: every pixel exactly equal to opaque black
	 * (0xFF000000) becomes opaque red, and all other pixels are left unchanged. The drawable must
	 * be a BitmapDrawable, or the cast throws.
	 */
	private Drawable convertToBlack(Drawable drawable) {
	    Bitmap myBitmap = ((BitmapDrawable) drawable).getBitmap();
	    
	    int[] allpixels=new int[ myBitmap.getHeight() * myBitmap.getWidth()];

	    // Copies the whole bitmap row by row into one array, using the width as stride, so pixel
	    // (x, y) sits at index y * width + x.
	    myBitmap.getPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight());
	      
	    for(int i=0;i<myBitmap.getHeight()*myBitmap.getWidth();i++){
	     if(allpixels[i] == Color.BLACK){
	      allpixels[i] = Color.RED;
	     }
	    }
	    	    
	    myBitmap.setPixels(allpixels, 0, myBitmap.getWidth(), 0, 0, myBitmap.getWidth(), myBitmap.getHeight()); 
	    
	    Drawable b = new BitmapDrawable(myBitmap);
	    return b;
	}
	
	    
	/**
	 * Builds the pet id from version, stage type and position, then looks up a drawable resource
	 * named "p" followed by that id. For example, id 123 looks up drawable p123. If no such
	 * resource exists, getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
	 */
	private Drawable getPetDrawable(int version, int pet_type, int pos) {
		int id = PetUtils.generatePetId(version, pet_type, pos);
		int imageResource = getResources().getIdentifier("p" + id, "drawable", getPackageName());
		Drawable d = getResources().getDrawable(imageResource);
		
		/* if not have, convert to gray */
		if (!mUsedPetIds.contains(String.valueOf(id))) {
			// An unowned ultra pet is replaced entirely by the unknown image rather than grayed,
			// so its look is not revealed.
			if (pet_type == PetConstants.TYPE_ULTRA){
				/* if ultra, convert to unknown */
				d = getResources().getDrawable(R.drawable.unknown); 
			}
			
			else {
				d = convertToGrayscale(d);
			}
			
		}
		
		return d;
	}

	
	/**
	 * Reacts only to the purchase button. It opens the store link from the string resources with
	 * an Intent that carries just that URI as its data.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == mPurchase.getId()){
			Intent intent = new Intent();
			intent.setData(Uri.parse(getString(R.string.market_link)));
			startActivity(intent);
		}
		
	}

}
