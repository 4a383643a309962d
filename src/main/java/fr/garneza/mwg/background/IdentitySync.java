/*
 * Periodically compares the locally stored identity with the server's record for its Google
 * account, and adopts the server's id and name when they differ. doWork reads
 * Identity.getCurrent() and fetches PlayerInfo through the ServerApi. On a change it saves through
 * the IdentityStore and notifies the user through GameNotifier. Both Koin-backed services sit in
 * lazy fields and are resolved only on first use.
 */
package fr.garneza.mwg.background;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import java.util.Objects;

import fr.garneza.mwg.api.ServerApi;
import fr.garneza.mwg.domain.Identity;
import fr.garneza.mwg.domain.repository.IdentityStore;
import fr.garneza.mwg.log.AppLog;
import fr.garneza.mwg.notification.GameNotifier;
import fr.garneza.mwg.api.model.PlayerInfo;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Runs in background to check if client is still up-to-date with the server.
 *
 * @see androidx.work.Worker
 */
public final class IdentitySync extends InitializedWorker {

    /**
     * Resolved only after the account check passes, so runs without an account never fetch the
     * ServerApi binding.
     */
    private final Lazy identityApi = LazyKt.lazy(new IdentityServiceDependency(
            org.koin.java.KoinJavaComponent.getKoin().getRootScope(), null, null));
    private final Lazy identityStore = LazyKt.lazy(new IdentityStoreProvider(
            org.koin.java.KoinJavaComponent.getKoin().getRootScope(), null, null));
    private final Context context;

    /**
     * @param context Application context.
     * @param params  Work params.
     */
    public IdentitySync(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    @NonNull
    public Result doWork() {
        AppLog.info(">>>>>>>>>>> synchronizing identity...");
        Identity myIdentity = Identity.getCurrent();
        // Without a linked Google account there is nothing to compare, so the run counts as a
        // success and the server is not contacted.
        if (myIdentity.getGoogleAccount() == null) {
            return Result.success();
        }
        ServerApi identityApi = (ServerApi) this.identityApi.getValue();
        String googleAccount = myIdentity.getGoogleAccount();
        Objects.requireNonNull(googleAccount);
        PlayerInfo playerInfo = identityApi.retrieveIdentity(googleAccount);
        // A failed lookup logs the server's error code and ends the run as a failure, leaving the
        // local identity and store untouched.
        if (!playerInfo.isSuccess()) {
            AppLog.error("Unable to retrieve identity from server: %d", playerInfo.error);
            return Result.failure();
        } else {
            Long playerId = playerInfo.playerId;
            long myId = myIdentity.getId();
            // playerId is null-checked before the comparison unboxes it. Names compare
            // case-sensitively, so a stored 12/"bob" against a server 12/"Bob" still counts as a
            // change and is saved.
            if (playerId == null || playerId != myId || !Objects.equals(playerInfo.player, myIdentity.getName())) {
                AppLog.info(
                        "...identity has changed (was %d/%s and is now %d/%s)",
                        myIdentity.getId(),
                        myIdentity.getName(),
                        playerInfo.playerId,
                        playerInfo.player
                );
                Long l = playerInfo.playerId;
                Objects.requireNonNull(l);
                myIdentity.setId(l);
                myIdentity.setName(playerInfo.player);
                ((IdentityStore) this.identityStore.getValue()).save(myIdentity);
                new GameNotifier(this.context).notifyIdentityChanged(Objects.requireNonNull(playerInfo.player));
            } else {
                AppLog.info("...no change");
            }
            return Result.success();
        }
    }
}
