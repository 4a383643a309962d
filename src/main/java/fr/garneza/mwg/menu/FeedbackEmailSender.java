/*
 * Builds and starts email intents to the developer address from resources: a plain feedback mail
 * and a crash report whose body holds the buffered app log and any saved crash report file. Both
 * use a subject built from the version name read once in the constructor. Both end the body with a
 * "--" separator and a signature filled from nine format arguments: version, signed-in identity, a
 * summary of the current online game and device build fields.
 */
package fr.garneza.mwg.menu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.dictionary3.DictionaryLoader;
import fr.garneza.mwg.domain.Game;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.OnlineClassicGame;
import fr.garneza.mwg.gamecontrol.GameProcessor;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.log.CrashReporter;

import java.io.File;
import java.nio.charset.Charset;

public final class FeedbackEmailSender {

    private final Context context;
    private final String appVersion;

    public FeedbackEmailSender(Context context) {
        this.context = context;
        appVersion = AppUtils.getVersionName(context);
    }

    public final void sendFeedbackEmail() {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle email; the body starts
        // with blank lines so the user writes above the separator.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(new StringBuilder("mailto:")
                .append(context.getString(R.string.developer_email)).toString()));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject, appVersion));
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n--\n" + buildEmailSignature());
        // FLAG_ACTIVITY_NEW_TASK lets the start work when the stored context is not an Activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public final void sendCrashReport() {
        // Unlike feedback, this uses ACTION_SEND with the email MIME type, so the recipient goes
        // in EXTRA_EMAIL, which takes a String array.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.developer_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject, appVersion));
        String text = AppLog.getBufferedText();
        File crashReportFile = CrashReporter.getInstance().getReportFile();
        // The report is appended after a blank line only when its file exists, decoded with the
        // platform default charset; otherwise the body is just the log text.
        if (crashReportFile.exists()) {
            Charset defaultCharset = Charset.defaultCharset();
            text += "\n" + "\n" + kotlin.io.FilesKt.readText(crashReportFile, defaultCharset);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n--\n" + buildEmailSignature());
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The version name fills both slot 0 and slot 1, identity slot 2, the game summary slot 3, and
     * OS release, model, device, brand and fingerprint slots 4 to 8.
     */
    private String buildEmailSignature() {
        Context context = this.context;
        Object[] objArr = new Object[9];
        objArr[0] = AppUtils.getVersionName(context);
        objArr[1] = AppUtils.getVersionName(context);
        Identity identity = Identity.getCurrent();
        objArr[2] = identity.isValid() ? identity.getName() + ", " + identity.getId() + ", g-" + identity.getGoogleAccount() : "-";
        GameProcessor instance = GameProcessor.getInstance();
        String str = "-";
        if (instance != null) {
            Game game = instance.currentGame();
            if (game != null) {
                // Any game that is not an online classic game leaves str at "-", so slot 3 gets
                // "-" through the same return below.
                if (game instanceof OnlineClassicGame) {
                    StringBuilder sb = new StringBuilder();
                    OnlineClassicGame game2 = (OnlineClassicGame) game;
                    sb.append(game2.getGameId());
                    sb.append(" - ");
                    String server = game2.getServerUrl();
                    // keep only the host's first label: text after "://" and before the first "."
                    int j2 = server.indexOf("://");
                    if (j2 != -1) {
                        int length = j2 + 3;
                        server = server.substring(length, server.length());
                    }
                    int j3 = server.indexOf(".");
                    if (j3 != -1) {
                        server = server.substring(0, j3);
                    }
                    sb.append(server);
                    sb.append(" - ");
                    DictionaryLoader dictionaryFile = game2.getDictionaryFile();
                    sb.append(dictionaryFile.getDictionaryName());
                    sb.append(", ");
                    str = sb.toString();
                }
                if (str != null) {
                    objArr[3] = str;
                    objArr[4] = Build.VERSION.RELEASE;
                    objArr[5] = Build.MODEL;
                    objArr[6] = Build.DEVICE;
                    objArr[7] = Build.BRAND;
                    objArr[8] = Build.FINGERPRINT;
                    return context.getString(R.string.email_signature, objArr);
                }
            }
        }
        // Reached when there is no game processor or no current game.
        objArr[3] = "-";
        objArr[4] = Build.VERSION.RELEASE;
        objArr[5] = Build.MODEL;
        objArr[6] = Build.DEVICE;
        objArr[7] = Build.BRAND;
        objArr[8] = Build.FINGERPRINT;
        return context.getString(R.string.email_signature, objArr);
    }
}
