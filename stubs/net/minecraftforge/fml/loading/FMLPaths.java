// Stand-in for Forge's paths: the config dir is <game dir>/config, the game dir being the host's to set.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public static Path gameDir = Path.of(".");

    public Path get() { return gameDir.resolve("config"); }
}
