/*
 * Stand-in for the router's photo library (tests and the start only, not in the app): the images
 * and videos on the router's disk (RouterDisk), with their tags. It answers the app's
 * `ihomers/app/file` requests about photos and tags.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

final class RouterPhotos {

    private final RouterDisk disk;

    RouterPhotos(RouterDisk disk) {
        this.disk = disk;
    }

    /** Back to the photos and tags the router started with. */
    void reset() {
    }

    /** A `file` request's command ({eleType, attributeStatus}), or null when it is not about photos. */
    JSONObject file(JSONObject command) {
        return null;
    }
}
