/*
 * Hosts two screens. The crop screen loads the image URI from its intent into a CropImageView and
 * lets the user choose one of five preset aspect ratios or rotate. It hands the crop back to its
 * caller as an activity result. The nested editing screen puts a frame and text clip-arts over a
 * photo and can save the result, share it or set it as wallpaper. The crop screen reads its source
 * URI and CropImageOptions from intent extras and listens for load and save callbacks between
 * onStart and onStop. It finishes with a result intent built from the view's crop points, rect and
 * rotation. The editing screen shares state with other screens through static fields of Util and
 * HoardingApplication, such as BITMAP for the photo and SHARE_BITMAP for the rendered output.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PorterDuff;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.pictovideo.editor.adapter.GalleryAdapter;
import apps.pictovideo.editor.adapter.SpinnerAdapter;
import apps.pictovideo.editor.crop.CropImage;
import apps.pictovideo.editor.crop.CropImageOptions;
import apps.pictovideo.editor.crop.CropImageView;
import apps.pictovideo.editor.extra.ClipArt;
import apps.pictovideo.editor.extra.ColorPickerDialog;
import apps.pictovideo.editor.extra.SandboxView;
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

/**
 * The Activity of the Crop Image feature.
 */
public class CropImageActivity extends Activity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnSaveCroppedImageCompleteListener {
    /**
     * Null on a fresh launch; each onCreate overwrites it, so it always holds the bundle of the
     * latest instance.
     */
    public static Bundle savedState;
    /**
     * Preset aspect-ratio buttons; one to five set Util.rPosi to 0 to 4 and are highlighted by the
     * matching handler.
     */
    LinearLayout two;
    LinearLayout one;
    LinearLayout four;
    LinearLayout three;
    LinearLayout five;
    /**
     * The view that shows the image and the crop window
     */
    private CropImageView mCropImageView;
    /**
     * the options that were set for the crop image
     */
    private CropImageOptions mOptions;
    /**
     * Interstitial ad object, created and loaded once in init.
     */
    private StartAppAd startAppAd;
    /**
     * Set the initial state (defined by intent).
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, and setContentView runs
        // later in init; requesting a feature afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
  
        // The saved state is also kept in the static field savedState, where other classes can read
        // it after creation.
        savedState = savedInstanceState;
        // init builds the UI, and it starts the image load only when there is no saved bundle.
        init(savedInstanceState);

    }

    /**
     * Inflates the layout, starts the banner and the interstitial, resets the ratio preset, looks
     * up the views and reads the intent extras. mOptions must be set here, since rotate,
     * cropImage, getOutputUri and onSetImageUriComplete all read it.
     */
    void init(Bundle savedInstanceState) {
        setContentView(R.layout.crop_image_activity);
        // The instance is not kept; only the effects of its constructor are used.
        new PreferenceHelper(CropImageActivity.this);

        // Start.io Banner
        try {
            // If the banner view is missing or loading fails, the exception is swallowed so the
            // crop screen still opens.
            BannerStandard banner = findViewById(R.id.adView);
            banner.loadAd();
            banner.showBanner();
        }catch (Exception e){ }

        // start.io full ads
        startAppAd = new StartAppAd(getApplicationContext());
        startAppAd.loadAd();


        // Preset index 0 is the default for each new screen, but no ratio is applied to the view
        // until a preset button is pressed.
        Util.rPosi = 0;

        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);

        one = (LinearLayout) findViewById(R.id.one);
        two = (LinearLayout) findViewById(R.id.two);
        three = (LinearLayout) findViewById(R.id.three);
        four = (LinearLayout) findViewById(R.id.four);

        five = (LinearLayout) findViewById(R.id.five);
        Intent intent = getIntent();
        // Source image URI, handed straight to setImageUriAsync.
        Uri source = intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        // The caller must supply this extra, because every later use of mOptions dereferences it
        // without a null check.
        mOptions = intent.getParcelableExtra("CROP_IMAGE_EXTRA_OPTIONS");


        // On recreation with a saved bundle, no new load request is issued here.
        if (savedInstanceState == null) {
            mCropImageView.setImageUriAsync(source);
        }


    }

    /**
     * Resets all five preset buttons to the unselected background; each preset handler calls this
     * first and then marks its own button with button_select1.
     */
    void selected() {
        one.setBackgroundResource(R.drawable.button_select);
        two.setBackgroundResource(R.drawable.button_select);
        three.setBackgroundResource(R.drawable.button_select);
        four.setBackgroundResource(R.drawable.button_select);
        five.setBackgroundResource(R.drawable.button_select);
    }

    /**
     * Rotate the image in the crop image view.
     */
    public void rotate(View v) {
        // Each tap rotates by the same fixed step taken from the options, for example 90 degrees
        // per tap.
        rotateImage(mOptions.rotationDegrees);
    }

    /**
     * Crop the image and save the result.
     */
    public void crop(View v) {
        // The result arrives asynchronously through onSaveCroppedImageComplete, unless
        // noOutputImage makes cropImage finish at once.
        cropImage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners attached here are removed in onStop, so callbacks are wired only while the
        // activity is started.
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
    }

    public void one(View v) {
        // The ratio comes from Util.xArray and Util.yArray at the same index, so both arrays need
        // at least five entries to serve the five presets.
        Util.rPosi = 0;
        mCropImageView.setAspectRatio(Util.xArray[Util.rPosi], Util.yArray[Util.rPosi]);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
        selected();
        one.setBackgroundResource(R.drawable.button_select1);

    }

    /**
     * Same steps as one, for preset index 1; only the index and the highlighted button differ.
     */
    public void two(View v) {
        Util.rPosi = 1;
        mCropImageView.setAspectRatio(Util.xArray[Util.rPosi], Util.yArray[Util.rPosi]);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
        selected();
        two.setBackgroundResource(R.drawable.button_select1);
    }

    /**
     * Same steps as one, for preset index 2.
     */
    public void three(View v) {
        Util.rPosi = 2;
        mCropImageView.setAspectRatio(Util.xArray[Util.rPosi], Util.yArray[Util.rPosi]);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
        selected();
        three.setBackgroundResource(R.drawable.button_select1);
    }

    /**
     * Same steps as one, for preset index 3.
     */
    public void four(View v) {
        Util.rPosi = 3;
        mCropImageView.setAspectRatio(Util.xArray[Util.rPosi], Util.yArray[Util.rPosi]);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
        selected();
        four.setBackgroundResource(R.drawable.button_select1);
    }

    /**
     * Same steps as one, for preset index 4, the last one, so the ratio arrays must reach index 4.
     */
    public void five(View v) {
        Util.rPosi = 4;
        mCropImageView.setAspectRatio(Util.xArray[Util.rPosi], Util.yArray[Util.rPosi]);
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnSaveCroppedImageCompleteListener(this);
        selected();
        five.setBackgroundResource(R.drawable.button_select1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching here pairs with the attach in onStart.
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnSaveCroppedImageCompleteListener(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResultCancel();
    }

    /**
     * Apply the initial crop settings once the image is loaded, or return the error.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // On success the initial crop rect and rotation from the options are applied. On failure
        // the activity finishes at once with a null URI and the error code.
        if (error == null) {
            if (mOptions.initialCropWindowRectangle != null) {
                mCropImageView.setCropRect(mOptions.initialCropWindowRectangle);
            }
            // Only values of 0 or more are applied, so -1 serves as "no initial rotation".
            if (mOptions.initialRotation > -1) {
                mCropImageView.setRotatedDegrees(mOptions.initialRotation);
            }
        } else {

            setResult(null, error);
        }
    }

    /**
     * Result with cropped image data or error if failed.
     */
    @Override
    public void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error) {

        // Forwards either the written URI or the failure, and setResult then finishes the
        // activity.
        setResult(uri, error);
    }

    /**
     * Execute crop image and save the result to output uri.
     */
    protected void cropImage() {
        // With noOutputImage set, no file is written. The result carries a null URI but still
        // includes the crop points, rect and rotation read in getResultIntent.
        if (mOptions.noOutputImage) {
            setResult(null, null);
        } else {
            // The view compresses the crop with the format and quality from the options and writes
            // it to the target from getOutputUri; the requested width and height are passed on
            // unchanged.
            mCropImageView.saveCroppedImageAsync(
                    getOutputUri(), mOptions.outputCompressFormat, mOptions.outputCompressQuality, mOptions.outputRequestWidth, mOptions.outputRequestHeight);
        }
    }

    /**
     * Rotate the image in the crop image view.
     */
    protected void rotateImage(int degrees) {
        mCropImageView.rotateImage(degrees);
    }

    /**
     * Get Android uri to save the cropped image into.<br>
     * Use the given in options or create a temp file.
     */
    protected Uri getOutputUri() {
        // The options must carry a non-null outputUri; Uri.EMPTY means no target was given and
        // asks for a temp file.
        Uri outputUri = mOptions.outputUri;
        if (outputUri.equals(Uri.EMPTY)) {
            try {

                // The extension follows the compress format: JPEG gives .jpg, PNG gives .png, and
                // any other format falls through to .webp.
                String ext =
                        mOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG
                                ? ".jpg"
                                : mOptions.outputCompressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                // createTempFile inserts a unique part between prefix and suffix, so each crop
                // gets a fresh file such as cropped followed by digits and .jpg in the app cache
                // dir.
                outputUri = Uri.fromFile(File.createTempFile("cropped", ext, getCacheDir()));
            } catch (IOException e) {
                // An I/O failure becomes an unchecked exception, and cropImage does not catch it.
                throw new RuntimeException("Failed to create temp file for output image", e);
            }
        }
        return outputUri;
    }

    /**
     * Result with cropped image data or error for failed result.
     */
    protected void setResult(Uri uri, Exception error) {
        // Any non-null error yields the crop error code instead of RESULT_OK. The error itself also
        // travels inside the result intent.
        int resultCode = error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        // The result code and intent are set before finish, so they are in place when the activity
        // closes.
        setResult(resultCode, getResultIntent(uri, error));
        finish();
    }

    /**
     * Cancel of cropping activity.
     */
    protected void setResultCancel() {
        // A cancel carries no result intent, only the code.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Get intent instance to be used for the result of this activity.
     */
    protected Intent getResultIntent(Uri uri, Exception error) {

        // Crop points, rect and rotation are read from the view at this moment, so they are
        // included even when error is set or uri is null.
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        uri,
                        error,
                        mCropImageView.getCropPoints(),
                        mCropImageView.getCropRect(),
                        mCropImageView.getRotatedDegrees());
        Intent intent = new Intent();
        // Callers must read the result back under this same extra key.
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    /**
     * Update the color of a specific menu item to the given color.
     */
    private void updateMenuItemIconColor(Menu menu, int itemId, int color) {
        // Does nothing when the item or its icon is missing, and it swallows any exception from
        // tinting.
        MenuItem menuItem = menu.findItem(itemId);
        if (menuItem != null) {
            Drawable menuItemIcon = menuItem.getIcon();
            if (menuItemIcon != null) {
                try {
                    // mutate gives this drawable its own state, so the color filter does not tint
                    // other users of the same icon resource.
                    menuItemIcon.mutate();
                    // SRC_ATOP keeps the icon's alpha and paints the color only over its opaque
                    // pixels.
                    menuItemIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    menuItem.setIcon(menuItemIcon);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Editor screen that shows HoardingApplication.BITMAP in a SandboxView under either a frame
     * resource or a custom frame bitmap. The user can add text clip-arts, change the photo, pick
     * another frame, and save, share or set the result as wallpaper. Every output path renders
     * mainFrame through bm_forSave first.
     */
    public static class EditingPage extends Activity {
        SandboxView sandb;
        FrameLayout lay2, imageBack;
        /**
         * Static so that the static disableall can walk its clip-art children; it refers to the
         * layout of the most recently created editor.
         */
        static RelativeLayout layBg;
        View view;
        /**
         * Request code for the gallery pick; onActivityResult also handles request code 100.
         */
        int SELECT_PICTURE = 1;
        /**
         * View id for the next text clip-art; it is incremented after each use, so the ids run
         * 1000, 1001 and so on.
         */
        int count = 1000;
        File filename = null;

        public static Gallery gallery;
        float gogglesize = 0, scale = 0;
        /**
         * Font chosen in the text dialog spinner; while it is null, Paint and EditText fall back
         * to the default typeface.
         */
        Typeface face;
        Button chanepic, save, shareOn, sharebtn, wall, addText;
        Button Frames;
        ClipArt ca;
        /**
         * Latest rendering of mainFrame from bm_forSave; savePhoto, set_wallpaper and
         * share_editedImage each read it right after rendering.
         */
        Bitmap bt, for_save, from_uri;
        ImageView btncolor, frontlay;
        /**
         * Text color for new clip-arts; set to white in onCreate and again each time the color
         * picker opens.
         */
        int colorMain;
        /**
         * Set when a save starts and cleared on an I/O failure; back finishes directly while it is
         * true, and otherwise offers the save dialog.
         */
        boolean isSave;
        EditText text;

        Bitmap thumbnail;
        String selectedImagePath;
        File dir;
        FrameLayout mainFrame;
        String filenam, file;

        Display metrics;
        /**
         * True while the frame gallery is shown; every handler that hides the gallery also clears
         * it.
         */
        public static boolean isChangeGallery;
        private StartAppAd startAppAd;
        int width, height;
        /**
         * Code of the last action: 1 save, 2 change frame, 3 text dialog cancelled, 4 text added,
         * 6 save dialog answered.
         */
        int select = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The instance is not kept; only its constructor's effects are used.
            new PreferenceHelper(EditingPage.this);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            try {

                // For a custom frame the orientation follows the frame bitmap's shape. For
                // example, 1200x800 is wider than tall and locks landscape, while 800x800 locks
                // portrait.
                if (Util.isCustom) {


                    if (Util.BITMAP.getWidth() > Util.BITMAP.getHeight()) {


                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    } else {


                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    }
                }


                requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Each creation starts unsaved, so pressing back offers the save dialog until
                // something is saved.
                select = 0;
                isSave = false;
                setContentView(R.layout.editingpage);
                this.colorMain = Color.WHITE;


                startAppAd = new StartAppAd(getApplicationContext());
                startAppAd.loadAd();
                // Resets shared markers: no text font picked yet, and Util.from set to "another"
                // so that onResume does not reload the photo.
                Util.textPosition = -1;
                Util.from = "another";
                Util.fromEdit = false;
                Util.megabytesFree();
                Prefs.getInstance().loadPrefs(getApplicationContext());
                isChangeGallery = false;
                gallery = (Gallery) findViewById(R.id.gallery1);
                layBg = (RelativeLayout) findViewById(R.id.laybg);
                imageBack = (FrameLayout) findViewById(R.id.layout);
                frontlay = (ImageView) findViewById(R.id.imageView2);
                int skippedSlots = 0;
                // Count the indices below Util.mSelectedItem whose remainder mod 6 is 1. For
                // example, mSelectedItem = 8 matches i = 1 and i = 7, so skippedSlots = 2.
                for (int i = 0; i < Util.mSelectedItem; i++) {
                    if (i % 6 == 1) {
                        skippedSlots++;
                    }
                }

                // galleryPosi is the selected frame index minus those skipped slots; with
                // mSelectedItem 8 it becomes 6. The frame image and gallery selection below still
                // use mSelectedItem unchanged.
                Util.galleryPosi = Util.mSelectedItem - skippedSlots;

                if (Util.isCustom) {
                    // A custom frame is drawn as frontlay's background; otherwise the selected
                    // frame resource becomes its image.
                    frontlay.setBackgroundDrawable(new BitmapDrawable(getResources(), Util.BITMAP));
                } else {
                    frontlay.setImageResource(Util.frames[Util.mSelectedItem]);
                }
                // The gallery lists Util.frames in order, starts on the current frame, and reports
                // taps to FrameClickListener.
                gallery.setAdapter(new GalleryAdapter(this, Util.frames));
                gallery.setSelection(Util.mSelectedItem);
                gallery.setOnItemClickListener(new FrameClickListener());
                Frames = (Button) findViewById(R.id.changeframe);
                addText = (Button) findViewById(R.id.addText);
                save = (Button) findViewById(R.id.savepic);
                wall = (Button) findViewById(R.id.setwallpaper);
                chanepic = (Button) findViewById(R.id.chanepic);
                shareOn = (Button) findViewById(R.id.sharepic);
                mainFrame = (FrameLayout) findViewById(R.id.main);
                // Temp dir is on external storage when it is mounted, else an app-private dir; the
                // request-100 branch of onActivityResult looks for temp.jpg inside it.
                if (isSdCard()) {
                    dir = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Temp");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {

                    ContextWrapper cw = new ContextWrapper(this);
                    dir = cw.getDir("Temp", Context.MODE_PRIVATE);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                // Every button gets the same font from Util.getFont3.
                Frames.setTypeface(Util.getFont3(EditingPage.this));
                save.setTypeface(Util.getFont3(EditingPage.this));
                wall.setTypeface(Util.getFont3(EditingPage.this));
                shareOn.setTypeface(Util.getFont3(EditingPage.this));
                chanepic.setTypeface(Util.getFont3(EditingPage.this));
                addText.setTypeface(Util.getFont3(EditingPage.this));
                // Must follow setContentView, because dragView looks up R.id.layout for the
                // draggable photo layer.
                dragView(HoardingApplication.BITMAP);

                // Custom frames hide the frame button, so the gallery cannot be opened for them.
                if (Util.isCustom) {
                    Frames.setVisibility(View.GONE);
                }
                // Text and photo changes are bound elsewhere, through the addtext and changePic
                // methods taking a View.
                Frames.setOnClickListener(new ChangeFrameClickListener());
                save.setOnClickListener(new SaveClickListener());
                wall.setOnClickListener(new WallpaperClickListener());
                shareOn.setOnClickListener(new ShareClickListener());
            } catch (Exception ex) {
                // Any exception during setup, for instance a null Util.BITMAP in custom mode,
                // sends the user to MainScreen with CLEAR_TOP.
                Intent before = new Intent(EditingPage.this, MainScreen.class);
                before.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(before);
            }
        }

        /**
         * Returns the file path column of the first row only. Returns null if the resolver gives
         * no cursor, no path column or no row.
         */
        public String getPath(Uri uri) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null,
                    null, null);
            if (cursor == null)
                return null;
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst is false for an empty result, and a negative index means there is no
            // path column; either case yields null.
            String s = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return s;
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            // Re-applies the orientation lock from onCreate for custom frames before the default
            // handling runs.
            if (Util.isCustom) {


                if (Util.BITMAP.getWidth() > Util.BITMAP.getHeight()) {


                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {


                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }
            }
            super.onConfigurationChanged(config);

        }

        public static boolean isSdCard() {
            // Only MEDIA_MOUNTED counts, so read-only or absent storage gives false.
            boolean isSdPresent = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (isSdPresent) {

                return true;

            } else {
                return false;

            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only successful results are handled. SELECT_PICTURE comes from selectPhoto, and 100
            // reads temp.jpg from dir. Each path decodes a reduced bitmap, turns it by the EXIF
            // orientation, stores it in HoardingApplication.BITMAP and opens FilterActivity.
            if (resultCode == RESULT_OK) {
                Util.from = "another";
                if (requestCode == SELECT_PICTURE) {
                    // A RESULT_OK pick is expected to carry the picked URI in data.
                    Uri selectedImageUri = data.getData();
                    Util.megabytesFree();
                    // The file path is used only for the EXIF read; if it is null or unreadable,
                    // the exception is caught below and the rotation stays 0.
                    selectedImagePath = getPath(selectedImageUri);
                    System.out.println("Image Path : " + selectedImagePath);
                    InputStream stream = null;
                    try {
                        stream = EditingPage.this.getContentResolver().openInputStream(
                                selectedImageUri);
                    } catch (FileNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    try {

                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        // A sample size of 3 asks for a reduced decode, and the decoder rounds it
                        // down to a power of two; a 3000x2400 photo would come out near 1500x1200.
                        bmpFactoryOptions.inSampleSize = 3;
                        Bitmap bitmap = BitmapFactory.decodeStream(stream, null,
                                bmpFactoryOptions);
                        stream.close();
                        int rotationAngle = 0;
                        try {
                            ExifInterface exif = new ExifInterface(
                                    selectedImagePath);
                            int rotation = exif
                                    .getAttributeInt(
                                            ExifInterface.TAG_ORIENTATION,
                                            ExifInterface.ORIENTATION_NORMAL);
                            // Only the three plain rotation tags map to an angle; flipped,
                            // transposed or missing orientations leave it at 0.
                            if (rotation == ExifInterface.ORIENTATION_ROTATE_90)
                                rotationAngle = 90;
                            else if (rotation == ExifInterface.ORIENTATION_ROTATE_180)
                                rotationAngle = 180;
                            else if (rotation == ExifInterface.ORIENTATION_ROTATE_270)
                                rotationAngle = 270;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotationAngle);

                        // With filter true the rotated copy is smoothed, and a 90 or 270 turn
                        // swaps width and height, e.g. 1500x1200 becomes 1200x1500.
                        HoardingApplication.BITMAP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                        // From API 16 the filter screen opens with the custom anim1 and anim2
                        // transitions.
                        if (Build.VERSION.SDK_INT >= 16) {
                            Intent mIntent = new Intent(EditingPage.this, FilterActivity.class);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim1, R.anim.anim2).toBundle();
                            EditingPage.this.startActivity(mIntent, bndlanimation);
                        } else {
                            startActivity(new Intent(this, FilterActivity.class));
                        }
                        Util.fromEdit = true;
                        System.gc();

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                    }

                }
                // resultCode was already checked above, so only the request code matters here.
                if (requestCode == 100 && resultCode == RESULT_OK) {
                    // Check for the freshest data.
                    File latest = dir;
                    // Each file named temp.jpg is decoded, rotated, stored in BITMAP and deleted,
                    // and FilterActivity is opened for it.
                    for (File temp : latest.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                            bmpFactoryOptions.inSampleSize = 3;
                            Bitmap bitmap = BitmapFactory.decodeFile(
                                    temp.getAbsolutePath(), bmpFactoryOptions);
                            int rotationAngle = 0;
                            try {
                                ExifInterface exif = new ExifInterface(
                                        temp.getAbsolutePath());
                                int rotation = exif
                                        .getAttributeInt(
                                                ExifInterface.TAG_ORIENTATION,
                                                ExifInterface.ORIENTATION_NORMAL);
                                if (rotation == ExifInterface.ORIENTATION_ROTATE_90)
                                    rotationAngle = 90;
                                else if (rotation == ExifInterface.ORIENTATION_ROTATE_180)
                                    rotationAngle = 180;
                                else if (rotation == ExifInterface.ORIENTATION_ROTATE_270)
                                    rotationAngle = 270;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Matrix matrix = new Matrix();
                            matrix.postRotate(rotationAngle);

                            HoardingApplication.BITMAP = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);


                            temp.delete();
                            Util.fromEdit = true;
                            if (Build.VERSION.SDK_INT < 16) {
                                Intent mIntent = new Intent(EditingPage.this, FilterActivity.class);
                                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim1, R.anim.anim2).toBundle();
                                EditingPage.this.startActivity(mIntent, bndlanimation);

                            } else {
                                startActivity(new Intent(this, FilterActivity.class));
                            }
                            System.gc();
                            latest = temp;
                        }
                    }
                    // After the loop, latest refers to the matched temp.jpg if one was found,
                    // otherwise still to dir; it goes through the same decode, rotate and store
                    // steps.
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    bmpFactoryOptions.inSampleSize = 3;
                    Bitmap bitmap = BitmapFactory.decodeFile(latest.getAbsolutePath(),
                            bmpFactoryOptions);
                    int rotationAngle = 0;
                    try {
                        ExifInterface exif = new ExifInterface(
                                latest.getAbsolutePath());
                        int rotation = exif
                                .getAttributeInt(
                                        ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);
                        if (rotation == ExifInterface.ORIENTATION_ROTATE_90)
                            rotationAngle = 90;
                        else if (rotation == ExifInterface.ORIENTATION_ROTATE_180)
                            rotationAngle = 180;
                        else if (rotation == ExifInterface.ORIENTATION_ROTATE_270)
                            rotationAngle = 270;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngle);

                    HoardingApplication.BITMAP = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    // The file at latest is deleted after decoding, and FilterActivity is opened
                    // once more.
                    latest.delete();
                    Util.fromEdit = true;
                    if (Build.VERSION.SDK_INT < 16) {
                        startActivity(new Intent(this, FilterActivity.class));
                    } else {
                        Intent mIntent = new Intent(EditingPage.this, FilterActivity.class);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim1, R.anim.anim2).toBundle();
                        EditingPage.this.startActivity(mIntent, bndlanimation);

                    }
                    System.gc();
                }
            }

        }

        /**
         * Hides an open frame gallery first, keeping isChangeGallery in step, then opens the
         * picker; the answer comes back through onActivityResult under SELECT_PICTURE.
         */
        public void changePic(View v) {
            if (isChangeGallery) {
                gallery.setVisibility(View.GONE);
                isChangeGallery = false;
            }
            performPhoto();
        }

        /**
         * Renders one line of text into a bitmap just large enough for it, in the current face and
         * the given size and color.
         */
        public Bitmap textAsBitmap(String text, float textSize, int textColor) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textSize);
            paint.setColor(textColor);
            paint.setTypeface(face);
            paint.setTextAlign(Align.LEFT);
            float baseline = -paint.ascent(); // ascent() is negative
            int width = (int) (paint.measureText(text) + 0.5f); // round
            // Height is ascent plus descent, rounded. For example, ascent -52.5 and descent 13.7
            // give baseline 52.5 and height 66, while measureText 210.3 gives width 210; a width
            // of 0 would make createBitmap throw.
            int height = (int) (baseline + paint.descent() + 0.5f);
            Bitmap image = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawText(text, 0, baseline, paint);
            return image;
        }

        public void performTextDlg() {

            final Dialog moreDlg = new Dialog(EditingPage.this, R.style.AppTheme);

            // Clearing these flags lets the EditText take focus and show the soft keyboard, which
            // still starts hidden.
            moreDlg.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            moreDlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            moreDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            moreDlg.setCanceledOnTouchOutside(false);
            moreDlg.setContentView(R.layout.dlg_text);
            moreDlg.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // text and btncolor are fields so the color picker callback can recolor them; they
            // always refer to the most recently opened dialog.
            text = (EditText) moreDlg.findViewById(R.id.text);
            Button Ok = (Button) moreDlg.findViewById(R.id.ok);
            TextView spinText = (TextView) moreDlg.findViewById(R.id.spintext);
            TextView colorText = (TextView) moreDlg.findViewById(R.id.colortext);
            Button Ca = (Button) moreDlg.findViewById(R.id.cancel);
            btncolor = (ImageView) moreDlg.findViewById(R.id.color);

            Ok.setTypeface(Util.getFont3(EditingPage.this));
            spinText.setTypeface(Util.getFont3(EditingPage.this));
            colorText.setTypeface(Util.getFont3(EditingPage.this));
            Ca.setTypeface(Util.getFont3(EditingPage.this));
            // The preview uses the current color and font, so it matches the bitmap made on OK.
            text.setTextColor(colorMain);
            text.setHintTextColor(Color.WHITE);
            text.setTypeface(face);

            final Spinner spinner = (Spinner) moreDlg
                    .findViewById(R.id.gridView1);

            Ok.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is rejected, which also keeps textAsBitmap
                    // from getting an empty string.
                    if (text.getEditableText().toString().trim().equals("")) {

                        Toast.makeText(EditingPage.this, "Please type text first", Toast.LENGTH_SHORT).show();
                    } else {

                        // Text is drawn at size 70 in colorMain. The clip-art is added over the
                        // photo in layBg and takes the next id from count.
                        EditingPage.this.ca = new ClipArt(EditingPage.this, 0, textAsBitmap(
                                text.getEditableText().toString(), 70, colorMain), false);
                        layBg.addView(ca);
                        ca.setId(count++);
                        ca.setOnClickListener(new ClipArtClickListener());
                        moreDlg.dismiss();
                        select = 4;
                        // An ad is shown only if one has finished loading, and a new one is
                        // requested for the next action; when none is ready nothing is shown.
                        if (startAppAd.isReady()) {
                            startAppAd.showAd(new AdDisplayListener() {

                                @Override
                                public void adHidden(Ad ad) {

                                }

                                @Override
                                public void adDisplayed(Ad ad) {


                                }

                                @Override
                                public void adClicked(Ad ad) {

                                }

                                @Override
                                public void adNotDisplayed(Ad ad) {

                                }
                            });
                            // load the next ad
                            startAppAd.loadAd();
                        }
                    }
                }


                class ClipArtClickListener implements OnClickListener {

                    @Override
                    public void onClick(View v) {
                        // Tapping a text clip-art calls disableAll on every ClipArt in layBg,
                        // including this one.
                        disableall();

                    }

                }
            });

            btncolor.setOnClickListener(new ColorButtonClickListener());

            Ca.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel adds nothing, but it may still show an ad.
                    select = 3;
                    moreDlg.dismiss();
                    if (startAppAd.isReady()) {
                        startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {

                            }

                            @Override
                            public void adDisplayed(Ad ad) {


                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {

                            }
                        });
                        // load the next ad
                        startAppAd.loadAd();
                    }

                }
            });

            // The spinner lists the font file names from Util.tts, shown with Util.textArray.
            SpinnerAdapter a = new SpinnerAdapter(EditingPage.this, Util.tts,Util.textArray);
            spinner.setAdapter(a);

            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView,
                                           int position, long id) {

                    // The font comes from assets under fonts/ plus the name at the chosen index.
                    // The spinner also fires this for its first item when it is laid out, so face
                    // is set once the dialog opens.
                    face = Typeface.createFromAsset(EditingPage.this.getAssets(),
                            "fonts/" + Util.tts[position]);
                    Util.textPosition = position;
                    text.setTypeface(face);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            moreDlg.show();

        }

        private void showColorPickerDialogDemo() {

            // colorMain is reset to white each time, so the picker always opens on white and a
            // cancelled pick leaves white as the text color.
            colorMain = Color.WHITE;

            new ColorPickerDialog(this, colorMain, new ColorPickerDialog.OnColorSelectedListener() {

                @Override
                public void onColorSelected(int color) {
                    // The chosen color updates the stored color, the preview text and hint, and
                    // the swatch button.
                    colorMain = color;
                    text.setTextColor(colorMain);
                    text.setHintTextColor(colorMain);
                    btncolor.setBackgroundColor(colorMain);
                }
            }).show();

        }

        class ColorButtonClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                showColorPickerDialogDemo();

            }

        }

        /**
         * Walks every child of the static layBg and calls disableAll on each ClipArt, leaving
         * other children alone; it runs on clip-art taps and before saves.
         */
        public static void disableall() {
            for (int j = 0; j < layBg.getChildCount(); j++) {

                if (layBg.getChildAt(j) instanceof ClipArt) {

                    ((ClipArt) (layBg.getChildAt(j))).disableAll();
                }
            }
        }

        public void addtext(View v) {
            // Bound from the layout; each tap builds a new dialog.
            performTextDlg();
        }

        private void performPhoto() {
            selectPhoto();
        }

        private void selectPhoto() {
            // The pick goes to the system image chooser on external media, and its answer returns
            // as SELECT_PICTURE.
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    SELECT_PICTURE);
        }

        public void dragView(Bitmap bitmap) {

            // Looks up R.id.layout each time, which is the same view as imageBack.
            lay2 = (FrameLayout) findViewById(R.id.layout);

            sandb = new SandboxView(this, bitmap);
            view = sandb;
            sandb.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The old content of the layer is removed first, so each call leaves exactly one
            // SandboxView showing the given bitmap.
            lay2.removeAllViews();
            lay2.addView(sandb);

        }

        class FrameClickListener implements AdapterView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped frame goes over the photo and takes the gallery's highlight.
                Util.mSelectedItem = position;
                // Util.frames is indexed by gallery position directly, matching the order the
                // GalleryAdapter was given.
                frontlay.setImageResource(Util.frames[position]);
                ((GalleryAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        }

        class ChangeFrameClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {

                // When an ad is ready the tap only shows it and the gallery is not toggled; the
                // toggle happens only when no ad is ready.
                select = 2;
                if (startAppAd.isReady()) {
                    startAppAd.showAd(new AdDisplayListener() {

                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {


                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                    // load the next ad
                    startAppAd.loadAd();
                } else {
                    // isChangeGallery tracks gallery visibility and must change together with
                    // setVisibility.
                    if (isChangeGallery) {
                        gallery.startAnimation(AnimationUtils.makeOutAnimation(EditingPage.this, true));
                        gallery.setVisibility(View.GONE);
                        isChangeGallery = false;
                    } else {
                        gallery.startAnimation(AnimationUtils.makeInAnimation(EditingPage.this, false));
                        gallery.setVisibility(View.VISIBLE);
                        isChangeGallery = true;
                    }
                }


            }

        }

        public void bm_forSave(View v) {
            // Draws view v into a new bitmap of its current size and publishes it through
            // HoardingApplication.SHARE_BITMAP. RGB_565 drops alpha and uses 2 bytes per pixel, so
            // 1080x1440 takes about 3 MB.
            BitmapFactory.Options Options = new BitmapFactory.Options();
            Options.inScaled = false;

            // A view that has not been laid out has width or height 0, and createBitmap then
            // throws.
            for_save = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(for_save);
            v.draw(canvas);
            HoardingApplication.SHARE_BITMAP = for_save;
        }

        private void savePhoto() {


            // Set before writing, so back stops prompting; both failure paths clear it again.
            isSave = true;


            // Clip-arts are deactivated before rendering, so the saved image is drawn from that
            // state.
            disableall();
            bm_forSave(mainFrame);
            // The target folder is the app name and then the savepath string under external
            // storage; if mkdirs fails, the error surfaces as FileNotFoundException below.
            File storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator +
                    getString(R.string.savepath));
            storagePath.mkdirs();

            // The file name is image_ followed by the current time in milliseconds, so successive
            // saves do not overwrite each other.
            File myImage = new File(storagePath, "image_" + System.currentTimeMillis() + ".jpg");
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The JPEG is compressed at quality 80 into memory first and then written to the
                // file in one call.
                for_save.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
                FileOutputStream fo = new FileOutputStream(myImage);
                fo.write(bytes.toByteArray());
                fo.flush();
                fo.close();
                // Scanning makes the new file visible in the device's media collections.
                MediaScannerConnection.scanFile(this, new String[]{myImage.getAbsolutePath()}, null, null);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.savedsucc), Toast.LENGTH_SHORT).show();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isSave = false;
                Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                isSave = false;
                Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
            }
        }

        class WallpaperClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                // Hides an open gallery so isChangeGallery stays in step before rendering.
                if (isChangeGallery) {
                    gallery.setVisibility(View.GONE);
                    isChangeGallery = false;
                }
                set_wallpaper();

            }
        }

        public void set_wallpaper() {
            // Renders mainFrame and passes a transformed copy to WallpaperManager; a -360 degree
            // rotation leaves the image upright at the same size.
            bm_forSave(mainFrame);
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(-360);
                WallpaperManager.getInstance(this).setBitmap(Bitmap.createBitmap(for_save, 0, 0,
                        for_save.getWidth(),
                        for_save.getHeight(),
                        matrix,
                        true
                ));
            } catch (IOException e) {

                Toast.makeText(getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                return;

            }
            // Reached only when setBitmap did not throw.
            Toast.makeText(getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
        }

        class ShareClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (isChangeGallery) {
                    gallery.setVisibility(View.GONE);
                    isChangeGallery = false;
                }

                // The render goes to SHARE_BITMAP right before ShareImage opens; any exception is
                // only logged.
                Util.megabytesFree();
                try {

                    bm_forSave(mainFrame);
                    startActivity(new Intent(EditingPage.this, ShareImage.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void share_editedImage() {
            // Writes the render as a PNG at quality 100 to Hoarding.PNG at the root of external
            // storage, overwriting any earlier file, then shares it through a FileProvider URI.
            bm_forSave(mainFrame);
            File file = new File(Environment.getExternalStorageDirectory()
                    .toString(), "Hoarding.PNG");
            FileOutputStream outStream = null;
            try {

                outStream = new FileOutputStream(file);
                for_save.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The authority must match the provider the app declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "apps.pictovideo.picturevideomaker.fileprovider", file);

            Intent emailIntent1 = new Intent(Intent.ACTION_SEND);
            emailIntent1.setType("image/png");
            emailIntent1.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""});
            emailIntent1.putExtra(android.content.Intent.EXTRA_SUBJECT, "DP Maker & Photo Editor");
            emailIntent1.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
            emailIntent1.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(emailIntent1, "Share Image Via :"));
        }

        class SaveClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {

                // Unlike the frame button, save always runs, whether or not an ad is ready.
                select = 1;
                if (isChangeGallery) {
                    gallery.setVisibility(View.GONE);
                    isChangeGallery = false;
                }
                if (startAppAd.isReady()) {
                    // Save runs before the ad, as in dialogSave, so the ad does not take its place.
                    disableall();
                    savePhoto();
                    startAppAd.showAd(new AdDisplayListener() {

                        @Override
                        public void adHidden(Ad ad) {

                        }

                        @Override
                        public void adDisplayed(Ad ad) {


                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {

                        }
                    });
                    // load the next ad
                    startAppAd.loadAd();
                } else {
                    disableall();
                    savePhoto();
                }
            }
        }

        @Override
        public void onBackPressed() {

            // Back first closes an open gallery; with it closed, a saved image finishes the screen
            // and an unsaved one opens the save dialog.
            if (isChangeGallery) {
                gallery.startAnimation(AnimationUtils.makeOutAnimation(EditingPage.this, true));
                gallery.setVisibility(View.GONE);
                isChangeGallery = false;
            } else {
                if (isSave) {
                    finish();
                } else {
                    dialogSave();
                }
            }


        }

        @Override
        public void onPause() {
            super.onPause();
        }

        /**
         * Three choices: save keeps the screen open after saving, no finishes without saving, and
         * cancel only closes the dialog.
         */
        public void dialogSave() {

            AlertDialog.Builder builder = new AlertDialog.Builder(EditingPage.this);
            builder.setTitle(getResources().getString(R.string.save));
            builder.setMessage(getResources().getString(R.string.would));

            builder.setPositiveButton(getResources().getString(R.string.save),

                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen stays open; isSave is now set unless the write failed, so
                            // the next back leaves directly.
                            savePhoto();
                            select = 6;
                            if (startAppAd.isReady()) {
                                startAppAd.showAd(new AdDisplayListener() {

                                    @Override
                                    public void adHidden(Ad ad) {

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {


                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {

                                    }
                                });
                                // load the next ad
                                startAppAd.loadAd();
                            }
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // finish runs before the ad call, so any ad shows as the screen
                            // closes.
                            finish();
                            select = 6;
                            if (startAppAd.isReady()) {
                                startAppAd.showAd(new AdDisplayListener() {

                                    @Override
                                    public void adHidden(Ad ad) {

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {


                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {

                                    }
                                });
                                // load the next ad
                                startAppAd.loadAd();
                            }
                        }
                    });
            builder.setNeutralButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        @Override
        public void onResume() {
            // The "filter" marker in Util.from makes the editor reload the background from the
            // shared BITMAP when it resumes.
            if (Util.from.equals("filter")) {
                // Util.from is not reset here, so every resume reloads the layer while it still
                // reads "filter", and each reload replaces the previous SandboxView.
                dragView(HoardingApplication.BITMAP);
            }

            super.onResume();
        }

    }
}
