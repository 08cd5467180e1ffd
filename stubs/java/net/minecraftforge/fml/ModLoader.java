// Stand-in for Forge's mod loader: finds the mod by its META-INF/mods.toml, constructs its @Mod class, registers its
// @Mod.EventBusSubscriber classes for the running dist on the FORGE or MOD bus, and on a client posts RegisterKeyMappingsEvent on the MOD bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;

public final class ModLoader {
    public static final EventBus MOD_BUS = new EventBus();
    // The mod jar holds this package only; its mixin classes are woven, never loaded.
    private static final String MOD_PACKAGE = "com/example/dmzfusionrelease";

    private ModLoader() {}

    public static void load(Dist dist) throws IOException, URISyntaxException, ReflectiveOperationException {
        Path root = Path.of(ClassLoader.getSystemResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<String> classNames;
        try (Stream<Path> files = Files.walk(root.resolve(MOD_PACKAGE))) {
            classNames = files.map(file -> root.relativize(file).toString().replace('\\', '/'))
                    .filter(name -> name.endsWith(".class") && !name.startsWith(MOD_PACKAGE + "/mixin/"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace('/', '.'))
                    .toList();
        }
        for (String className : classNames) {
            Class<?> type = Class.forName(className, false, ClassLoader.getSystemClassLoader());
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor().newInstance();
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The modid of the subscriber annotation is not checked, unlike Forge.
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        if (dist == Dist.CLIENT) {
            MOD_BUS.post(new RegisterKeyMappingsEvent(Minecraft.KEY_MAPPINGS));
        }
    }
}
