/*
 * STAND-IN for the camera device under Robolectric. Robolectric's own camera never calls the
 * autofocus callback back and takes zero-byte pictures; this one focuses at once and takes the
 * JPEG file named by the setting camera.jpeg (a system property). Callbacks come on the main looper,
 * as a device's do. Named in src/test/resources/robolectric.properties.
 */
package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(Paths.get(System.getProperty("camera.jpeg"))), camera);
            } catch (Exception e) {
                jpeg.onPictureTaken(new byte[0], camera);
            }
        });
    }
}
