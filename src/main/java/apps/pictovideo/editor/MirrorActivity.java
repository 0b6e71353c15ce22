/*
 * Full-screen editor that shows a shared bitmap as a mirrored composition. The user can pick a
 * mirror layout, pan the picture inside it, lay a frame over it, crop, re-filter or replace the
 * picture, and save or share the result. The activity copies HoardingApplication.BITMAP into
 * sourceBitmap. MirrorView turns a target size into destination rectangles, flip matrices and
 * twenty MirrorMode entries, and redraws the selected mode after a reset or a drag. Picking,
 * cropping, filtering and camera results all replace sourceBitmap and call reset, which builds new
 * modes and so drops the current pan. Saving and sharing rebuild the layout at a larger size,
 * render a square bitmap off screen, then rebuild at screen size and put the pan back.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.pictovideo.editor.crop.CropImage;
import apps.pictovideo.editor.crop.CropImageView;
import apps.pictovideo.picturevideomaker.R;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Listens to its own popup animations so that a panel's visibility flips when a show or hide
 * animation starts.
 */
public class MirrorActivity extends Activity implements Animation.AnimationListener{

	public static final int INDEX_MIRROR = 0;
	public static final int INDEX_MIRROR_3D = 1;
	public static final int INDEX_MIRROR_RATIO = 2;
	public static final int INDEX_MIRROR_EFFECT = 3;
	public static final int INDEX_MIRROR_FRAME = 4;
	public static final int INDEX_MIRROR_ADJUSTMENT = 5;
	public static final int INDEX_MIRROR_INVISIBLE_VIEW = 7;
	public static final int TAB_SIZE = 6;

	public static final int INDEX_MIRROR_INVISIBLE_VIEW_ACTUAL_INDEX = 4;
	
	
	
	Context context;
	
	
	
	
	/**
	 * Flip matrices that createMatrix rebuilds on each reset: 1 mirrors across the width, 2 across
	 * the height and 3 across both. createMatrix leaves 4 alone, so it stays the identity it was
	 * created as, and a mode using it draws its second copy unflipped.
	 */
	Matrix matrixMirror1,matrixMirror2,matrixMirror3,matrixMirror4;
	
	
	
	ImageView image;
	LinearLayout mirror,filter,frame,crop,changeimage,colorLay,inLay,inLay1;
	HorizontalScrollView hsv;
	LayoutInflater inflater;
	
	
	int mode;
	File dir;
	
	
	Bitmap for_save;
	
	Activity activity;
	
	/**
	 * Pixel sizes of 92 dp and 140 dp, set in onCreate; at a density of 3 they come to 276 and
	 * 420.
	 */
	float topOffset;
	float totalOffset;
	static int POSITION;
	
	Activity activityFragment;
	int D3_BUTTON_SIZE;
	int MIRROR_BUTTON_SIZE;
	int RATIO_BUTTON_SIZE;
	int currentSelectedTabIndex;
	int initialYPos;
	/**
	 * Aspect factors for each mirror cell. MirrorActivity() sets both to 16, so every cell comes
	 * out square. The rect builders use only their ratio, and the save scale divides by mulY when
	 * it is the larger one.
	 */
	float mulX;
	float mulY;
	
	
		 /**
		  * Request code for the gallery picker; the camera path uses 100 and cropping uses the
		  * crop library's own code.
		  */
		 int  SELECT_PICTURE = 1;
		     int screenHeightPixels;
	         int screenWidthPixels;
	         private Animation popupShow;
	         private Animation popupHide;
	         RelativeLayout mainLayout;
	         /**
	          * Set once a save is under way. While it is true, onBackPressed finishes directly;
	          * otherwise it asks through dialogSave. A failed write clears it again.
	          */
	         boolean isSave;
	 		
	 		 String selectedImagePath;
	 		
	 		/**
	 		 * True after doneColor and false after cancelColor; while it is true, saveBitmap and
	 		 * share draw the frame held by image into their output.
	 		 */
	 		boolean isSelected;
	 		/**
	 		 * Choose the panel that onAnimationStart shows or hides: blur means hsv, color means
	 		 * colorLay.
	 		 */
	 		boolean blur,color;
	 		private Uri mCropImageUri;
	 		
	 		MirrorView mirrorView;
	 		Bitmap sourceBitmap;
	 		
	     	/**
	     	 * Index into MirrorView.mirrorModeList; it is static and set back to 0 whenever a
	     	 * MirrorView is built.
	     	 */
	     	public static int currentModeIndex;
	     	
	     	Matrix matrix;
	     /**
	      * Counts thumbnail builds in getView and confirmations in doneColor together; each
	      * multiple of five tries to show an ad.
	      */
	     int check=0;
	     	
	protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// Built only for the effect of its constructor; the instance is not kept.
			new PreferenceHelper( MirrorActivity.this);
			// Must be set before the MirrorView below is built, because that constructor reads the
			// bitmap's width and height.
			sourceBitmap=HoardingApplication.BITMAP;
			
			popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
			popupShow.setAnimationListener(this);
			popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
			popupHide.setAnimationListener(this);
			
			
			/* screen parameters */
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenHeightPixels = dm.heightPixels;
			screenWidthPixels = dm.widthPixels;
			isSave=false;
			int width=0;
			int height=0;
			
			
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// getSize needs API 13, so older devices use getWidth and getHeight. These sizes only
			// fill screen fields that the metrics left at 0, and they size the frame overlay.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			} else {

				width = display.getWidth();
				height = display.getHeight();
			}
			
	if(screenWidthPixels<=0){
				
				screenWidthPixels=width;
			}
			if (screenHeightPixels <= 0) {
				screenHeightPixels = height;
			}
			
			
			// A plain method with the class's name, not a constructor. It creates the matrices and
			// sets mulX, mulY and initialYPos, which MirrorView's constructor needs through
			// createMatrix and the rect builders, so it has to run first.
			MirrorActivity();
				mirrorView=new MirrorView(MirrorActivity.this,screenWidthPixels,screenHeightPixels);
						
			setContentView(R.layout.layout_activity_mirror);
		 
		    // The ad object must exist before the thumbnail loop, because getView checks it on
		    // every fifth count.
		    startAppAd = new StartAppAd(getApplicationContext());
		 
		    startAppAd.loadAd();
			mainLayout=(RelativeLayout) findViewById(R.id.layout_mirror_activity);
			 TextView wall=(TextView)findViewById(R.id.wall);
			 wall.setTypeface(Util.getTypeFace(this));
			 image=new ImageView(this);
				// Square overlay one display width on a side, centred over the mirror view. Its
				// background holds the chosen frame, which drawFrame also paints into saved
				// images.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,width);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				image.setLayoutParams(params);
				image.setBackgroundColor(Color.TRANSPARENT);
				image.bringToFront();
				
				// The mirror view is added first and the overlay second, so the frame is drawn
				// above the mirror.
				mainLayout.addView(mirrorView);
				mainLayout.addView(image);
				
					int dp=92;
					
					topOffset=dm.density* dp;
					
					dp=140;
					
					totalOffset=dm.density* dp;
					
				
				inflater = getLayoutInflater();
				
				
				mirror=(LinearLayout)findViewById(R.id.mirror);
				filter=(LinearLayout)findViewById(R.id.filter);
				frame=(LinearLayout)findViewById(R.id.frame);
				crop=(LinearLayout)findViewById(R.id.crop);
				changeimage=(LinearLayout)findViewById(R.id.changeimage);
				 colorLay=(LinearLayout)findViewById(R.id.colorlay);			
				inLay=(LinearLayout)findViewById(R.id.innerLay);
				inLay1=(LinearLayout)findViewById(R.id.innerLay1);
				hsv=(HorizontalScrollView)findViewById(R.id.hsv);
				// One thumbnail per mirror resource. Each view's id equals its index, and
				// getView's click handler uses that id to find the selected one among inLay's
				// children.
				for(int i=0;i<Util.mirrors.length;i++)
				{			
					View vi=getView(i);
					vi.setId(i);
					inLay.addView(vi);
				}
				// The frame panel: a tap puts that frame over the mirror, and cancelColor clears it.
				for(final int frameRes:Util.frames)
				{
					View vi=inflater.inflate(R.layout.back_row,null);
					((ImageView)vi.findViewById(R.id.image2)).setImageResource(frameRes);
					vi.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							image.setBackgroundResource(frameRes);
						}
					});
					inLay1.addView(vi);
				}
				// Working folder for camera captures: a Temp folder on external storage when that
				// is mounted, and otherwise a private app directory.
				if(isSdCard()){
					dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"Temp");
					if (!dir.exists()) dir.mkdirs();
    			}else{
    				ContextWrapper cw = new ContextWrapper(MirrorActivity.this);
    				dir = cw.getDir("Temp", MODE_PRIVATE);
    				if (!dir.exists()) dir.mkdirs();
    			}
		}

		/**
		 * Puts the default selector background back on the five toolbar buttons; it runs whenever
		 * a panel closes.
		 */
		void unselected()
		{	mirror.setBackgroundResource(R.drawable.custom_selector);
			frame.setBackgroundResource(R.drawable.custom_selector);
			filter.setBackgroundResource(R.drawable.custom_selector);
			crop.setBackgroundResource(R.drawable.custom_selector);
			changeimage.setBackgroundResource(R.drawable.custom_selector);
		}
		public static boolean isSdCard() {
			return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		
		 /**
		  * Draws the view as it is now into for_save at the view's size, using RGB_565, which has
		  * no alpha channel.
		  */
		 public void bm_forSave(View v) 
		 {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inScaled=false;
			
			
			for_save=Bitmap.createBitmap(v.getWidth(),v.getHeight(), Bitmap.Config.RGB_565);
			Canvas c = new Canvas(for_save);
			v.draw(c);	
		
		}
	
		/**
		 * Sets Util.fromEdit before opening the filter screen. On return, onResume sees the flag,
		 * reloads HoardingApplication.BITMAP and clears it.
		 */
		public void filter(View view) 
			{
			Util.fromEdit=true;
			MirrorActivity.this.startActivity(new Intent(MirrorActivity.this,FilterActivity.class));
				
			}
		
		/**
		 * Removes the frame by making the overlay transparent and clears isSelected, so saves and
		 * shares skip drawFrame.
		 */
		public void cancelColor(View view) 
		{
			blur=false;
			isSelected=false;
			image.setBackgroundColor(Color.TRANSPARENT);
			colorLay.setVisibility(LinearLayout.GONE);
			unselected();
		}
		
		
		/**
		 * Keeps the frame now on the overlay and marks it for output. For example, if check stood
		 * at 19, this call makes it 20: an ad is shown if one is loaded, and the next one is
		 * requested.
		 */
		public void doneColor(View view) {
			blur=false;
			isSelected=true;
			colorLay.setVisibility(LinearLayout.GONE);
			unselected();
			 check++;
			    if(check %5 ==0)
			    {
			    	  if (startAppAd.isReady()) {
						 startAppAd.showAd(new AdDisplayListener() {
							@Override
							public void adClicked(Ad ad) {}

							@Override
							public void adDisplayed(Ad ad) {}

							@Override
							public void adHidden(Ad ad) {}

							@Override
							public void adNotDisplayed(Ad ad) {}
						 });
			    			startAppAd.loadAd();
			   	}
			    }
		}
		
		/**
		 * Highlights the frame button and toggles colorLay. hsv is closed at once, then the popup
		 * animation runs, and onAnimationStart makes the actual visibility change.
		 */
		public void blur(View v)
		{			
		unselected();
			frame.setBackgroundResource(R.drawable.effectsback3);
			color=true;
			blur=false;
			
			if(hsv.getVisibility()==View.VISIBLE)
			{
				hsv.setVisibility(LinearLayout.GONE);
				
						}
			// The color/blur flags set above make onAnimationStart toggle colorLay rather than hsv.
			if(colorLay.getVisibility()==LinearLayout.GONE)
			colorLay.startAnimation(popupShow);
			else
				colorLay.startAnimation(popupHide);
		}
		
		
		/**
		 * Highlights the mirror button, closes colorLay, then toggles hsv with the popup
		 * animation. blur is set true so that onAnimationStart applies the change to hsv.
		 */
		public void color(View v)
		{
			unselected();
				mirror.setBackgroundResource(R.drawable.effectsback3);
			
				color=false;
				blur=true;
				
				if(colorLay.getVisibility()==View.VISIBLE)
				{colorLay.setVisibility(LinearLayout.GONE);
				}
				
				if(hsv.getVisibility()==LinearLayout.GONE)
				hsv.startAnimation(popupShow);
				else
					hsv.startAnimation(popupHide);
						
		}
		
		public void background(View v)
		{
			performPhoto();
				
		}
		
		private void performPhoto()
		{
			selectPhoto();
		}
		
		
		/**
		 * Opens the gallery picker; its result comes back to onActivityResult under
		 * SELECT_PICTURE.
		 */
		private void selectPhoto()
		{	
			startActivityForResult(
					 new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),SELECT_PICTURE );
		}
		/**
		 * Asks the camera to write its picture to temp.jpg in dir; onActivityResult reads that
		 * file back under request 100.
		 */
		private void takePhoto()
		{
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir,"temp.jpg")));
			startActivityForResult(i, 100);
		}
		
		
		/**
		 * Crops from HoardingApplication.uri, which the gallery and camera paths set. The result
		 * comes back to onActivityResult under the crop library's request code.
		 */
		public void crop(View view) {				
		
				startCropImageActivity(HoardingApplication.uri);
		}
		
		private void startCropImageActivity(Uri uri) {
			CropImage.activity(uri)
				.setGuidelines(CropImageView.Guidelines.ON)
			.setMultiTouchEnabled(true)
			.start(this);
		}

		
	public void onAnimationEnd(Animation animation) {}

		public void onAnimationRepeat(Animation animation) {}

		/**
		 * Visibility changes at the start of the animation, so a hide animation plays on a view
		 * that is already GONE. blur selects hsv and color selects colorLay; blur is checked first.
		 */
		public void onAnimationStart(Animation animation) {
			if(blur)
			{
			if(animation.equals(popupShow))
			{
				hsv.setVisibility(LinearLayout.VISIBLE);
			}
			
			else if(animation.equals(popupHide)){
				hsv.setVisibility(LinearLayout.GONE);
			}
			}
			
			else if(color)
			{
			if(animation.equals(popupShow))
			{
				colorLay.setVisibility(LinearLayout.VISIBLE);
			}
			else if(animation.equals(popupHide)){
				colorLay.setVisibility(LinearLayout.GONE);
			}
			}
		}@Override
		public void onBackPressed()
		{
			// Back closes an open panel first, colorLay before hsv. Only when both are closed does
			// it leave: straight away if isSave is set, otherwise through the save dialog.
			if(colorLay.getVisibility()==View.VISIBLE)
			{
				
				colorLay.startAnimation(popupHide);
				unselected();

			}
			
			else if(hsv.getVisibility()==View.VISIBLE)
			{
	           
				hsv.setVisibility(LinearLayout.GONE);
				unselected();

			}

		else if(isSave)
		{
			finish();
			
		}
		else
			dialogSave();
            
		}
		/**
		 * Returns a new bitmap with bmp1's size and config, with bmp1 drawn first and bmp2 drawn
		 * on top at the top-left. Any part of bmp2 beyond bmp1's bounds is cut off.
		 */
		public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		    Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
		    Canvas canvas = new Canvas(bmOverlay);
		    canvas.drawBitmap(bmp1, new Matrix(),null);
		    canvas.drawBitmap(bmp2, 0,0, null);
		    return bmOverlay;
		}

		/**
		 * Handles three request codes: the crop result, a gallery pick that returned data, and a
		 * camera capture with RESULT_OK. Each one that succeeds replaces sourceBitmap and resets
		 * the mirror.
		 */
		public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Util.megabytesFree();
		if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
		{
			 
		Uri resultUri;	    
		
		CropImage.ActivityResult result = CropImage.getActivityResult(data);
		if (result != null) 
		{
				try {
		        	if(result.getUri() != null)
		        	{
		            resultUri = result.getUri();
		             // The cropped image is loaded and stored globally before resultCode is
		             // checked. Only RESULT_OK puts it on screen; the crop error code shows a
		             // toast instead.
		             Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),resultUri);
		             
		             HoardingApplication.BITMAP = bitmap;
		             
		             if (resultCode == RESULT_OK) 
		             {
		            	 sourceBitmap=HoardingApplication.BITMAP;
		            	 // Rebuilds every mode for the new bitmap size and redraws, so the
		            	 // previous pan is lost.
		            	 mirrorView.reset(screenWidthPixels, screenHeightPixels,true);
		            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) 
		            {
		                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_SHORT).show();
		            }
		        	}
				} catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					} 
				catch (IOException e)
					{
						e.printStackTrace();
					}
		}
		}
		
		else if (requestCode == SELECT_PICTURE && data != null) 
		{
        	// The picked URI is kept so that a later crop works from this image.
        	Uri singleImgUri = data.getData();
        	
            HoardingApplication.uri = singleImgUri;
            
			Util.megabytesFree();
				
				Uri singleImgs = data.getData();
				// The media store's file path feeds ExifInterface below; getPath returns null when
				// the provider gives no path column or no row.
				selectedImagePath = getPath(singleImgs);
				System.out.println("Image Path : " + selectedImagePath);
				InputStream imageStream = null;
				try {
					imageStream = getContentResolver().openInputStream(
							singleImgs);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				try {
					
					BitmapFactory.Options options=new BitmapFactory.Options();
					// The decoder rounds inSampleSize 3 down to a power of two, so a 4000x3000
					// photo decodes at 2000x1500.
					options.inSampleSize=3;
					Bitmap img = BitmapFactory.decodeStream(imageStream,null,options);
					imageStream.close();
					// Only the three rotation tags are mapped. Any other orientation, or any
					// exception while reading EXIF, leaves 0, and the bitmap is used as decoded.
					int rotate = 0;
					try {
						ExifInterface exif = new ExifInterface(selectedImagePath);
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);

						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					matrix = new Matrix();
					matrix.postRotate(rotate);

					// createBitmap with a 90 or 270 degree rotation swaps the dimensions, so the
					// 2000x1500 example becomes 1500x2000; filter true smooths the resample.
					HoardingApplication.BITMAP = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
					
					sourceBitmap = HoardingApplication.BITMAP;
					
					mirrorView.reset(screenWidthPixels, screenHeightPixels,true);
			         
			         System.gc();
				}
					catch (Exception e) {
					Toast.makeText(MirrorActivity.this, "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
				}
		}
		else if(requestCode == 100 && resultCode == RESULT_OK) 
		{			                                        
			// Camera result: finds temp.jpg in dir, applies its EXIF rotation and keeps the file's
			// URI for later crops.
			int rotates=0;
			// falls back to the folder itself when no temp.jpg is found
   File imgs=dir;
			for(File temp:dir.listFiles()) 
			{

				if(temp.getName().equals("temp.jpg"))
				{
					imgs=temp;
					break;
				}
			}
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inSampleSize=3;
			// Same downsampling as the gallery path: 3 acts as 2.
			Bitmap img=BitmapFactory.decodeFile(imgs.getAbsolutePath(),options);
			try {

				ExifInterface exif = new ExifInterface(imgs.getAbsolutePath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotates = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotates = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotates = 90;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			HoardingApplication.uri = Uri.fromFile(imgs);
			matrix = new Matrix();
			matrix.postRotate(rotates);

			HoardingApplication.BITMAP = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
			
						
			sourceBitmap = HoardingApplication.BITMAP;
			
			mirrorView.reset(screenWidthPixels, screenHeightPixels,true);
	         
	         System.gc();
		}
		
	}
		/**
		 * Inserts the bitmap into the media store under the title Title and returns the string it
		 * gives back, parsed as a Uri.
		 */
		public Uri getImageUri(Context inContext, Bitmap inImage) {
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		    return Uri.parse(path);
		}
		/**
		 * Resolves a content URI to a file path through the media store's DATA column.
		 */
		public String getPath(Uri uri) 
		{
		    String[] projection = { MediaStore.Images.Media.DATA };
		    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		    // Only the first row is read; no cursor, no path column or no row gives no path.
		    if (cursor == null)
		    	return null;
		    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		    String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		    cursor.close();
		    return path;
		}
		

		
		
	
	private StartAppAd startAppAd;

		/**
		 * Renders and writes the composition through MirrorView.saveBitmap at screen size. isSave
		 * is set first so that back leaves afterwards, and saveBitmap clears it if the write
		 * fails. An ad follows when one is loaded.
		 */
		public void save(View view) 
		{
			isSave=true;
			
			mirrorView.saveBitmap(true,screenWidthPixels,screenHeightPixels);
				
			  if (startAppAd.isReady()) {
					 startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adClicked(Ad ad) {}

						@Override
						public void adDisplayed(Ad ad) {}

						@Override
						public void adHidden(Ad ad) {}

						@Override
						public void adNotDisplayed(Ad ad) {}
					 });
		  			startAppAd.loadAd();
		     	}
		}
		 
		
		/**
		 * Renders the square composition into HoardingApplication.SHARE_BITMAP. share runs to the
		 * end before the intent is sent, so the bitmap is in place before ShareImage starts.
		 */
		public void share(View view) {
			
			mirrorView.share(true,screenWidthPixels,screenHeightPixels);
			Intent intent=new Intent(MirrorActivity.this,ShareImage.class);
			 MirrorActivity.this.startActivity(intent);

		}
		/**
		 * Draws the mirror view at screen size into a timestamped JPEG at quality 100 in the
		 * app-name folder under Util.sdcard, then asks the media scanner to index it.
		 */
		private void savePhoto()
		{
			
			isSave=true;
			bm_forSave(mirrorView);
			File myDir=new File(Util.sdcard,getString(R.string.app_name));    
		    myDir.mkdirs();
		    File file = new File (myDir, "image_"+System.currentTimeMillis()+".jpg");  
		    try {
		           ByteArrayOutputStream stream = new ByteArrayOutputStream();
		           for_save.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		           FileOutputStream fout = new FileOutputStream(file);
		           fout.write(stream.toByteArray());
		          fout.flush();
		           fout.close();
		           MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
			      } catch (FileNotFoundException e) {
			       e.printStackTrace();
			      } catch (IOException e) {
			          e.printStackTrace();
			        } 
			         
		    Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * Fills two squares side by side, each half the view's width on a side: the left one in
		 * one colour and the right one in another.
		 */
		public class MyView extends View
	 {

		 public MyView(Context context) 
	 	{

			 super(context);
			 this.setFocusableInTouchMode(true);
		
	 	}
		@Override
		protected void onDraw(Canvas canvas) 
	 	{
			super.onDraw(canvas);
			int screenwidth = getWidth();
			Paint paint_frame=new Paint();
			paint_frame.setStyle(Paint.Style.FILL);
			paint_frame.setColor(Color.WHITE);
			paint_frame.setColor(Color.parseColor("#F44336"));
			canvas.drawRect(0,0, screenwidth/2, screenwidth/2, paint_frame);
			
			Paint paint_frame2=new Paint();
			paint_frame2.setStyle(Paint.Style.FILL);
			paint_frame2.setColor(Color.WHITE);
			paint_frame2.setColor(Color.parseColor("#2196F3"));
			canvas.drawRect(screenwidth/2,0, screenwidth, screenwidth/2, paint_frame2);
		}
	}
		

	
		
	/**
	 * Draws the chosen mirror mode of sourceBitmap and pans it by touch. createRectX, createRectY
	 * and createRectXY lay out the side-by-side, stacked and four-cell areas for a target size.
	 * createModes combines them with the flip matrices into twenty modes, and reset rebuilds all
	 * of it.
	 */
	class MirrorView extends View
		{
			RectF totalArea1,totalArea2,totalArea3;
			Paint framePaint;
			int defaultColor=Color.WHITE;
			boolean isVertical=false;
			
			/**
			 * Destination cells: X for side-by-side halves, Y for stacked halves and 1 to 4 for
			 * the quadrants. The src rects are the matching crops of the bitmap, in bitmap pixels.
			 */
			RectF srcRect1,destRect1,destRect2,destRect1X,destRect2X,destRect1Y,destRect2Y;
			RectF srcRect2;
			RectF srcRect3,destRect3,destRect4;
			RectF srcRectPaper;
			RectF dstRectPaper1;
			RectF dstRectPaper2;
			RectF dstRectPaper3;
			RectF dstRectPaper4;
			
			/**
			 * Filled by createModes; a thumbnail's index selects a position here.
			 */
			MirrorMode []mirrorModeList=new MirrorMode[20];
			
			MirrorMode modeX;
			MirrorMode modeX2;
			MirrorMode modeX3;
			MirrorMode modeX4;
			MirrorMode modeX5;
			MirrorMode modeX6;
			MirrorMode modeX7;
			MirrorMode modeX8;
			MirrorMode modeX9;
			MirrorMode modeX10;
			MirrorMode modeX11;
			MirrorMode modeX12;
			MirrorMode modeX13;
			MirrorMode modeX14;
			MirrorMode modeX15;
			MirrorMode modeX16;
			MirrorMode modeX17;
			MirrorMode modeX18;
			MirrorMode modeX19;
			MirrorMode modeX20;
			/**
			 * Screen size given at construction; reset does not update these fields.
			 */
			int widthPixels;
			int heightPixels;
			/**
			 * Size of sourceBitmap, refreshed by reset; moveGrid clamps pans to it.
			 */
			int width,height;
			float oldX,oldY;
			/**
			 * Which half of the screen the current drag began in; moveGrid uses them to flip the
			 * drag direction.
			 */
			boolean isTouchStartedLeft;
			boolean isTouchStartedTop;
			boolean drawSavedImage=false;
			boolean d3Mode=false;
			Bitmap frameBitmap;
			Bitmap d3Bitmap;
			/**
			 * Pan codes for the side-by-side, stacked and four-cell layouts. moveGrid pans
			 * horizontally for 1, 4 and 6 and vertically for 0, 3 and 5; 4 and 3 also reverse the
			 * drag.
			 */
			int tMode1,tMode2,tMode3;
			Matrix textMatrix=new Matrix();
			float distance;
			Paint textRectPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

			/**
			 * The outer matrix fields must already exist and sourceBitmap must already be set,
			 * because both are used here.
			 */
			public MirrorView(Context context,int widthPixels,int heightPixels)
			{
			super(context);
			// Replaces the outer matrix with a fresh identity, which onDraw uses as its base
			// transform.
			matrix=new Matrix();
			currentModeIndex=0;
			width=sourceBitmap.getWidth();
			height=sourceBitmap.getHeight();
			this.widthPixels=widthPixels;
			this.heightPixels=heightPixels;
			
			createMatrix(this.widthPixels,this.heightPixels);
			
			createRectX(this.widthPixels,this.heightPixels);
			createRectY(this.widthPixels,this.heightPixels);
			createRectXY(this.widthPixels,this.heightPixels);
			
			
			createModes();
			framePaint=new Paint();
			framePaint.setAntiAlias(true);
			framePaint.setFilterBitmap(true);
			framePaint.setDither(true);
			
			textRectPaint.setColor(defaultColor);
					
			}

						
			/**
			 * Renders the current mode into a square bitmap larger than the screen and writes it
			 * as a JPEG, then rebuilds the screen layout. It returns the file name whether or not
			 * the write succeeded.
			 */
			private String saveBitmap(boolean bitmapCorrection, int width, int height)
			{
			Matrix m=new Matrix();
			
				// Scales the layout so that the shorter screen side reaches Util.maxSizeForSave().
				// For example, a limit of 2048 on a 1080x1920 screen gives a factor of about
				// 1.896, and the layout is rebuilt for 2048x3641.
				float multiplyFactor = (float) Util.maxSizeForSave() /  (float)(Math.min(width, height));
				if (mulY > mulX)
				{
					multiplyFactor = multiplyFactor/mulY;
				}


					// A factor that is not positive falls back to 1, so the layout keeps its
					// screen size.
					if (multiplyFactor <= 0)
					{
						multiplyFactor = 1f;
					}


				int scaledWidth=Math.round( width*multiplyFactor);
				int scaledHeight=Math.round( height * multiplyFactor);
				
				// Held before reset because createModes makes new modes with centred source rects,
				// which would discard the user's pan.
				RectF rectF=mirrorModeList[currentModeIndex].getSrcRect();
				
				reset(scaledWidth,scaledHeight,false);

				Bitmap b=null;
					{
					// Both sides come from the total area's width, so the output is square, and an
					// odd size is trimmed by one. In the 2048 example the side-by-side area is
					// 2048 wide, so b is 2048x2048.
					int bWidth=Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
					int bHeight=Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
					if(bWidth%2==1)
						bWidth=bWidth-1;
					if(bHeight%2==1)
						bHeight=bHeight-1;
					
					b=Bitmap.createBitmap(bWidth,bHeight,Bitmap.Config.ARGB_8888);
					}
				Canvas canvas =new Canvas(b);
				if(bitmapCorrection)
				{
				m.reset() ;

						// Moves the total area to the canvas origin. In a 2048x3641 layout the
						// area starts at (3641-2048)/2 = 796.5, so the shift is -796.5 on y and 0
						// on x.
						float translateX=-(scaledWidth-canvas.getWidth())/2f;
						
						float translateY=-(scaledHeight-canvas.getHeight())/2f;
						
						m.postTranslate(translateX,translateY);

				}
				else m.reset();

				MirrorMode currentMode = mirrorModeList[currentModeIndex];
	
				currentMode.setSrcRect(rectF);

				
				// Each mode matrix is applied before m, so the flips work in layout coordinates
				// and only then is the picture shifted onto the bitmap.
				drawMode(canvas, sourceBitmap, currentMode,m);
				
				// When d3Mode is on and d3Bitmap is still live, it is stretched over the total
				// area on top of the mirror.
				if(d3Mode && (d3Bitmap!=null && !d3Bitmap.isRecycled()))
				{
					canvas.setMatrix(m);
					canvas.drawBitmap(d3Bitmap, null, mirrorModeList[currentModeIndex].rectTotalArea, framePaint);
				}
				
				if(isSelected)
				{
					drawFrame(canvas, b);
				}

				// Saved in the savepath subfolder of the app-name folder under Util.sdcard, named
				// by the current time in milliseconds.
				File dir=new File(Util.sdcard,MirrorActivity.this.getString(R.string.app_name)+File.separator+MirrorActivity.this.getString(R.string.savepath));
						dir.mkdirs();
						String img_paths = "image_"+System.currentTimeMillis()+".jpg"; 
			 
					File file = new File (dir, img_paths);  
				 
					try {
			        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
			        	b.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			        	FileOutputStream fout = new FileOutputStream(file);
			        	fout.write(stream.toByteArray());
			        	fout.flush();
			        	fout.close();
			        	MediaScannerConnection.scanFile(MirrorActivity.this, new String[]{file.getAbsolutePath()}, null, null);
			        	Toast.makeText(MirrorActivity.this.getApplicationContext(), getResources().getString(R.string.savedsucc), Toast.LENGTH_SHORT).show();
					} 
					catch (FileNotFoundException e) 
					{
		       				e.printStackTrace();
		       				// A failed write clears isSave, so leaving the screen asks again.
		       				isSave=false;
		       				Toast.makeText(MirrorActivity.this.getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
	      			} catch (IOException e)
	      			{
	          			e.printStackTrace();
	          			isSave=false;
	          			Toast.makeText(MirrorActivity.this.getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
	        		}
			
					
					// The output is recycled once written and must not be used after this.
					b.recycle();
					
					// Resets with the screen size passed in, without invalidating, and puts the
					// user's pan back on the rebuilt mode.
					reset(width, height,false);
					
				currentMode = mirrorModeList[currentModeIndex];
				currentMode.setSrcRect(rectF);	
				return img_paths;
			}
			
			/**
			 * Same render as saveBitmap, but the bitmap goes to HoardingApplication.SHARE_BITMAP
			 * instead of a file. It is not recycled, so it stays usable after this returns.
			 */
			private void  share(boolean bitmapCorrection, int width, int height)
			{
			Matrix m=new Matrix();
			
				float multiplyFactor = (float) Util.maxSizeForSave() /  (float)(Math.min(width, height));
				if (mulY > mulX)
				{
					multiplyFactor = multiplyFactor/mulY;
				}


					if (multiplyFactor <= 0)
					{
						multiplyFactor = 1f;
					}


				int scaledWidth=Math.round( width*multiplyFactor);
				int scaledHeight=Math.round( height * multiplyFactor);
				
				RectF rectF=mirrorModeList[currentModeIndex].getSrcRect();
				
				reset(scaledWidth,scaledHeight,false);

				Bitmap b=null;
			
			
					int bWidth=Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
					int bHeight=Math.round(mirrorView.getCurrentMirrorMode().rectTotalArea.width());
					if(bWidth%2==1)
						bWidth=bWidth-1;
					if(bHeight%2==1)
						bHeight=bHeight-1;
					
					b=Bitmap.createBitmap(bWidth,bHeight,Bitmap.Config.ARGB_8888);
				
				
				Canvas canvas =new Canvas(b);
				if(bitmapCorrection)
				{
				m.reset() ;

						float translateX=-(scaledWidth-canvas.getWidth())/2f;
						
						float translateY=-(scaledHeight-canvas.getHeight())/2f;
						
						m.postTranslate(translateX,translateY);

				}
				else m.reset();

				MirrorMode currentMode = mirrorModeList[currentModeIndex];
	
				currentMode.setSrcRect(rectF);

				
				drawMode(canvas, sourceBitmap, currentMode,m);
				
				if(d3Mode && (d3Bitmap!=null && !d3Bitmap.isRecycled()))
				{
					canvas.setMatrix(m);
					canvas.drawBitmap(d3Bitmap, null, mirrorModeList[currentModeIndex].rectTotalArea, framePaint);
				}
				
				if(isSelected)
				{
					drawFrame(canvas, b);
				}

				HoardingApplication.SHARE_BITMAP=b;

				reset(width, height,false);
				mirrorModeList[currentModeIndex].setSrcRect(rectF);

				}
			/**
			 * Draws the frame that the frame panel put on image over the whole square bitmap,
			 * through a copy of the drawable so that the frame on screen keeps its bounds.
			 */
			private void drawFrame(Canvas canvas, Bitmap b)
			{
				Drawable frameDrawable=image.getBackground().getConstantState().newDrawable();
				frameDrawable.setBounds(0,0,b.getWidth(),b.getHeight());
				canvas.setMatrix(null);
				frameDrawable.draw(canvas);
			}
			/**
			 * Stretches the whole bitmap to exactly newWidth by newHeight, ignoring its aspect
			 * ratio; a null input gives null.
			 */
			private Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight)
			{
				if(bitmap==null)
				{
					return null;
				}
				Bitmap scaledBitmap=Bitmap.createBitmap(newWidth, newHeight,Bitmap.Config.ARGB_8888);
				
				Rect rect=new Rect(0, 0, newWidth, newHeight);
				
				Canvas canvas=new Canvas(scaledBitmap);
				
				
				canvas.drawBitmap(bitmap, null, rect, null);
				
				return scaledBitmap;
			}
			public MirrorMode getCurrentMirrorMode()
			{

				return mirrorModeList[currentModeIndex];
			}
		
			
			

			/**
			 * Refreshes the bitmap size, then rebuilds the matrices, the three layouts and all
			 * modes for the given target size. The modes are new objects, so any pan is dropped.
			 * Only invalidate true asks for a redraw.
			 */
			private void reset(int width,int height,boolean invalidate)
			{
				this.width=sourceBitmap.getWidth();
				this.height=sourceBitmap.getHeight();

				createMatrix(width,height);
				
				
				createRectX(width,height);
				createRectY(width,height);
				createRectXY(width,height);
								
				// Must come after the rect builders, because it reads the rect and pan-code fields
				// they set.
				createModes();

				
				if(invalidate)postInvalidate();
			}

			/**
			 * Builds the layout of two stacked halves, the second a vertical mirror of the first.
			 * With a 1080x1920 target and mulX equal to mulY, each half is 1080x540: the first
			 * spans y 420 to 960 and the second 960 to 1500.
			 */
			private void createRectY(int width, int height)
			{

				int startOffset=0;
				float left=0,top=0,right=0,bottom=0;
				
				// height of each of the two stacked halves
				float newHeight=(mulY/mulX*width)/2f;
				float rectWidth;

				
						// initialYPos, which is 0 here, shifts every cell down.
						startOffset=initialYPos;
				
				float effectualHeight=height;
						
				 if(newHeight>effectualHeight  )
				{//if overflow
					
					rectWidth=(mulX/mulY*effectualHeight)/2f;
					left=((float)width/2f)-rectWidth;
					newHeight=effectualHeight;
				
				}
				else
				{ 
					rectWidth=width;
					left=0;

				}

				top=startOffset+((effectualHeight-(newHeight*2f))/2f);
				right=rectWidth+left;
				bottom=newHeight+top;

				destRect1Y=new RectF(left,top,right,bottom);
				top=bottom;
				bottom=newHeight+top;
			
				destRect2Y=new RectF(left,top,right,bottom);
			
				totalArea2=new RectF(destRect1Y.left,destRect1Y.top,destRect2Y.right,destRect2Y.bottom);

				// source area inside the bitmap
				left=0;
				top=0;
				right=this.width;
				bottom=this.height;
				tMode2=0;
			// Crops the bitmap to the 2:1 aspect of one half. A 1000x800 bitmap passes 2*800 >
			// 1000, so rows 150 to 650 are used at full width and the pan is vertical (tMode2 0).
			// A bitmap more than twice as wide as tall is cut sideways instead and pans
			// horizontally (tMode2 6).
			if(mulX*2*this.height>mulY*this.width)
				{
					top=(((float)this.height)-(mulY/mulX*this.width)/2f)/2f;
					bottom=(mulY/mulX*this.width)/2f+top;
			}
			else
					{
					left=(this.width-(this.height*2*(mulX/mulY)))/2f;
					right=(this.height*2*(mulX/mulY))+left;
					tMode2=6;
					}
				srcRect2=new RectF(left,top,right,bottom);
			}


			



			/**
			 * Builds four quadrant cells. With 1080x1920, each cell is 540x540, the columns split
			 * at x 540, the rows run at y 420, 960 and 1500, and totalArea3 covers 0,420 to
			 * 1080,1500.
			 */
			private void createRectXY(int width, int height)
			{
			
			
				int startOffset=0;
				float left=0,top=0,right=0,bottom=0;
				
				// height of each of the two stacked rows
				float newHeight=(mulY/mulX*width)/2f;
				float halfWidth=(float)width/2f;
				float rectWidth;

				
						startOffset=initialYPos;
				
				float effectualHeight=height;
						
				 if(newHeight>effectualHeight  )
				{//if overflow
					
					rectWidth=(mulX/mulY*effectualHeight)/2f;
					left=halfWidth-rectWidth;
					newHeight=effectualHeight;
				
				}
				else
				{ 
					rectWidth=halfWidth;
					left=0;

				}

				top=startOffset+((effectualHeight-(newHeight*2f))/2f);
				float middleX=rectWidth+left;
				float middleY=newHeight+top;
				right=rectWidth+middleX;
				bottom=newHeight+middleY;

				destRect1=new RectF(left, top, middleX, middleY);

				destRect2=new RectF(middleX, top, right, middleY);
				
				destRect3=new RectF(left, middleY, middleX, bottom);
				
				destRect4=new RectF(middleX, middleY, right, bottom);
			
						totalArea3=new RectF(left, top, right, bottom);


				// source area inside the bitmap
				left=0;
				top=0;
				right=this.width;
				bottom=this.height;
					// Square crop of the bitmap. A 1000x800 bitmap gives columns 100 to 900 at
					// full height with a horizontal pan (tMode3 1). A bitmap taller than wide
					// keeps its width, crops rows and pans vertically (tMode3 0).
					if(mulX*this.height<=mulY*this.width)
				{
					left=(this.width-(mulX/mulY*this.height))/2f;
					right=(mulX/mulY*this.height)+left;
					

					tMode3=1;
					

			}
			else
					{
				
					top=((float)this.height-(this.width*(mulY/mulX)))/2f;
					bottom=top+(this.width*(mulY/mulX));
					

					tMode3=0;

					}
				srcRect3=new RectF(left,top,right,bottom);

			}

			

			/**
			 * Builds the side-by-side layout, with both halves together as wide as the target.
			 * With 1080x1920, newHeight is 1080 and the halves span x 0 to 540 and 540 to 1080,
			 * both from y 420 to 1500.
			 */
			private void createRectX(int width, int height)
			{

				int startOffset=0;
				float left=0,top=0,right=0,bottom=0;
				
				float newHeight=(mulY/mulX)*width;
				float halfWidth=(float)width/2f;
				float rectWidth;
				
					
					 startOffset=initialYPos;
					
				float effectualHeight=height;
				
				// Landscape case: 1920x1080 gives newHeight 1920, which is over 1080. Each half
				// becomes 540 wide, left starts at 960-540 = 420, and the area is 1080x1080 at the
				// centre.
				if(newHeight>effectualHeight )
					{//if overflow
						
						rectWidth=(mulX/mulY*effectualHeight)/2f;
						left=halfWidth-rectWidth;
						newHeight=effectualHeight;
					
					}
					
					else
					{  
						rectWidth=halfWidth;
						left=0;

					}

				top=startOffset+(effectualHeight-newHeight)/(2f);
				float middleX=rectWidth+left;
				right=rectWidth+middleX;
				bottom=newHeight+top;
				

				destRect1X=new RectF(left, top, middleX, bottom);

				destRect2X=new RectF(middleX, top, right, bottom);
				
				totalArea1=new RectF(left, top, right, bottom);

				
				tMode1=1;
				
				// source area inside the bitmap
				left=0;
				top=0;
				right=this.width;
				bottom=this.height;
				// Crops to the 1:2 aspect of one half. A 1000x800 bitmap gives columns 300 to 700
				// at full height, and tMode1 stays 1 for a horizontal pan. A bitmap more than
				// twice as tall as wide is cut to a height of twice its width and pans vertically
				// (tMode1 5).
				if(mulX*this.height<=mulY*2*this.width)
				{
						left=(this.width-((mulX/mulY*this.height)/2f))/2f;
						right=(mulX/mulY*this.height)/2f+left;
			}
			else
					{
					top=((float)this.height-(this.width*2*(mulY/mulX)))/2f;
					bottom=(this.width*2*(mulY/mulX))+top;


					tMode1=5;

					}
				

				srcRect1=new RectF(left,top,right,bottom);

				// Half of srcRect1's width, so each strip shows a 1:4 slice; in the example that
				// is columns 300 to 500.
				srcRectPaper=new RectF(left,top,((right-left)/2f)+left,bottom);

				// four quarter-width strips across the two-part area
				float paperWidth=rectWidth/2f;
				// In the 1080 example the strips are 270 wide and start at x 0, 270, 540 and 810.
				float dLeft=destRect1X.left;
				float dTop=destRect1X.top;
				float dRight=paperWidth+dLeft;
				float dBottom=destRect1X.bottom;


				dstRectPaper1=new RectF(dLeft, dTop, dRight, dBottom);

				dLeft=dRight;
				dRight=paperWidth+dLeft;
				
				dstRectPaper2=new RectF(dLeft, dTop, dRight, dBottom);

				dLeft=dRight;
				dRight=paperWidth+dLeft;
				
				dstRectPaper3=new RectF(dLeft, dTop, dRight, dBottom);

				dLeft=dRight;
				dRight=paperWidth+dLeft;
				
				dstRectPaper4=new RectF(dLeft, dTop, dRight, dBottom);

			}

			/**
			 * Scratch matrices that drawMode reuses on every draw.
			 */
			Matrix m1=new Matrix();
			Matrix m2=new Matrix();
			Matrix m3=new Matrix();
			
			/**
			 * Builds every mode from the current rects, matrices and pan codes; each call makes
			 * new MirrorMode objects.
			 */
			private void createModes()
			{
				// The four-cell modes share the square crop. Copies that are not drawn with the
				// identity matrix are flipped by matrixMirror1 across the full target width, which
				// carries a cell in the left column to the right column.
				modeX=new MirrorMode(4, srcRect3, destRect1, destRect1, destRect3, destRect3, matrixMirror1, matrix, matrixMirror1, tMode3, totalArea3);
				modeX2=new MirrorMode(4, srcRect3, destRect1, destRect4, destRect1, destRect4, matrixMirror1, matrixMirror1, matrix, tMode3, totalArea3);
				modeX3=new MirrorMode(4, srcRect3, destRect3, destRect2, destRect3, destRect2, matrixMirror1, matrixMirror1, matrix, tMode3, totalArea3);
				
				// modeX8 to modeX11 draw one quadrant's cell through the identity, horizontal,
				// vertical and double flips, filling all four quadrants from a single cell.
				modeX8=new MirrorMode(4, srcRect3, destRect1, destRect1, destRect1, destRect1, matrixMirror1, matrixMirror2, matrixMirror3, tMode3, totalArea3);
				// modeX9 keeps code 0 for a vertical pan and otherwise takes the reversed
				// horizontal code 4.
				int mXTempMode=0;
				if(tMode3==0)
				{
					mXTempMode=0;
				}
				else
				{
					mXTempMode=4;
				}
				
				modeX9=new MirrorMode(4, srcRect3, destRect2, destRect2, destRect2, destRect2, matrixMirror1, matrixMirror2, matrixMirror3, mXTempMode, totalArea3);
				
				if(tMode3==1)
				{
					mXTempMode=1;
				}
				else
				{
					mXTempMode=3;
				}
				// modeX10 keeps horizontal code 1 and otherwise takes the reversed vertical code
				// 3.
				modeX10=new MirrorMode(4, srcRect3, destRect3, destRect3, destRect3, destRect3, matrixMirror1, matrixMirror2, matrixMirror3, mXTempMode, totalArea3);
						
				if(tMode3==0)
				{
					mXTempMode=3;
				}
				else
				{
					mXTempMode=4;
				}
				// modeX11 uses a reversed code either way: 3 for a vertical pan and 4 for a
				// horizontal one.
				modeX11=new MirrorMode(4, srcRect3, destRect4, destRect4, destRect4, destRect4, matrixMirror1, matrixMirror2, matrixMirror3, mXTempMode, totalArea3);
						
				// Two-cell modes draw the first cell as is and the second through a flip matrix,
				// so modeX4 shows the left half with its horizontal mirror on the right.
				modeX4=new MirrorMode(2, srcRect1, destRect1X, destRect1X, matrixMirror1,tMode1, totalArea1);

				// modeX5 mirrors the right half onto the left. Its horizontal code 1 becomes the
				// reversed 4, while 0 and 5 pass through unchanged.
				int modeTMode=0;
				if(tMode1==0)
				{
					modeTMode=0;
				}
				else if(tMode1==5 )
				{
					modeTMode=5;
				}
				else
				{
					modeTMode=4;
				}
				
				modeX5=new MirrorMode(2, srcRect1, destRect2X, destRect2X, matrixMirror1,modeTMode, totalArea1);
				
				// The stacked modes flip with matrixMirror2. modeX7 keeps codes 6 and 1 and turns
				// every other code, including 0, into the reversed vertical code 3.
				modeX6=new MirrorMode(2, srcRect2, destRect1Y, destRect1Y, matrixMirror2,tMode2, totalArea2);
				if(tMode2==6)
				{
					modeTMode=6;
				}
				else if(tMode2==1)
				{
					modeTMode=1;
				}
				else
				{
					modeTMode=3;
				}
				modeX7=new MirrorMode(2, srcRect2, destRect2Y, destRect2Y, matrixMirror2,modeTMode, totalArea2);
				
				
				
				

					// modeX12 and modeX13 put the crop into both cells through matrixMirror4,
					// which is the identity, so they show a repeat rather than a mirror.
					modeX12=new MirrorMode(2, srcRect1, destRect1X, destRect2X, matrixMirror4,tMode1, totalArea1);
				
			
					modeX13=new MirrorMode(2, srcRect2, destRect1Y, destRect2Y, matrixMirror4,tMode2, totalArea2);
						
				
					
				
					// matrixMirror3 flips both axes, mapping x to width minus x and y to height
					// minus y.
					modeX14=new MirrorMode(2, srcRect1, destRect1X, destRect1X, matrixMirror3,tMode1, totalArea1);
					modeX15=new MirrorMode(2, srcRect2, destRect1Y, destRect1Y, matrixMirror3,tMode2, totalArea2);
						
				
				 // Strip modes built from the four-strip layout. Strips drawn with matrixMirror1
				 // are mirrored across the target width, so strip 1 lands where strip 4 sits and
				 // strip 2 where strip 3 sits.
				 modeX16=new MirrorMode(4, srcRectPaper, dstRectPaper1, dstRectPaper2, dstRectPaper3, dstRectPaper4, matrixMirror1, matrixMirror1, matrix, tMode1, totalArea1);
				 modeX17=new MirrorMode(4, srcRectPaper, dstRectPaper1, dstRectPaper3, dstRectPaper3, dstRectPaper1, matrix, matrixMirror1, matrixMirror1, tMode1, totalArea1);
				 modeX18=new MirrorMode(4, srcRectPaper, dstRectPaper2, dstRectPaper4, dstRectPaper2, dstRectPaper4, matrix, matrixMirror1, matrixMirror1, tMode1, totalArea1);
				 modeX19=new MirrorMode(4, srcRectPaper, dstRectPaper1, dstRectPaper2, dstRectPaper2, dstRectPaper1, matrix, matrixMirror1, matrixMirror1, tMode1, totalArea1);
				 modeX20=new MirrorMode(4, srcRectPaper,dstRectPaper4, dstRectPaper3, dstRectPaper3, dstRectPaper4, matrix, matrixMirror1, matrixMirror1, tMode1, totalArea1);
				 
				 // List position is what a thumbnail index selects.
				 mirrorModeList[0]=modeX4;
				 mirrorModeList[1]=modeX5;
				 mirrorModeList[2]=modeX6;
				 mirrorModeList[3]=modeX7;
				 mirrorModeList[4]=modeX8;
				 mirrorModeList[5]=modeX9;
				 mirrorModeList[6]=modeX10;
				 mirrorModeList[7]=modeX11;
				 mirrorModeList[8]=modeX12;
				 mirrorModeList[9]=modeX13;
				 mirrorModeList[10]=modeX14;
				 mirrorModeList[11]=modeX15;
				 mirrorModeList[12]=modeX;
				 mirrorModeList[13]=modeX2;
				 mirrorModeList[14]=modeX3;
				 mirrorModeList[15]=modeX16;
				 
				 mirrorModeList[16]=modeX17;
				 mirrorModeList[17]=modeX18;
				 mirrorModeList[18]=modeX19;
				 mirrorModeList[19]=modeX20;
				 
				 
			}
			
			
			
			
			/**
			 * Clears to white, then draws the current mode through matrix. createMatrix leaves
			 * that at identity, so layout coordinates are screen coordinates.
			 */
			@Override
			public void onDraw(Canvas canvas)
			{
				canvas.drawColor(defaultColor);
				
				MirrorMode currentMode = mirrorModeList[currentModeIndex];
				
				drawMode(canvas, sourceBitmap, currentMode,matrix);
				
				super.onDraw(canvas);
			}

			/**
			 * Draws the mode's crop into rect1 with m alone and into rect2 with matrix1 then m.
			 * Four-cell modes also draw into rect3 and rect4 with matrix2 and matrix3. A null or
			 * recycled bitmap skips each draw, but the matrices are still set.
			 */
			private void drawMode(Canvas canvas,Bitmap bitmap,MirrorMode mirrorMode,Matrix m)
			{
				canvas.setMatrix(m);
				
				if(bitmap!=null && !bitmap.isRecycled())
					canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect1, framePaint);
				
				// set followed by postConcat applies the mode's flip first and m second.
				this.m1.set(mirrorMode.matrix1);
				
				this.m1.postConcat(m);
				
				canvas.setMatrix(m1);
				
				if(bitmap!=null && !bitmap.isRecycled())
					canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect2, framePaint);
				
				if(mirrorMode.count==4)
				{
					this.m2.set(mirrorMode.matrix2);
					this.m2.postConcat(m);
					
					canvas.setMatrix(m2);
					
					if(bitmap!=null && !bitmap.isRecycled())
						canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect3, framePaint);
					
					this.m3.set(mirrorMode.matrix3);
					this.m3.postConcat(m);
					
					canvas.setMatrix(m3);
					
					if(bitmap!=null && !bitmap.isRecycled())
						canvas.drawBitmap(bitmap, mirrorMode.getDrawBitmapSrc(), mirrorMode.rect4, framePaint);

				}

			}
			
			
			/**
			 * Every event is consumed and followed by a redraw request; only down and move change
			 * any state.
			 */
			@Override
			public boolean onTouchEvent(MotionEvent event) 
			{
				 
				float x = event.getX();
		        float y = event.getY();
		        switch (event.getAction())
		        {
	                case MotionEvent.ACTION_DOWN:

	                	// The halves are judged against the screen size, not the view's own size.
	                	if (x < screenWidthPixels / 2)
	            		{
	            			isTouchStartedLeft = true;
	            		} else
	            		{
	            			isTouchStartedLeft = false;
	            		}

	            		if (y < screenHeightPixels / 2)
	            		{
	            			isTouchStartedTop = true;
	            		} else
	            		{
	            			isTouchStartedTop = false;
	            		}
	                    
	            		oldX=x;
	    		        oldY=y;
	            		
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                {
	                	// The drag delta in screen pixels moves the source rect in bitmap pixels
	                	// with no scaling; updateBitmapSrc then refreshes what drawMode reads.
	                	moveGrid(mirrorModeList[currentModeIndex].getSrcRect(), (x-oldX),y-oldY);
						mirrorModeList[currentModeIndex].updateBitmapSrc();
						oldX=x;
	    		        oldY=y;
	                	break;
	                }
		        }
		        this.postInvalidate();
		        return true;
			}

			/**
			 * Pans the source rect along the axis chosen by the current mode's touchMode and
			 * clamps it so that it stays inside the bitmap.
			 */
			void moveGrid(RectF rect, float xOffset, float yOffset)
			{
				if(mirrorModeList[currentModeIndex].touchMode==1 || mirrorModeList[currentModeIndex].touchMode==4 || mirrorModeList[currentModeIndex].touchMode==6)
				{
					
					// Horizontal codes: with touchMode 1, a drag that starts on the left reverses
					// x. touchMode 4 reverses x once more there, so left and right swap roles.
					// Code 6 ignores the start side.
					if(mirrorModeList[currentModeIndex].touchMode==4)
					{
						xOffset=xOffset*-1;
					}
					
					
					if(isTouchStartedLeft)
					{
						if(mirrorModeList[currentModeIndex].touchMode==6)
						{
							
						}
						else
						{
							xOffset=xOffset*-1;
						}
						
					}

					

					// Clamp example: with left 300 and right 700 in a 1000-wide bitmap, a delta of
					// -400 would put left at -100, so the delta becomes -300 and the rect lands at
					// 0 to 400.
					if (rect.left + xOffset < 0)
					{
						xOffset = -1f * rect.left;
					} 
					
					if (rect.right+xOffset >= width)
					{
						xOffset = width-rect.right;
					}
					
					
					rect.left += xOffset;
					rect.right += xOffset;
					
					
				}
				else if(mirrorModeList[currentModeIndex].touchMode==0 ||mirrorModeList[currentModeIndex].touchMode==3 || mirrorModeList[currentModeIndex].touchMode==5)
				{
					// Vertical codes work like the horizontal ones: 3 reverses y, a drag starting
					// in the top half reverses y unless the code is 5, and the rect is kept
					// between 0 and height.
					if(mirrorModeList[currentModeIndex].touchMode==3)
					{
						yOffset=yOffset*-1;
					}
					if(isTouchStartedTop)
					{
						if(mirrorModeList[currentModeIndex].touchMode==5)
						{
							
						}
						else
						{
							yOffset=yOffset*-1;
						}
					}
					
					if (rect.top + yOffset < 0)
					{
						yOffset = -1f * rect.top;
					} 
					
					if (rect.bottom+yOffset >= height)
					{
						yOffset = height-rect.bottom;
					}
					
					rect.top += yOffset;
					rect.bottom += yOffset;
				}

			}


			/**
			 * Rebuilds the flips for a target size: matrixMirror1 maps x to width minus x,
			 * matrixMirror2 maps y to height minus y, and matrixMirror3 does both. At a width of
			 * 1080, x 100 maps to 980.
			 */
			private void createMatrix(int width, int height)
			{

				
				
				// The base matrix goes back to identity on every rebuild.
				matrix.reset();
				
				matrixMirror1.reset();
				matrixMirror1.postScale(-1,1);
				matrixMirror1.postTranslate(width,0);
				
				matrixMirror2.reset();
				matrixMirror2.postScale(1,-1);
				matrixMirror2.postTranslate(0,height);
				
				matrixMirror3.reset();
				matrixMirror3.postScale(-1,-1);
				matrixMirror3.postTranslate(width,height);
				
			
		}
	}

		
	    /**
	     * Inflates one mirror thumbnail. A tap highlights it, clears the highlight on the others,
	     * stores index as currentModeIndex and resets the view, so a newly chosen mode starts from
	     * its centred crop.
	     */
	    View getView(final int index)
	    {
	    	View vi = inflater.inflate(R.layout.back_row,null);
	    	vi.setId(index);
	    	
	    	
	    	ImageView iv = (ImageView)vi.findViewById(R.id.image2);
			iv.setImageResource(Util.mirrors[index]);
			iv.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Matches the tapped row by id among inLay's children; a child must exist at
					// every mirror index.
					for(int i=0;i<Util.mirrors.length;i++)
		    		{
		    			View vii = MirrorActivity.this.inLay.getChildAt(i);
		    			if(vii.getId() == index)
		    			{
		    				vii.setBackgroundResource(R.drawable.effectsback2);
		    			
		    			}
		    			else
		    			{
		    				vii.setBackgroundColor(Color.TRANSPARENT);
		    				
		    			}
		    			
		    			vii.invalidate();
		    		}
					currentModeIndex=index;
					mirrorView.reset(screenWidthPixels, screenHeightPixels,true);
				}
			});

	    	
		// Index 0 starts highlighted, matching the currentModeIndex of 0 that MirrorView sets.
		if(index==0)
		{
			vi.setBackgroundResource(R.drawable.effectsback2);
		}
	    	// Each thumbnail built also counts toward the ad counter that doneColor shares.
	    	check++;
		    if(check %5 ==0)
		    {
		    	  if (startAppAd.isReady()) {
					 startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adClicked(Ad ad) {}

						@Override
						public void adDisplayed(Ad ad) {}

						@Override
						public void adHidden(Ad ad) {}

						@Override
						public void adNotDisplayed(Ad ad) {}
					 });
		    			startAppAd.loadAd();
		   	}
		    }
	    	return vi;
	    }
	    /**
	     * Asks before leaving and offers three choices: Save keeps the screen open with isSave
	     * set, No finishes without saving, and Cancel only closes the dialog.
	     */
	    public void dialogSave()
	    {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(	this);
			builder.setTitle(getResources().getString(R.string.save));
			builder.setMessage(getResources().getString(R.string.would));
			builder.setPositiveButton(getResources().getString(R.string.save),new SaveClickListener());
			builder.setNegativeButton(getResources().getString(R.string.no), new NoClickListener());
			builder.setNeutralButton(getResources().getString(R.string.cancel),new CancelClickListener());
			AlertDialog dialog = builder.create();
			dialog.show();

		}

		class SaveClickListener implements android.content.DialogInterface.OnClickListener 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// isSave is set before saving so that the next back press leaves; saveBitmap
				// clears it on a write error.
				MirrorActivity.this.isSave=true;
				mirrorView.saveBitmap(true,screenWidthPixels,screenHeightPixels);
				if (startAppAd.isReady()) {
					 startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adClicked(Ad ad) {}

						@Override
						public void adDisplayed(Ad ad) {}

						@Override
						public void adHidden(Ad ad) {}

						@Override
						public void adNotDisplayed(Ad ad) {}
					 });
			  			startAppAd.loadAd();
		     	}
			}

		}

		class NoClickListener implements android.content.DialogInterface.OnClickListener 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// finish only asks for the activity to close, so the ad can still be shown after
				// it.
				dialog.cancel();
			MirrorActivity.this.finish();
		        
		        if (startAppAd.isReady()) {
					 startAppAd.showAd(new AdDisplayListener() {
						@Override
						public void adClicked(Ad ad) {}

						@Override
						public void adDisplayed(Ad ad) {}

						@Override
						public void adHidden(Ad ad) {}

						@Override
						public void adNotDisplayed(Ad ad) {}
					 });
		    			startAppAd.loadAd();
		   	}
			}

		}

		class CancelClickListener implements android.content.DialogInterface.OnClickListener 
		{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}

		}
		
		/**
		 * Reloads the shared bitmap and rebuilds the mirror only when fromEdit is set. Clearing
		 * the flag stops later resumes from resetting the pan.
		 */
		@Override
	    protected void onResume() {
	    	super.onResume();
	    	if(Util.fromEdit)
			{
				Util.fromEdit=false;
				sourceBitmap=HoardingApplication.BITMAP;
				 mirrorView.reset(screenWidthPixels, screenHeightPixels,true);
			}	    }
		
	/**
	 * Called once from onCreate before MirrorView exists. createMatrix resets the matrices made
	 * here, and createModes hands them to every mode.
	 */
	public void MirrorActivity()
		{
			

			context=this;
			matrix=new Matrix();
			
			matrixMirror1=new Matrix();
			matrixMirror2=new Matrix();
			matrixMirror3=new Matrix();
			matrixMirror4=new Matrix();

			activity=this;



			// Gives the layouts no vertical shift.
			initialYPos=0;

			
			activityFragment=this;
			
			D3_BUTTON_SIZE=24;
			MIRROR_BUTTON_SIZE=15;
			RATIO_BUTTON_SIZE=11;
			currentSelectedTabIndex=-1
			;
			
			mode=5;
			
			// Equal factors make each mirror cell square; the rect builders use only mulY/mulX and
			// mulX/mulY.
			mulX=16f;
			mulY=16f;
			
		}

	}
