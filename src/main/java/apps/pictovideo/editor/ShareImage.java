/*
 * Shows the shared static bitmap. On the share button, it writes the bitmap as a full-quality PNG
 * to a fixed file in external storage, wraps that file in a FileProvider content uri, and offers
 * it to a chooser with read permission granted.
 */
package apps.pictovideo.editor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import apps.pictovideo.picturevideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows HoardingApplication.SHARE_BITMAP and shares it as a PNG.
 */
public class ShareImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_image);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(HoardingApplication.SHARE_BITMAP);
    }

    public void share(View v) {
        // The file name is the same on every share, so each share overwrites the one before.
        File file = new File(Environment.getExternalStorageDirectory(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            HoardingApplication.SHARE_BITMAP.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write stops here, and no chooser opens.
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, "apps.pictovideo.picturevideomaker.fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the app that receives the intent read access to the content uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.app_name)));
    }
}
