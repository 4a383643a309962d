package fr.garneza.mwg.menu

import fr.garneza.mwg.log.AppLog
import kotlinx.coroutines.delay

/**
 * Suspends for one second without blocking the thread, then logs.
 */
suspend fun delayedWorldTask() {
    delay(1000)
    AppLog.debug("world")
}
