// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks): the result of an
// asynchronous call. Listeners run on the main thread once the task completes (at once if it has).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes once: listeners added before completion are queued, and later ones are posted with the
 * stored outcome.
 */
public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        boolean now;
        synchronized (this) {
            now = complete;
            if (!now) {
                successListeners.add(listener);
            }
        }
        if (now && exception == null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /**
     * The activity is ignored, so the listener still runs after that activity stops, unlike Play
     * services, which removes activity-scoped listeners on stop.
     */
    public Task<TResult> addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        boolean now;
        synchronized (this) {
            now = complete;
            if (!now) {
                failureListeners.add(listener);
            }
        }
        if (now && exception != null) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    void complete(TResult value, Exception failure) {
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
        }
        if (failure == null) {
            for (OnSuccessListener<? super TResult> listener : successListeners) {
                post(() -> listener.onSuccess(value));
            }
        } else {
            for (OnFailureListener listener : failureListeners) {
                post(() -> listener.onFailure(failure));
            }
        }
        successListeners.clear();
        failureListeners.clear();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
