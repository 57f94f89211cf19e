// Stand-in for Minecraft's sound instance.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation { NONE }
}
