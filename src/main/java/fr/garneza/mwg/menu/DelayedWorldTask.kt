package fr.garneza.mwg.menu

import fr.garneza.mwg.log.AppLog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Suspends for one second without blocking the thread, then logs.
 */
suspend fun delayedWorldTask() {
    delay(1000)
    AppLog.debug("world")
}

/**
 * The block that DebugClickListener launches from Java: runs [delayedWorldTask]. The argument is the
 * unused completion that a compiled suspend lambda takes.
 */
class DelayedWorldTask(@Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delayedWorldTask()
}
