package dev.ixribex.basedchallenges.content

import dev.ixribex.basedchallenges.main.BasedChallenges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import org.bukkit.plugin.java.JavaPlugin

/**
 * The base class for all (non special) objects that are supposed to be activated/deactivated/saved/loaded.
 */
abstract class Content {
    /**
     * A internal coroutine job used to check and set the state of the content.
     * Is null if the content is not running.
     */
    private var job: Job? = null

    /**
     * The JavaPlugin instance of this plugin.
     */
    val plugin: JavaPlugin = JavaPlugin.getProvidingPlugin(BasedChallenges::class.java)

    /**
     * The internal coroutine scope used for all coroutines related to the content.
     * A supervisor job keeps one failed coroutine from cancelling the scope for later starts.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * A object instance of the manager of this content instance.
     * Gets used by [isActivated] to check if the content is active.
     */
    abstract val manager: ContentManager

    /**
     * A internal ID of this content instance, equal to its hash code.
     *
     * This gets passed to the [manager] to check whether this content instance is active.
     */
    val identifier: Int
        get() {
            // Contents are keyed by this value in the manager, so an overridden hashCode must stay
            // stable for the object's lifetime. Two contents with equal hash codes share one
            // activation state.
            return this.hashCode()
        }

    /**
     * Starts the content/this object.
     *
     * @return true if the content was previously not running and was successfully started, false otherwise.
     *
     * Note that the content must have been running and was stopped using `stop()` in order to start it again.
     * The content only gets started and not re-initialized.
     */
    fun start(): Boolean {
        // This checks the stored reference, not whether the job is active. A job that has already
        // completed still blocks a restart until stop() clears it.
        if (job != null) return false
        // Started only once assigned, so isRunning is already true inside startContent.
        job = coroutineScope.launch(start = CoroutineStart.LAZY) {
            startContent()
            // Keeps the job active after startContent returns, so isRunning stays true until
            // stop() cancels it.
            awaitCancellation()
        }
        job!!.start()
        return true
    }

    /**
     * Stops the content/this object.
     * This calls `cleanupContent()` and sets the internal coroutine job to null if its not null.
     *
     * @return true if the content was previously running, false otherwise.
     */
    fun stop(): Boolean {
        if (job != null) {
            // cancel() does not wait for the coroutine to finish, so cleanupContent may run while
            // startContent is still unwinding.
            job!!.cancel()
            job = null
            cleanupContent()
            return true
        }
        return false
    }

    /**
     * Checks if this content instance is active in its [manager].
     *
     * @return true if the content is active, false otherwise
     */
    fun isActivated(): Boolean {
        // Activation is separate from running: a content can be active in its manager without
        // having been started.
        return manager.isActive(identifier)
    }

    /**
     * Checks if the corroutine job assigned to this content instance is active.
     *
     * @return true if the content is running, false otherwise.
     */
    fun isRunning(): Boolean = job?.isActive ?: false

    /**
     * The function to be called to start the content.
     */
    protected open suspend fun startContent() {}

    /**
     * The function to be called to stop the content.
     */
    protected open fun cleanupContent() {}

    /**
     * Gets called whenever this object gets activated.
     *
     * Its recommended to start the content by default. See `startContent()` function.
     */
    open fun onUserActivation() {}

    /**
     * Gets called whenever this object gets deactivated.
     *
     * Its recommended to stop the content by default. See `cleanupContent()` function.
     */
    open fun onUserDeactivation() {}
}
