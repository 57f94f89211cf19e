/*
 * Checks what Main.loadMod leaves behind: both sounds in the sound registry, the client and then
 * the server config under the screendeath folder, the backgrounds and sounds folders, and an
 * immunity handler that cancels a hit after a respawn. The second test writes both TOML files
 * through ModTest.configure and reads the parsed values back from Config's static fields. It also
 * shows what an unknown variant falls back to.
 */
package ralvavik.screendeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

class LoadTest extends ModTest {

    @Test
    void loadingRegistersSoundsConfigsImmunityAndFolders() throws Exception {
        assertEquals(new ResourceLocation("screendeath:death"), Sounds.DEATH.get().getLocation());
        assertSame(Sounds.RESPAWN.get(), BuiltInRegistries.SOUND_EVENT.get(new ResourceLocation("screendeath:respawn")));
        List<ModConfig> configs = ModLoadingContext.get().configs;
        // The order of the list is asserted too: the client config is registered before the server
        // one.
        assertEquals(List.of("screendeath/screendeath-client.toml", "screendeath/screendeath-server.toml"),
                configs.stream().map(ModConfig::getFileName).toList());
        assertEquals(List.of(ModConfig.Type.CLIENT, ModConfig.Type.SERVER), configs.stream().map(ModConfig::getType).toList());
        assertTrue(Files.isDirectory(modDir().resolve("backgrounds")));
        assertTrue(Files.isDirectory(modDir().resolve("sounds")));

        // With the default server config, a respawn alone is enough for the next hit to be
        // refused.
        mc.player.respawn();
        assertFalse(mc.player.hurt("was slain by Zombie", 4.0F), "the immunity handler hears the Forge bus");
    }

    @Test
    void configFilesReachConfig() {
        // The variant is written with spaces around it and in mixed case, and the duration as an
        // integer, so the checks below show that Config trims the name, ignores its case and gives
        // 2.0.
        configure("""
                [cinematic]
                scene_duration_seconds = 2
                death_variant = " Glass "
                messages = ["Hola"]
                [background]
                background_image = "sky.gif"
                [sound]
                respawn_pitch = 1.5
                """, """
                immunity_enabled = false
                immunity_seconds = 5.5
                """);
        assertEquals(Variant.GLASS, Config.variant);
        assertEquals(2.0, Config.duration);
        assertEquals(List.of("Hola"), Config.messages);
        assertEquals("sky.gif", Config.background);
        assertEquals(1.5, Config.respawnPitch);
        assertFalse(Config.immunityEnabled);
        assertEquals(5.5, Config.immunitySeconds);

        // An unknown variant name gives Variant.DEFAULT. Because configure rewrites the whole
        // file, the duration falls back to its default of 6.0 seconds.
        configure("[cinematic]\ndeath_variant = \"sparkle\"\n", "");
        assertEquals(Variant.DEFAULT, Config.variant);
        assertEquals(6.0, Config.duration);
    }
}
