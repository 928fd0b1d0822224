/*
 * Static helpers shared by the screens: the stored user, a sign-in dialog, permission and network
 * checks, count formatting, ad setup, and store links. The user helpers share one rule with the
 * edit screen: prefs hold the user as JSON text that parseUser accepts, and it is parsed again on
 * every read. counter is process-wide state that lives across calls to onTabClicked. prepareMain
 * and the sign-in dialog answer later, through callbacks, so their callers return before any
 * result is stored.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belrerix.core.Sure;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.AppPrefs;
import app.CustomApp;
import cz.msebera.android.httpclient.Header;
import pojo.UserModel;

public class AppUtils {
    /**
     * Tab clicks on the main screen; reset when it is destroyed.
     */
    public static int counter;

    /**
     * The signed-in user, or null when none is stored or the stored JSON is bad.
     */
    public static UserModel getCurrentUser() {
        // Nothing is cached, so a user stored by setUser is seen on the very next call.
        String json = CustomApp.getInstance().getPrefs().getUser();
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseUser(new JSONObject(json));
        } catch (JSONException e) {
            // Text that is not JSON, or that lacks id or name, reads as signed out instead of
            // throwing.
            return null;
        }
    }

    /**
     * True when a user is signed in. Otherwise offers a sign-in dialog (email posted to the
     * server's login, whose answer is stored as the user) and returns false.
     */
    public static boolean isLoggedIn(final Context context) {
        if (getCurrentUser() != null) {
            return true;
        }
        // The field is created in code and belongs to this dialog only; the click listener reads
        // it when Sign in is tapped.
        final EditText emailEditText = new EditText(context);
        emailEditText.setHint("Email");
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(context)
                .setTitle("Sign in")
                .setView(emailEditText)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams();
                        params.put("email", emailEditText.getText().toString().trim());
                        ApiClient.post(ApiClient.getLoginUrl(), params, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                                showToast(context, "Sign in failed");
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                try {
                                    // parsed first so that only a valid user is stored
                                    JsonParser.parseUser(new JSONObject(response.trim()));
                                    // Unlike the edit reply, the whole login reply is the user
                                    // object, so it is stored as it is once it parses.
                                    CustomApp.getInstance().getPrefs().setUser(response.trim());
                                    showToast(context, "Signed in");
                                } catch (JSONException e) {
                                    showToast(context, "Sign in failed");
                                }
                            }
                        });
                    }
                })
                .show();
        // This returns before the dialog is answered, so the caller sees false even if sign-in
        // later succeeds; the next check then finds the stored user.
        return false;
    }

    /**
     * Counts the main screen's tab clicks; every 5th shows its interstitial.
     */
    public static void onTabClicked(Sure sure) {
        // Clicks 1 to 4 show nothing, click 5 shows the ad, and then clicks 10, 15 and so on.
        counter++;
        if (counter % 5 == 0) {
            sure.showInterstitialAd();
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void initialize(Activity activity) {
        // Needs to run before ads are requested so the SDK is set up.
        MobileAds.initialize(activity);
    }

    /**
     * Fetches the categories and languages into the prefs; a failure keeps what was stored.
     */
    public static void prepareMain(Activity activity) {
        // prefs is captured once and shared by both callbacks.
        final AppPrefs prefs = CustomApp.getInstance().getPrefs();
        // The two requests run independently: either can succeed alone, and each writes only its
        // own key, so the order they finish in does not matter.
        ApiClient.get(ApiClient.getCategoriesUrl(), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The body is stored as received, with no parsing here.
                prefs.setCategoriesJson(response);
            }
        });
        ApiClient.get(ApiClient.getLanguagesUrl(), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                prefs.setLanguagesJson(response);
            }
        });
    }

    /**
     * True when storage may be written; otherwise requests it with requestCode and returns false.
     */
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        // If permission is already granted, no dialog is shown and the caller goes on at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer comes later through the activity's onRequestPermissionsResult with this
        // requestCode, so the caller repeats its action there.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public static AdRequest buildAdRequest() {
        // A fresh request with no extras set.
        return new AdRequest();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which is read as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Uploads allowed an hour.
     */
    public static int getUploadLimit() {
        // A fixed value, not read from the server or the prefs.
        return 5;
    }

    /**
     * Sends the main screen back to its home tab.
     */
    public static void onVideoUploaded(Activity activity) {
        Intent intent = new Intent(IntentActions.ACTION_OPEN_HOME);
        // Without setPackage, this implicit broadcast could also reach receivers in other apps.
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * 999 -> "999", 1000 -> "1K", 1234 -> "1.2K", 3456789 -> "3.4M" (one decimal, truncated).
     */
    public static String formatCount(int count) {
        // Values below 1000, negatives included, are returned as plain digits.
        if (count < 1000) {
            return String.valueOf(count);
        }
        // From 1,000,000 up the suffix is M, so 999,999 gives tenths 9999 and "999.9K".
        boolean thousands = count < 1000000;
        // Integer division truncates: 1234 / 100 = 12 gives "1.2", and 3456789 / 100000 = 34 gives
        // "3.4".
        int tenths = thousands ? count / 100 : count / 100000;
        // A zero tenth drops the decimal: 1000 gives tenths 10 and "1", and 2,050,000 gives tenths
        // 20 and "2".
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10;
        return number + (thousands ? "K" : "M");
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The chooser lets the user pick which app shares this package's store link.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
