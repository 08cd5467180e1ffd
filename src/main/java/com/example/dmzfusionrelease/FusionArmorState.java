/*
 * Holds the chest, legs and boots stacks per leader UUID in a synchronized static map until taken
 * back once.
 */
package com.example.dmzfusionrelease;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public final class FusionArmorState {
    private static final Map<UUID, ItemStack[]> ORIGINAL_ARMOR = new HashMap<>();

    private FusionArmorState() {
    }

    public static synchronized void store(UUID leaderUuid, ItemStack chest, ItemStack legs, ItemStack boots) {
        // Array order is chest, legs, boots; a null stack throws before the map changes.
        ORIGINAL_ARMOR.put(leaderUuid, new ItemStack[]{chest.m_41777_(), legs.m_41777_(), boots.m_41777_()});
    }

    public static synchronized ItemStack[] takeAndClear(UUID leaderUuid) {
        return ORIGINAL_ARMOR.remove(leaderUuid);
    }

    /**
     * Checks for stored armor without consuming it.
     */
    public static synchronized boolean hasStored(UUID leaderUuid) {
        return ORIGINAL_ARMOR.containsKey(leaderUuid);
    }
}
