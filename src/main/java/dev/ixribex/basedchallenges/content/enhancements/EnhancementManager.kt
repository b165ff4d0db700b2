/*
 * Singleton manager that owns the set of enhancements. On startup it builds one instance of each
 * of eleven enhancement classes and passes them to the inherited addContent. Only after that does
 * the ContentManager base run its own startup. It labels what it manages with the content type
 * string enhancement.
 */
package dev.ixribex.basedchallenges.content.enhancements

import dev.ixribex.basedchallenges.content.ContentManager
import dev.ixribex.basedchallenges.content.enhancements.announce.AnnounceEnhancement
import dev.ixribex.basedchallenges.content.enhancements.backpack.BackpackEnhancement
import dev.ixribex.basedchallenges.content.enhancements.glow.GlowEnhancement
import dev.ixribex.basedchallenges.content.enhancements.nofall.NoFallEnhancement
import dev.ixribex.basedchallenges.content.enhancements.nofire.NoFireEnhancement
import dev.ixribex.basedchallenges.content.enhancements.nopvp.NoPvpEnhancement
import dev.ixribex.basedchallenges.content.enhancements.oldcombat.OldCombatEnhancement
import dev.ixribex.basedchallenges.content.enhancements.pregame.PregameEnhancement
import dev.ixribex.basedchallenges.content.enhancements.souping.SoupingEnhancement
import dev.ixribex.basedchallenges.content.enhancements.timer.TimerEnhancement
import dev.ixribex.basedchallenges.content.enhancements.veinminer.VeinMinerEnhancement

object EnhancementManager : ContentManager() {
    override fun startup() {
        // Fresh instances are built every time startup runs, and the order of the list is the
        // order they are handed to addContent.
        addContent(
            TimerEnhancement(),
            BackpackEnhancement(),
            PregameEnhancement(),
            AnnounceEnhancement(),
            OldCombatEnhancement(),
            SoupingEnhancement(),
            VeinMinerEnhancement(),
            NoPvpEnhancement(),
            NoFallEnhancement(),
            NoFireEnhancement(),
            GlowEnhancement()
        )

        // Runs after addContent so the base startup already sees the full enhancement list.
        super.startup()
    }

    /**
     * Type label this manager reports through its ContentManager base.
     */
    override val contentType: String
        get() = "enhancement"
}
