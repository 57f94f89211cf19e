/*
 * Mod entry point. The constructor registers the sound registry on the mod bus and registers
 * client and server config specs as files in the screendeath config subfolder. It then subscribes
 * the immunity handler on the Forge bus and creates the backgrounds folder that the death screen
 * loads from, along with a sounds folder.
 */
package ralvavik.screendeath;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(Screendeath.MODID)
public class Screendeath {

    public static final String MODID = "screendeath";

    public Screendeath() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        Sounds.SOUNDS.register(modEventBus);

        // client config: visuals/messages
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC, "screendeath/screendeath-client.toml");
        // server config: immunity
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC, "screendeath/screendeath-server.toml");
        // Registering the class rather than an instance subscribes its static @SubscribeEvent
        // methods.
        MinecraftForge.EVENT_BUS.register(ImmunityHandler.class);

        // create folders on startup
        try {
            Path base = FMLPaths.CONFIGDIR.get().resolve(MODID);
            // createDirectories makes missing parents and does not fail on existing folders; any
            // other error is ignored.
            Files.createDirectories(base.resolve("backgrounds"));
            Files.createDirectories(base.resolve("sounds"));
        } catch (Exception ignored) {
        }
    }
}
