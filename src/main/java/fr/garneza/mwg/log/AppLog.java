/*
 * Static logging facade used across the app: each level prefixes the message with the thread id
 * and the seconds since class load, then writes it to android.util.Log, or to System.out when that
 * class is absent. On Android, logged lines also go into a 500-entry RingBuffer, which
 * getHtmlLogs, getBufferedText and CrashReporter read. When file logging is on and init has found
 * or made the logs folder, each line is also appended to a per-thread file and to "All". Errors
 * and warnings are also passed to ToastHelper. Debug output and file logging stay off until init
 * runs in dev mode.
 */
package fr.garneza.mwg.log;

import android.content.Context;
import android.util.Log;

import fr.garneza.mwg.menu.Preferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Simple log type API similar to Android api, uses Android logs if possible or
 * System.out as fallback.
 *
 * It also keeps a ring buffer of 500 log lines
 */
public abstract class AppLog {

    private static boolean androidAvailable = false;
    /**
     * Captured when the class initializes; formatMessage reports elapsed seconds from this
     * instant.
     */
    private static final long startTime = System.currentTimeMillis();
    private static final RingBuffer buffer = new RingBuffer(500);
    /**
     * Each thread's first get caches its name at that moment, so a later rename does not change
     * which log file the thread writes to.
     */
    private static final ThreadLocal threadName = new ThreadNameLocal();
    /**
     * Package-private so LogRecord.toString can use one SimpleDateFormat per thread, because
     * SimpleDateFormat is not thread-safe.
     */
    final static ThreadLocal dateFormat = new DateFormatLocal();
    private static File logDirectory;

    /**
     * The ring buffer always gets the record; file writes also need fileLoggingEnabled and a
     * logDirectory set by init.
     */
    private static void record(char level, String message) {
        LogRecord r =new LogRecord(level, message, null);
        buffer.add(r);

        if (!fileLoggingEnabled) return;

        if (logDirectory==null) return;
        // Locking on the shared folder object serializes appends from all threads, so two threads
        // cannot interleave lines in the "All" file.
        synchronized (logDirectory) {
            String msg = r.toString();
            String threadName = (String) Objects.requireNonNull(AppLog.threadName.get());
            // Threads are grouped into one file per family, for example "pool-2-thread-3" is
            // written to the file "Pool".
            if (threadName.startsWith("AsyncTask")) {
                threadName = "AsyncTasks";
            }
            if (threadName.startsWith("pool-")) {
                threadName = "Pool";
            }
            appendToFile(new File(logDirectory, threadName), msg);
            appendToFile(new File(logDirectory, "All"), msg);
        }
    }

    static private boolean debugEnabled;
    static private boolean fileLoggingEnabled;

    static {
        try {
            Class.forName("android.util.Log");
            androidAvailable = true;
        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    public static void debug(String message, Object... params) {
        // Only debug is gated: debugEnabled is set only by init in dev mode.
        if (!debugEnabled) return;
        message = formatMessage(message, params);
        if (androidAvailable) {
            Log.d("MyWordGame", message);
            // Only the Android branch records, so the System.out fallback never fills the buffer.
            record('D', message);
        } else {
            System.out.println("D: " + message);
        }
    }

    public static void error(String message, Object... params) {
        if (androidAvailable) {
            Throwable t = null;
            // A trailing Throwable is not a format argument: error("Load %s failed", name, ex)
            // formats with [name] only, then appends ex's stack trace.
            if ( params.length>0 && (params[params.length-1] instanceof Throwable) ) {
                message = formatMessage(message, Arrays.copyOfRange(params, 0, params.length-1));
                t = (Throwable)params[params.length-1];
                String stackTrace;
                try (StringWriter writer = new StringWriter()) {
                    try (PrintWriter pw = new PrintWriter(writer)) {
                        t.printStackTrace(pw);
                        stackTrace = writer.toString();
                    }
                } catch (IOException ioe) {
                    stackTrace = "<unable to get stacktrace>";
                }
                Log.e("MyWordGame", message + "\n" + stackTrace);
                record('E', message + "\n"+stackTrace);
            } else {
                message = formatMessage(message, params);
                Log.e("MyWordGame", message);
                record('E', message);
            }
            // The toast shows the formatted message without the stack trace.
            ToastHelper.getInstance().showAlert("E: "+message);
        } else {
            // Here a trailing Throwable stays in the argument list; String.format ignores extra
            // arguments, so the trace is not printed.
            System.out.println("E: " + formatMessage(message, params));
        }
    }

    public static void info(String message, Object... params) {
        message = formatMessage(message, params);
        if (androidAvailable) {
            Log.i("MyWordGame", message);
            record('I', message);
        } else {
            System.out.println("I: " + message);
        }
    }

    public static void warn( String message, Object ... params ) {
        message = formatMessage(message, params);
        if (androidAvailable)  {
            Log.w("MyWordGame", message);
            record('W', message);
           ToastHelper.getInstance().showAlert("W: "+message);
        } else {
            System.out.println("W: " + message);
        }
    }

    public static void clearLogs() {
        if (logDirectory==null) return;
        // Removes every file in the folder, including the per-thread files and "All".
        for(File f : logDirectory.listFiles()) {
            f.delete();
        }
    }

    /**
     * Renders the buffer as preformatted HTML, one line per record, with a bold coloured level
     * prefix; debug records use the default white.
     */
    public static String getHtmlLogs() {
        return "<pre style='white-space:pre-wrap;color:white'>" + buffer.join(
                (lr) -> {
                    LogRecord r = (LogRecord) lr;
                    String color;
                    switch( r.level ) {
                        case 'I' : color="blue"; break;
                        case 'W' : color="orange"; break;
                        case 'E' : color="red"; break;
                        default : color="white"; break;
                    }
                    return "<span style='color:"+color+";font-weight:bold;'>"+r.level+": </span>"+r.message.trim()+"\n";
                }, ""
        ) + "</pre>";
    }

    public static String getBufferedText() {
        return buffer.toString();
    }

    /**
     * Outside dev mode this returns before logDirectory is set, so debug output, file logging and
     * getLogFiles all stay off.
     */
    public static void init(Context context) {
        if (Preferences.isDevMode()) {
            debugEnabled = true;
            fileLoggingEnabled = Preferences.isLogToFile();
        } else {
            return;
        }
        logDirectory = new File(context.getFilesDir(), "logs");
        if (logDirectory.exists()) {
            if (!logDirectory.isDirectory()) {
                error("%s is not a folder", logDirectory);
                // A null folder makes record skip file writes and makes getLogFiles return an
                // empty list.
                logDirectory = null;
                return;
            }
        } else {
            if (!logDirectory.mkdirs()) {
                error("Cannot create folder %s", logDirectory);
                logDirectory = null;
                return;
            }
        }
    }

    public static List getLogFiles() {
        if (logDirectory==null) return Collections.emptyList();
        return Arrays.asList(logDirectory.listFiles());
    }

    /**
     * Opens in append mode and closes again for each line. A failure goes straight to Log.e,
     * because calling error would enter record again.
     */
    private static void appendToFile(File file, String msg) {
        try(Writer out=new BufferedWriter(new FileWriter(file, true))) {
            out.write(msg + "\n");
        } catch (Exception e) {
            Log.e("MyWordGame", "Unable to write log buffer to file "+file, e);
        }
    }

    /**
     * This has an effect only if init already set logDirectory.
     */
    public static void setFileLoggingEnabled(boolean enabled) {
        fileLoggingEnabled = enabled;
    }

    /**
     * The prefix is added before formatting, so the whole string is the format. At thread 12, 3.5
     * s after start, it yields "(th:    12, t:       3.50) " followed by the message.
     */
    private static String formatMessage(String message, Object... params) {
        try {
            message = new StringBuilder()
                    .append(String.format(
                            Locale.US, "(th: %5s, t: %10.2f) ", Thread.currentThread().getId(), (System.currentTimeMillis() - startTime) / 1000.0
                    ))
                    .append(message).toString();
            return String.format(message, params);
        } catch ( Exception e ) {
            // A bad pattern, such as a literal "%" in the message or a missing argument, lands
            // here and returns the unformatted text with the raw parameters.
            return "[UNABLE TO BUILD LOG MESSAGE]: " + message + ": " + (params==null?"[]":Arrays.asList(params));
        }
    }
}
