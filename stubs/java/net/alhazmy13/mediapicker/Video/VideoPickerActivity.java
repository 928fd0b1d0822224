// Stand-in for alhazmy13's MediaPicker library (net.alhazmy13.mediapicker), which is not served
// here. A plain stand-in: asks the system for a video and answers with its file path.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class VideoPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a recreated activity is still waiting for the picker it opened
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            boolean mp4 = getIntent().getSerializableExtra(VideoPicker.EXTRA_EXTENSION) == VideoPicker.Extension.MP4;
            intent.setType(mp4 ? "video/mp4" : "video/*");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * RESULT_OK with a one-path list under EXTRA_VIDEO_PATH, else RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(toPath(data.getData()));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, paths));
            } catch (Exception e) {
                // stays RESULT_CANCELED
            }
        }
        finish();
    }

    /**
     * A file Uri's path; other content is copied into the cache folder under its display name.
     */
    public String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "video.mp4";
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        File file = new File(getCacheDir(), name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        return file.getPath();
    }
}
