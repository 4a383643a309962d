/*
 * Builds the settings menus as a stack of layers on the shared Overlay2 screen. Each current value
 * is read from Preferences when a menu is built and written back when a button is tapped.
 * showPreferences marks its base layer with the lock tag, and the dictionaries, online and more
 * sub-menus push layers above it. After a change, most actions call popUntil(lock) and re-run
 * showPreferences plus the sub-menu they came from, so labels and captured values are rebuilt from
 * the new preference. The class also requests the location permission, starts dictionary downloads
 * behind a progress layer and detects app version updates.
 */
package fr.garneza.mwg.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import fr.garneza.mwg.utils.AppUtils;

import fr.garneza.mwg.api.GoogleLinkController;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.Dictionary;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.location.LocationProvider;
import fr.garneza.mwg.notification.ChannelManager;
import fr.garneza.mwg.log.ToastHelper;
import fr.garneza.mwg.utils.AppVersion;
import fr.garneza.mwg.utils.Callback;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.ZoomableBoard;

import org.koin.java.KoinJavaComponent;

import java.io.File;
import java.util.Objects;

public class SettingsScreen {

    /**
     * All fields come from Koin at construction, so these services must be registered
     * before this class is created.
     */
    final Context context;
    final Overlay2 screen;

    private final GoogleLinkController googleLinkController;
    private final ChannelManager channelManager;
    private final LocationProvider locationProvider;
    private final ActivityProvider activityProvider;
    /**
     * Serves only as an identity token: the object given to setLayerTag in showPreferences is the
     * same one every action passes to popUntil.
     */
    final Object lock = new Object();

    public SettingsScreen() {
        this.context = KoinJavaComponent.get(Context.class);
        this.screen = KoinJavaComponent.get(Overlay2.class);
        this.googleLinkController = KoinJavaComponent.get(GoogleLinkController.class);
        this.channelManager = KoinJavaComponent.get(ChannelManager.class);
        this.locationProvider = KoinJavaComponent.get(LocationProvider.class);
        this.activityProvider = KoinJavaComponent.get(ActivityProvider.class);
    }

    /**
     * Lists every Dictionary value with one of three kinds of button. Each is tagged with its
     * Dictionary, so the shared listeners read it back through view.getTag().
     */
    private void showDictionaries() {
        View.OnClickListener selectDic = view -> {
            Dictionary d = (Dictionary) view.getTag();
            selectDictionary(d);
            // Choosing a dictionary turns the dictionary warning back on. It then rebuilds the
            // main menu and stacks a note that the choice takes effect from the next game.
            Preferences.setDictionaryWarningDisabled(false);
            screen.popUntil(lock);
            showPreferences();
            screen.pushLayer()
                    .addTextRes(R.string.pref_valid_next_game)
                    .showLayer();
        };
        View.OnLongClickListener removeDic = view -> {
            Dictionary d = (Dictionary) view.getTag();
            screen.pushLayer()
                    .showCancelButton()
                    .showConfirmButton()
                    .setLayerClick(view2 -> {
                        d.deleteFile(context);
                        // Confirming returns to the main menu rather than redrawing this list.
                        screen.popUntil(lock);
                        showPreferences();
                    })
                    .addTextRes(R.string.dictionary_delete, d.getDisplayName(context))
                    .showLayer();
            // Returning true consumes the long click, so the item's click listener does not also
            // select the dictionary.
            return true;
        };
        View.OnClickListener downloadDic = view -> {
            Dictionary d = (Dictionary) view.getTag();
            screen.pushLayer()
                    .showCancelButton()
                    .showConfirmButton()
                    .setLayerClick(view2 -> {
                        // The confirmation layer is popped first, so any progress layer that
                        // downloadDictionary pushes sits directly above the list.
                        screen.popTopLayer();
                        downloadDictionary(d);
                    })
                    .setTitle(d.getDisplayName(context))
                    .addTextRes(R.string.dictionary_should_be_downloaded)
                    .showLayer();
        };
        screen.pushLayer().setTitleRes(R.string.dictionaries);
        for (Dictionary dictionary : Dictionary.values()) {
            // available unless it needs a file that has not been downloaded yet
            if (!(dictionary.hasFile() && !new File(context.getFilesDir(), dictionary.getBinFileName()).exists())) {
                // The selected dictionary is read from Preferences again on each pass of the loop.
                Dictionary selectedDic = Dictionary.fromCode(Preferences.getDictionaryCode());
                // Only a downloaded dictionary that is not the selected one gets the long-click
                // delete. The selected one and dictionaries without a file get a plain button, so
                // they cannot be removed here.
                if (dictionary.hasFile() && !dictionary.code.equals(selectedDic.code)) {
                    screen.addMenuItem(selectDic, removeDic, dictionary,
                            R.string.string, dictionary.getDisplayName(context));
                } else {
                    screen.addTaggedButton(selectDic, dictionary, R.string.string, dictionary.getDisplayName(context));
                }
            } else {
                // A missing file gives a gray button that asks to download instead of selecting.
                screen.addGrayButton(downloadDic, dictionary, R.string.string, dictionary.getDisplayName(context));
            }
        }
        screen.showLayer();
    }

    /**
     * Each choice in this sub-menu rebuilds both the main menu and this menu above the tagged
     * layer. Some choices then stack a help layer on top.
     */
    private void showMorePreferences() {
        screen.pushLayer().setTitleRes(R.string.preferences);
        ScreenLockMode screenlock = Preferences.getScreenlock();
        screen.addActionButton(v -> {
            screen.pushLayer()
                    .setTitleRes(R.string.screenlock)
                    .addTextRes(R.string.screenlock_message);
            for (ScreenLockMode mode : ScreenLockMode.values()) {
                screen.addActionButton(v2 -> {
                    Preferences.setScreenlock(mode);
                    screen.popUntil(lock);
                    showPreferences();
                    showMorePreferences();
                }, mode.getLabelRes());
            }
            screen.showLayer();
        }, R.string.pref_screenlock, context.getString(screenlock.getLabelRes()));


        if (ZoomableBoard.zoomEnabled) {
            boolean zoomEnabled = Preferences.isZoom();
            screen.addActionButton(v -> {
                Preferences.setZoom(!zoomEnabled);
                screen.popUntil(lock);
                showPreferences();
                showMorePreferences();
                // zoomEnabled holds the value from before the toggle: turning zoom off shows only
                // the restart note, while turning it on also adds the zoom help.
                if (zoomEnabled) {
                    screen.pushLayer()
                            .setTitleRes(R.string.zoom)
                            .addTextRes(R.string.pref_valid_next_start);
                } else {
                    screen.pushLayer()
                            .setTitleRes(R.string.zoom)
                            .addTextRes(R.string.pref_valid_next_start)
                            .addTextRes(R.string.zoom_help);
                }
                screen.showLayer();
            }, R.string.pref_zoom, context.getString(zoomEnabled ? R.string.pref_on : R.string.pref_off));
        }
        MoveType move = Preferences.getMoveType();
        screen.addActionButton(v -> {
            screen.pushLayer().setTitleRes(R.string.move_type);
            for (MoveType moveType : MoveType.values()) {
                screen.addActionButton(v2 -> {
                    Preferences.setMoveType(moveType);
                    screen.popUntil(lock);
                    showPreferences();
                    showMorePreferences();
                    screen.pushLayer()
                            .setTitleRes(moveType.getLabelRes())
                            .addTextRes(moveType.getHelpRes())
                            .showLayer();
                }, moveType.getLabelRes());
            }
            screen.showLayer();
        }, R.string.pref_move_type, context.getString(move.getLabelRes()));
        DragType drag = Preferences.getDragType();
        screen.addActionButton(v -> {
            // Drag type has no picker; each tap advances to drag.next() from the value read when
            // the menu was built.
            Preferences.setDragType(drag.next());
            screen.popUntil(lock);
            showPreferences();
            showMorePreferences();
        }, R.string.pref_drag_type, context.getString(drag.getLabel()));
        RotationType rotate = Preferences.getRotateType();
        screen.addActionButton(v -> {
            screen.pushLayer().setTitleRes(R.string.rotation_type);
            for (RotationType rot : RotationType.values()) {
                screen.addActionButton(v2 -> {
                    Preferences.setRotateType(rot);
                    screen.popUntil(lock);
                    showPreferences();
                    showMorePreferences();
                    screen.pushLayer()
                            .setTitleRes(rot.getTitleRes())
                            .addTextRes(rot.getHelpRes())
                            .showLayer();
                }, rot.getTitleRes());
            }
            screen.showLayer();
        }, R.string.pref_rotate_type, context.getString(rotate.getTitleRes()));
        screen.addActionButton(v -> {
            screen.pushLayer().setTitleRes(R.string.pref_font);
            for (FontType type : FontType.values()) {
                // Each font option is drawn in its own typeface, with the app name as sample text.
                // The typeface is reset before this layer is shown.
                screen.setTypeface(FontManager.loadTypeface(context, type.name()))
                        .addActionButton(v2 -> {
                            Preferences.setFont(type.name());
                            FontManager.setTypeface(context, type.name());
                            // A font choice clears all layers instead of popping to the tag. Both
                            // menus are then rebuilt after FontManager.setTypeface has been given
                            // the new font.
                            screen.clearAllLayers();
                            showPreferences();
                            showMorePreferences();
                        }, R.string.app_name);
            }
            screen.resetTypeface().showLayer();
        }, R.string.pref_font);
        screen.showLayer();
    }

    private void showOnlinePreferences() {
        screen.pushLayer().setTitleRes(R.string.preferences);
        Identity identity = Identity.getCurrent();
        String userId = identity.isValid() ?
                context.getString(R.string.change_nickname, identity.getName())
                : context.getString(R.string.choose_nickname);
        screen.addActionButton(v -> {
            Callback reload = user -> {
                screen.popUntil(lock);
                showPreferences();
                showOnlinePreferences();
            };
            // Without a linked Google account, the link prompt runs first and the nickname prompt
            // follows from its callback. In both cases, reload rebuilds the main and online menus
            // when the nickname prompt calls back.
            if (identity.getGoogleAccount() == null) {
                googleLinkController.showLinkGooglePrompt(i -> googleLinkController.showNicknamePrompt(reload));
            } else {
                googleLinkController.showNicknamePrompt(reload);
            }
        }, R.string.string, userId);
        // Location counts as on only when the preference is set and coarse location is granted, so
        // a revoked permission shows the show-location label even while the preference is still
        // true.
        boolean locationEnabled = Preferences.isLocationEnabled() &&
                (activityProvider.getActivity().checkSelfPermission(
                "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);
        screen.addActionButton(v -> {
            if (locationEnabled) {
                disableLocation();
            } else {
                requestLocationPermission();
            }
            // When the permission is not yet granted, requestLocationPermission only starts the
            // system request, so this immediate rebuild still shows location as off.
            screen.popUntil(lock);
            showPreferences();
            showOnlinePreferences();
        }, locationEnabled ? R.string.pref_online_hide_location : R.string.pref_online_show_location);
        boolean soundNotification = Preferences.isSoundNotification();
        screen.addActionButton(v -> {
            Preferences.setSoundNotification(!soundNotification);
            screen.popUntil(lock);
            showPreferences();
            showOnlinePreferences();
        }, R.string.pref_online_notifications_sound, context.getString(
                soundNotification ? R.string.pref_on : R.string.pref_off));
        // from Android O on, vibration is set through the notification channels
        if (Build.VERSION.SDK_INT < 26) {
            boolean vibrate = Preferences.isVibrateNotification();
            screen.addActionButton(v -> {
                Preferences.setVibrateNotification(!vibrate);
                screen.popUntil(lock);
                showPreferences();
                showOnlinePreferences();
            }, R.string.pref_online_notifications_vibrate, context.getString(
                    vibrate ? R.string.pref_on : R.string.pref_off));
        }
        screen.showLayer();
    }

    /**
     * If coarse location is already granted, the preference is turned on and the provider
     * connects. Otherwise it asks for the permission under request code 10002 and changes nothing
     * here; Android delivers the answer to the activity's onRequestPermissionsResult with that
     * code.
     */
    public void requestLocationPermission() {
        Activity activity = activityProvider.getActivity();
        boolean granted = activity.checkSelfPermission(
                "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            activity.requestPermissions(new String[]{
                    "android.permission.ACCESS_COARSE_LOCATION"},
                    10002);
        }
        if (granted) {
            Preferences.setLocationEnabled(true);
            Objects.requireNonNull(locationProvider).connect();
        }
    }

    /**
     * The lock tag is set just before this layer is pushed, and the actions in the sub-menus pop
     * back using that same tag. The full-screen row is left out when ScreenLayout forces full
     * screen.
     */
    void showPreferences() {
        screen.setLayerTag(lock)
                .pushLayer()
                .setTitleRes(R.string.preferences);
        screen.addActionButton(v -> showDictionaries(),
                R.string.pref_dictionary,
                Dictionary.fromCode(Preferences.getDictionaryCode()).getDisplayName(context));
        BestMovesSetting bestMovesSetting = Preferences.getBestMoves();
        screen.addActionButton(v -> {
            screen.pushLayer()
                    .setTitleRes(R.string.best_moves)
                    .addTextRes(R.string.best_moves_help);
            for (BestMovesSetting setting : BestMovesSetting.values()) {
                screen.addActionButton(v2 -> {
                    Preferences.setBestMoves(setting);
                    screen.popUntil(lock);
                    showPreferences();
                }, setting.getLabel());
            }
            screen.showLayer();
        }, R.string.pref_best_moves, context.getString(bestMovesSetting.getLabel()));
        // soundOn is captured when the menu is built, so the tap writes its negation; rebuilding
        // right after keeps the captured value in step with Preferences.
        boolean soundOn = Preferences.isSoundEnabled();
        screen.addActionButton(v -> {
            screen.popUntil(lock);
            Preferences.setSoundEnabled(!soundOn);
            showPreferences();
        }, R.string.pref_sound, context.getString(soundOn ? R.string.pref_on : R.string.pref_off));
        if (!ScreenLayout.config.isFullscreenForced()) {
            boolean fullScreen = Preferences.isFullScreen();
            screen.addActionButton(v -> {
                screen.popUntil(lock);
                Preferences.setFullScreen(!fullScreen);
                showPreferences();
                // The layout is applied with the new value after the menu has been rebuilt.
                ScreenLayout.applyLayout(activityProvider.getActivity(), !fullScreen);
            }, R.string.pref_fullscreen, context.getString(fullScreen ? R.string.pref_on : R.string.pref_off));
        }
        screen.addActionButton(v -> showOnlinePreferences(), R.string.pref_online);
        screen.addActionButton(v -> showMorePreferences(), R.string.pref_more);
        screen.showLayer();
    }

    private void selectDictionary(Dictionary dic) {
        // Only the code is stored; the warning flag is reset by the caller.
        Preferences.setDictionaryCode(dic.code);
    }

    private void disableLocation() {
        Preferences.setLocationEnabled(false);
        locationProvider.disconnect();
    }


    void openDictionaries() {
        showDictionaries();
    }

    /**
     *  Updates the prefs variables and shows a message on an incompatible update.
     * @return true if the new version is not compatible with the previous one
     */
    public boolean checkVersionUpdated() {
        // The stored code is a long and the installed one an int, so the comparison below widens
        // the int.
        long oldVersionCode = Preferences.getVersionCode();
        String oldVersionName = Preferences.getVersionName();
        int newVersionCode = AppUtils.getVersionCode(context);
        String newVersionName = AppUtils.getVersionName(context);
        // Preferences change only when the installed code is higher; the same or a lower code
        // returns false and leaves the stored name and code as they were. For example, stored 41
        // and installed 42 stores 42 and its name, then compares the old and new names with
        // AppVersion.
        if (newVersionCode > oldVersionCode) {
            Preferences.setVersionCode(newVersionCode);
            Preferences.setVersionName(newVersionName);
            boolean important = !new AppVersion(oldVersionName).isCompatibleWith(
                    new AppVersion(newVersionName), true);
            if (important) {
                // The alert shows only when the names are judged incompatible, which is also when
                // true is returned.
                ToastHelper.getInstance().showAlert("Version updated from "
                        + oldVersionName + " to " + newVersionName);
            }
            return important;
        }
        return false;
    }

    void disableDictionaryWarning() {
        Preferences.setDictionaryWarningDisabled(true);
    }

    @SuppressLint("StaticFieldLeak")
    void downloadDictionary(Dictionary dictionary) {
        // Without a network, only the no-connection notice is shown; no layer is pushed and no
        // task starts.
        if (!AppUtils.isNetworkAvailable(context)) {
            screen.showNoConnection();
            return;
        }
        // The ValueHolder is shared by the progress text and the download task, and the task also
        // gets this settings object. The text starts at 0 and 0 against a total of size / 1024 by
        // integer division, so a size of 3,000,000 gives 2929.
        ValueHolder progressHolder = new ValueHolder();
        screen.pushLayer()
                .setTitle(dictionary.getDisplayName(context))
                .showProgress()
                .addTextRes(R.string.dictionary_downloading)
                .addTextWithCallback(progressHolder, R.string.dictionary_download_progress,
                        0, 0, dictionary.size / 1024)
                .showLayer();
        new DictionaryDownloadTask(this, dictionary, progressHolder).execute();
    }
}
