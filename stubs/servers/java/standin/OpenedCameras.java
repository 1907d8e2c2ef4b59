/*
 * The host's part (tests and the start only, not in the app): Robolectric's camera, which also
 * keeps the cameras the app opens, so that the phone can hold something up to the one that is
 * open and previewing (Phone.holdUpCode). Robolectric's own shadow keeps no list of them.
 */
package standin;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@Implements(Camera.class)
public class OpenedCameras extends ShadowCamera {

    private static final List<Camera> opened = new ArrayList<>();

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        opened.add(camera);
        return camera;
    }

    /** The camera the app has open (not released) and previewing, or null. */
    static Camera previewing() {
        opened.removeIf(camera -> Shadow.<ShadowCamera>extract(camera).isReleased());
        for (Camera camera : opened) {
            if (Shadow.<ShadowCamera>extract(camera).isPreviewing()) {
                return camera;
            }
        }
        return null;
    }

    /** A new start of the app has opened none. */
    static void forget() {
        opened.clear();
    }
}
