// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks): failure callback.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
