/*
 * Lets the user apply a GPU filter to the shared image in HoardingApplication.BITMAP, then keep or
 * share the result. onCreate fills the filter gallery through GPUImageFilterTools, which reports
 * each pick through FilterChosenListener to switchFilterTo. The seek bar then tunes the chosen
 * filter through its FilterAdjuster. Saving and sharing each capture the rendered view in an
 * AsyncTask at the source bitmap's size: saving writes the result back into BITMAP, and sharing
 * stores it in SHARE_BITMAP and passes it to a PNG share chooser. The screen tells its caller how
 * it closed through the static Util.from and Util.fromEdit flags.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import apps.pictovideo.editor.sample.GPUImageFilterTools;
import apps.pictovideo.picturevideomaker.R;

import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FilterActivity extends Activity implements SeekBar.OnSeekBarChangeListener, GPUImageView.OnPictureSavedListener {

    /**
     * Starts null, so the first chosen filter is always applied; a later pick replaces it only
     * when its class differs.
     */
    private GPUImageFilter mFilter;
    /**
     * Null until a filter is chosen; onProgressChanged skips adjusting while it is null.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageView mGPUImageView;
    private StartAppAd startAppAd = null;
    Gallery gallery1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so these two calls stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Any failure during setup sends the user back to MainScreen with CLEAR_TOP instead of
        // leaving a half-built screen.
        try {
            setContentView(R.layout.filter);
            PreferenceHelper preferenceHelper = new PreferenceHelper(this);
            try {
                // The banner has its own try, so an ad failure does not reach the outer catch and
                // abandon the editor.
                BannerStandard adView = (BannerStandard) findViewById(R.id.adView);
                adView.loadAd();
                adView.showBanner();
            } catch (Exception e) {
            }
            // The interstitial is preloaded here so that cancel can show it at once if it is
            // ready.
            startAppAd = new StartAppAd(getApplicationContext());
            startAppAd.loadAd();
            final Button ok = (Button) findViewById(R.id.ok);
            Button cancel = (Button) findViewById(R.id.cancel);
            Button share = (Button) findViewById(R.id.share);
            ((TextView) findViewById(R.id.text)).setTypeface(Util.getTypeFace(FilterActivity.this));
            share.setTypeface(Util.getFont3(this));
            ok.setTypeface(Util.getFont3(this));
            cancel.setTypeface(Util.getFont3(this));
            SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);

            seekBar.setOnSeekBarChangeListener(this);
            // Resets the shared filter index before the gallery is built.
            Util.filterPos = -1;
            gallery1 = (Gallery) findViewById(R.id.gallery1);
            mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
            // Picks arrive through FilterChosenListener, which draws on mGPUImageView, so the view
            // is looked up first.
            GPUImageFilterTools.showDialog(FilterActivity.this, new FilterChosenListener(), gallery1);
            mGPUImageView.setImage(HoardingApplication.BITMAP);
            Util.megabytesFree();
        } catch (Exception e) {
            Intent intent = new Intent(FilterActivity.this, MainScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    } // end of oncreate

    public void save(View v) throws InterruptedException {
        saveImage();
    }

    public void share(View v) throws InterruptedException {
        share();
    }

    private void share() throws InterruptedException {
        new LongOperationShare().execute("10");
    }

    // captures the filtered image in the background, then shares it
    private class LongOperationShare extends AsyncTask<String, Void, String> {

        /**
         * capture blocks until the view has rendered and may throw InterruptedException, so it
         * runs off the UI thread. If it is interrupted, SHARE_BITMAP keeps its previous value, and
         * onPostExecute shares that bitmap.
         */
        protected String doInBackground(String... params) {
            try {
                HoardingApplication.SHARE_BITMAP =
                        mGPUImageView.capture(HoardingApplication.BITMAP.getWidth(), HoardingApplication.BITMAP.getHeight());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "executed";
        }

        protected void onPostExecute(String result) {
            Util.megabytesFree();
            // Marks that the user came from an edit, so a later cancel with no ad ready still
            // finishes this screen.
            Util.fromEdit = true;

            share_editedImage(HoardingApplication.SHARE_BITMAP);

        }

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    // share editedimage
    public void share_editedImage(Bitmap bitmap) {
        // Every share overwrites the same file in external storage.
        File file = new File(Environment.getExternalStorageDirectory().toString(), "hoarding.PNG");
        try {
            // A write failure is only logged, and nothing is shared.
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "apps.pictovideo.picturevideomaker.fileprovider", file);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
                ""
        });
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        String appname =
                "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, appname);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(shareIntent, "Share Image Via : :"));

    }

    // cancel button method
    public void cancel(View v) {

        // With an ad ready, the screen closes only after the ad is dismissed, and a fresh ad is
        // loaded for next time. With no ad ready, it closes only when fromEdit is set.
        if (startAppAd.isReady()) {
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    FilterActivity.this.finish();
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
            if (Util.fromEdit) {
                Util.from = "filter";
                Util.fromEdit = false;
                finish();
            }
        }
    }

    @Override
    public void onPictureSaved(final Uri uri) {
        Toast.makeText(FilterActivity.this, "Saved: " + uri.toString(), Toast.LENGTH_SHORT).show();
    }

    private void saveImage() throws InterruptedException {
        new LongOperation().execute("vv");
    }

    // captures the filtered image in the background into the edited bitmap
    private class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Replaces the shared source bitmap with the filtered capture at the same width and
         * height, so the caller sees the edited image. If capture is interrupted, BITMAP is left
         * as it was.
         */
        protected String doInBackground(String... params) {
            try {
                HoardingApplication.BITMAP =
                        mGPUImageView.capture(HoardingApplication.BITMAP.getWidth(), HoardingApplication.BITMAP.getHeight());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "executed";
        }

        protected void onPostExecute(String result) {
            Util.megabytesFree();
            // Finishes only when the fromEdit flag is set, as the editors set it before opening
            // this screen; otherwise the save stays on this screen.
            if (Util.fromEdit) {
                Util.from = "filter";
                Util.fromEdit = true;
                finish();
            }

        }

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void... values) {
        }
    }

    private void switchFilterTo(final GPUImageFilter filter) {
        // Example: picking another instance of the current filter class leaves the filter, its
        // adjuster and the seek bar state untouched.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            // The adjuster is rebuilt for the new filter, and the seek bar is shown only when that
            // adjuster can adjust something.
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            ((SeekBar) findViewById(R.id.seekBar)).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before any filter is chosen there is no adjuster, so a progress change only triggers a
        // redraw.
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();
    }

    @Override
    public void onBackPressed() {
        // Backing out clears fromEdit and sets from to another, telling the caller that no
        // filtered result is coming.
        Util.from = "another";
        Util.fromEdit = false;
        super.onBackPressed();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Receives picks from the gallery built by GPUImageFilterTools.showDialog and applies them to
     * the preview.
     */
    class FilterChosenListener implements GPUImageFilterTools.OnGpuImageFilterChosenListener {

        @Override
        public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
            switchFilterTo(filter);
            // Redraws even when switchFilterTo ignored the pick because the filter class was
            // unchanged.
            mGPUImageView.requestRender();
        }
    }

}
