// Stand-in for Minecraft's EquipmentSlot: the armor slots the mod uses.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    CHEST, LEGS, FEET
}
