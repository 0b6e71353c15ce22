package apps.pictovideo.editor.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the GPU renderer in Robolectric runs (tests and the start), where OpenGL does not
 * run: the device reports OpenGL ES 2 so that GPUImageView is built and takes its image and filter
 * as on a phone, and capture(w, h) returns the image that was set, at the asked size. The filter's
 * pixels are not drawn here.
 */
@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {

    @RealObject
    private GPUImageView gpuImageView;

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        Shadow.invokeConstructor(GPUImageView.class, gpuImageView,
                ClassParameter.from(Context.class, context), ClassParameter.from(AttributeSet.class, attrs));
    }

    @Implementation
    protected Bitmap capture(int width, int height) {
        Bitmap image = ReflectionHelpers.getField(gpuImageView.getGPUImage(), "currentBitmap");
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
