/*
 * Declares the death and respawn sound events under the screendeath namespace through a deferred
 * register; the entries come into being only once SOUNDS is attached to a mod event bus.
 */
package ralvavik.screendeath;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class Sounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "screendeath");
    public static final RegistryObject<SoundEvent> DEATH = reg("death");
    public static final RegistryObject<SoundEvent> RESPAWN = reg("respawn");

    private static RegistryObject<SoundEvent> reg(String name) {
        // The event id reuses the registry name, so "death" becomes screendeath:death.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(new ResourceLocation("screendeath", name)));
    }
}
