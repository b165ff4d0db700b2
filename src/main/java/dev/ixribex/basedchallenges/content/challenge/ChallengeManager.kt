/*
 * Registers one instance of every challenge type with the shared ContentManager machinery under
 * the content type "challenge". startup fills the content list through addContent and only then
 * calls the base startup, so the base works with the full set. Each Challenge's manager property
 * points back to this single object, so every challenge shares one registry.
 */
package dev.ixribex.basedchallenges.content.challenge

import dev.ixribex.basedchallenges.content.ContentManager
import dev.ixribex.basedchallenges.content.challenge.biometimelimit.BiomeTimeLimitChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkbreak.ChunkBreakChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkclear.ChunkClearChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkdecay.ChunkDecayChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkdrop.ChunkDropChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect.BiomeRandomEffectChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect.ChunkRandomEffectChallenge
import dev.ixribex.basedchallenges.content.challenge.chunkrandomeffect.StructureRandomEffectChallenge
import dev.ixribex.basedchallenges.content.challenge.chunksync.ChunkSyncChallenge
import dev.ixribex.basedchallenges.content.challenge.chunktimelimit.ChunkTimeLimitChallenge
import dev.ixribex.basedchallenges.content.challenge.delayeddamage.DelayedDamageChallenge
import dev.ixribex.basedchallenges.content.challenge.dripstonerain.DripstoneRainChallenge
import dev.ixribex.basedchallenges.content.challenge.gravity.GravityChallenge
import dev.ixribex.basedchallenges.content.challenge.health.HealthChallenge
import dev.ixribex.basedchallenges.content.challenge.inventorysize.InventorySizeChallenge
import dev.ixribex.basedchallenges.content.challenge.levelborder.LevelBorderChallenge
import dev.ixribex.basedchallenges.content.challenge.limitedtime.LimitedTimeChallenge
import dev.ixribex.basedchallenges.content.challenge.lockedentity.LockedEntityChallenge
import dev.ixribex.basedchallenges.content.challenge.mlg.MlgChallenge
import dev.ixribex.basedchallenges.content.challenge.nocrafting.NoCraftingChallenge
import dev.ixribex.basedchallenges.content.challenge.noregeneration.NoRegenerationChallenge
import dev.ixribex.basedchallenges.content.challenge.notrading.NoTradingChallenge
import dev.ixribex.basedchallenges.content.challenge.onebiome.OneBiomeChallenge
import dev.ixribex.basedchallenges.content.challenge.onedurability.OneDurabilityChallenge
import dev.ixribex.basedchallenges.content.challenge.randomblockdrops.RandomBlockDropsChallenge
import dev.ixribex.basedchallenges.content.challenge.randomchestloot.RandomChestLootChallenge
import dev.ixribex.basedchallenges.content.challenge.randomcrafting.RandomCraftingChallenge
import dev.ixribex.basedchallenges.content.challenge.randomentitydrops.RandomEntityDropsChallenge
import dev.ixribex.basedchallenges.content.challenge.realistic.RealisticChallenge
import dev.ixribex.basedchallenges.content.challenge.rewind.RewindChallenge
import dev.ixribex.basedchallenges.content.challenge.scale.ScaleChallenge
import dev.ixribex.basedchallenges.content.challenge.snake.SnakeChallenge
import dev.ixribex.basedchallenges.content.challenge.stacksize.StackSizeChallenge
import dev.ixribex.basedchallenges.content.challenge.structuretimelimit.StructureTimeLimit
import dev.ixribex.basedchallenges.content.challenge.sync.SyncChallenge
import dev.ixribex.basedchallenges.content.challenge.thefloorislava.TheFloorIsLavaChallenge
import dev.ixribex.basedchallenges.content.challenge.trafficlight.TrafficLightChallenge
import dev.ixribex.basedchallenges.content.challenge.whatsmissing.WhatsMissingChallenge

/**
 * As a Kotlin object it exists only once, which lets Challenge.manager return the same manager for
 * every challenge without passing it in.
 */
object ChallengeManager: ContentManager() {

    /**
     * Content-type label handed to the ContentManager base; every challenge registered below
     * belongs to this type.
     */
    override val contentType: String = "challenge"

    /**
     * Overrides the base startup to register the challenges first, then keeps the base behaviour
     * by delegating to it at the end.
     */
    override fun startup() {
        // Each entry builds a fresh instance, so a challenge's own state starts empty (for
        // example, the per-biome timers in BiomeTimeLimitChallenge). To register a new challenge
        // class, import it above and add an instance to this call.
        addContent(
            SnakeChallenge(),
            StackSizeChallenge(),
            ChunkSyncChallenge(),
            RewindChallenge(),
            GravityChallenge(),
            ScaleChallenge(),
            HealthChallenge(),
            InventorySizeChallenge(),
            RealisticChallenge(),
            ChunkDropChallenge(),
            ChunkDecayChallenge(),
            ChunkBreakChallenge(),
            ChunkClearChallenge(),
            RandomCraftingChallenge(),
            RandomBlockDropsChallenge(),
            RandomChestLootChallenge(),
            RandomEntityDropsChallenge(),
            OneBiomeChallenge(),
            MlgChallenge(),
            DripstoneRainChallenge(),
            NoCraftingChallenge(),
            NoTradingChallenge(),
            TheFloorIsLavaChallenge(),
            SyncChallenge(),
            NoRegenerationChallenge(),
            WhatsMissingChallenge(),
            ChunkTimeLimitChallenge(),
            BiomeTimeLimitChallenge(),
            StructureTimeLimit(),
            ChunkRandomEffectChallenge(),
            BiomeRandomEffectChallenge(),
            StructureRandomEffectChallenge(),
            DelayedDamageChallenge(),
            OneDurabilityChallenge(),
            LevelBorderChallenge(),
            TrafficLightChallenge(),
            LockedEntityChallenge(),
            LimitedTimeChallenge()
        )

        // This call must stay after addContent; if it ran earlier, the base startup would run
        // before any challenge was in the list.
        super.startup()
    }

}
