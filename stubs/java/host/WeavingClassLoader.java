// Host stand-in for Forge's class loading: the system class loader that defines the mod, the stand-ins, the example and
// the tests itself, each woven by Mixin, and leaves the JDK, Mixin, ASM, Gson, JUnit and this package to its parent.
package host;

import java.util.Arrays;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class WeavingClassLoader extends ClassLoader {
    private static final String[] OWN_PACKAGES = {
            "com.example.dmzfusionrelease.", "com.dragonminez.", "net.minecraft.", "net.minecraftforge.", "com.mojang.", "example."};
    private IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    public WeavingClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (Arrays.stream(OWN_PACKAGES).noneMatch(name::startsWith)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                byte[] bytes = weave(name, MixinServiceHost.readClass(name));
                type = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(type);
            return type;
        }
    }

    // Mixin starts with the first class this loader defines, once the JVM is up.
    private synchronized byte[] weave(String name, byte[] bytes) {
        if (transformer == null) transformer = MixinServiceHost.bootstrap();
        return transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name, bytes);
    }
}
