package com.example.dmzfusionrelease.mixin;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.GeneralServerConfig;
import com.dragonminez.common.config.SkillsConfig;
import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.BonusStats;
import com.dragonminez.common.stats.character.Cooldowns;
import com.dragonminez.common.stats.character.Effect;
import com.dragonminez.common.stats.character.Stats;
import com.dragonminez.common.stats.character.Status;
import com.dragonminez.server.util.FusionLogic;
import com.example.dmzfusionrelease.FusionAccessState;
import com.example.dmzfusionrelease.FusionArmorState;
import com.example.dmzfusionrelease.FusionDebugLog;
import com.example.dmzfusionrelease.FusionDurationState;
import com.example.dmzfusionrelease.FusionHairState;
import com.example.dmzfusionrelease.FusionInstabilityState;
import com.example.dmzfusionrelease.FusionLevelScaling;
import com.example.dmzfusionrelease.FusionReleaseConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixes into DragonMineZ's {@code FusionLogic}.
 * <p>
 * Sections:
 * <ul>
 *   <li>Race check: any two players can perform Metamoru regardless of race.</li>
 *   <li>Threshold: taken from this mod's config and compared against battle power instead of
 *       raw stat totals.</li>
 *   <li>Duration: rolled between the level-scaled min and max minutes, shared by the leader's
 *       timer and the fused effect, and stored in {@code FusionDurationState} so endFusion can
 *       compute how much of it elapsed. An unstable roll shortens the duration.</li>
 *   <li>Stats: the leader's stats are scaled by their release and the fusion multiplier, and the
 *       partner's release-scaled raw stats are added, weighted by how close the two are in power.</li>
 *   <li>Hair and Metamoru outfit: the leader gets a copy of the partner's hair; Metamoru also
 *       equips the Metamoran armor set on the leader. Originals are restored on defuse.</li>
 *   <li>Access merge/restore: each fighter gets the higher of both players' levels for shared
 *       skills and the partner's "mutant" effect; originals are snapshotted in
 *       {@code FusionAccessState} and restored on defuse, together with a forced detransform.</li>
 *   <li>Defuse/cooldown: the "FusionCooldown" is scaled by the elapsed fraction of the rolled
 *       duration, computed at endFusion HEAD while the timer is still intact.</li>
 * </ul>
 */
@Mixin(value = FusionLogic.class, remap = false)
public class FusionLogicMixin {
    // Multiplicative bonus added to every leader stat during the fusion, scaling it by the
    // leader's release fraction and the fusion multiplier. Removed again on defuse.
    private static final String VANILLA_RELEASE_SUPPRESSION_BONUS = "VanillaFusionReleaseSuppression";
    /**
     * Every stat loop in this class walks these keys. A key with no case in readRawStat gets a
     * partner contribution of 0.
     */
    private static final String[] ALL_STATS = {"STR", "SKP", "DEF", "STM", "VIT", "PWR", "ENE"};

    // Fraction of the rolled fusion duration that had elapsed at defuse. Set at endFusion HEAD and
    // read by the "FusionCooldown" redirect later in the same call; defaults to a full cooldown.
    private static final ThreadLocal<Double> dmzfusionrelease$pendingCooldownFraction =
            ThreadLocal.withInitial(() -> 1.0);

    //region Race check

    @Redirect(
            method = "executeMetamoru",
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/lang/String;equals(Ljava/lang/Object;)Z"
            ),
            remap = false
    )
    private static boolean dmzfusionrelease$allowAnyRaceCombination(String leaderRaceName, Object partnerRaceName) {
        // This returns true for every String.equals call inside executeMetamoru, not only the race
        // comparison, so any other string check added there also passes.
        return true;
    }

    //endregion Race check

    //region Threshold

    // The configured threshold is a percent; the caller expects a fraction.
    @Redirect(
            method = "executeMetamoru",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/config/GeneralServerConfig$GameplayConfig;" +
                            "getMetamoruFusionThreshold()Ljava/lang/Double;"
            ),
            remap = false
    )
    private static Double dmzfusionrelease$fusionThreshold(GeneralServerConfig.GameplayConfig gameplayConfig) {
        // For example, a configured 75 becomes 0.75.
        return FusionReleaseConfig.getFusionThresholdPercent() / 100.0;
    }

    // Compares the players' battle power instead of their raw stat totals. The owner of the Stats
    // instance is identified by reference; the value is clamped to the int range.
    @Redirect(
            method = "executeMetamoru",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Stats;getTotalStats()I"
            ),
            remap = false
    )
    private static int dmzfusionrelease$powerLevelInsteadOfRawStats(
            Stats stats, ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData) {
        // The leader is matched by reference. Any other Stats instance is read as the partner's.
        StatsData owner = (stats == lData.getStats()) ? lData : pData;
        double powerLevel = owner.getBattlePowerExact();
        // Values above Integer.MAX_VALUE are capped before rounding, so the int cast cannot wrap
        // upward.
        return (int) Math.round(Math.min(powerLevel, Integer.MAX_VALUE));
    }

    //endregion Threshold

    //region Duration

    // Rolled once at HEAD so the leader's timer and the fused effect below use the same value.
    @Inject(method = "executeMetamoru", at = @At("HEAD"), remap = false)
    private static void dmzfusionrelease$rollFusionDuration(
            ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData, CallbackInfoReturnable<Boolean> cir) {
        // Duration bounds scale with the averaged fusion skill level of both players.
        int leaderFusionLevel = lData.getSkills().getSkillLevel("fusion");
        int partnerFusionLevel = pData.getSkills().getSkillLevel("fusion");
        double averagedFusionLevel =
                FusionLevelScaling.averageLevel(leaderFusionLevel, partnerFusionLevel);
        double minMinutes = FusionReleaseConfig.getMinFusionDurationMinutesForLevel(averagedFusionLevel);
        double maxMinutes = FusionReleaseConfig.getMaxFusionDurationMinutesForLevel(averagedFusionLevel);
        // The Math.max keeps the span non-negative. If max is below min, the roll is always min.
        // For example, min 10, max 20 and random 0.3 give 13 minutes.
        double rolledMinutes = minMinutes + (Math.random() * Math.max(0, maxMinutes - minMinutes));

        // The instability chance depends on the leader's own fusion level only.
        double unstableChancePercent =
                FusionReleaseConfig.getUnstableFusionChancePercentForLevel(leaderFusionLevel);
        // A chance of 0 is never unstable, and a chance of 100 or more is always unstable.
        boolean unstable = (Math.random() * 100.0) < unstableChancePercent;
        // This is stored even when stable, so calculateAndApplyStats reads this roll and not an
        // earlier one. It is cleared at endFusion HEAD.
        FusionInstabilityState.store(leader.m_20148_(), unstable);
        if (unstable) {
            // An unstable fusion lasts shorter; its multiplier boost is applied in calculateAndApplyStats.
            double reductionPercent = FusionReleaseConfig.getUnstableFusionDurationReductionPercent();
            // For example, a 25% reduction turns 20 minutes into 15.
            rolledMinutes *= (1.0 - reductionPercent / 100.0);
        }

        // The floor of one minute also covers a reduction of 100% or more. For example, 13.5
        // minutes gives 13.5 * 60 * 20 = 16200 ticks, and the floor gives 1200.
        int rolledTicks = (int) Math.round(Math.max(1.0, rolledMinutes) * 60.0 * 20.0);
        FusionDurationState.store(leader.m_20148_(), rolledTicks);
        FusionDebugLog.line("executeMetamoru: rolled duration " + rolledTicks
                + " ticks (" + rolledMinutes + " min) for leader=" + leader.m_7755_().getString()
                + " unstable=" + unstable + " (chance was " + unstableChancePercent
                + "% at leader fusion level " + leaderFusionLevel + ")");
    }

    // The leader's fusion timer uses the rolled duration instead of the original one.
    @Redirect(
            method = "executeMetamoru",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Status;setFusionTimer(I)V"
            ),
            remap = false
    )
    private static void dmzfusionrelease$useRolledDurationForTimer(
            Status status, int originalDuration, ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData) {
        // If no entry is stored for the leader, the original duration is kept.
        int rolled = dmzfusionrelease$peekRolledDuration(leader.m_20148_(), originalDuration);
        status.setFusionTimer(rolled);
    }

    // The fused effect's MobEffectInstance is created with the rolled duration.
    @Redirect(
            method = "executeMetamoru",
            at = @At(
                    value = "NEW",
                    target = "(Lnet/minecraft/world/effect/MobEffect;IIZZ)Lnet/minecraft/world/effect/MobEffectInstance;"
            ),
            remap = false
    )
    private static MobEffectInstance dmzfusionrelease$useRolledDurationForFusedEffect(
            MobEffect effect, int originalDuration, int amplifier, boolean ambient, boolean visible,
            ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData) {
        // Every five-argument MobEffectInstance built in executeMetamoru gets the rolled duration.
        int rolled = dmzfusionrelease$peekRolledDuration(leader.m_20148_(), originalDuration);
        return new MobEffectInstance(effect, rolled, amplifier, ambient, visible);
    }

    // `peek`, not takeAndClear: both redirects above read the same entry; endFusion clears it.
    private static int dmzfusionrelease$peekRolledDuration(UUID leaderId, int fallback) {
        Integer rolled = FusionDurationState.peek(leaderId);
        return rolled != null ? rolled : fallback;
    }

    //endregion Duration

    //region Stats

    // Replaces vanilla calculateAndApplyStats entirely. Every leader stat is multiplied by the
    // leader's release fraction and the fusion multiplier, and the partner's release-scaled raw
    // stat is added, scaled by a type-dependent multiplier that grows as the two players' battle
    // power gets closer, the fusion multiplier and the configured per-stat weight.
    @Inject(method = "calculateAndApplyStats", at = @At("HEAD"), cancellable = true, remap = false)
    private static void dmzfusionrelease$applyReleaseScaledFusionStats(
            StatsData lData, StatsData pData, String type, int lvl1, int lvl2, CallbackInfo ci) {
        int leaderRelease = lData.getResources().getPowerRelease();
        // A release of 50 gives 0.5. The partner's release is applied the same way below.
        double leaderReleaseFraction = leaderRelease / 100.0;
        int partnerRelease = pData.getResources().getPowerRelease();
        double partnerReleaseFraction = partnerRelease / 100.0;

        int leaderFusionLevel = lData.getSkills().getSkillLevel("fusion");
        int partnerFusionLevel = pData.getSkills().getSkillLevel("fusion");
        double averagedFusionLevel =
                FusionLevelScaling.averageLevel(leaderFusionLevel, partnerFusionLevel);
        double fusionMultiplier =
                FusionReleaseConfig.getFusionMultiplierForLevel(averagedFusionLevel);
        // Without a player on the leader data, the fusion counts as stable.
        UUID leaderId = lData.getPlayer() != null ? lData.getPlayer().m_20148_() : null;
        boolean unstable = leaderId != null
                && FusionInstabilityState.isUnstable(leaderId);
        if (unstable) {
            // Unstable fusions get a boosted multiplier for every stat below.
            double boostPercent = FusionReleaseConfig.getUnstableFusionMultiplierBoostPercent();
            // For example, a 20% boost turns 2.0 into 2.4.
            fusionMultiplier *= (1.0 + boostPercent / 100.0);
        }

        // ratio is 1.0 at equal power and drops as the power gap widens.
        double leaderPL = lData.getBattlePowerExact();
        double partnerPL = pData.getBattlePowerExact();
        double maxPL = Math.max(leaderPL, partnerPL);
        // For example, 800 and 1000 battle power give 0.8. When both are zero or less, the full
        // 1.0 is used.
        double ratio = maxPL > 0 ? Math.min(leaderPL, partnerPL) / maxPL : 1.0;

        double minMult, maxMult;
        if ("POTHALA".equals(type)) {
            minMult = 1.75; maxMult = 2.5;
        } else {
            minMult = 1.25; maxMult = 2.0;
        }
        // For example, ratio 0.8 gives 1.25 + 0.8 * 0.75 = 1.85 for other types and 1.75 + 0.8 *
        // 0.75 = 2.35 for POTHALA.
        double finalMult = minMult + ratio * (maxMult - minMult);

        double partnerContributionMultiplier =
                FusionReleaseConfig.getPartnerContributionMultiplier();

        for (String stat : ALL_STATS) {
            // The same bonus name is used for every stat, so one removeAllBonuses call in
            // endFusion drops them all. For example, release 50 with multiplier 2.0 gives a factor
            // of 1.0.
            lData.getBonusStats().addBonusSplit(stat, VANILLA_RELEASE_SUPPRESSION_BONUS, "*", leaderReleaseFraction * fusionMultiplier, true);

            // Stats with a weight of zero get no partner contribution.
            double statWeight =
                    FusionReleaseConfig.getFusionStatWeight(stat);
            if (statWeight != 0.0) {
                int partnerRawStat = dmzfusionrelease$readRawStat(pData, stat);
                double partnerScaledStat =
                        partnerRawStat * partnerReleaseFraction * partnerContributionMultiplier;
                // For example, a partner raw stat of 1000 at 80% release with contribution 1.0
                // gives 800. That is then multiplied by 1.85, 2.0 and weight 1.0 to give 2960.
                lData.getBonusStats().addBonusSplit(stat, "FusionBonus", "+", partnerScaledStat * finalMult * fusionMultiplier * statWeight, true);
            }
        }

        // Cancelling keeps the vanilla stat calculation from also running.
        ci.cancel();
    }

    // Maps a stat key to the player's raw stat; DEF, RES and STM all read resistance.
    private static int dmzfusionrelease$readRawStat(StatsData data, String stat) {
        return switch (stat) {
            case "STR" -> data.getStats().getStrength();
            case "SKP" -> data.getStats().getStrikePower();
            case "DEF", "RES", "STM" -> data.getStats().getResistance();
            case "PWR" -> data.getStats().getKiPower();
            case "VIT" -> data.getStats().getVitality();
            case "ENE" -> data.getStats().getEnergy();
            // Unknown keys contribute nothing.
            default -> 0;
        };
    }

    //endregion Stats

    //region Hair + Metamoru-only outfit

    @Inject(
            method = "applyFusion",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/server/util/FusionLogic;mixAppearance" +
                            "(Lcom/dragonminez/common/stats/StatsData;Lcom/dragonminez/common/stats/StatsData;)V",
                    shift = At.Shift.AFTER
            ),
            remap = false
    )
    private static void dmzfusionrelease$mixHairAndOutfit(
            ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData,
            String type, int lvl1, int lvl2, CallbackInfo ci) {
        // Both players gain their partner's transformation/skill access; originals are snapshotted
        // so endFusion can restore them.
        dmzfusionrelease$mergeTransformationAndSkillAccess(leader, partner, lData, pData);

        // Carries the partner's existing bonuses over to the leader under a "FusionCarried:" prefix,
        // which endFusion clears again.
        for (String stat : ALL_STATS) {
            for (BonusStats.StatBonus bonus : pData.getBonusStats().getBonuses(stat)) {
                lData.getBonusStats().addBonus(
                        stat, "FusionCarried:" + bonus.name, bonus.operation, bonus.value, bonus.applyMultipliers);
            }
        }

        // The leader's original hair is stored for endFusion, then replaced by a copy of the
        // partner's hair (a save/load round-trip, so the two never share one instance).
        CustomHair leaderOriginalHair = lData.getCharacter().getHairBase();
        // A null hair is stored as well. On defuse, a null entry restores nothing.
        FusionHairState.store(leader.m_20148_(), leaderOriginalHair);
        FusionDebugLog.line("applyFusion: stored original hair for leader="
                + leader.m_7755_().getString() + " present=" + (leaderOriginalHair != null));
        CustomHair partnerHair = pData.getCharacter().getHairBase();
        if (partnerHair != null) {
            CustomHair hairCopy = new CustomHair();
            hairCopy.load(partnerHair.save());
            lData.getCharacter().setHairBase(hairCopy);
        }

        // Metamoru only: the leader wears the Metamoran (Gogeta) armor set.
        if (!"METAMORU".equalsIgnoreCase(type)) return;

        // Snapshots the leader's current armor so endFusion can restore it.
        ItemStack currentChest = leader.m_6844_(EquipmentSlot.CHEST).m_41777_();
        ItemStack currentLegs = leader.m_6844_(EquipmentSlot.LEGS).m_41777_();
        ItemStack currentBoots = leader.m_6844_(EquipmentSlot.FEET).m_41777_();
        // This is stored before the outfit is equipped, so the snapshot holds the pre-fusion
        // pieces.
        FusionArmorState.store(leader.m_20148_(), currentChest, currentLegs, currentBoots);

        ItemStack gogetaChest = dmzfusionrelease$createStack("dragonminez:gogeta_armor_chestplate");
        ItemStack gogetaLegs = dmzfusionrelease$createStack("dragonminez:gogeta_armor_leggings");
        ItemStack gogetaBoots = dmzfusionrelease$createStack("dragonminez:gogeta_armor_boots");
        // Only pieces that exist are equipped; a missing piece leaves its slot untouched.
        if (!gogetaChest.m_41619_()) leader.m_8061_(EquipmentSlot.CHEST, gogetaChest);
        if (!gogetaLegs.m_41619_()) leader.m_8061_(EquipmentSlot.LEGS, gogetaLegs);
        if (!gogetaBoots.m_41619_()) leader.m_8061_(EquipmentSlot.FEET, gogetaBoots);
        FusionDebugLog.line("applyFusion: Metamoran outfit equipped for leader="
                + leader.m_7755_().getString() + " chestFound=" + !gogetaChest.m_41619_()
                + " legsFound=" + !gogetaLegs.m_41619_() + " bootsFound=" + !gogetaBoots.m_41619_());
    }

    // Max-merges the shared skill levels and the "mutant" effect in both directions, snapshotting
    // each player's originals independently first.
    private static void dmzfusionrelease$mergeTransformationAndSkillAccess(
            ServerPlayer leader, ServerPlayer partner, StatsData lData, StatsData pData) {
        Set<String> skillNames = dmzfusionrelease$getAllSharedSkillNames();
        // The leader is snapshotted and merged first. The partner's call then reads leader data
        // already raised to the higher of both levels, so the partner also ends at that maximum.
        dmzfusionrelease$snapshotAndMergeOnePlayer(leader.m_20148_(), lData, pData, skillNames);
        dmzfusionrelease$snapshotAndMergeOnePlayer(partner.m_20148_(), pData, lData, skillNames);
        FusionDebugLog.line("applyFusion: merged transformation/skill access between leader="
                + leader.m_7755_().getString() + " and partner=" + partner.m_7755_().getString() + " for skills=" + skillNames);
    }

    // Snapshots the target's original skill levels and "mutant" effect, then raises each shared
    // skill to the other player's level if that is higher, and copies the other player's "mutant"
    // effect if the target has none. The other player's data is only read.
    private static void dmzfusionrelease$snapshotAndMergeOnePlayer(
            UUID targetId, StatsData targetData, StatsData otherData, Set<String> skillNames) {
        Map<String, Integer> originalLevels = new HashMap<>();
        for (String skillName : skillNames) {
            // Levels are read before any raise below, so the snapshot holds the true originals.
            originalLevels.put(skillName, targetData.getSkills().getSkillLevel(skillName));
        }
        Double originalMutantPower = null;
        Integer originalMutantDuration = null;
        // A null power in the snapshot means there was no mutant effect. The restore then removes
        // any mutant effect the merge added.
        if (targetData.getEffects().hasEffect("mutant")) {
            Effect mutantEffect = targetData.getEffects().getEffect("mutant");
            originalMutantPower = mutantEffect.getPower();
            originalMutantDuration = mutantEffect.getDuration();
        }
        FusionAccessState.store(targetId,
                new FusionAccessState.Snapshot(originalLevels, originalMutantPower, originalMutantDuration));

        for (String skillName : skillNames) {
            int ownLevel = targetData.getSkills().getSkillLevel(skillName);
            int otherLevel = otherData.getSkills().getSkillLevel(skillName);
            // A level is only raised here, never lowered.
            if (otherLevel > ownLevel) {
                targetData.getSkills().setSkillLevel(skillName, otherLevel);
            }
        }
        if (!targetData.getEffects().hasEffect("mutant")
                && otherData.getEffects().hasEffect("mutant")) {
            Effect otherMutant = otherData.getEffects().getEffect("mutant");
            targetData.getEffects().addEffect(
                    "mutant", otherMutant.getPower(), otherMutant.getDuration());
        }
    }

    // Union of the server-configured form/stack skill names and this mod's configured list.
    private static Set<String> dmzfusionrelease$getAllSharedSkillNames() {
        // The set merges names listed in more than one source.
        Set<String> names = new HashSet<>();
        SkillsConfig config = ConfigManager.getSkillsConfig();
        if (config != null) {
            if (config.getFormSkills() != null) names.addAll(config.getFormSkills());
            if (config.getStackSkills() != null) names.addAll(config.getStackSkills());
        }
        names.addAll(FusionReleaseConfig.getSharedSkillNames());
        return names;
    }

    // Returns an empty stack, and logs, when the item is not registered.
    private static ItemStack dmzfusionrelease$createStack(String itemId) {
        ResourceLocation location = ResourceLocation.parse(itemId);
        if (!ForgeRegistries.ITEMS.containsKey(location)) {
            FusionDebugLog.line("Could not find item " + itemId
                    + " - is your DragonMineZ version missing the Metamoran Suit (Gogeta) armor set?");
            // The callers leave the slot untouched for this result.
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(location);
        return new ItemStack(item);
    }

    //endregion Hair + Metamoru-only outfit

    //region Defuse / cooldown

    // Runs at HEAD, while the leader's fusion timer still holds the remaining ticks.
    @Inject(method = "endFusion", at = @At("HEAD"), remap = false)
    private static void dmzfusionrelease$cleanupOnDefuse(
            ServerPlayer player, StatsData data, boolean forcedByDeath, CallbackInfo ci) {
        // Works from either side: the leader's UUID keys all stored state.
        boolean callerIsLeader = data.getStatus().isFusionLeader();
        // When the partner ends the fusion, the leader is the UUID in its status. All stored state
        // is keyed by it.
        UUID leaderId = callerIsLeader ? player.m_20148_() : data.getStatus().getFusionPartnerUUID();
        FusionDebugLog.line("endFusion HEAD: caller=" + player.m_7755_().getString()
                + " callerIsLeader=" + callerIsLeader + " forcedByDeath=" + forcedByDeath
                + " resolvedLeaderId=" + leaderId);
        if (leaderId == null) return;

        ServerPlayer leaderRef = player.m_20148_().equals(leaderId)
                ? player
                : dmzfusionrelease$resolvePlayer(player, leaderId);
        // This is null when the leader is offline or has no stats capability. The hair, armor and
        // bonus steps below then keep or skip their state.
        StatsData leaderData = player.m_20148_().equals(leaderId) ? data : dmzfusionrelease$resolveStatsData(leaderRef);

        // This is cleared unconditionally, so the next fusion starts with a fresh roll.
        FusionInstabilityState.clear(leaderId);

        // The elapsed fraction of the rolled duration is stashed for the "FusionCooldown"
        // redirect below.
        if (leaderData != null) {
            // A negative timer counts as zero remaining ticks, meaning the full duration elapsed.
            int remainingTicks = Math.max(0, leaderData.getStatus().getFusionTimer());
            // The stored roll is consumed here. Without it, the branch below falls back to a full
            // cooldown.
            Integer originalTicks = FusionDurationState.takeAndClear(leaderId);
            if (originalTicks != null && originalTicks > 0) {
                // For example, a 24000-tick roll with 6000 ticks remaining gives (24000 - 6000) /
                // 24000 = 0.75 of the cooldown.
                double elapsedFraction = (double) (originalTicks - remainingTicks) / originalTicks;
                // The clamp keeps the fraction in 0..1 even when the timer holds more ticks than
                // were rolled.
                dmzfusionrelease$pendingCooldownFraction.set(Math.max(0.0, Math.min(1.0, elapsedFraction)));
            } else {
                // No rolled duration stored: apply the cooldown in full.
                dmzfusionrelease$pendingCooldownFraction.set(1.0);
            }
        } else {
            dmzfusionrelease$pendingCooldownFraction.set(1.0);
        }

        if (leaderData != null) {
            for (String stat : ALL_STATS) {
                leaderData.getBonusStats().clearBonus(stat, "FusionCarried:");
            }
            // This removes the multiplicative bonus added in calculateAndApplyStats.
            leaderData.getBonusStats().removeAllBonuses(VANILLA_RELEASE_SUPPRESSION_BONUS);
        }

        CustomHair originalHair = FusionHairState.takeAndClear(leaderId);
        FusionDebugLog.line("endFusion: originalHair found=" + (originalHair != null)
                + " leaderData available=" + (leaderData != null));
        if (originalHair != null && leaderData != null) {
            leaderData.getCharacter().setHairBase(originalHair);
            if (leaderRef != null) {
                // Without this sync, tracking clients keep showing the fused hair.
                NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(leaderRef), leaderRef);
                FusionDebugLog.line("endFusion: hair restored and synced for " + leaderRef.m_7755_().getString());
            }
        } else if (originalHair != null) {
            // The leader's data isn't available: keep the stored hair for a later call.
            FusionHairState.store(leaderId, originalHair);
        }

        ItemStack[] original = FusionArmorState.takeAndClear(leaderId);
        if (original != null && leaderRef != null) {
            // Indices 0, 1 and 2 follow the chest, legs and boots order passed to store.
            leaderRef.m_8061_(EquipmentSlot.CHEST, original[0]);
            leaderRef.m_8061_(EquipmentSlot.LEGS, original[1]);
            leaderRef.m_8061_(EquipmentSlot.FEET, original[2]);
            FusionDebugLog.line("endFusion: armor restored for " + leaderRef.m_7755_().getString());
        } else if (original != null) {
            // The leader isn't online: keep the stored armor for a later call.
            FusionArmorState.store(leaderId, original[0], original[1], original[2]);
        }
    }

    // Scales only the "FusionCooldown" by the elapsed fraction computed at HEAD; other cooldowns
    // pass through unchanged.
    @Redirect(
            method = "endFusion",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/dragonminez/common/stats/character/Cooldowns;addCooldown(Ljava/lang/String;I)V"
            ),
            remap = false
    )
    private static void dmzfusionrelease$scaleFusionCooldown(Cooldowns cooldowns, String name, int originalTicks) {
        if (!"FusionCooldown".equals(name)) {
            cooldowns.addCooldown(name, originalTicks);
            return;
        }
        // This is the fraction stored at endFusion HEAD in the same call on the same thread. For
        // example, 0.75 of a 6000-tick cooldown gives 4500 ticks.
        double fraction = dmzfusionrelease$pendingCooldownFraction.get();
        // A fraction of 0 gives a cooldown of 0 ticks.
        int scaledTicks = (int) Math.round(originalTicks * fraction);
        cooldowns.addCooldown(name, scaledTicks);
    }

    // At TAIL, the caller and, if online, the partner are dismounted and put into survival mode.
    @Inject(method = "endFusion", at = @At("TAIL"), remap = false)
    private static void dmzfusionrelease$forceSurvivalAtEnd(
            ServerPlayer player, StatsData data, boolean forcedByDeath, CallbackInfo ci) {
        dmzfusionrelease$forceSurvival(player, "caller");
        // A null partner id, or one equal to the caller, leaves only the caller handled.
        UUID otherId = data.getStatus().getFusionPartnerUUID();
        if (otherId != null && !otherId.equals(player.m_20148_())) {
            ServerPlayer other = dmzfusionrelease$resolvePlayer(player, otherId);
            if (other != null) {
                dmzfusionrelease$forceSurvival(other, "resolved-partner");
            }
        }
    }

    private static void dmzfusionrelease$forceSurvival(ServerPlayer target, String label) {
        // Exceptions are caught so a failure for one player doesn't stop the other player or the
        // rest of endFusion.
        try {
            // Stops riding before the game mode is changed.
            target.m_8127_();
            target.m_143403_(GameType.SURVIVAL);
            FusionDebugLog.line("forceSurvival(" + label + "): player="
                    + target.m_7755_().getString() + " -> forced SURVIVAL and stopRiding.");
        } catch (Exception e) {
            FusionDebugLog.exception("forceSurvival(" + label + ") for " + target.m_7755_().getString(), e);
        }
    }

    // Restores the original access of the caller and, if online, the partner on every defuse path.
    @Inject(method = "endFusion", at = @At("TAIL"), remap = false)
    private static void dmzfusionrelease$restoreTransformationAndSkillAccessAtEnd(
            ServerPlayer player, StatsData data, boolean forcedByDeath, CallbackInfo ci) {
        dmzfusionrelease$restoreOnePlayerAccess(player, data);
        UUID otherId = data.getStatus().getFusionPartnerUUID();
        // When the partner id is missing or points at the caller, only the caller is restored.
        if (otherId == null || otherId.equals(player.m_20148_())) return;
        ServerPlayer other = dmzfusionrelease$resolvePlayer(player, otherId);
        StatsData otherData = dmzfusionrelease$resolveStatsData(other);
        if (other != null && otherData != null) {
            dmzfusionrelease$restoreOnePlayerAccess(other, otherData);
        }
    }

    private static void dmzfusionrelease$restoreOnePlayerAccess(ServerPlayer player, StatsData data) {
        // Taking and clearing the snapshot means a second restore for the same player finds none
        // and only detransforms.
        FusionAccessState.Snapshot snapshot = FusionAccessState.takeAndClear(player.m_20148_());
        // The forced detransform runs even when no snapshot exists.
        try { data.getCharacter().clearActiveForm(player); } catch (Exception e) { FusionDebugLog.exception("clearActiveForm for " + player.m_7755_().getString(), e); }
        // Each clear is guarded separately, so a failure in one doesn't skip the other or the
        // restore.
        try { data.getCharacter().clearActiveStackForm(player); } catch (Exception e) { FusionDebugLog.exception("clearActiveStackForm for " + player.m_7755_().getString(), e); }
        if (snapshot == null) {
            FusionDebugLog.line("endFusion: no access snapshot found for " + player.m_7755_().getString()
                    + " - forced detransform still applied as a fail-safe.");
            return;
        }
        for (Map.Entry<String, Integer> entry : snapshot.originalSkillLevels.entrySet()) {
            // Every snapshotted skill is set back to its pre-fusion level, overwriting any change
            // made during the fusion.
            data.getSkills().setSkillLevel(entry.getKey(), entry.getValue());
        }
        if (snapshot.originalMutantPower == null) {
            if (data.getEffects().hasEffect("mutant")) data.getEffects().removeEffect("mutant");
        } else {
            // The mutant effect's original duration is restored, not what remained of it.
            data.getEffects().addEffect("mutant", snapshot.originalMutantPower, snapshot.originalMutantDuration);
        }
        // The restored levels and effect are pushed to the player and to those tracking it.
        NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        FusionDebugLog.line("endFusion: restored original skill/transformation access and forced detransform for "
                + player.m_7755_().getString() + " skills=" + snapshot.originalSkillLevels
                + " hadMutant=" + (snapshot.originalMutantPower != null));
    }

    // Looks up an online player by UUID; null if the server or the player is not available.
    private static ServerPlayer dmzfusionrelease$resolvePlayer(ServerPlayer knownPlayer, UUID targetId) {
        MinecraftServer server = knownPlayer.m_20194_();
        // Without a server, no other player can be looked up.
        if (server == null) return null;
        return server.m_6846_().m_11259_(targetId);
    }

    /**
     * Resolves the {@link StatsData} capability of a player, or null if the player is null or the
     * capability is absent.
     */
    private static StatsData dmzfusionrelease$resolveStatsData(ServerPlayer player) {
        if (player == null) return null;
        // An absent capability yields null instead of an exception.
        return StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElse(null);
    }

    //endregion Defuse / cooldown
}
