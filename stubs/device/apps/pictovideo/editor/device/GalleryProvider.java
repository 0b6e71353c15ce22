package apps.pictovideo.editor.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Stand-in for the phone's gallery in Robolectric runs (tests and the start): a provider on
 * MediaStore's authority that serves the files added to it, answering the _data column with the
 * file's path and opening the file, so that an ACTION_PICK result is read as on a phone.
 */
public class GalleryProvider extends ContentProvider {

    private static final ArrayList<File> images = new ArrayList<>();

    /** Puts the provider in place of MediaStore's. */
    public static void install() {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds a file to the gallery and returns the uri a pick of it hands back. */
    public static Uri add(File image) {
        images.add(image);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
    }

    private static File file(Uri uri) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > images.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return images.get((int) id - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        try {
            String path = file(uri).getAbsolutePath();
            cursor.newRow().add(MediaStore.Images.Media._ID, ContentUris.parseId(uri)).add(MediaStore.Images.Media.DATA, path);
        } catch (FileNotFoundException e) {
            // an unknown image gives no row
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is typed image/jpeg here, whatever the file. MediaStore reports each item's
        // own type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored here, whereas MediaStore adds a row and returns its uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
