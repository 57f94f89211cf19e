/*
 * Checks the death and respawn sounds. The built-in voices show up in the stub SoundManager's
 * playing list with the configured volume, pitch and looping. A custom .ogg from the sounds folder
 * plays through OpenAL via Sfx, and the test reaches it through ClientEvents' private deathSrc
 * source. Each test dies, ticks, respawns and ticks, clearing or reading that list between steps.
 */
package ralvavik.screendeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

class VoiceTest extends ModTest {

    private static List<SoundInstance> playing() { return mc.getSoundManager().playing; }

    /**
     * Asserts that exactly one sound is playing and returns it, cast because only built-in voices
     * are expected here.
     */
    private static SimpleSoundInstance only() {
        assertEquals(1, playing().size());
        return (SimpleSoundInstance) playing().get(0);
    }

    @Test
    void deathAndRespawnPlayTheirVoicesOnceEach() {
        configure("[sound]\nsound_volume = 0.5\ndeath_pitch = 1.5\nrespawn_pitch = 0.6\n", "");
        die();
        tick();
        // A second tick while still dead must not start the death voice again.
        tick();
        SimpleSoundInstance death = only();
        assertEquals("screendeath:death", death.location().toString());
        assertEquals(0.5F, death.volume());
        assertEquals(1.5F, death.pitch());

        mc.player.respawn();
        // Cleared so only sounds started after the respawn are counted.
        playing().clear();
        tick();
        tick();
        SimpleSoundInstance respawn = only();
        // The default respawn voice is the game's trident return sound.
        assertEquals("minecraft:item.trident.return", respawn.location().toString());
        assertEquals(0.5F, respawn.volume());
        assertEquals(0.6F, respawn.pitch());
    }

    @Test
    void loopsStopAtRespawnAndWhenImmunityEnds() throws Exception {
        configure("[sound]\ndeath_sound_loop = true\nrespawn_sound_loop = true\n", "immunity_seconds = 1.0\n");
        die();
        tick();
        assertTrue(only().looping());

        mc.player.respawn();
        tick();
        SimpleSoundInstance respawn = only();
        assertEquals("minecraft:item.trident.return", respawn.location().toString());
        assertTrue(respawn.looping());

        // Once the immunity deadline passes, the looping respawn voice must be stopped too,
        // leaving the list empty.
        sleepUntil(ClientEvents.immunityUntil);
        tick();
        assertEquals(List.of(), playing());
    }

    @Test
    void soundDisabledPlaysNothing() {
        configure("[sound]\nsound_enabled = false\n", "");
        die();
        tick();
        mc.player.respawn();
        tick();
        assertEquals(List.of(), playing());
    }

    @Test
    void customOggPlaysThroughOpenAlAndAMissingOneFallsBack() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/assets/screendeath/sounds/death.ogg")) {
            // The bundled death voice is copied under a new name, so the custom path plays a valid
            // Ogg file.
            Files.copy(in, modDir().resolve("sounds/boom.ogg"));
        }
        // The file name has spaces around it, which must be trimmed for the file to be found.
        configure("[sound]\ndeath_sound = \" boom.ogg \"\ndeath_sound_loop = true\n", "");
        die();
        tick();
        // A custom file plays through OpenAL, not the sound manager, so the playing list stays
        // empty.
        assertEquals(List.of(), playing());
        // Reads the private static OpenAL source id the death sound uses, to ask OpenAL directly
        // whether it plays.
        Field field = ClientEvents.class.getDeclaredField("deathSrc");
        field.setAccessible(true);
        int source = field.getInt(null);
        assertEquals(AL10.AL_PLAYING, AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE));

        mc.player.respawn();
        tick();
        assertFalse(AL10.alIsSource(source), "the loop is stopped and freed at respawn");

        // Resets to alive with the default configs between the two halves, as a new test would.
        alive();
        configure("[sound]\ndeath_sound = \"missing.ogg\"\n", "");
        die();
        tick();
        // A missing custom file falls back to the built-in death voice.
        assertEquals("screendeath:death", only().location().toString());
    }

    @Test
    void sfxAnswersZeroForAFileThatIsNotOgg() throws Exception {
        Path text = Files.writeString(Files.createTempFile("voice", ".ogg"), "not a sound");
        // Sfx.play gives 0 both for a file that is not Ogg and for a path with no file behind it.
        assertEquals(0, Sfx.play(text, 1.0F, 1.0F, false));
        assertEquals(0, Sfx.play(text.resolveSibling(text.getFileName() + ".none"), 1.0F, 1.0F, false));
        Files.delete(text);
    }
}
