/*
 * Base class for enhancements; every subclass reports the shared EnhancementManager object as its
 * manager.
 */
package dev.ixribex.basedchallenges.content.enhancements

import dev.ixribex.basedchallenges.content.Content

abstract class Enhancement : Content() {
    override val manager: EnhancementManager
        get() = EnhancementManager
}
