// Stand-in for Minecraft's sound manager: keeps what plays and prints each start and stop; the
// game's mixer is not rebuilt.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
        // Any other SoundInstance type throws here, unlike Minecraft's sound manager.
        print("play", (SimpleSoundInstance) sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) print("stop", (SimpleSoundInstance) sound);
    }

    private static void print(String what, SimpleSoundInstance s) {
        System.out.printf("[sound] %s %s volume %.2f pitch %.2f%s%n", what, s.location(), s.volume(), s.pitch(), s.looping() ? " loop" : "");
    }
}
