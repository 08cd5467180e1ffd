// Stand-in for Forge's registries: the item registry, filled by the host (DragonMineZ's items).
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    private ForgeRegistries() {}

    public static final class Registry<V> {
        private final Map<ResourceLocation, V> entries = new HashMap<>();

        public void register(ResourceLocation id, V value) {
            entries.put(id, value);
        }

        public boolean containsKey(ResourceLocation id) {
            return entries.containsKey(id);
        }

        /**
         * A missing id gives null here; Forge's item registry returns its default, air.
         */
        public V getValue(ResourceLocation id) {
            return entries.get(id);
        }
    }
}
