package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.log.AppLog;

import kotlinx.coroutines.d_2;
import kotlinx.coroutines.z0;

public final class DebugClickListener implements View.OnClickListener {
    public static final DebugClickListener CRASH = new DebugClickListener(0);
    public static final DebugClickListener LOG = new DebugClickListener(1);

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            throw new RuntimeException("Thrown for test purpose ...");
        } else if (i == 1) {
            d_2.b(z0.d, null, null, new DelayedWorldTask(null), 3, null);
            AppLog.debug("Hello");
        } else {
            throw null;
        }
    }

    public DebugClickListener(int i) {
        this.action=i;
    }

    public final int action;
}
