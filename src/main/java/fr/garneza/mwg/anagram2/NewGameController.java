/*
 * Drives the new-game screens as a stack of layers on the shared Overlay2, where each step pushes
 * a layer whose listeners call the next step. Game types 0 and 1 go from player selection to an
 * optional duplicate-game warning and then a time-limit choice. Type 2 passes several gate checks
 * before offering random, known-contact, shared-link or code invitations. The Game being built is
 * changed in place by the player buttons and copied on confirm. Network work goes to task and
 * presenter objects that receive this controller.
 */
package fr.garneza.mwg.anagram2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import fr.garneza.mwg.GameMoveHandler;
import fr.garneza.mwg.api.ConfigLoader;
import fr.garneza.mwg.api.GoogleLinkController;
import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.di.ActivityProvider;
import fr.garneza.mwg.domain.DataFiles;
import fr.garneza.mwg.domain.GameSnapshot;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.cache.PlayerDao;
import fr.garneza.mwg.domain.cache.RankingRepository;
import fr.garneza.mwg.domain.model.Contact;
import fr.garneza.mwg.domain.model.Game;
import fr.garneza.mwg.domain.model.Participant;
import fr.garneza.mwg.domain.repository.WordFacade;
import fr.garneza.mwg.domain.repository.WordStore;
import fr.garneza.mwg.fcm.FcmListenerService;
import fr.garneza.mwg.lite.R;
import fr.garneza.mwg.menu.Overlay2;
import fr.garneza.mwg.menu.Preferences;
import fr.garneza.mwg.presence.PresenceManager;
import fr.garneza.mwg.utils.FontManager;
import fr.garneza.mwg.utils.AppUtils;
import fr.garneza.mwg.utils.ScreenLayout;
import fr.garneza.mwg.utils.ValueHolder;
import fr.garneza.mwg.view.GameItemView;
import fr.garneza.mwg.view.ContactListAdapter;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller of the `Choose game type` screen.
 */
public class NewGameController {

    final Context context;
    final Overlay2 view;
    final ServerApi serverClient;
    final WordStore contactStore;
    final GameMoveHandler gameController;
    final PresenceManager presenceManager;
    final ActivityProvider activityProvider;

    private final LayoutInflater inflater;
    final Handler handler;
    private final WordFacade games;
    private final GoogleLinkController onlineService;
    private final PlayerDao players;
    private final RankingRepository rankingRepository;

    /**
     * Every collaborator is pulled from the Koin container, so the container must already hold
     * these types when this runs.
     */
    public NewGameController() {
        this.context = KoinJavaComponent.get(Context.class);
        this.view = KoinJavaComponent.get(Overlay2.class);
        this.serverClient = KoinJavaComponent.get(ServerApi.class);
        this.contactStore = KoinJavaComponent.get(WordStore.class);
        this.games = KoinJavaComponent.get(WordFacade.class);
        this.onlineService = KoinJavaComponent.get(GoogleLinkController.class);
        this.players = KoinJavaComponent.get(PlayerDao.class);
        this.rankingRepository = KoinJavaComponent.get(RankingRepository.class);
        this.gameController = KoinJavaComponent.get(GameMoveHandler.class);
        this.presenceManager = KoinJavaComponent.get(PresenceManager.class);
        this.activityProvider = KoinJavaComponent.get(ActivityProvider.class);
        inflater = LayoutInflater.from(context);
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // that thread must have one.
        handler = new Handler();
    }

    @SuppressLint("StaticFieldLeak")
    private void startRandomGame() {
        final Identity identity = Identity.getCurrent();
        // The invite is built from the chosen dictionary and the current player's name and id.
        final Game game = Game.createOnlineInvite(Preferences.getDictionaryCode(), identity.requireName(), identity.getId());
        final ValueHolder valueHolder = new ValueHolder();
        final GameItemView itemView = new GameItemView(context, true).bind(GameSnapshot.fromState(game, false), presenceManager);
        // One layer shows progress, a card for the pending game and a line of text tied to the
        // ValueHolder.
        view.pushLayer()
                .setTitleRes(R.string.new_game).showProgress()
                .addView(itemView.fillWidth(true), null)
                .addTextWithCallback(valueHolder, R.string.try_to_join_a_game)
                .showLayer();
        // The same ValueHolder that backs the text line is handed to GameStartTask, and the task
        // starts only after the layer is shown.
        new GameStartTask(this, game, valueHolder).execute((Void) null);
    }

    @SuppressLint("StaticFieldLeak")
    private void inviteByCode() {
        // Without a network the method stops after the no-connection notice and pushes no layer.
        if (!AppUtils.isNetworkAvailable(context)) {
            view.showNoConnection();
            return;
        }
        // Progress goes on the current layer, unlike inviteFriend, which clears every layer first.
        view.showProgress();
        final Identity identity = Identity.getCurrent();
        String name = identity.requireName();
        long id = identity.getId();
        String regId = FcmListenerService.getFcmToken(context);
        // The key is the MD5 of name, id and token concatenated, e.g. name "abc", id 7 and token
        // "t" hash the string "abc7t".
        String key = AppUtils.md5(name + id + regId);
        // The name is URL-encoded but the token is inserted as is.
        Uri uri = Uri.parse("http://game-server.example/t?tpl=invite&lg=" + context.getString(R.string.locale) + "&name="
                + AppUtils.urlEncode(name) + "&devId=" + id + "&regId=" + regId + "&key=" + key);
        // The presenter gets the current identity along with the long link it shortens.
        new InviteCodePresenter(this, identity).createShortLink(uri.toString());
    }

    @SuppressLint("StaticFieldLeak")
    private void inviteFriend() {
        if (!AppUtils.isNetworkAvailable(context)) {
            view.showNoConnection();
            return;
        }
        // All layers are cleared so the wait layer is the only one left.
        view.clearAllLayers().pushLayer().showProgress().addTextRes(R.string.action_wait).showLayer();
        // Share with friends.
        final Identity identity = Identity.getCurrent();
        String name = identity.requireName();
        long id = identity.getId();
        String regId = FcmListenerService.getFcmToken(context);
        String key = AppUtils.md5(name + id + regId);
        Uri uri = Uri.parse("http://game-server.example/t?tpl=invite&lg=" + context.getString(R.string.locale) + "&name="
                + AppUtils.urlEncode(name) + "&devId=" + id + "&regId=" + regId + "&key=" + key);
        // The same link format as inviteByCode is passed to the share task.
        new InviteShareTask(this).createShortLink(uri.toString());
    }


    public void showKnownPlayers(final List<Contact> contacts, View view) {
        // Choose between existing players.
        ContactListAdapter listAdapter = new ContactListAdapter(context, rankingRepository, presenceManager, contacts);

        this.view.pushLayer()
                .setTitleRes(R.string.known_online_players)
                .addListView(listAdapter, new FriendListListener(this, contacts), 0)
                .showLayer();
    }

    /**
     * Each listener receives the limit in seconds, 0 meaning none, e.g. 60 * 3 = 180 for the
     * three-minute button.
     */
    private void chooseTimeLimit(final Game game) {
        view.pushLayer()
                .setTitleRes(R.string.new_game__time_limit)
                .addActionButton(new DifficultyClickListener(this, 0, game), R.string.game__time_limit_no_limit)
                .addActionButton(new DifficultyClickListener(this, 60 * 3, game), R.string.game__time_limit_minutes, 3)
                .addActionButton(new DifficultyClickListener(this, 60 * 2, game), R.string.game__time_limit_minutes, 2)
                .addActionButton(new DifficultyClickListener(this, 60, game), R.string.game__time_limit_one_minute)
                .addActionButton(new DifficultyClickListener(this, 30, game), R.string.game__time_limit_seconds, 30)
                .showLayer();
    }


    private void choosePlayers(final Game game) {
        List<Participant> participants = players.listAll();
        // On first use a level-4 droid and a local player are saved so the list is never empty.
        if (participants.isEmpty()) {
            // Setup at least two default players: the current user and a droid.
            DroidLevel level = DroidLevel.D4;
            players.save(Participant.createComputer(0, level.name, level.strength));
            players.save(Participant.createLocal(0, context.getString(R.string.player__me)));
            // The list is read again so the saved entries are the ones shown.
            participants = players.listAll();
        }
        // Collects the buttons that were tapped so confirming can clear their selected state.
        final List<Button> selectedButtons = new ArrayList<>();
        view.pushLayer()
                .setTitleRes(R.string.new_game__players)
                .setLayerClick(v -> {
                    // The copy is taken before the selection is cleared, so the chosen players
                    // survive into the game passed on.
                    final Game copy = game.copy();
                    // First clear any old selection.
                    game.getPlayers().clear();
                    for (Button button : selectedButtons) {
                        button.setSelected(false);
                    }
                    // The selection is now empty, so the confirm button is hidden again.
                    view.hideConfirmButton();
                    final Game existing;
                    // Online games (type 2) skip the duplicate check. For other types, a non-null
                    // result from findSameEntry is an existing game, which the user can resume or
                    // create anyway.
                    if (copy.type == 2 || (existing = games.findSameEntry(copy)) == null) {
                        // Ready to start!
                        chooseTimeLimit(copy);
                    } else {
                        final GameItemView itemView = new GameItemView(context, false).bind(GameSnapshot.fromState(existing, false), presenceManager);
                        view.pushLayer().setTitleRes(R.string.warning)
                                .addTextRes(R.string.game__already_exists)
                                .addView(itemView.fillWidth(true), vv -> {
                                    // Tapping the card resumes the existing game and closes the
                                    // whole layer stack.
                                    gameController.onMove(existing);
                                    view.clearAllLayers();
                                })
                                .addActionButton(vv -> chooseTimeLimit(copy), R.string.game__create)
                                .showLayer();
                    }
                })
                .openScrollSection()
                .addTextRes(R.string.game__select_one_player);
        for (final Participant participant : participants) {
            if ((game.type == 1 || game.type == 2)
                    && participant.type == 1) {
                continue; // Cannot play against droid in duplicate mode or in online mode.
            }
            // A tap toggles selection, and the button's tag is read back as the Participant.
            view.addButtonWithText(v -> {
                final Button button = ((Button) v);
                selectedButtons.add(button);
                if (button.isSelected()) { // deselect
                    button.setSelected(false);
                    // Removal uses the tag, so the same Participant object must be in the list.
                    game.getPlayers().remove(v.getTag());
                } else {
                    // For type 2 a third tap is ignored and the button stays unselected.
                    if (game.type == 2 && game.getPlayers().size() >= 2) {
                        return;
                    }
                    if (game.getPlayers().size() >= 4) { // Accept up to four players
                        return;
                    }
                    button.setSelected(true);
                    game.getPlayers().add((Participant) v.getTag());
                }
                // An empty selection hides the confirm button. Any selection shows it.
                if (game.getPlayers().isEmpty()) {
                    view.hideConfirmButton();
                } else {
                    view.showConfirmButton();
                }
            }, (v -> {
                // A long press opens a confirm layer for deleting that player.
                final Participant deletedPlayer = (Participant) v.getTag();
                view.pushLayer()
                        .showCancelButton()
                        .showConfirmButton()
                        .setLayerClick(vv -> {
                            players.delete(deletedPlayer);
                            // Two pops remove the confirm layer and the outdated player list.
                            view.popTopLayer();
                            view.popTopLayer();
                            game.getPlayers().clear();
                            // The selection is cleared and the list is rebuilt, so the deleted
                            // player no longer has a button.
                            choosePlayers(game);
                        })
                        .addTextRes(R.string.player__delete, deletedPlayer.name)
                        .showLayer();
                // Returning true consumes the long press.
                return true;
            }), participant, participant.name);
        }
        // Closes the scroll section opened for the player buttons, then shows the layer.
        view.closeScrollSection()
                .showLayer();
    }

    private void startOnlineGame() {
        // In dev mode this device's own contact is stored with its FCM token, so it can appear
        // among known players.
        if (Preferences.isDevMode()) {
            // Inject FCM registration token.
            Identity identity = Identity.getCurrent();
            Contact contact = new Contact(identity.getId(), identity.requireName(),
                    FcmListenerService.getFcmToken(context));
            contactStore.update(contact, true);
        }

        // Read after the optional injection, so the injected contact is included.
        final List<Contact> contacts = contactStore.getAll();

        view.pushLayer()
                .addActionButton(v -> startRandomGame(), R.string.random_player);

        // The known-player action is added only when at least one contact exists.
        if (!contacts.isEmpty()) {
            view.addActionButton(v -> showKnownPlayers(contacts, v), R.string.invite_player);
        }

        view.addActionButton(v -> inviteFriend(), R.string.invite_friend)
                .addActionButton(v -> inviteByCode(), R.string.invite_use_code)
                .showLayer();
    }

    /**
     * Creates a view representing the type of a game.
     *
     * @param gameType the desired game type.
     * @return a view to represent the game type.
     */
    private View createTypeItem(int gameType) {
        // Inflated without a parent; the caller adds it to a layer.
        View view = inflater.inflate(R.layout.choose_game_item, null);

        // Sets type icon size.
        View icon = view.findViewById(R.id.icon);
        // The icon is made square at the configured icon size.
        AppUtils.setLayoutSize(icon, ScreenLayout.config.iconSize(), ScreenLayout.config.iconSize());

        TextView txtView = (TextView) view.findViewById(R.id.type);
        AppUtils.setTypefaceAndSize(txtView, FontManager.loadTypeface(context, Preferences.getFont()), ScreenLayout.config.textSize());

        int descrId;
        switch (gameType) {
            case 0:
                descrId = R.string.game__classic;
                icon.setBackgroundResource(R.drawable.classic);
                break;
            case 1:
                descrId = R.string.game__duplicate;
                icon.setBackgroundResource(R.drawable.duplicate);
                break;
            case 2:
                descrId = R.string.game__classic_online;
                icon.setBackgroundResource(R.drawable.classic_online);
                break;
            // Only types 0, 1 and 2 have an icon and label; any other value throws.
            default:
                throw new IllegalArgumentException("Unknown game type: " + gameType);
        }

        txtView.setText(descrId);
        return view;
    }

    /**
     * Chooses the game type.
     */
    public void chooseGameType(final Game gameToCancel) {
        // Display three choices.
        view.pushLayer()
                .setTitleRes(R.string.new_game__which_type);

        // When a game is passed, a card for it sits above the three choices, and tapping it
        // resumes that game.
        if (gameToCancel != null) {
            final GameItemView itemView = new GameItemView(context, true).bind(GameSnapshot.fromState(gameToCancel, false), presenceManager);
            view.addView(itemView.fillWidth(true), v -> {
                gameController.onMove(gameToCancel);
                view.clearAllLayers();
            });
        }

        // Types 0 and 1 create a fresh game with the chosen dictionary and go to player selection.
        view.addView(createTypeItem(0), v ->
                choosePlayers(Game.createLocal(Preferences.getDictionaryCode())));
        view.addView(createTypeItem(1), v ->
                choosePlayers(Game.createPassAndPlay(Preferences.getDictionaryCode())));
        view.addView(createTypeItem(2), v -> {
            // Online play is refused when a custom data directory exists.
            if (DataFiles.dataDirExists()) {
                view.pushLayer()
                        .addPlainText("Sorry, you cannot play online when the board or letters are customized!")
                        .showLayer();
                return;
            }
            if (!AppUtils.isNetworkAvailable(context)) {
                view.showNoConnection();
                return;
            }
            // E.g. with a limit of 3 and 3 online entries stored, only the limit message is shown.
            int maxOnlineGames = ConfigLoader.getConfig(context).getMaxOnlineGames();
            if (games.countOnlineEntries() >= maxOnlineGames) {
                view.pushLayer()
                        .addTextRes(R.string.max_online_games_reached, maxOnlineGames)
                        .showLayer();
            } else {
                final Identity identity = Identity.getCurrent();
                // An invalid identity stops here with a nickname prompt.
                if (!identity.isValid()) {
                    view.pushLayer()
                            .addTextRes(R.string.need_to_set_a_nickname)
                            .showLayer();
                    return;
                }
                // Object used to pop dialogs stack once done.
                final Object layerTag = new Object();
                view.setLayerTag(layerTag);
                // Without a linked Google account the link prompt runs first, and its callback
                // starts the online menu whatever result it gets.
                if (identity.getGoogleAccount() == null) {
                    onlineService.showLinkGooglePrompt((result) -> startOnlineGame());
                } else {
                    startOnlineGame();
                }
            }
        });
        // Shown only after every choice has been added.
        view.showLayer();
    }

}
