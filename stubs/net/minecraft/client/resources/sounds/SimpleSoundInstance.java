// Stand-in for Minecraft's simple sound instance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * A record here, with value equality and accessors like location(); the game's class isn't one.
 */
public record SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
        RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
        double x, double y, double z, boolean relative) implements SoundInstance {

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), SoundSource.MASTER, volume, pitch, RandomSource.create(),
                false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
    }
}
