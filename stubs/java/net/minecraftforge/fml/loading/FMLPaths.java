// Stand-in for Forge's FMLPaths: the config folder under the game directory (the working directory, or the gameDir system property, as Forge's --gameDir).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("gameDir", ".")).resolve("config");
    }
}
