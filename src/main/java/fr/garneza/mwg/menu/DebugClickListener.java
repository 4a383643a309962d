/*
 * Provides two shared instances for debug menu buttons, chosen by action code. CRASH throws a
 * RuntimeException from the click handler, and LOG launches a DelayedWorldTask coroutine in the
 * global scope and writes a debug log line.
 */
package fr.garneza.mwg.menu;

import android.view.View;

import fr.garneza.mwg.log.AppLog;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public final class DebugClickListener implements View.OnClickListener {
    public static final DebugClickListener CRASH = new DebugClickListener(0);
    public static final DebugClickListener LOG = new DebugClickListener(1);

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            throw new RuntimeException("Thrown for test purpose ...");
        } else if (i == 1) {
            // launch returns at once and GlobalScope ties the coroutine to no menu lifetime, so
            // the log line is written without waiting for the task.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DelayedWorldTask(null));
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
