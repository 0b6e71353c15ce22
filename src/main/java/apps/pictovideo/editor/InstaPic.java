/*
 * Shows one photo over a square, blurred copy of itself, and lets the user flip, crop or replace
 * it, change the background (blur strength, solid color, pattern, another picture, five nested
 * frames), add text and stickers, then save or share a snapshot. The working photo is the shared
 * HoardingApplication.BITMAP. setUI scales it to the screen width, rebuilds layMain as drag view,
 * blurred square background, text layer and stickers, and most toolbar handlers call it first.
 * Picker, camera and crop results come back through onActivityResult, which replaces the shared
 * bitmap and calls setUI again. Save and share hide edit handles, draw layMain into for_save, then
 * show the handles again. The shared counter check shows an interstitial on every fifth counted
 * action.
 */
package apps.pictovideo.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.pictovideo.editor.Stickerview.view.StickerView;
import apps.pictovideo.editor.adapter.SpinnerAdapter;
import apps.pictovideo.editor.adapter.StickerAdapter;
import apps.pictovideo.editor.crop.CropImage;
import apps.pictovideo.editor.crop.CropImageView;
import apps.pictovideo.editor.extra.ClipArt;
import apps.pictovideo.editor.extra.ColorPickerDialog;
import apps.pictovideo.editor.extra.InstaSandboxView;
import apps.pictovideo.picturevideomaker.R;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class InstaPic extends Activity implements Animation.AnimationListener {
	/**
	 * Which bottom panel the last toolbar tap opened; onAnimationStart reads these to decide whose
	 * visibility the show or hide animation changes. The color, pattern and blur handlers set
	 * exactly one of them.
	 */
	boolean color, pattern, blur;
	LinearLayout colorLay, blurLay, patternLay;
	private Animation popupShow, popupHide;
	ImageView btncolor;
	ClipArt clipArt;
	EditText text;
	Typeface face;
	/**
	 * Request code for picking a new main photo; 3 (background picture) and 100 (camera) are the
	 * other codes onActivityResult handles.
	 */
	int SELECT_PICTURE = 1;
	/**
	 * Counts ad-eligible actions across handlers; an ad is tried whenever the incremented value is
	 * a multiple of 5.
	 */
	int check = 0;
	private StartAppAd startAppAd;
	/**
	 * Next view id for a text item, so the first gets 1000, the next 1001 and so on.
	 */
	int count = 1000;
	/**
	 * isSave decides what Back does when no panel is open: finish at once when true, ask through
	 * dialogSave when false.
	 */
	boolean isFlipped,isSave;
	String selectedImagePath;
	/**
	 * for_save holds the last snapshot of layMain. originalBitmap is the photo stretched to a
	 * width x width square before blurring; the blur slider, cancel and Back re-blur from it.
	 */
	Bitmap for_save, originalBitmap;
	FrameLayout layMain;
	View view;
	HorizontalScrollView horizontalScroll;
	LayoutInflater inflater;
	LinearLayout backgroundColorRow, patternRow;
	private SeekBar seekBar;

	/**
	 * Folder for the camera capture temp.jpg, chosen in onCreate.
	 */
	File dir;
	File tempFile;
	/**
	 * Screen size, refreshed by every layout pass; only width is used for sizing, so layMain is
	 * always width x width. colorMain is the color for the next text item.
	 */
	int width, height, colorMain;
	/**
	 * Current draggable photo view; setResume swaps its bitmap instead of rebuilding layMain.
	 */
	InstaSandboxView sandb;
	/**
	 * Layer that holds the text items. It is static, so disableall and visibleall can reach it
	 * without an instance, and it outlives one screen.
	 */
	static RelativeLayout backgroundLayout;
	/**
	 * Stickers in the order added; putBackAddedLayers re-adds them after each rebuild of layMain.
	 */
	private ArrayList<View> mViews;
	/**
	 * Sticker in edit mode, whose handles are hidden for a snapshot and shown again after.
	 */
	private StickerView mCurrentView;

	PopupWindow pop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.insta_pic);

		// Ads are created and preloaded so the later check%5 tests can show one without waiting.
		new PreferenceHelper(this);
		mViews = new ArrayList<View>();
		startAppAd = new StartAppAd(getApplicationContext());
		startAppAd.loadAd();

		 // Any failure loading the banner is ignored, so the editor opens without it.
		 try {
		BannerStandard banner = (BannerStandard)findViewById(R.id.adView);
		 banner.loadAd();
		 banner.showBanner();
		 } catch (Exception e) {
		 }
		TextView wall=(TextView) findViewById(R.id.wall);
		wall.setTypeface(Util.getTypeFace(this));

		// Text starts white until a color is picked.
		colorMain = 0xffffffff;
		isFlipped = false;
		isSave = false;
		blurLay = (LinearLayout) findViewById(R.id.blurLay);
		colorLay = (LinearLayout) findViewById(R.id.colorlay);
		patternLay = (LinearLayout) findViewById(R.id.patternlay);
		popupShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		popupShow.setAnimationListener(this);
		popupHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
		popupHide.setAnimationListener(this);

		layMain = (FrameLayout) findViewById(R.id.layMaain);

		// Needs layMain and a non-null HoardingApplication.BITMAP, since setUI reads the bitmap's
		// size at once.
		setUI(HoardingApplication.BITMAP);


		horizontalScroll = (HorizontalScrollView) findViewById(R.id.hsv);

		inflater = getLayoutInflater();

		backgroundColorRow = (LinearLayout) findViewById(R.id.innerLay);
		patternRow = (LinearLayout) findViewById(R.id.innerLay1);


		// One swatch per entry of Util.img and per entry of Util.pattern, added in index order;
		// the click handlers rely on child i being swatch i.
		for (int i = 0; i < Util.img.length; i++) {
			View v1 = getColorView(i);
			backgroundColorRow.addView(v1);
		}
		for (int i = 0; i < Util.pattern.length; i++) {
			View v1 = getPatternView(i);
			patternRow.addView(v1);
		}

		seekBar = (SeekBar) findViewById(R.id.seekBar1);

		seekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());

		// External storage is used only when fully mounted; otherwise the app-private Temp folder
		// holds the camera file.
		if (isSdCard()) {
			dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/Temp");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {

			ContextWrapper contextWrapper = new ContextWrapper(this);
			dir = contextWrapper.getDir("Temp", Context.MODE_PRIVATE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}

	}

	/**
	 * True only for the MEDIA_MOUNTED state, so read-only or absent media count as no card.
	 */
	public static boolean isSdCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Handles the results of four flows by request code: crop, pick main photo (SELECT_PICTURE),
	 * camera (100) and pick background picture (3). The first three replace
	 * HoardingApplication.BITMAP and redraw with setUI; the last only changes layMain's
	 * background.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.megabytesFree();
		// The crop screen's result. The cropped image replaces the shared
		// bitmap before the result code is checked.
		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (result != null) {
			try {
				if (result.getUri() != null) {
					HoardingApplication.BITMAP = MediaStore.Images.Media.getBitmap(
							this.getContentResolver(), result.getUri());
					// Only RESULT_OK redraws. On the error code a toast is shown, and on any other
					// code the shared bitmap is already replaced but stays off screen until the
					// next setUI.
					if (resultCode == RESULT_OK) {
						setUI(HoardingApplication.BITMAP);
					} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
						Toast.makeText(
								this,
								"Cropping failed: " + result.getError(),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			}
		} else if (requestCode == SELECT_PICTURE && null != data) {
			// The URI is kept so a later crop reopens this picture.
			Uri selectedImageUri = data.getData();
			HoardingApplication.uri = selectedImageUri;
			Util.megabytesFree();
			selectedImagePath = getPath(selectedImageUri);
			System.out.println("Image Path : " + selectedImagePath);
			InputStream photoStream = null;
			try {
				photoStream = getContentResolver().openInputStream(
						selectedImageUri);

			} catch (FileNotFoundException e1) {
				
				e1.printStackTrace();
			}
			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes a subsampled copy, smaller than the source on each side, which keeps
				// large camera photos within memory.
				options.inSampleSize = 3;
				Bitmap photoBitmap = BitmapFactory.decodeStream(photoStream,
						null, options);
				photoStream.close();

				// Getting the image properties
				ExifInterface exif;
				// EXIF orientation becomes a rotation in degrees. Any other tag value, or an
				// exception while reading the file (for instance when getPath found no path),
				// leaves 0 and the photo is used as decoded.
				int angle = 0;
				try {
					exif = new ExifInterface(selectedImagePath);
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						angle = 270;
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Rotating also swaps the sides for 90 and 270, so a 1000x750 decode tagged
				// ROTATE_90 becomes 750x1000 before setUI fits it.
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				HoardingApplication.BITMAP = Bitmap.createBitmap(photoBitmap, 0, 0,
						photoBitmap.getWidth(), photoBitmap.getHeight(),
						matrix, true);
				setUI(HoardingApplication.BITMAP);

				System.gc();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 100 && resultCode == RESULT_OK) {
			// parentFile starts as the folder and becomes temp.jpg when the listing contains it;
			// takePhoto asked the camera to write that file.
			File parentFile = dir;
			File[] list = parentFile.listFiles();
			for (File temp : list) {
				if (temp.getName().equals("temp.jpg")) {
					parentFile = temp;
					break;
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 3;
			Bitmap photoBitmap = BitmapFactory.decodeFile(
					parentFile.getAbsolutePath(), options);

			// Getting the image properties
			ExifInterface exif;
			int angle = 0;
			try {
				exif = new ExifInterface(parentFile.getAbsolutePath());
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				default:
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Kept so crop can reopen the captured file.
			HoardingApplication.uri = Uri.fromFile(parentFile);
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			HoardingApplication.BITMAP = Bitmap.createBitmap(photoBitmap, 0, 0,
					photoBitmap.getWidth(), photoBitmap.getHeight(),
					matrix, true);
			setUI(HoardingApplication.BITMAP);

			System.gc();
		} else if (requestCode == 3 && null != data) {
			Uri selectedImageUri = data.getData();
			Util.megabytesFree();
			System.out.println("Image Path : " + selectedImagePath);
			InputStream photoStream = null;
			try {
				photoStream = getContentResolver().openInputStream(
						selectedImageUri);

			} catch (FileNotFoundException e1) {
				
				e1.printStackTrace();
			}
			try {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 3;
				Bitmap myBitmap = BitmapFactory.decodeStream(photoStream, null,
						options);
				photoStream.close();

				// Getting the image properties
				ExifInterface exif;
				int angle = 0;
				try {
					exif = new ExifInterface(getPath(selectedImageUri));
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);

					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						angle = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						angle = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						angle = 270;
						break;
					default:
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(),
						myBitmap.getHeight(), matrix, true);
				int deviceHeight = myBitmap.getHeight();
				int deviceWidth = myBitmap.getWidth();
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

					Point size = new Point();
					display.getSize(size);
					width = size.x;
					height = size.y;

				} else {
					width = display.getWidth(); // deprecated
					height = display.getHeight(); // deprecated
				}

				// Same fit as in setUI: the longer side becomes the screen width, with 100 px less
				// on both sides for a square image.
				if (deviceHeight > deviceWidth) {
					float cal = (float) deviceWidth / (float) deviceHeight;
					float calHeight = width;
					float calWidth = cal * width;
					myBitmap = scaleBitmap(myBitmap, (int) calWidth,
							(int) calHeight);
				} else if (deviceHeight < deviceWidth) {
					float cal = (float) deviceHeight / (float) deviceWidth;
					float calWidth = width;
					float calHeight = cal * width;
					myBitmap = scaleBitmap(myBitmap, (int) calWidth,
							(int) calHeight);
				} else if (deviceHeight == deviceWidth) {
					float cal = (float) deviceWidth / (float) deviceHeight;
					float calHeight = width - 100;
					float calWidth = cal * width - 100;
					myBitmap = scaleBitmap(myBitmap, (int) calWidth,
							(int) calHeight);
				}

				// Stretched to a width x width square whatever its aspect, so on a 1080 px screen
				// a 1080x810 fit is stretched vertically to 1080x1080.
				originalBitmap = scaleBitmap(myBitmap, width, width);

				// Unlike setUI, the picture is stored unblurred, so cancelColor and cancelPattern
				// later restore this sharp picture.
				Util.blurredImage = originalBitmap;
				Drawable dr = new BitmapDrawable(getResources(),
						originalBitmap);

				layMain.setBackgroundDrawable(dr);

				System.gc();
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Adds the bitmap to the system image gallery through MediaStore under the title "Title" and
	 * returns the URI string the insert gives back.
	 */
	public Uri getImageUri(Context context, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(
				context.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * The first row of the DATA column is read as a file path. No cursor, no DATA column or no
	 * row gives no path.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
		cursor.close();
		return path;
	}

	/**
	 * isSave is raised before writing so Back then finishes without asking; savePhoto lowers it
	 * again if the write fails.
	 */
	public void save(View v) {
		isSave = true;
		 savePhoto();
		 // Pre-increment, so the 5th, 10th and so on counted action shows the interstitial when
		 // one is loaded; loadAd right after prepares the next. The same pattern repeats in the
		 // other counted handlers.
		 if(++check%5==0) {
	    		if (startAppAd.isReady()) {
	    			startAppAd.showAd(new AdDisplayListener() {
	    				
	    				@Override
	    				public void adNotDisplayed(Ad ad) {
	    					
	    				}
	    				
	    				@Override
	    				public void adHidden(Ad ad) {
	    					
	    				}
	    				
	    				@Override
	    				public void adDisplayed(Ad ad) {
	    					
	    				}
	    				
	    				@Override
	    				public void adClicked(Ad ad) {
	    					
	    				}
	    			});
	    			startAppAd.loadAd();
	    		}
	     }
	}

	public void share(View v) {
			Util.megabytesFree();
			// The handles are hidden for the capture, as in savePhoto; bm_forSave shows them again.
			disableall();
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			bm_forSave(layMain);
			// bm_forSave has stored the snapshot in HoardingApplication.SHARE_BITMAP before the
			// share screen starts.
			startActivity(new Intent(InstaPic.this, ShareImage.class));
	}

	public void cascade(View v) {

		// Replaces the normal layout with five nested frames; the new layout stays until the next
		// setUI.
		setCascadeUI(HoardingApplication.BITMAP);
		if(++check%5==0) {
   		if (startAppAd.isReady()) {
   			startAppAd.showAd(new AdDisplayListener() {
   				
   				@Override
   				public void adNotDisplayed(Ad ad) {
   					
   				}
   				
   				@Override
   				public void adHidden(Ad ad) {
   					
   				}
   				
   				@Override
   				public void adDisplayed(Ad ad) {
   					
   				}
   				
   				@Override
   				public void adClicked(Ad ad) {
   					
   				}
   			});
   			startAppAd.loadAd();
   		}
    }
	}

	/**
	 * Fits the bitmap to the screen, rebuilds layMain and blurs its background. For a 1080 px wide
	 * screen: 600x800 gives cal 0.75 and an 810x1080 bitmap; 800x600 gives 1080x810; a 500x500
	 * square gives 980x980 because 100 is taken from both sides. Each call also discards any
	 * color, pattern or cascade change to layMain.
	 */
	public void setUI(Bitmap bitmap) {
		int deviceHeight = bitmap.getHeight();
		int deviceWidth = bitmap.getWidth();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;

		} else {
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}

		if (deviceHeight > deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width;
			float calWidth = cal * width;
			bitmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight < deviceWidth) {
			float cal = (float) deviceHeight / (float) deviceWidth;
			float calWidth = width;
			float calHeight = cal * width;
			bitmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight == deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width - 100;
			float calWidth = cal * width - 100;
			bitmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		}


		// dragView clears layMain, so it must run before putBackAddedLayers puts the text layer
		// and stickers back.
		dragView(bitmap);

		// The fitted photo is stretched to width x width, for example 810x1080 to 1080x1080, as
		// the source of the blurred backdrop.
		originalBitmap = scaleBitmap(bitmap, width, width);

		// 20 is the blur amount used by default here and on cancel and Back; the slider passes its
		// own value.
		Util.blurredImage = Util.blur(originalBitmap, 20);
		Drawable dr = new BitmapDrawable(getResources(),
				Util.blurredImage);

		layMain.setBackgroundDrawable(dr);


		// layMain becomes a centered width x width square, so snapshots are square.
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width,
				width);
		params2.gravity = Gravity.CENTER;
		layMain.setLayoutParams(params2);

		putBackAddedLayers();
	}

	/**
	 * Text clip art is added to backgroundLayout, so disableall and visibleall reach it. This
	 * screen's layer and the stickers above it are put back over the new photo, so what the user
	 * added stays.
	 */
	private void putBackAddedLayers() {
		// A new layer is made when none exists or when the static one was created by an earlier
		// InstaPic, whose context differs from this one.
		if (backgroundLayout == null || backgroundLayout.getContext() != this) {
			backgroundLayout = new RelativeLayout(this);
			backgroundLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		}
		layMain.addView(backgroundLayout);
		// Stickers are added after the text layer, so they draw above the text.
		for (View sticker : mViews) {
			layMain.addView(sticker);
		}
	}

	/**
	 * Opens a full-screen popup with a 3-column grid of Util.sticker; picking one adds it as a
	 * sticker and closes the popup.
	 */
	public void Add_sticker(View view) {
		StickerAdapter sticker = new StickerAdapter(this, Util.sticker, 3);

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.list_xml, null);
		RecyclerView rv = (RecyclerView) popupView.findViewById(R.id.recyclere_images);

		final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		// 6 dp spacing between cells, converted to pixels by dpToPx.
		rv.addItemDecoration(new GridUtil.GridSpacingItemDecoration(3, dpToPx(6), true));
		rv.setLayoutManager(layoutManager);
		rv.setItemAnimator(new DefaultItemAnimator());
		rv.setNestedScrollingEnabled(false);
		rv.setHasFixedSize(true);
		rv.setAdapter(sticker);

		pop = new PopupWindow(this);
		pop.setContentView(popupView);
		pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(null);

		pop.showAtLocation(popupView, Gravity.TOP, 0, 0);
		sticker.setOnStickerClickListener(new StickerAdapter.OnStickerClickListener() {

			@Override
			public void onStickerClick(int resId) {
				addStickerView(resId);
				pop.dismiss();
			}
		});
	}
	  /**
	   * Each sticker's delete callback takes it out of both mViews and layMain, so
	   * putBackAddedLayers will not bring it back.
	   */
	  private void addStickerView(int resId) {
		  final StickerView newSticker = new StickerView(this);
		  newSticker.setImageResource(resId);
		  newSticker.setOperationListener(new StickerView.OperationListener() {
	            @Override
	            public void onDeleteClick() {
	                mViews.remove(newSticker);
	                layMain.removeView(newSticker);
	            }

	            @Override
	            public void onEdit(StickerView stickerView) {
	                // mCurrentView is never null here: setCurrentEdit sets it when the first
	                // sticker is added and nothing clears it.
	                mCurrentView.setInEdit(false);
	                mCurrentView = stickerView;
	                mCurrentView.setInEdit(true);
	            }

	            @Override
	            public void onTop(StickerView stickerView) {
	            }
	        });
	        layMain.addView(newSticker, new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT));
	        // Registered in mViews and made the edited sticker, which ends edit mode on the
	        // previous one.
	        mViews.add(newSticker);
	        setCurrentEdit(newSticker);
	  }
	/**
	 * Draws the bitmap into a new newWidth x newHeight canvas keeping its aspect, centered with
	 * empty bands. Example: 400x200 into 300x300 gives scale 0.75 and yTranslation 75; 200x400
	 * into 300x300 first gives scale 1.5 and yTranslation -150, so it switches to scale 0.75 and
	 * xTranslation 75.
	 */
	private static Bitmap newscaleBitmap(Bitmap bitmap, int newWidth,
			int newHeight) {

		Bitmap backgroundImage = Bitmap.createBitmap(newWidth, newHeight,
				Config.ARGB_8888);

		float originalWidth = bitmap.getWidth();
		float originalHeight = bitmap.getHeight();
		Canvas canvas = new Canvas(backgroundImage);

		// fit to width; if the height overflows, fit to height instead
		float scale = newWidth / originalWidth;
		float xTranslation = 0.0f, yTranslation = (newHeight - originalHeight * scale) / 2.0f;
		
		if (yTranslation < 0) {
			scale = newHeight / originalHeight;
			xTranslation = (newWidth - originalWidth * scale) / 2.0f;
			yTranslation = 0.0f;
		}

		
		 Matrix transformation = new Matrix();
		 transformation.postTranslate(xTranslation, yTranslation);
		 Log.d("translation","xTranslation :"+xTranslation+" yTranslation :"
	 +yTranslation);
		
		 // preScale after postTranslate still applies the scale first to each point, so the
		 // offsets are in output pixels.
		 transformation.preScale(scale, scale);
		 
		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		canvas.drawBitmap(bitmap, transformation, paint);

		return backgroundImage;
	}
	/**
	 * Keeps at most one sticker in edit mode.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}
	/**
	 * Converts dp to whole pixels by the display density; 6 dp at density 3 gives 18 px.
	 */
	int dpToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Builds five centered square frames, each 110 px smaller than the one before (1080, 970, 860,
	 * 750, 640 on a 1080 px screen), each filled with the blurred backdrop, and puts the photo in
	 * the smallest. Text and stickers are put back on top afterward.
	 */
	public void setCascadeUI(final Bitmap bitmap) {

		layMain.removeAllViews();

		int deviceHeight = bitmap.getHeight();
		int deviceWidth = bitmap.getWidth();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;

		}
		else {
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}

		// The three branches cover every aspect, so bmap is always assigned before the square is
		// made.
		Bitmap bmap = null;
		if (deviceHeight > deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width;
			float calWidth = cal * width;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight < deviceWidth) {
			float cal = (float) deviceHeight / (float) deviceWidth;
			float calWidth = width;
			float calHeight = cal * width;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight == deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width - 100;
			float calWidth = cal * width - 100;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		}

		originalBitmap = scaleBitmap(bmap, width, width);

		Util.blurredImage = Util.blur(originalBitmap, 20);

		final Drawable dr = new BitmapDrawable(getResources(),
				Util.blurredImage);

		layMain.setBackgroundDrawable(dr);

		int curW = width;
		int px = 0;
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width,
				width);
		frameParams.gravity = Gravity.CENTER;
		for (int i = 0; i < 5; i++) {
			final FrameLayout frame;
			frame = new FrameLayout(this);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
					curW - px, curW - px);
			param.gravity = Gravity.CENTER;
			frame.setLayoutParams(param);
			frame.setBackgroundDrawable(new BitmapDrawable(getResources(),
					Util.blurredImage));
			layMain.addView(frame);
			px += 110;

			// Only the innermost frame gets the photo. The work is posted so it runs after layout,
			// when frame.getWidth() is known.
			if (i == 4) {

				frame.post(new Runnable() {

					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						int deviceHeight = frame.getHeight();
						int deviceWidth = frame.getWidth();
						int deviceHeight1 = bitmap.getHeight();
						int deviceWidth1 = bitmap.getWidth();
						Bitmap fitted = bitmap;

						// Fits to the innermost frame's width; unlike setUI, a square photo gets
						// no 100 px margin, so a 640 px frame gives a 640x640 photo.
						if (deviceHeight1 > deviceWidth1) {
							float cal = (float) deviceWidth1
									/ (float) deviceHeight1;
							float calHeight = deviceWidth;
							float calWidth = cal * deviceWidth;
							fitted = scaleBitmap(bitmap, (int) calWidth,
									(int) calHeight);
						} else if (deviceHeight1 < deviceWidth1) {
							float cal = (float) deviceHeight1
									/ (float) deviceWidth1;
							float calWidth = deviceWidth;
							float calHeight = cal * deviceWidth;
							fitted = scaleBitmap(bitmap, (int) calWidth,
									(int) calHeight);
						} else if (deviceHeight1 == deviceWidth1) {
							float cal = (float) deviceWidth1
									/ (float) deviceHeight1;
							float calHeight = deviceWidth;
							float calWidth = cal * deviceWidth;
							fitted = scaleBitmap(bitmap, (int) calWidth,
									(int) calHeight);
						}
						final Bitmap photo = fitted;
						class SandboxViewRunnable implements Runnable {
							public void run() {
								sandb = new InstaSandboxView(InstaPic.this,
										photo);
								// sandb now refers to the photo in the innermost frame, so a later
								// setResume updates the photo there.
								view = sandb;
								view.setLayoutParams(new FrameLayout.LayoutParams(
												FrameLayout.LayoutParams.WRAP_CONTENT,
												FrameLayout.LayoutParams.WRAP_CONTENT));
								frame.removeAllViews();
								frame.addView(view);
							}
						}

						runOnUiThread(new SandboxViewRunnable());
					}
				});

			}
		}
		putBackAddedLayers();
	}

	/**
	 * Builds swatch x of the color row. Its view id is the index, which the click handler compares
	 * while walking the row to highlight the tapped swatch and clear the rest. A tap replaces
	 * layMain's background with the plain color; cancelColor restores Util.blurredImage.
	 */
	View getColorView(final int x) {

		final View view = inflater.inflate(R.layout.back_row, null, false);

		view.setId(x);

		final ImageView img = (ImageView) view.findViewById(R.id.image2);
		img.setBackgroundColor(Util.img[x]);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.megabytesFree();
				for (int i = 0; i < Util.img.length; i++) {
					View v1 = backgroundColorRow.getChildAt(i);
					if (v1.getId() == x) {
						v1.setBackgroundResource(R.drawable.effectsback2);
					} else {
						v1.setBackgroundColor(Color.TRANSPARENT);
					}
					v1.invalidate();
				}
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, width);
				params.gravity = Gravity.CENTER;
				layMain.setLayoutParams(params);
				layMain.setBackgroundColor(Util.img[x]);
			}
		});

		return view;
	}

	/**
	 * Same as getColorView for the pattern row, setting a drawable from Util.pattern as layMain's
	 * background; cancelPattern restores Util.blurredImage.
	 */
	View getPatternView(final int x) {

		final View view = inflater.inflate(R.layout.back_row, null, false);

		view.setId(x);

		final ImageView img = (ImageView) view.findViewById(R.id.image2);
		img.setBackgroundResource(Util.pattern[x]);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.megabytesFree();
				for (int i = 0; i < Util.pattern.length; i++) {
					View v1 = patternRow.getChildAt(i);
					if (v1.getId() == x) {
						v1.setBackgroundResource(R.drawable.effectsback2);
					} else {
						v1.setBackgroundColor(Color.TRANSPARENT);
					}
					v1.invalidate();
				}
				final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, width);
				params.gravity = Gravity.CENTER;
				layMain.setLayoutParams(params);
				layMain.setBackgroundResource(Util.pattern[x]);
			}
		});

		return view;
	}

	/**
	 * Stretches each axis on its own, without keeping the aspect: 810x1080 to 1080x1080 scales x
	 * by about 1.33 and y by 1. The result is a new ARGB_8888 bitmap; a wanted size of zero or
	 * less makes Bitmap.createBitmap throw.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth,
			int wantedHeight) {
		Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Matrix m = new Matrix();
		m.setScale((float) wantedWidth / bitmap.getWidth(),
				(float) wantedHeight / bitmap.getHeight());
		canvas.drawBitmap(bitmap, m, new Paint());
		return output;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * The same two animations serve all three panels, so the mode flags choose which panel becomes
	 * visible as a show starts or gone as a hide starts. With no flag set, only the animation
	 * runs.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		if (blur) {
			if (animation.equals(popupShow)) {

				blurLay.setVisibility(View.VISIBLE);
			}
			else if (animation.equals(popupHide)) {

				blurLay.setVisibility(View.GONE);
			}

		} else if (color) {
			if (animation.equals(popupShow)) {

				colorLay.setVisibility(View.VISIBLE);
			}
			else if (animation.equals(popupHide)) {
				colorLay.setVisibility(View.GONE);
			}
		} else if (pattern) {
			if (animation.equals(popupShow)) {
				patternLay.setVisibility(View.VISIBLE);
			}
			else if (animation.equals(popupHide)) {
				patternLay.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Toggles the color panel's animation without touching the flags, so visibility changes only
	 * if color mode is already on.
	 */
	public void hide(View v) {
		if (colorLay.getVisibility() == View.GONE) {
			colorLay.startAnimation(popupShow);
		} else
			colorLay.startAnimation(popupHide);
	}

	/**
	 * Closing the blur panel with cancel throws away the slider's value and re-blurs at the
	 * default 20; done keeps whatever the slider applied.
	 */
	public void cancel(View v) {
		blur = false;
		blurLay.setVisibility(View.GONE);
		Util.blurredImage = Util.blur(originalBitmap, 20);
		Drawable dr = new BitmapDrawable(getResources(),
				Util.blurredImage);
		layMain.setBackgroundDrawable(dr);
	}

	public void done(View v) {
		blur = false;
		blurLay.setVisibility(View.GONE);

	}

	/**
	 * Puts back the blurred backdrop that the pattern replaced.
	 */
	public void cancelPattern(View v) {
		pattern = false;
		Drawable dr = new BitmapDrawable(getResources(),
				Util.blurredImage);
		layMain.setBackgroundDrawable(dr);
		patternLay.setVisibility(View.GONE);
	}

	public void donePattern(View v) {
		pattern = false;
		patternLay.setVisibility(View.GONE);
		if(++check%5==0) {
  		if (startAppAd.isReady()) {
  			startAppAd.showAd(new AdDisplayListener() {
  				
  				@Override
  				public void adNotDisplayed(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adHidden(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adDisplayed(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adClicked(Ad ad) {
  					
  				}
  			});
  			startAppAd.loadAd();
  		}
   }
	}

	public void cancelColor(View v) {
		color = false;
		Drawable dr = new BitmapDrawable(getResources(),
				Util.blurredImage);
		layMain.setBackgroundDrawable(dr);
		colorLay.setVisibility(View.GONE);
	}

	public void doneColor(View v) {
		color = false;
		colorLay.setVisibility(View.GONE);
		if(++check%5==0) {
  		if (startAppAd.isReady()) {
  			startAppAd.showAd(new AdDisplayListener() {
  				
  				@Override
  				public void adNotDisplayed(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adHidden(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adDisplayed(Ad ad) {
  					
  				}
  				
  				@Override
  				public void adClicked(Ad ad) {
  					
  				}
  			});
  			startAppAd.loadAd();
  		}
   }
	}

	/**
	 * setUI runs first, so opening the panel also resets any earlier color, pattern or cascade.
	 * The other two panels are hidden at once, without animation.
	 */
	public void color(View v) {

		 setUI(HoardingApplication.BITMAP);

		color = true;
		blur = false;
		pattern = false;
		if (blurLay.getVisibility() == View.VISIBLE) {
			blurLay.setVisibility(View.GONE);
		}
		if (patternLay.getVisibility() == View.VISIBLE) {
			patternLay.setVisibility(View.GONE);
		}

		if (colorLay.getVisibility() == View.GONE) {
			colorLay.startAnimation(popupShow);
		} else
			colorLay.startAnimation(popupHide);
	}

	public void filter(View v) {
		setUI(HoardingApplication.BITMAP);
		// Makes onResume refit the shared bitmap when the filter screen returns.
		Util.fromEdit = true;
		startActivity(new Intent(InstaPic.this, FilterActivity.class));
	}

	public void addtext(View v) {
		performTextDlg();
	}

	public void pattern(View v) {
		setUI(HoardingApplication.BITMAP);
		pattern = true;
		blur = false;
		color = false;
		if (blurLay.getVisibility() == View.VISIBLE) {
			blurLay.setVisibility(View.GONE);
		}
		if (colorLay.getVisibility() == View.VISIBLE) {
			colorLay.setVisibility(View.GONE);
		}

		if (patternLay.getVisibility() == View.GONE) {
			patternLay.startAnimation(popupShow);
		} else
			patternLay.startAnimation(popupHide);
	}

	public void blur(View v) {

		setUI(HoardingApplication.BITMAP);
		color = false;
		blur = true;
		pattern = false;

		if (colorLay.getVisibility() == View.VISIBLE) {
			colorLay.setVisibility(View.GONE);
		}
		if (patternLay.getVisibility() == View.VISIBLE) {
			patternLay.setVisibility(View.GONE);
		}

		if (blurLay.getVisibility() == View.GONE) {
			blurLay.startAnimation(popupShow);
		} else
			blurLay.startAnimation(popupHide);
	}

	/**
	 * The shared bitmap itself is mirrored, so the flip persists through every later setUI.
	 */
	public void flip(View v) {
		HoardingApplication.BITMAP = flip(HoardingApplication.BITMAP);
		setUI(HoardingApplication.BITMAP);
		// The image is mirrored once above. isFlipped only switches so that an ad can be counted on
		// every other flip.
		if (isFlipped) {
			setResume(HoardingApplication.BITMAP);
			isFlipped = false;
		} else {
		setResume(HoardingApplication.BITMAP);
		isFlipped = true;
		if(++check%5==0) {
    		if (startAppAd.isReady()) {
    			startAppAd.showAd(new AdDisplayListener() {
    				
    				@Override
    				public void adNotDisplayed(Ad ad) {
    					
    				}
    				
    				@Override
    				public void adHidden(Ad ad) {
    					
    				}
    				
    				@Override
    				public void adDisplayed(Ad ad) {
    					
    				}
    				
    				@Override
    				public void adClicked(Ad ad) {
    					
    				}
    			});
    			startAppAd.loadAd();
    		}
     }
		}
	}

	public void crop(View v) {
		setUI(HoardingApplication.BITMAP);
		// Reopens the last picked or captured picture; the result returns to onActivityResult's
		// crop branch.
		startCropImageActivity(HoardingApplication.uri);
	}

	public void background(View v) {
		setUI(HoardingApplication.BITMAP);
		// Picks a new main photo under SELECT_PICTURE.
		performPhoto();
	}

	/**
	 * Request code 3 changes only the background picture, not the main photo.
	 */
	public void changebg(View v) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, 3);
	}
	

	private void performPhoto() {
			selectPhoto();

	}

	private void selectPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, SELECT_PICTURE);
	}

	/**
	 * The camera writes the full-size image to temp.jpg in dir; request 100 reads it back.
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri outputFileUri = Uri.fromFile(new File(dir, "temp.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, 100);
	}

	/**
	 * preScale(-1, 1) mirrors left to right; createBitmap moves the result back into bounds, so a
	 * 600x800 bitmap stays 600x800 with its columns reversed.
	 */
	public static Bitmap flip(Bitmap d) {
		Matrix m = new Matrix();
		m.preScale(-1, 1);
		Bitmap src = d;
		Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), m, true);
		return dst;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first, so only the first resume after the filter screen reloads the bitmap.
		if (Util.fromEdit) {
			Util.fromEdit = false;
			setResume(HoardingApplication.BITMAP);
		}
	}

	/**
	 * Draws the view as laid out into a new RGB_565 bitmap (no alpha channel) of its current size
	 * and stores it as the share bitmap. Callers hide handles before this; it shows the current
	 * sticker's and every text item's handles again afterward. An unmeasured view of width or
	 * height 0 makes the bitmap creation throw.
	 */
	@SuppressWarnings("deprecation")
	public void bm_forSave(View v) {
		new Options().inScaled = false;
		for_save = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(for_save);
		v.draw(c);
		HoardingApplication.SHARE_BITMAP = for_save;
		if (mCurrentView != null) {
			mCurrentView.setInEdit(true);
		}
		visibleall();
	}

	private void savePhoto() {
		disableall();
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		bm_forSave(layMain);

		// Saved as image_<current millis>.jpg in a folder named from the app name and savepath
		// strings on external storage, at JPEG quality 80.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator + getString(R.string.savepath));
		folder.mkdirs();
		File imgfile = new File(folder, "image_" + System.currentTimeMillis() + ".jpg");
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for_save.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
            FileOutputStream fileoutputstream = new FileOutputStream(imgfile);
            fileoutputstream.write(bytes.toByteArray());
            fileoutputstream.flush();
            fileoutputstream.close();
            // Scanning lets the gallery list the new file.
            MediaScannerConnection.scanFile(this, new String[]{imgfile.getAbsolutePath()}, null, null);
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.savedsucc),Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // A failed write lowers isSave, so Back asks again.
            isSave = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        } catch (IOException ex) {
            ex.printStackTrace();
            isSave = false;
            Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
        }
	}


	/**
	 * Refits the bitmap like setUI but touches only the photo: an existing drag view just gets the
	 * new bitmap, keeping the backdrop, text and stickers; with no drag view, dragView makes one
	 * and clears layMain.
	 */
	void setResume(Bitmap bitmap) {

		int deviceHeight = bitmap.getHeight();
		int deviceWidth = bitmap.getWidth();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
			height = size.y;

		} else {
			width = display.getWidth(); // deprecated
			height = display.getHeight(); // deprecated
		}

		Bitmap bmap = null;
		if (deviceHeight > deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width;
			float calWidth = cal * width;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight < deviceWidth) {
			float cal = (float) deviceHeight / (float) deviceWidth;
			float calWidth = width;
			float calHeight = cal * width;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		} else if (deviceHeight == deviceWidth) {
			float cal = (float) deviceWidth / (float) deviceHeight;
			float calHeight = width - 100;
			float calWidth = cal * width - 100;
			bmap = scaleBitmap(bitmap, (int) calWidth, (int) calHeight);
		}
		if (sandb == null) {
			dragView(bmap);
		} else {
			sandb.setBitmap(bmap);
		}
	}

	/**
	 * Blur is recomputed once per drag, on release, from originalBitmap with the last progress; a
	 * value of 0 is sent as 1.
	 */
	class BlurSeekBarListener implements OnSeekBarChangeListener {
		int progress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (progress == 0) {
				progress =1;
			}
			Util.blurredImage = Util.blur(originalBitmap, progress);
			layMain.setBackground(new BitmapDrawable(getResources(),
					Util.blurredImage));
		}

	}

	private void startCropImageActivity(Uri imageUri) {
		CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
				.setMultiTouchEnabled(true).start(this);
	}

	/**
	 * Back first closes whichever panel is open and restores the backdrop (color restores the
	 * stored image; blur and pattern re-blur at 20). Only with no panel open does it leave or ask
	 * to save.
	 */
	@Override
	public void onBackPressed() {
		if (colorLay.getVisibility() == View.VISIBLE) {
			colorLay.startAnimation(popupHide);
			Drawable dr = new BitmapDrawable(getResources(),
					Util.blurredImage);
			layMain.setBackgroundDrawable(dr);
			colorLay.setVisibility(View.GONE);
		} else if (blurLay.getVisibility() == View.VISIBLE) {
			blurLay.setVisibility(View.GONE);
			Util.blurredImage = Util.blur(originalBitmap, 20);
			Drawable dr = new BitmapDrawable(getResources(),
					Util.blurredImage);
			layMain.setBackgroundDrawable(dr);
		} else if (patternLay.getVisibility() == View.VISIBLE) {
			patternLay.setVisibility(View.GONE);
			Util.blurredImage = Util.blur(originalBitmap, 20);
			Drawable dr = new BitmapDrawable(getResources(),
					Util.blurredImage);
			layMain.setBackgroundDrawable(dr);
		} else {
			if(isSave) {
				finish();
			}
			else {
				dialogSave();
			}

		}

	}

	/**
	 * Save writes the snapshot and tries an ad without the counter, but stays on screen; No closes
	 * the screen and tries an ad; Cancel only closes the dialog.
	 */
	public void dialogSave() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.save));
		builder.setMessage(getResources().getString(R.string.would));
		builder.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				isSave = true;
				savePhoto();
				if(startAppAd.isReady()) {
					startAppAd.showAd(new AdDisplayListener() {

						@Override
						public void adNotDisplayed(Ad ad) {

						}

						@Override
						public void adHidden(Ad ad) {

						}

						@Override
						public void adDisplayed(Ad ad) {

						}

						@Override
						public void adClicked(Ad ad) {

						}
					});
					startAppAd.loadAd();
				}
		
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				finish();
				if(startAppAd.isReady()) {
					startAppAd.showAd(new AdDisplayListener() {

						@Override
						public void adNotDisplayed(Ad ad) {

						}

						@Override
						public void adHidden(Ad ad) {

						}

						@Override
						public void adDisplayed(Ad ad) {

						}

						@Override
						public void adClicked(Ad ad) {

						}
					});
					startAppAd.loadAd();
				}
			
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	/**
	 * Tapping a text item ends sticker editing and hides the handles of every text item.
	 */
	public class ClipArtClickListener implements View.OnClickListener {

		public void onClick(View v) {
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			disableall();
		}
	}
	/**
	 * Opens the text dialog. Done turns non-blank text into a bitmap in the chosen font and color,
	 * wraps it as a ClipArt in backgroundLayout and counts an ad action. The spinner loads a font
	 * from assets/fonts by name from Util.tts and applies it to the field.
	 */
	public void performTextDlg() {
		final Dialog moreDlg = new Dialog(this);
		moreDlg.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		moreDlg.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		moreDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		moreDlg.setCanceledOnTouchOutside(false);
		moreDlg.setContentView(R.layout.dlg_text);
		moreDlg.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		text = (EditText) moreDlg.findViewById(R.id.text);

		Button btnDone = (Button) moreDlg.findViewById(R.id.ok);
		TextView spintxt = (TextView) moreDlg.findViewById(R.id.spintext);
		TextView color = (TextView) moreDlg.findViewById(R.id.colortext);
		Button cancel = (Button) moreDlg.findViewById(R.id.cancel);

		btncolor = (ImageView) moreDlg.findViewById(R.id.color);

		btnDone.setTypeface(Util.getFont3(this));
		spintxt.setTypeface(Util.getFont3(this));
		color.setTypeface(Util.getFont3(this));
		cancel.setTypeface(Util.getFont3(this));

		text.setTextColor(colorMain);
		text.setHintTextColor(Color.WHITE);
		text.setTypeface(face);

		Spinner gridView = (Spinner) moreDlg.findViewById(R.id.gridView1);
		btnDone.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Whitespace-only text is refused, which also keeps textAsBitmap from getting a
				// zero-width bitmap.
				if (!text.getEditableText().toString().trim().equals("")) {

					// Uses size 70 with the current colorMain and face; backgroundLayout exists
					// because onCreate already ran setUI.
					clipArt = new ClipArt(InstaPic.this, 0, textAsBitmap(text
							.getEditableText().toString(), 70, colorMain), false);
					backgroundLayout.addView(clipArt);
					clipArt.setId(count++);
					clipArt.setOnClickListener(new ClipArtClickListener());
					moreDlg.dismiss();

				
					check++;
					if(check%5==0) {
			    		if (startAppAd.isReady()) {
			    			startAppAd.showAd(new AdDisplayListener() {
			    				
			    				@Override
			    				public void adNotDisplayed(Ad ad) {
			    					
			    				}
			    				
			    				@Override
			    				public void adHidden(Ad ad) {
			    					
			    				}
			    				
			    				@Override
			    				public void adDisplayed(Ad ad) {
			    					
			    				}
			    				
			    				@Override
			    				public void adClicked(Ad ad) {
			    					
			    				}
			    			});
			    			startAppAd.loadAd();
			    		}
			     }
				} else {
					Toast.makeText(InstaPic.this, "Please type text first",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btncolor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showColorPickerDialogDemo();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreDlg.dismiss();
			}
		});

		gridView.setAdapter(new SpinnerAdapter(this, Util.tts, Util.textArray));

		gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {

				face = Typeface.createFromAsset(getAssets(), "fonts/"
						+ Util.tts[position]);
				Util.textPosition = position;
				text.setTypeface(face);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		moreDlg.show();
	}

	/**
	 * Makes a bitmap just large enough for one line of text. Example: if ascent() is -66 and
	 * descent() 17, baseline is 66 and the height 83.5 truncates to 83; the width is the measured
	 * width plus 0.5, truncated, so it rounds.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(face);
		paint.setTextAlign(Align.LEFT);
		float baseline = -paint.ascent(); // ascent() is negative

		float width1 = paint.measureText(text) + 0.5f; // round
		float height1 = baseline + paint.descent() + 0.5f;
		Bitmap image = Bitmap.createBitmap((int) width1, (int) height1,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);

		return image;
	}

	private void showColorPickerDialogDemo() {
		// colorMain goes back to white before the picker opens, so dismissing it without a pick
		// leaves the next text white while the swatch keeps its old color.
		colorMain = 0xffffffff;

		new ColorPickerDialog(this, -1,
				new ColorPickerDialog.OnColorSelectedListener() {

					@Override
					public void onColorSelected(int color) {
						colorMain = color;
						text.setTextColor(colorMain);
						text.setHintTextColor(colorMain);

						btncolor.setBackgroundColor(colorMain);
					}
				}).show();
	}

	/**
	 * This is static and uses the static backgroundLayout, so it acts on whichever InstaPic
	 * instance last called setUI or setCascadeUI. Calling it before that throws.
	 */
	public static void disableall() {
		for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
			if (backgroundLayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) backgroundLayout.getChildAt(i)).disableAll();
			}
		}
	}

	/**
	 * Counterpart of disableall for showing handles again, with the same need for backgroundLayout
	 * to exist.
	 */
	public static void visibleall() {
		for (int i = 0; i < backgroundLayout.getChildCount(); i++) {
			if (backgroundLayout.getChildAt(i) instanceof ClipArt) {
				((ClipArt) backgroundLayout.getChildAt(i)).visibleAll();
			}
		}
	}

	/**
	 * Wraps the photo in a new draggable InstaSandboxView sized to its content and makes it sandb,
	 * so setResume can later swap its bitmap.
	 */
	@SuppressWarnings("deprecation")
	public void dragView(Bitmap bmp) {
		sandb = new InstaSandboxView(this, bmp);
		view = sandb;
		view.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Every existing child of layMain is removed, stickers included, before the new drag view
		// is added.
		layMain.removeAllViews();
		layMain.addView(view);
	}

}
