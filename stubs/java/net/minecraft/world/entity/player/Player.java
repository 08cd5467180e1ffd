// Stand-in for Minecraft's Player (with what it takes from Entity and LivingEntity): name, UUID, armor slots, effects, action-bar messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Player {
    private final String name;
    private final UUID uuid = UUID.randomUUID();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    public final List<String> actionBar = new ArrayList<>();

    protected Player(String name) {
        this.name = name;
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    public UUID m_20148_() {
        return uuid;
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /**
     * Chat messages (actionBar false) are dropped here; Minecraft shows them in chat.
     */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) this.actionBar.add(message.getString());
    }

    /**
     * Replaces any existing effect; Minecraft merges the two, keeping the stronger or longer one.
     */
    public void addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }
}
