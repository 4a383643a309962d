package fr.garneza.mwg.utils;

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
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fr.garneza.mwg.log.AppLog;

/**
 * Static helpers for downloads, hashing, JSON expansion, view geometry and UI-thread checks.
 */
public class AppUtils {

	private static Thread uiThread;

	/**
	 * Appends the downloaded body to content and returns true on success. On a read error it
	 * returns false, and content may already hold part of the body.
	 */
	public static boolean download(Context context, String file, StringBuilder content) {
		// When this check on the context fails, no connection is opened and content is left untouched.
		if (!isNetworkAvailable(context)) {
			return false;
		}
		try {
			URL url = new URL(file);
			URLConnection connection = url.openConnection();
			try (Reader in = new InputStreamReader(connection.getInputStream(), Charset.defaultCharset())) {
				int charsRead;
				char[] chars = new char[1024];
				// Reads in 1024-char chunks until read returns 0 or -1, decoded as one stream with
				// the platform default charset. The stream is closed on a read error too.
				do {
					charsRead = in.read(chars);
					if (charsRead > 0) {
						content.append(chars, 0, charsRead);
					}
				} while (charsRead > 0);
			}
		} catch (IOException e) {
			AppLog.error("Cannot download resource %s", file, e);
			return false;
		}
		return true;
	}

	/**
	 * Appends the fixed salt to the input and returns 32 lowercase hex digits of the MD5 digest,
	 * or null if hashing fails.
	 */
	public static String md5(String text) {
		String salt = "YOUR_HASH_SALT";
		String toHash = text + salt;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(toHash.getBytes("UTF8"));
			byte[] s = m.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aS : s) {
				// OR-ing in 0xFFFFFF00 always yields eight hex digits, and substring(6) keeps the
				// last two. For example, byte 0x0A gives "ffffff0a", so "0a" is appended with its
				// leading zero kept.
				hexString.append(Integer.toHexString(0x000000FF & aS | 0xFFFFFF00).substring(6));
			}
			return hexString.toString();
		} catch (Exception e) {
			AppLog.error("Cannot compute hash for string %s", text, e);
			return null;
		}

	}

	/**
	 * Returns a new object and leaves the input as it was. String values starting with "[" or "{"
	 * are parsed and expanded recursively, and all other values are copied unchanged. A string
	 * that starts that way but is not valid JSON raises JSONException.
	 */
	private static JSONObject expandNestedJson(JSONObject json) throws JSONException {
		JSONObject newJson = new JSONObject();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object object = json.get(key);
			if (object instanceof String) {
				String strObject = (String) object;
				if (strObject.startsWith("[")) {
					object = parseJsonArray(strObject);
				} else if (strObject.startsWith("{")) {
					object = parseJsonObject(strObject);
				}
			} else if (object instanceof JSONArray) {
				JSONArray array = (JSONArray) object;
				JSONArray newArray = new JSONArray();
				for (int i = 0; i < array.length(); i++) {
					Object element = array.get(i);
					if (element instanceof String) {
						String strElement = (String) element;
						if (strElement.startsWith("[")) {
							element = parseJsonArray(strElement);
						} else if (strElement.startsWith("{")) {
							element = parseJsonObject(strElement);
						}
					} else if (element instanceof JSONObject) {
						element = expandNestedJson((JSONObject) element);
					}
					newArray.put(element);
				}
				object = newArray;
			}
			newJson.put(key, object);
		}
		return newJson;
	}

	public static boolean isSdkAtLeast(Feature feature) {
		return Build.VERSION.SDK_INT >= feature.minSdk;
	}

	/**
	 * Returns false on every thread when registerUiThread has never run, because the current
	 * thread is never null.
	 */
	public static boolean isUiThread() {
		if (uiThread == null) {
			AppLog.warn("inUIThread() called, but registerUIThread() has never been called!");
		}
		return Thread.currentThread() == uiThread;
	}

	/**
	 * Both edges are inclusive. With a screen x of 100 and width 50, x from 100 to 150 counts as
	 * inside.
	 */
	public static boolean isPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return x >= location[0] && x <= location[0] + view.getWidth() && y >= location[1] && y <= location[1] + view.getHeight();
	}

	/**
	 * Only input whose first character is "[" or "{" is parsed, so leading whitespace returns the
	 * value unchanged. Malformed JSON surfaces as a RuntimeException.
	 */
	public static String formatJson(String value, int indentSpaces) {
		try {
			if (value.startsWith("[")) {
				return parseJsonArray(value).toString(indentSpaces);
			} else if (value.startsWith("{")) {
				return parseJsonObject(value).toString(indentSpaces);
			} else {
				return value;
			}
		} catch (JSONException e) {
			throw new RuntimeException("Unable to inflate " + value, e);
		}
	}

	private static JSONArray parseJsonArray(String object) throws JSONException {
		checkState(object.startsWith("["), object + ": parameter is not a JSON array");
		JSONArray rawJsonArray = new JSONArray(object);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < rawJsonArray.length(); i++) {
			Object element = rawJsonArray.get(i);
			if (element instanceof String) {
				String strElement = (String) element;
				if (strElement.startsWith("[")) {
					element = parseJsonArray(strElement);
				} else if (strElement.startsWith("{")) {
					element = parseJsonObject(strElement);
				}
			}
			jsonArray.put(element);
		}
		return jsonArray;
	}

	private static JSONObject parseJsonObject(String object) throws JSONException {
		checkState(object.startsWith("{"), object + ": parameter is not a JSON object");
		JSONObject rawJsonObject = new JSONObject(object);
		return expandNestedJson(rawJsonObject);
	}

	public static boolean isEmulator() {
		return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT);
	}

	/**
	 * Pass a previous result as reuse to fill it in place and avoid allocating a new one.
	 */
	public static ScreenLocation getScreenLocation(View view, ScreenLocation reuse) {
		if (reuse == null) {
			reuse = new ScreenLocation();
		}
		view.getLocationOnScreen(reuse.coordinates);
		return reuse;
	}

	/**
	 * Must run on the UI thread, and before isUiThread is relied on.
	 */
	public static void registerUiThread() {
		uiThread = Thread.currentThread();
	}

	/** Throws a NullPointerException when the value is null; returns it otherwise. */
	public static Object checkNotNull(Object value) {
		if (value == null) {
			throw new NullPointerException();
		}
		return value;
	}

	/** Debug-build flag: false in this build. */
	public static boolean isDebugBuild() {
		return false;
	}

	/** True when the device has a connected active network. */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Throws an IllegalStateException with the message when the condition is false. */
	public static void checkState(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	/** Parses properties text ("key=value" lines). */
	public static Properties parseProperties(String text) {
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return properties;
	}

	/** Sets the view's layout width and height in pixels. */
	public static void setLayoutSize(View view, int width, int height) {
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
	public static void setTypefaceAndSize(TextView view, Typeface typeface, float size) {
		view.setTypeface(typeface);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/** URL-encodes the value as UTF-8. */
	public static String urlEncode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/**
	 * Checksum of one request value, summed into HttpPoster's "ck" field: the sum of the value's
	 * UTF-16 char codes (0 for ""), so a given value always gives the same number.
	 */
	public static int checksum(String value) {
		int sum = 0;
		for (int i = 0; i < value.length(); i++) {
			sum += value.charAt(i);
		}
		return sum;
	}

	/** Joins the elements with ","; every caller passes false for the flag, which changes nothing. */
	public static String join(Collection<?> values, boolean flag) {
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
	public static String readFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** True when the string is null or empty. */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/** True when the string is null, empty or only whitespace. */
	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** The application's label. */
	public static String getAppLabel(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/** The application's version name. */
	public static String getVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	/** The application's version code. */
	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	/** Application label and version name. */
	public static String appInfo(Context context) {
		return getAppLabel(context) + " " + getVersionName(context);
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
