package fr.garneza.mwg;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.garneza.mwg.api.OnlineTestRunner;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.standin.CrashReportForms;
import fr.garneza.mwg.standin.DictionarySites;
import fr.garneza.mwg.standin.InviteLinks;
import fr.garneza.mwg.standin.StandIns;
import fr.garneza.mwg.standin.StandInTls;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, in the app's host: Robolectric has built MyWordGameApplication (Application.onCreate); this starts
 * the server stand-ins on 127.0.0.1, points the app at them, builds MyWordGame through its lifecycle to resumed,
 * prints the texts of the screen it shows and writes a PNG of it to target/screen.png.
 * Run by the README's start command: {@code mvn -B -q test -Dtest=AppStart#start}.
 */
@RunWith(OnlineTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The stand-ins that the app reaches, started on 127.0.0.1, with the settings that point it at them. */
    static final class Servers implements AutoCloseable {
        // game server (ephemeral ports) and https://config-server.example/getConfig on 443
        final StandIns standIns = new StandIns(0, 0, 443);
        // dictionary host, definitions and word-lookup sites on port 80
        final DictionarySites dictionarySites = new DictionarySites();
        // short links (https, beside the config server) and the invitation page (http, beside the dictionary sites)
        final InviteLinks inviteLinks = new InviteLinks(standIns.configServer, dictionarySites);
        // https://docs.google.com/spreadsheet/formResponse, where crash reports go (beside the config server)
        final CrashReportForms crashReports = new CrashReportForms(standIns.configServer);

        Servers() throws Exception {
            StandInTls.trustInThisJvm();
            standIns.start();
            dictionarySites.start();
            Preferences.setConfig(standIns.configServer.getConfig());
        }

        @Override
        public void close() {
            dictionarySites.stop();
            standIns.stop();
        }
    }

    /** Builds the launcher activity as Android does and lets the splash give way to the board. */
    static MyWordGame launch() {
        MyWordGame activity = Robolectric.buildActivity(MyWordGame.class).setup().get();
        // startGame(false) runs 300 ms after the splash, and the splash goes 2 s after that
        ShadowLooper.idleMainLooper(300, MILLISECONDS);
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        return activity;
    }

    static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    static void screenshot(MyWordGame activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        try (Servers servers = new Servers()) {
            MyWordGame activity = launch();
            List<String> shown = new ArrayList<>();
            texts(activity.getWindow().getDecorView(), shown);
            System.out.println("== MyWordGame shows:");
            shown.forEach(text -> System.out.println("  " + text));
            File png = new File("target/screen.png");
            screenshot(activity, png);
            System.out.println("== screenshot: " + png.getAbsolutePath());
        }
    }
}
