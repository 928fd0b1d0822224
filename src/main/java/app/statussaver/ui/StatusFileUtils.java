/*
 * Works on two external-storage folders chosen by the from code: 1012 is WhatsApp's hidden
 * statuses folder and any other value the StatusSaver folder. loadStatuses turns a folder's media
 * into status entries with ad entries mixed in. saveStatus copies one file into the saved folder
 * under the same name, which is also how isSaved recognizes a saved copy. Sharing wraps the file
 * in a FileProvider content URI with read access granted, and the permission and toast helpers
 * hand on to AppUtils.
 */
package app.statussaver.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import statussaver.ModelWhatsAppStatus;
import util.AppUtils;

/**
 * The status saver's files: WhatsApp's statuses (1012) and the saved ones (1013), saving, sharing
 * and the storage permission.
 */
public class StatusFileUtils {
    /**
     * getUriForFile needs a provider registered under exactly this authority.
     */
    public static final String AUTHORITY = "com.funny.snack.trending.video.provider";

    /**
     * 1012: WhatsApp's statuses folder, otherwise the saved statuses folder.
     */
    public static File getFolder(int from) {
        File root = Environment.getExternalStorageDirectory();
        // For example, from 1013 gives the StatusSaver folder under the external storage root.
        return new File(root, from == 1012 ? "WhatsApp/Media/.Statuses" : "StatusSaver");
    }

    /**
     * Adds the folder's jpg/png images and mp4 videos, newest first, with an ad row after every 6.
     */
    public static void loadStatuses(int from, ArrayList<ModelWhatsAppStatus> statuses) {
        File[] files = getFolder(from).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the list is then left
        // unchanged.
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b before a puts the newest files first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        // Counts only accepted media files, so skipped files and ad rows do not shift it.
        int position = 0;
        for (File file : files) {
            // Lower-cased so extensions such as .MP4 or .JPG also match.
            String name = file.getName().toLowerCase();
            ModelWhatsAppStatus status = new ModelWhatsAppStatus();
            if (name.endsWith(".mp4")) {
                status.type = ModelWhatsAppStatus.TYPE_VIDEO;
            } else if (name.endsWith(".jpg") || name.endsWith(".png")) {
                status.type = ModelWhatsAppStatus.TYPE_IMAGE;
            } else {
                continue;
            }
            status.path = file.getAbsolutePath();
            status.position = position++;
            statuses.add(status);
            // An ad follows every sixth media entry. For example, 10 media files give entries 1-6,
            // an ad, then 7-10: 11 rows in all.
            if (position % 6 == 0) {
                ModelWhatsAppStatus ad = new ModelWhatsAppStatus();
                ad.type = ModelWhatsAppStatus.TYPE_AD;
                statuses.add(ad);
            }
        }
    }

    public static File savedFile(ModelWhatsAppStatus status) {
        // The saved copy keeps the source file's name, so saving again overwrites the same copy
        // and isSaved matches by name alone.
        return new File(getFolder(1013), new File(status.path).getName());
    }

    public static boolean isSaved(ModelWhatsAppStatus status) {
        return savedFile(status).exists();
    }

    /**
     * Copies the status into the saved folder; null on failure.
     */
    public static File saveStatus(ModelWhatsAppStatus status) {
        File target = savedFile(status);
        // Creates the saved folder if it is missing; any failure to write then surfaces as the
        // IOException below.
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(status.path); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The try-with-resources block closes both streams before the file is returned.
            return target;
        } catch (IOException e) {
            // A partial copy is removed so isSaved does not report it as saved.
            target.delete();
            return null;
        }
    }

    public static void scanFile(Context context, File file) {
        // Tells the media scanner about the file so gallery apps list it.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void showToast(Context context, String message) {
        AppUtils.showToast(context, message);
    }

    /**
     * True when storage may be used; otherwise requests it with requestCode.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        return AppUtils.checkStoragePermission(activity, requestCode);
    }

    public static void openWhatsApp(Context context) {
        // Returns null when WhatsApp is not installed or has no launchable activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (intent == null) {
            showToast(context, "WhatsApp is not installed");
        } else {
            context.startActivity(intent);
        }
    }

    public static void shareOnWhatsApp(Context context, ModelWhatsAppStatus status) {
        Intent intent = shareIntent(context, status);
        // Forcing the package makes startActivity throw when WhatsApp is missing, which the catch
        // below turns into a toast.
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "WhatsApp is not installed");
        }
    }

    public static void shareStatus(Context context, ModelWhatsAppStatus status) {
        context.startActivity(Intent.createChooser(shareIntent(context, status), "Share"));
    }

    public static Intent shareIntent(Context context, ModelWhatsAppStatus status) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(status.type == ModelWhatsAppStatus.TYPE_VIDEO ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, AUTHORITY, new File(status.path)));
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
