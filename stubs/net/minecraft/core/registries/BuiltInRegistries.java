// Stand-in for Minecraft's registries: sound events, with the game's own trident-return sound.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    static {
        ResourceLocation trident = new ResourceLocation("item.trident.return");
        SOUND_EVENT.register(trident, SoundEvent.createVariableRangeEvent(trident));
    }
}
