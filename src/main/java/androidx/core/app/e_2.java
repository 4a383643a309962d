package androidx.core.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Properties;

/**
 * The project's own static helpers (app info, network state, view sizing, string checks), used
 * under their short names across the app.
 */
public final class e_2 {

    private e_2() {
    }

    /** Throws a NullPointerException when the value is null; returns it otherwise. */
    public static Object c(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** Debug-build flag: false in this build. */
    public static boolean C() {
        return false;
    }

    /** True when the device has a connected active network. */
    public static boolean D(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Full (paid) edition check: this is the lite edition, so always false. */
    public static boolean E(Context context) {
        return false;
    }

    /** Throws an IllegalStateException with the message when the condition is false. */
    public static void G(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Parses properties text ("key=value" lines). */
    public static Properties H(String text) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    /** Sets the view's layout width and height in pixels. */
    public static void R(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Sets the typeface and the text size in pixels. */
    public static void T(TextView view, Typeface typeface, float size) {
        view.setTypeface(typeface);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** URL-encodes the value as UTF-8. */
    public static String X(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Checksum of one request value, summed into HttpPoster's "ck" field: the sum of the value's
     * UTF-16 char codes (0 for ""), so a given value always gives the same number.
     */
    public static int e(String value) {
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            sum += value.charAt(i);
        }
        return sum;
    }

    /** Joins the elements with ","; every caller passes false for the flag, which changes nothing. */
    public static String g(Collection<?> values, boolean flag) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /** Reads the whole file as UTF-8 text. */
    public static String i(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** True when the string is null or empty. */
    public static boolean k(String value) {
        return value == null || value.isEmpty();
    }

    /** True when the string is null, empty or only whitespace. */
    public static boolean l(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The application's label. */
    public static String r(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The application's version name. */
    public static String y(Context context) {
        return packageInfo(context).versionName;
    }

    /** The application's version code. */
    public static int z(Context context) {
        return packageInfo(context).versionCode;
    }

    /** Application label and version name. */
    public static String appInfo(Context context) {
        return r(context) + " " + y(context);
    }

    /** Device model and Android release. */
    public static String deviceInfo(Context context) {
        return Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
