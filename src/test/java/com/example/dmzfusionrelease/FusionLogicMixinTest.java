/*
 * Drives the fusion logic directly on players of one shared server, with a config that makes every
 * level-1 fusion last exactly ten minutes and never unstable, so durations and multipliers are
 * exact. Metamoru is checked for its threshold and rolled duration, applyFusion for the bonuses it
 * gives by type, power ratio and weight, and endFusion for the cooldown and for putting both
 * players back. fusedPair gives the leader his own mode, mount, armor and skill level and the
 * partner more to share, so start and end compare the same fields.
 */
package com.example.dmzfusionrelease;

import static com.example.dmzfusionrelease.TestGame.bonus;
import static example.FusionExample.stats;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dragonminez.common.stats.StatsData;
import com.dragonminez.server.util.FusionLogic;

import example.FusionExample;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FusionLogicMixinTest {
    /**
     * A plain item that is none of the registered gogeta pieces, so a slot holding it shows that
     * the player's own armor was kept.
     */
    private static final Item OWN_ARMOR = new Item();
    private static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // Level 1 everywhere: a fusion multiplier of 1.15 and exactly 10 minutes, never unstable.
        TestGame.start("fusion", """
                {
                  "partnerContributionMultiplier": 2.0,
                  "fusionThresholdPercent": 20.0,
                  "fusionStatWeights": {"VIT": 0.0, "PWR": 0.5},
                  "minFusionDurationMinutesByLevel": {"1": 10.0},
                  "maxFusionDurationMinutesByLevel": {"1": 10.0},
                  "unstableFusionChancePercentByLevel": {"1": 0.0}
                }
                """);
        server = new MinecraftServer();
        // This DMZ has no Gogeta boots.
        ForgeRegistries.ITEMS.register(ResourceLocation.parse("dragonminez:gogeta_armor_chestplate"), new Item());
        // Only chestplate and leggings are registered, so at fusion start the feet slot has no
        // replacement and keeps its own item.
        ForgeRegistries.ITEMS.register(ResourceLocation.parse("dragonminez:gogeta_armor_leggings"), new Item());
    }

    /**
     * Joins every player at fusion level 1, the one level all the config tables above cover.
     */
    private static ServerPlayer join(String name, String race, int stat) {
        return FusionExample.join(server, name, race, name + "'s hair", stat, 1);
    }

    private static boolean metamoru(ServerPlayer leader, ServerPlayer partner) {
        return FusionLogic.executeMetamoru(leader, partner, stats(leader), stats(partner));
    }

    // Goku in creative on a cloud, in his own armor, fused with Piccolo, who has more of a shared skill, a mutant
    // effect and a bonus.
    private static ServerPlayer[] fusedPair(boolean metamoru) {
        ServerPlayer goku = join("Goku", "saiyan", 100);
        ServerPlayer piccolo = join("Piccolo", "namekian", 100);
        goku.m_143403_(GameType.CREATIVE);
        goku.startRiding("Nimbus");
        goku.m_8061_(EquipmentSlot.CHEST, new ItemStack(OWN_ARMOR));
        goku.m_8061_(EquipmentSlot.FEET, new ItemStack(OWN_ARMOR));
        stats(goku).getSkills().setSkillLevel("instant_transmission", 1);
        stats(piccolo).getSkills().setSkillLevel("instant_transmission", 3);
        stats(piccolo).getEffects().addEffect("mutant", 2.0, 600);
        stats(piccolo).getBonusStats().addBonus("STR", "Potara", "+", 15, true);
        // With metamoru the pair goes through the threshold check and the dressing; without it,
        // applyFusion makes a POTHALA fusion directly, which the start test shows leaves armor
        // alone.
        if (metamoru) {
            assertTrue(metamoru(goku, piccolo));
        } else {
            FusionLogic.applyFusion(goku, piccolo, stats(goku), stats(piccolo), "POTHALA", 1, 1);
        }
        return new ServerPlayer[]{goku, piccolo};
    }

    @Test
    void metamoruFusesAnyRacesForTheRolledDuration() {
        ServerPlayer goku = join("Goku", "saiyan", 100);
        ServerPlayer piccolo = join("Piccolo", "namekian", 100);

        assertTrue(metamoru(goku, piccolo));
        assertTrue(stats(piccolo).getStatus().isFused());
        assertEquals(goku.m_20148_(), stats(piccolo).getStatus().getFusionPartnerUUID());
        // 10 minutes × 60 seconds × 20 ticks = 12000, set both on the status timer and on the
        // FUSED effect.
        assertEquals(12000, stats(goku).getStatus().getFusionTimer());
        assertEquals(12000, goku.getEffect(FusionLogic.FUSED).getDuration());
    }

    @Test
    void thresholdIsTheConfiguredPercentOfBattlePower() {
        // 15% apart: inside the configured 20%, outside DMZ's own 10%.
        assertTrue(metamoru(join("A", "saiyan", 100), join("B", "saiyan", 85)));
        // Equal stats, but half the release is half the battle power.
        ServerPlayer halfReleased = join("D", "saiyan", 100);
        stats(halfReleased).getResources().setPowerRelease(50);
        // Half release halves D's battle power, a 50% gap beyond the 20% threshold, so Metamoru
        // refuses.
        assertFalse(metamoru(join("C", "saiyan", 100), halfReleased));
    }

    @Test
    void statsFollowReleaseMultiplierPowerRatioTypeAndWeights() {
        ServerPlayer leader = join("Leader", "saiyan", 100);
        ServerPlayer partner = join("Partner", "human", 80);
        stats(leader).getResources().setPowerRelease(50);
        FusionLogic.applyFusion(leader, partner, stats(leader), stats(partner), "METAMORU", 1, 1);

        // Power ratio 3000 / 4800 = 0.625 sets the type's multiplier between its min and max.
        assertEquals(0.5 * 1.15, bonus(leader, "VIT", "VanillaFusionReleaseSuppression"), 1e-9);
        // Worked: 80 × 2.0 = 160; times 1.25 + 0.625 × 0.75 = 1.71875 gives 275; times the level
        // multiplier 1.15 gives 316.25.
        assertEquals(80 * 2.0 * (1.25 + 0.625 * 0.75) * 1.15, bonus(leader, "STR", "FusionBonus"), 1e-9);
        // PWR has weight 0.5, so its bonus is half of STR's, 158.125; VIT has weight 0 and gets no
        // FusionBonus at all.
        assertEquals(80 * 2.0 * (1.25 + 0.625 * 0.75) * 1.15 * 0.5, bonus(leader, "PWR", "FusionBonus"), 1e-9);
        assertNull(bonus(leader, "VIT", "FusionBonus"));

        ServerPlayer pothalaLeader = join("PothalaLeader", "saiyan", 100);
        stats(pothalaLeader).getResources().setPowerRelease(50);
        FusionLogic.applyFusion(pothalaLeader, partner, stats(pothalaLeader), stats(partner), "POTHALA", 1, 1);
        // POTHALA starts its range at 1.75 instead of 1.25, with the same 0.75 span: 160 × 2.21875
        // × 1.15 = 408.25.
        assertEquals(80 * 2.0 * (1.75 + 0.625 * 0.75) * 1.15, bonus(pothalaLeader, "STR", "FusionBonus"), 1e-9);
    }

    @Test
    void fusionStartSharesAccessCarriesBonusesAndDressesTheMetamoruLeader() {
        ServerPlayer[] pair = fusedPair(true);
        StatsData goku = stats(pair[0]);
        StatsData piccolo = stats(pair[1]);

        // The leader takes the higher level of a shared skill, 3 rather than his own 1, and the
        // partner's effect at its power.
        assertEquals(3, goku.getSkills().getSkillLevel("instant_transmission"));
        assertEquals(2.0, goku.getEffects().getEffect("mutant").getPower());
        // The partner's Potara bonus is copied under a FusionCarried: prefix, which the
        // partner-end test shows is removed again.
        assertEquals(15.0, bonus(pair[0], "STR", "FusionCarried:Potara"));
        assertEquals("Piccolo's hair", goku.getCharacter().getHairBase().save());
        // The saved hair is equal but the object is separate, so a later change to one player's
        // hair does not reach the other.
        assertNotSame(piccolo.getCharacter().getHairBase(), goku.getCharacter().getHairBase());
        assertSame(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("dragonminez:gogeta_armor_chestplate")),
                pair[0].m_6844_(EquipmentSlot.CHEST).getItem());
        assertSame(OWN_ARMOR, pair[0].m_6844_(EquipmentSlot.FEET).getItem());

        // A direct POTHALA applyFusion does not dress the leader; only Metamoru does.
        assertSame(OWN_ARMOR, fusedPair(false)[0].m_6844_(EquipmentSlot.CHEST).getItem());
    }

    @Test
    void endFusionScalesTheCooldownAndRestoresBothPlayers() {
        ServerPlayer[] pair = fusedPair(true);
        StatsData goku = stats(pair[0]);
        StatsData piccolo = stats(pair[1]);
        goku.getCharacter().setActiveForm("super_saiyan");
        goku.getCharacter().setActiveStackForm("kaioken");
        goku.getStatus().setFusionTimer(3000);

        // Called for the leader alone, yet the asserts below show the partner's cooldown is set
        // too.
        FusionLogic.endFusion(pair[0], goku, true);

        // 9000 of the 12000 rolled ticks had run.
        assertEquals(9000, goku.getCooldowns().getCooldown("FusionCooldown"));
        assertEquals(9000, piccolo.getCooldowns().getCooldown("FusionCooldown"));
        assertTrue(goku.getBonusStats().getBonuses("STR").isEmpty());
        assertEquals("Goku's hair", goku.getCharacter().getHairBase().save());
        assertSame(OWN_ARMOR, pair[0].m_6844_(EquipmentSlot.CHEST).getItem());
        // Shared skills and effects return to the leader's own, level 1 and no mutant effect,
        // while the partner keeps his level 3 and his effect.
        assertEquals(1, goku.getSkills().getSkillLevel("instant_transmission"));
        assertFalse(goku.getEffects().hasEffect("mutant"));
        assertNull(goku.getCharacter().getActiveForm());
        assertNull(goku.getCharacter().getActiveStackForm());
        assertEquals(3, piccolo.getSkills().getSkillLevel("instant_transmission"));
        assertTrue(piccolo.getEffects().hasEffect("mutant"));
        // Goku started in creative and riding; both players leave in survival with no vehicle.
        for (ServerPlayer player : pair) {
            assertEquals(GameType.SURVIVAL, player.getGameMode());
            assertNull(player.getVehicle());
        }
    }

    @Test
    void endFusionByThePartnerWithoutRolledDurationGivesFullCooldownAndRestoresTheLeader() {
        // Without Metamoru no duration was rolled, so there is no elapsed time to scale by and
        // both get the full FUSION_COOLDOWN_TICKS.
        ServerPlayer[] pair = fusedPair(false);

        // Ended from the partner's side, yet the leader is still restored: carried bonus gone, own
        // hair and skill, survival, no mount.
        FusionLogic.endFusion(pair[1], stats(pair[1]), false);

        assertEquals(FusionLogic.FUSION_COOLDOWN_TICKS, stats(pair[0]).getCooldowns().getCooldown("FusionCooldown"));
        assertEquals(FusionLogic.FUSION_COOLDOWN_TICKS, stats(pair[1]).getCooldowns().getCooldown("FusionCooldown"));
        assertNull(bonus(pair[0], "STR", "FusionCarried:Potara"));
        assertEquals("Goku's hair", stats(pair[0]).getCharacter().getHairBase().save());
        assertEquals(1, stats(pair[0]).getSkills().getSkillLevel("instant_transmission"));
        assertEquals(GameType.SURVIVAL, pair[0].getGameMode());
        assertNull(pair[0].getVehicle());
    }

    @Test
    void armorOfALeaderOfflineAtThePartnersEndFusionIsKeptForHisOwn() {
        // Goku plays on another server: to Piccolo's, he is offline.
        ServerPlayer goku = FusionExample.join(new MinecraftServer(), "Goku", "saiyan", "Goku's hair", 100, 1);
        ServerPlayer piccolo = join("Piccolo", "namekian", 100);
        goku.m_8061_(EquipmentSlot.CHEST, new ItemStack(OWN_ARMOR));
        assertTrue(metamoru(goku, piccolo));

        // The partner ends first while Goku is unreachable, then Goku ends his own; after both,
        // the chestplate is his own armor again.
        FusionLogic.endFusion(piccolo, stats(piccolo), false);
        FusionLogic.endFusion(goku, stats(goku), false);

        assertSame(OWN_ARMOR, goku.m_6844_(EquipmentSlot.CHEST).getItem());
    }

    @Test
    void fusedLeaderScalingAddsThePartners() {
        ServerPlayer goku = join("Goku", "saiyan", 100);
        ServerPlayer piccolo = join("Piccolo", "namekian", 100);
        stats(goku).setStatScaling("STR", 1.5);
        stats(piccolo).setStatScaling("STR", 0.5);
        assertTrue(metamoru(goku, piccolo));

        // The leader's STR scaling becomes the sum 1.5 + 0.5 = 2.0, while the partner's stays at
        // 0.5.
        assertEquals(2.0, stats(goku).getStatScaling("STR"));
        assertEquals(0.5, stats(piccolo).getStatScaling("STR"));
    }
}
