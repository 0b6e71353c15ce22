/*
 * Launches MainScreen and collects its buttons with a depth-first walk of the decor view, so
 * "first" is the first Button in child order. It clicks that button, then answers the started pick
 * with RESULT_OK and the gallery uri of the saved photo.
 */
package apps.pictovideo.editor.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import apps.pictovideo.editor.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs MainScreen on Robolectric, the device here, with the gallery stand-in holding
 * one photo. Writes a screenshot of the first screen to target/main-screen.png, prints its path
 * and the buttons shown, then picks the photo with the first button and prints the editor opened.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMainScreen {

    @Test
    public void start() throws Exception {
        GalleryProvider.install();
        Bitmap sample = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        sample.eraseColor(Color.rgb(70, 140, 200));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sample.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            sample.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target", "main-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the first screen: " + file);
        Button first = null;
        for (Button button : buttons(screen, new java.util.ArrayList<Button>())) {
            System.out.println("Button: " + button.getText());
            first = first == null ? button : first;
        }

        first.performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(GalleryProvider.add(photo)));
        System.out.println(first.getText() + " with the gallery's photo opens "
                + shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }

    private static java.util.List<Button> buttons(View view, java.util.List<Button> found) {
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
