/*
 * Installs itself as the default uncaught exception handler, placed ahead of the previous one, and
 * sends reports by posting form fields built from device, build and log data. install must run
 * first, because it sets the context, the form URL and the previous handler. On a crash,
 * uncaughtException writes the stack trace and buffered logs to crash.html, calls report, and
 * waits for the send thread before handing over. report can also be called directly; it fills the
 * shared Properties with entry.N.single fields, including putExtra values, and posts them from a
 * new thread.
 */
package fr.garneza.mwg.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.utils.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Reused by every report; each call overwrites the same keys.
     */
    private final Properties properties = new Properties();
    /**
     * Extras accumulate across reports; putting an existing key replaces its value.
     */
    private final Map extras = new HashMap<String, String>();
    private Context context;
    private Uri reportUri;
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * The most recently started send thread; uncaughtException joins it.
     */
    private Thread sender;

    /**
     * Builds "key=value" pairs joined by '&' in the Properties iteration order. If encoding fails,
     * the raw text is sent.
     */
    private void send(Properties properties, URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Bounds connecting and each read to ten seconds, which also bounds the join in
        // uncaughtException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);

        StringBuilder sb = new StringBuilder(1024);
        for ( Object key : properties.keySet() ) {
            if ( sb.length() != 0 ) sb.append('&');
            String encodedKey = (String) key;
            try { encodedKey = URLEncoder.encode((String) key, "UTF-8"); } catch (Exception e) {}
            sb.append(encodedKey);
            sb.append('=');
            String value = properties.getProperty((String) key);
            try { value = URLEncoder.encode(value, "UTF-8"); } catch (Exception e) {}
            sb.append(value);
        }

        // On an HTTP connection, enabling output turns the request into a POST carrying the
        // encoded body.
        connection.setDoOutput(true);
        try (OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8")) {
            writer.write(sb.toString());
            writer.flush();
        }
        // Reading the response completes the exchange; each response line is logged only when
        // debug output is enabled.
        try(BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while((line = reader.readLine()) != null) {
                AppLog.debug("%s", line);
            }
        }
    }

    public void report(Throwable exception) {
        AppLog.error("Error received:", exception);
        // On an emulator the error is logged but nothing is sent.
        if (AppUtils.isEmulator()) return;
        // A null argument gets a placeholder exception, so entry 21 always holds a stack trace.
        if (exception == null) exception = new Exception("Report requested by developer");
        Context context = this.context;
        // Any failure while collecting device data is logged, and the report still goes out with
        // whatever fields were set before it.
        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if ( packageInfo != null ) {
                this.properties.setProperty("entry.0.single", packageInfo.versionName != null?packageInfo.versionName:"not set");
                this.properties.setProperty("entry.1.single", context.getPackageName());
            } else {
                this.properties.setProperty("entry.0.single", "not set");
                this.properties.setProperty("entry.1.single", "Package info unavailable");
            }

            this.properties.setProperty("entry.2.single", context.getFilesDir().getAbsolutePath());
            this.properties.setProperty("entry.3.single", Build.MODEL);
            this.properties.setProperty("entry.4.single", Build.VERSION.RELEASE);
            this.properties.setProperty("entry.5.single", Build.BOARD);
            this.properties.setProperty("entry.6.single", Build.BRAND);
            this.properties.setProperty("entry.7.single", Build.DEVICE);
            this.properties.setProperty("entry.8.single", Build.DISPLAY);
            this.properties.setProperty("entry.9.single", Build.FINGERPRINT);
            this.properties.setProperty("entry.10.single", Build.HOST);
            this.properties.setProperty("entry.11.single", Build.ID);
            this.properties.setProperty("entry.12.single", Build.MODEL);
            this.properties.setProperty("entry.13.single", Build.PRODUCT);
            this.properties.setProperty("entry.14.single", Build.TAGS);
            this.properties.setProperty("entry.15.single", Long.toString(Build.TIME));
            this.properties.setProperty("entry.16.single", Build.TYPE);
            this.properties.setProperty("entry.17.single", Build.USER);

            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Casting before multiplying avoids int overflow: 4096-byte blocks × 1,000,000 blocks
            // is 4,096,000,000, which is above Integer.MAX_VALUE.
            long total = (long)stat.getBlockSize() * (long)stat.getBlockCount();
            this.properties.setProperty("entry.18.single", Long.toString(total));

            stat = new StatFs(Environment.getDataDirectory().getPath());
            long freespace = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
            this.properties.setProperty("entry.19.single", Long.toString(freespace));

            // Taken after the "Error received" line above, so the report's log text includes it.
            this.properties.setProperty("entry.22.single", AppLog.getBufferedText());
        } catch (Exception e) {
            AppLog.error("Error while retrieving crash data", e);
        }
        StringBuilder extrasText = new StringBuilder(512);
        // Extras are sent as one field of "key = value" lines.
        for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
            extrasText.append((String) entry.getKey());
            extrasText.append(" = ");
            extrasText.append((String) entry.getValue());
            extrasText.append("\n");
        }
        properties.setProperty("entry.20.single", extrasText.toString());
        this.properties.setProperty("entry.21.single", stackTraceToString(exception));
        this.properties.setProperty("pageNumber", "0");
        this.properties.setProperty("backupCache", "");
        this.properties.setProperty("submit", "Envoyer");
        // Network I/O runs on a separate thread, so the caller is not blocked and may be the main
        // thread.
        sender = new Thread( () -> {
            try {
                send(properties, new URL(reportUri.toString()));
            } catch (Exception e) {
                AppLog.error("Unable to send crash data: %s", e.getMessage());
            }
        });
        sender.start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        AppLog.error("Fatal exception received...", exception);
        Preferences.setError(true);

        // Overwritten on each crash, since the stream is not opened in append mode.
        File file = getReportFile();
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            out.println("Date: " + DateFormat.getDateTimeInstance().format(new Date()) + "\n");
            out.println("Stack Trace:");
            out.println("============");
            out.println(this.stackTraceToString(exception));
            out.println();
            out.println("Logs before crash:");
            out.println("==================");

            out.println(AppLog.getBufferedText());
        } catch (IOException e) {
            AppLog.error("Unable to create log file from buffer!");
        }

        // Also sends the report and records sender, which is joined next.
        this.report(exception);
        // The previous handler ends the process: the report is sent first.
        if (sender != null) try { sender.join(); } catch (InterruptedException e) {}

        // Call the original handler
        if ( !AppUtils.isDebugBuild() || !Preferences.isDevMode() ) previousHandler.uncaughtException(thread, exception);
    }

    /**
     * The holder class, and with it the single instance, is initialized only on the first call.
     */
    public static CrashReporter getInstance() {
        return CrashReporterHolder.instance;
    }

    private String stackTraceToString(Throwable exception) {
        PrintWriter pw = null;

        String result;
        try {
            StringWriter writer = new StringWriter();
            pw = new PrintWriter(writer);

            // Prints the trace of the exception and then of each cause in turn. printStackTrace
            // already includes "Caused by" sections, so for A caused by B, B's trace appears
            // twice.
            do {
                exception.printStackTrace(pw);
            } while((exception = exception.getCause()) != null);

            result = writer.toString();
        } finally {
            if(pw != null) {
                pw.close();
            }
        }
        return result;
    }

    public void putExtra(String key, String value) {
        // A null value is stored as an empty string.
        if (value==null) value = "";
        extras.put(key, value);
    }

    /**
     * Needs install to have set the context.
     */
    public File getReportFile(){
        return new File(this.context.getFilesDir(), "crash.html");
    }

    /**
     * Saves the current default handler before replacing it, so uncaughtException can pass crashes
     * on to it. The key is inserted into the URL without escaping.
     */
    public void install(Context ctx, String reportFormKey) {
        this.context = ctx;
        this.reportUri = Uri.parse("https://docs.google.com/spreadsheet/formResponse?formkey=" + reportFormKey + "&ifq");
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
