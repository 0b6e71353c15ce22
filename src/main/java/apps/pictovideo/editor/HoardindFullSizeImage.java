/*
 * Shows one image at a time from the shared path list HoardingOpenGallery.myList, starting at
 * HoardingOpenGallery.position1, and lets the user page through, delete or share it. COUNT is the
 * index on screen and MAX the list size. next, pre and the swipe listener move COUNT, decode the
 * new file into main and hide the arrow buttons at either end. Deleting goes through a
 * confirmation dialog whose yes button calls delete(), which removes the file and its list entry,
 * picks the image to show next and sets Util.isdeleted. That flag makes the back button reopen the
 * gallery screen, and sharing hands main to ShareImage through HoardingApplication.SHARE_BITMAP.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import apps.pictovideo.editor.extra.HoardingZoomImage;
import apps.pictovideo.picturevideomaker.R;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HoardindFullSizeImage extends Activity {

    public static boolean isShow;
    /**
     * Index of the image on screen within HoardingOpenGallery.myList.
     */
    public int COUNT;
    /**
     * Cached list size; delete refreshes it after removing an entry, and next and pre compare
     * COUNT against it.
     */
    public int MAX;
    ImageView nextImage, preImage;

    /**
     * The bitmap on screen, decoded at full size from its file on every move; share sends this
     * one.
     */
    Bitmap main;
    private HoardingZoomImage zoomImage;
    private StartAppAd startAppAd = null;
    private float touchDownX;
    private float touchUpX;
    /**
     * Minimum horizontal travel, in touch-coordinate pixels, for a swipe to change the image.
     */
    static final int MIN_DISTANCE = 300;
    LinearLayout buttonsLayout;
    Dialog infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.hoarding_fullimage);
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        // The banner has its own try, so an ad failure does not stop the viewer from opening.
        try {
            BannerStandard adView = (BannerStandard) findViewById(R.id.adView);
            adView.loadAd();
            adView.showBanner();
        } catch (Exception e) {
        }
        startAppAd = new StartAppAd(getApplicationContext());
        startAppAd.loadAd();
        Util.megabytesFree();
        // position1 must be a valid index into myList, because the image at that index is decoded
        // straight away below.
        COUNT = HoardingOpenGallery.position1;
        MAX = HoardingOpenGallery.myList.size();
        zoomImage = (HoardingZoomImage)
                findViewById(R.id.image);
        zoomImage.setOnTouchListener(new SwipeTouchListener());
        buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        main =
                BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(HoardingOpenGallery.position1));
        zoomImage.setImageBitmap(main);

        nextImage = (ImageView) findViewById(R.id.nextImage);
        preImage = (ImageView) findViewById(R.id.preImage);

        // Hides the arrow at each end of the list; with a single image both conditions hold and
        // both arrows hide.
        if (COUNT == 0) {
            preImage.setVisibility(View.INVISIBLE);
        }

        if (COUNT == MAX - 1) {
            nextImage.setVisibility(View.INVISIBLE);
        }
    }

    public void next(View v) {
        Util.megabytesFree();

        // Moving forward always leaves an image behind, so the previous arrow is shown first; only
        // the single-image case hides it again.
        preImage.setVisibility(View.VISIBLE);

        // Example: with MAX 3, COUNT 1 moves to 2, and since 2 <= 1 fails the next arrow hides; at
        // COUNT 2 no move happens.
        if (COUNT < MAX - 1) {
            COUNT = COUNT + 1;
            main = BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(COUNT));
            Animation inAnimation = AnimationUtils.makeInAnimation(this, false);
            zoomImage.startAnimation(inAnimation);
            zoomImage.setImageBitmap(main);
        } else {
            if (MAX == 1) {
                preImage.setVisibility(View.INVISIBLE);
                nextImage.setVisibility(View.INVISIBLE);
                return;
            }
        }

        if (COUNT <= MAX - 2) {
            nextImage.setVisibility(View.VISIBLE);
        } else {
            nextImage.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The delete button only opens the confirmation dialog; the file is removed by delete() once
     * the user taps yes.
     */
    public void delete(View v) {
        performBack();
    }

    public void delete() {
        // The list entry is removed whether or not the file deletion succeeds, and later entries
        // shift down one index. COUNT therefore now points at the image that followed the deleted
        // one.
        File file = new File(HoardingOpenGallery.myList.get(COUNT));
        file.delete();

        HoardingOpenGallery.myList.remove(COUNT);
        MAX = HoardingOpenGallery.myList.size();

        // With nothing left, the gallery is reopened. Code after finish() still runs, so the flag
        // and toast below still happen.
        if (HoardingOpenGallery.myList.size() == 0) {
            Intent intent =
                    new Intent(getApplicationContext(), HoardingOpenGallery.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        // the image now at this position is the last one
        else if (COUNT == HoardingOpenGallery.myList.size() - 1) {
            // Example: deleting index 1 of three leaves two, so index 1 is now the last image and
            // is shown with the next arrow hidden.
            main = BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(COUNT));
            Animation inAnimation = AnimationUtils.makeInAnimation(this, false);
            zoomImage.startAnimation(inAnimation);
            zoomImage.setImageBitmap(main);
            nextImage.setVisibility(View.INVISIBLE);
            preImage.setVisibility(View.VISIBLE);
            if ((HoardingOpenGallery.myList.size()) == 1) {
                nextImage.setVisibility(View.INVISIBLE);
            }
        } else if (COUNT == HoardingOpenGallery.myList.size()) {

            // the last image was deleted: the one before it is shown
            COUNT = COUNT - 1;
            // Example: deleting index 2 of three leaves a list of two, so COUNT 2 equals the size
            // and drops to 1, which is decoded here with the same slide animation pre uses.
            main = BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(COUNT));

            Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.t_to_l);
            zoomImage.startAnimation(inAnimation);
            zoomImage.setImageBitmap(main);
            nextImage.setVisibility(View.INVISIBLE);
            preImage.setVisibility(View.VISIBLE);

        } else if (COUNT != HoardingOpenGallery.myList.size() - 1) {
            // An image still follows, so the one that moved into COUNT is shown and the arrows
            // keep their state. Example: deleting index 0 of four shows the former index 1.
            main =
                    BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(COUNT));
            Animation inAnimation = AnimationUtils.makeInAnimation(this, false);
            zoomImage.startAnimation(inAnimation);
            zoomImage.setImageBitmap(main);
        }
        // A single remaining image needs neither arrow, whichever branch ran above.
        if ((HoardingOpenGallery.myList.size()) == 1) {
            nextImage.setVisibility(View.INVISIBLE);
            preImage.setVisibility(View.INVISIBLE);
        }

        // Makes onBackPressed reopen the gallery screen instead of only finishing.
        Util.isdeleted = true;
        Toast.makeText(getApplicationContext(), "Image Deleted", Toast.LENGTH_SHORT).show();

    }

    public void share(View v) {

        // Passes the current bitmap through the static field rather than the intent, and sets it
        // before ShareImage starts.
        HoardingApplication.SHARE_BITMAP = main;
        Intent i = new Intent(HoardindFullSizeImage.this, ShareImage.class);
        startActivity(i);

    }

    private void performBack() {
        // custom dialog
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A colour value of zero is fully transparent, so only the inflated layout is visible.
        infoDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(0));
        infoDialog.setContentView(R.layout.info_dlg);
        infoDialog.getWindow().getAttributes().windowAnimations =
                R.style.dialog_animation;

        infoDialog.setCancelable(true);
        infoDialog.setCanceledOnTouchOutside(true);
        // The layout's rate and exit views serve as the yes and no buttons, with their text
        // replaced below.
        TextView yes = (TextView) infoDialog.findViewById(R.id.rate);
        TextView no = (TextView) infoDialog.findViewById(R.id.exit);
        TextView message = (TextView) infoDialog.findViewById(R.id.desc);
        TextView title = (TextView) infoDialog.findViewById(R.id.head);

        yes.setTypeface(Util.getFont3(this));
        message.setText(getResources().getString(R.string.doyou));
        no.setText(getResources().getString(R.string.no));
        title.setText(getResources().getString(R.string.delete));
        yes.setText(getResources().getString(R.string.yes));
        title.setTypeface(Util.getFont3(this));
        no.setTypeface(Util.getFont3(this));
        message.setTypeface(Util.getFont3(this));
        yes.setOnClickListener(new DeleteClickListener());
        no.setOnClickListener(new NoClickListener());
        infoDialog.show();
    }

    public void pre(View v) {

        Util.megabytesFree();
        // Moving back always leaves an image ahead, so the next arrow is shown first.
        nextImage.setVisibility(View.VISIBLE);

        // Example: at COUNT 1 it moves to 0; then COUNT > 0 fails and, with more than one image,
        // the previous arrow hides.
        if (COUNT >= 1) {
            COUNT = COUNT - 1;
            main = BitmapFactory.decodeFile(HoardingOpenGallery.myList.get(COUNT));

            Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.t_to_l);

            zoomImage.startAnimation(inAnimation);

            zoomImage.setImageBitmap(main);
        }
        if (COUNT > 0) {

            preImage.setVisibility(View.VISIBLE);

        } else {
            if (MAX == 1) {
                preImage.setVisibility(View.INVISIBLE);
                nextImage.setVisibility(View.INVISIBLE);
            } else if (COUNT == 0) {
                preImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    // share method
    public void share_editedImage() {
        // Writes the on-screen bitmap to a fixed file, overwritten each time, and opens a share
        // chooser. A write failure returns before any chooser appears.
        File file =
                new File(Environment.getExternalStorageDirectory().toString(),
                        "Hoarding.PNG");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            main.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority must match the app's declared FileProvider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "apps.pictovideo.picturevideomaker.fileprovider", file);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                ""
        });
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String appname =
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, appname);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image Via : :"));
    }

    class SwipeTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            // Only the down and up positions are compared; the moves in between are ignored.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();

                    break;
                case MotionEvent.ACTION_UP:
                    touchUpX = event.getX();
                    float dx = touchUpX - touchDownX;
                    Util.megabytesFree();

                    // Example: down at x 800 and up at x 400 gives dx -400, past the 300 threshold
                    // and leftward, so next runs. A 250-pixel drag does nothing.
                    if (Math.abs(dx) > MIN_DISTANCE) {
                        if (touchUpX <= touchDownX) {
                            next(zoomImage);
                        } else {
                            pre(zoomImage);
                        }
                    }

                    break;
            }
            // Returning false leaves the event unconsumed, so the zoom view's own touch handling
            // still receives it.
            return false;
        }

    }

    @Override
    public void onBackPressed() {
        // After a deletion, the gallery is started with CLEAR_TOP, which finishes any activities
        // above it in the task. Otherwise this screen just closes.
        if (Util.isdeleted) {
            Intent intent =
                    new Intent(getApplicationContext(), HoardingOpenGallery.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        // when user click delete button
        @Override
        public void onClick(View v) {
            // Runs the deletion first, then closes the dialog whichever image is now shown.
            delete();
            infoDialog.dismiss();
        }
    }

    class NoClickListener implements View.OnClickListener {
        // when user clicks no, an ad shows if one is ready
        @Override
        public void onClick(View arg0) {
            // With an ad ready, this screen closes once the ad is dismissed, and another ad is
            // loaded. Otherwise only the dialog closes and the image stays.
            if (startAppAd.isReady()) {
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {
                        HoardindFullSizeImage.this.finish();
                    }

                    @Override
                    public void adClicked(Ad ad) {
                    }

                    @Override
                    public void adDisplayed(Ad ad) {
                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {
                    }

                });
                startAppAd.loadAd();
            } else {
                infoDialog.dismiss();
            }
        }
    }

}
