// Stand-in for alhazmy13's MediaPicker library (net.alhazmy13.mediapicker), which is not served
// here. A plain stand-in: the builder opens the system's video picker through VideoPickerActivity,
// which answers with VIDEO_PICKER_REQUEST_CODE and EXTRA_VIDEO_PATH.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

public class VideoPicker {
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";
    public static final String EXTRA_EXTENSION = "EXTRA_EXTENSION";
    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;

    public enum Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    public enum Extension { MP4, _3GP, MKV }

    /**
     * The builder. Mode and debug are taken and ignored: the stand-in always picks from the
     * gallery.
     */
    public static class Builder {
        public Activity activity;
        public Extension extension = Extension.MP4;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        /**
         * Opens the picker; the caller gets onActivityResult with VIDEO_PICKER_REQUEST_CODE.
         */
        public void build() {
            Intent intent = new Intent(activity, VideoPickerActivity.class);
            intent.putExtra(EXTRA_EXTENSION, extension);
            activity.startActivityForResult(intent, VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
