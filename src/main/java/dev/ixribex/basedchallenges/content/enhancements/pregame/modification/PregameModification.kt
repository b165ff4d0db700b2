/*
 * Runs one pregame restriction as a coroutine job. onPregameStart launches startModification in
 * the given scope and keeps the job alive with awaitCancellation. onPregameEnd calls
 * stopModification, then cancels that job.
 */
package dev.ixribex.basedchallenges.content.enhancements.pregame.modification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

abstract class PregameModification {
    protected abstract suspend fun startModification()
    protected abstract fun stopModification()

    private lateinit var modificationJob: Job

    fun onPregameStart(coroutineScope: CoroutineScope) {
        modificationJob = coroutineScope.launch {
           startModification()
           awaitCancellation()
        }
    }

    fun onPregameEnd() {
        // This runs synchronously before the cancel, so it happens even when no job was ever
        // launched.
        stopModification()
        // A modification that was never started has no job to cancel
        if (::modificationJob.isInitialized) {
            modificationJob.cancel()
        }
    }
}
