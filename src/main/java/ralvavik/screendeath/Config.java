/*
 * Declares the mod's client and server config specs with Forge's builder and copies the loaded
 * values into public static fields that the rest of the mod reads. Client entries are grouped into
 * cinematic, effect, background and sound sections by push and pop calls placed in static field
 * initializers, which works because static initializers run in declaration order. The server spec
 * holds only the immunity settings. onLoad runs for each config event on the mod bus and refreshes
 * only the fields of whichever spec fired; until then the fields keep their hard-coded defaults.
 */
package ralvavik.screendeath;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Registered on the mod bus because ModConfigEvent, for both loading and reloading, is posted
 * there.
 */
@Mod.EventBusSubscriber(modid = "screendeath", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    /**
     * Client and server entries go into separate builders, so they end up in two separate specs
     * with separate files.
     */
    private static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.Builder SERVER_BUILDER = new ForgeConfigSpec.Builder();

    /**
     * These return a value so they can run as field initializers in line with the defines. Every
     * define between a push and its pop nests under that section, so scene_duration_seconds, for
     * example, lands under cinematic.
     */
    private static boolean push(String key) { CLIENT_BUILDER.push(key); return true; }
    private static boolean pop()           { CLIENT_BUILDER.pop();      return true; }

    // ---------------- Cinematic ----------------
    private static final boolean CINEMATIC_PUSH = push("cinematic");
    /**
     * The range limits the accepted value to 1 through 30 seconds, with a default of 6.
     */
    private static final ForgeConfigSpec.DoubleValue D_DURATION = CLIENT_BUILDER
            .comment("Seconds the death scene lasts before respawn.")
            .defineInRange("scene_duration_seconds", 6.0, 1.0, 30.0);
    /**
     * Stored as free text and turned into a Variant only in onLoad.
     */
    private static final ForgeConfigSpec.ConfigValue<String> D_VARIANT = CLIENT_BUILDER
            .comment("Death style: default, glitch, tv, crimson, glass, void, none (none = no effect}.")
            .define("death_variant", "default");
    private static final ForgeConfigSpec.BooleanValue D_INSTANT = CLIENT_BUILDER
            .comment("true = show the cinematic then respawn. false = keep the vanilla death screen.")
            .define("instant_respawn", true);
    private static final ForgeConfigSpec.BooleanValue D_AUTO = CLIENT_BUILDER
            .comment("Auto respawn when the scene ends (only if instant_respawn=true; false = click to respawn).")
            .define("auto_respawn", true);
    private static final ForgeConfigSpec.BooleanValue D_SHOWTEXT = CLIENT_BUILDER
            .comment("Show the random death message (false = no text).")
            .define("show_text", true);
    private static final ForgeConfigSpec.BooleanValue D_CAUSE = CLIENT_BUILDER
            .comment("Show the real death cause above the text.")
            .define("show_death_cause", false);
    /**
     * An empty list is allowed, and the validator accepts only String elements.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> MESSAGES = CLIENT_BUILDER
            .comment("Random texts shown on death.")
            .defineListAllowEmpty("messages",
                    List.of("Todo termina.", "La oscuridad te reclama.", "No deberias haber venido aqui.",
                            "El silencio te observa.", "Otra vez..."),
                    o -> o instanceof String);
    /**
     * Closes the cinematic section; each pop must come after its section's last define, or the
     * following entries would nest under the wrong key.
     */
    private static final boolean CINEMATIC_POP = pop();

    // ---------------- Effects ----------------
    private static final boolean EFFECT_PUSH = push("effect");
    private static final ForgeConfigSpec.DoubleValue VHS = CLIENT_BUILDER
            .comment("VHS scanlines/noise intensity.")
            .defineInRange("vhs_intensity", 1.0, 0.0, 2.0);
    private static final ForgeConfigSpec.DoubleValue CHROMA = CLIENT_BUILDER
            .comment("RGB split (chromatic aberration) strength.")
            .defineInRange("chromatic_aberration", 0.4, 0.0, 1.5);
    private static final ForgeConfigSpec.BooleanValue GLITCH = CLIENT_BUILDER
            .comment("Broken-screen glitch overlay during immunity.")
            .define("glitch_enabled", true);
    /**
     * ClientEvents.onRenderGui multiplies 34 by this value to get the number of dashes.
     */
    private static final ForgeConfigSpec.DoubleValue GLITCH_INT = CLIENT_BUILDER
            .comment("Glitch overlay intensity.")
            .defineInRange("glitch_intensity", 1.0, 0.0, 2.0);
    private static final boolean EFFECT_POP = pop();

    // ---------------- Background ----------------
    private static final boolean BACKGROUND_PUSH = push("background");
    private static final ForgeConfigSpec.BooleanValue B_USE = CLIENT_BUILDER
            .comment("Use a custom image/GIF background instead of the procedural one.")
            .define("use_image_or_gif", false);
    private static final ForgeConfigSpec.ConfigValue<String> B_IMAGE = CLIENT_BUILDER
            .comment("File in config/screendeath/backgrounds/ (.png or .gif). Use small GIFs. Empty = procedural.")
            .define("background_image", "");
    private static final ForgeConfigSpec.DoubleValue B_DIM = CLIENT_BUILDER
            .comment("Darken the image/GIF. 0 = show as-is, 1 = fully black.")
            .defineInRange("background_dim", 0.15, 0.0, 1.0);
    /**
     * A 0–1 fraction; the default of 1.0 gives a fully opaque underlay.
     */
    private static final ForgeConfigSpec.DoubleValue B_OPACITY = CLIENT_BUILDER
            .comment("Opacity of the solid underlay behind the scene. 1 = solid background, 0 = fully transparent.")
            .defineInRange("background_opacity", 1.0, 0.0, 1.0);
    private static final boolean BACKGROUND_POP = pop();

    // ---------------- Sound ----------------
    private static final boolean SOUND_PUSH = push("sound");
    private static final ForgeConfigSpec.BooleanValue S_ENABLED = CLIENT_BUILDER
            .comment("Enable death/respawn sounds. Custom .ogg go in config/screendeath/sounds/.")
            .define("sound_enabled", true);
    /**
     * Values up to 2.0 are allowed; the value is passed as a float to both the streamed and the
     * vanilla sound paths.
     */
    private static final ForgeConfigSpec.DoubleValue S_VOLUME = CLIENT_BUILDER
            .comment("Sound volume.")
            .defineInRange("sound_volume", 1.0, 0.0, 2.0);
    private static final ForgeConfigSpec.ConfigValue<String> S_DEATH = CLIENT_BUILDER
            .comment("Death sound: .ogg file name in config/screendeath/sounds/ (empty = mod default).")
            .define("death_sound", "");
    private static final ForgeConfigSpec.BooleanValue S_DEATH_LOOP = CLIENT_BUILDER
            .comment("Loop the death sound until respawn.")
            .define("death_sound_loop", false);
    private static final ForgeConfigSpec.DoubleValue S_DEATH_PITCH = CLIENT_BUILDER
            .comment("Death sound pitch/speed (<1 slower/lower, >1 faster/higher).")
            .defineInRange("death_pitch", 1.0, 0.5, 2.0);
    private static final ForgeConfigSpec.ConfigValue<String> S_RESPAWN = CLIENT_BUILDER
            .comment("Respawn sound: .ogg file name in config/screendeath/sounds/ (empty = mod default).")
            .define("respawn_sound", "");
    /**
     * ClientEvents also requires immunity_seconds to be above zero before it loops this sound.
     */
    private static final ForgeConfigSpec.BooleanValue S_RESPAWN_LOOP = CLIENT_BUILDER
            .comment("Loop the respawn sound during immunity (requires immunity_enabled).")
            .define("respawn_sound_loop", false);
    private static final ForgeConfigSpec.DoubleValue S_RESPAWN_PITCH = CLIENT_BUILDER
            .comment("Respawn sound pitch/speed (<1 slower/lower, >1 faster/higher).")
            .defineInRange("respawn_pitch", 0.8, 0.5, 2.0);
    private static final boolean SOUND_POP = pop();

    // ---------------- Server (synced) ----------------
    private static final ForgeConfigSpec.BooleanValue IMM = SERVER_BUILDER
            .comment("Immunity on respawn: nothing can kill you for a few seconds.")
            .define("immunity_enabled", true);
    /**
     * A value of 0 disables the immunity window even when immunity_enabled is true, because
     * ClientEvents checks for a value above zero.
     */
    private static final ForgeConfigSpec.DoubleValue IMM_SEC = SERVER_BUILDER
            .comment("Immunity duration in seconds.")
            .defineInRange("immunity_seconds", 30.0, 0.0, 300.0);

    /**
     * Built after the last pop, so every client section is complete inside the spec.
     */
    public static final ForgeConfigSpec CLIENT_SPEC = CLIENT_BUILDER.build();
    public static final ForgeConfigSpec SERVER_SPEC = SERVER_BUILDER.build();

    // values mirrored from the config (updated from each ModConfigEvent)
    public static double duration = 6.0;
    public static double vhs = 1.0;
    public static double chroma = 0.4;
    public static double glitchIntensity = 1.0;
    public static double immunitySeconds = 30.0;
    public static double soundVolume = 1.0;
    public static double deathPitch = 1.0, respawnPitch = 0.8;
    public static double backgroundDim = 0.15, backgroundOpacity = 1.0;
    public static boolean auto = true;
    public static boolean instantRespawn = true;
    public static boolean showText = true;
    public static boolean showCause = false;
    public static boolean glitchEnabled = true;
    public static boolean immunityEnabled = true;
    public static boolean useBackground = false;
    public static boolean soundEnabled = true;
    public static boolean deathLoop = false, respawnLoop = false;
    /**
     * These stay null until the client config loads; filePath treats a null name the same as a
     * blank one.
     */
    public static String background;
    public static String deathSound, respawnSound;
    public static Variant variant = Variant.DEFAULT;
    public static List<? extends String> messages;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The spec is matched by identity, so a reload of one spec leaves the other group's fields
        // unchanged.
        if (event.getConfig().getSpec() == CLIENT_SPEC) {
            // The raw string is converted through Variant.from on every load.
            variant = Variant.from(D_VARIANT.get());
            duration = D_DURATION.get();
            vhs = VHS.get();
            chroma = CHROMA.get();
            auto = D_AUTO.get();
            instantRespawn = D_INSTANT.get();
            showText = D_SHOWTEXT.get();
            showCause = D_CAUSE.get();
            backgroundDim = B_DIM.get();
            backgroundOpacity = B_OPACITY.get();
            useBackground = B_USE.get();
            background = B_IMAGE.get();
            // The list is held as returned by the config value and is not copied.
            messages = MESSAGES.get();
            glitchEnabled = GLITCH.get();
            glitchIntensity = GLITCH_INT.get();
            soundEnabled = S_ENABLED.get();
            soundVolume = S_VOLUME.get();
            deathPitch = S_DEATH_PITCH.get();
            respawnPitch = S_RESPAWN_PITCH.get();
            deathSound = S_DEATH.get();
            respawnSound = S_RESPAWN.get();
            deathLoop = S_DEATH_LOOP.get();
            respawnLoop = S_RESPAWN_LOOP.get();
        } else if (event.getConfig().getSpec() == SERVER_SPEC) {
            // Read by ClientEvents both for the respawn deadline and for the length of the glitch
            // fade.
            immunityEnabled = IMM.get();
            immunitySeconds = IMM_SEC.get();
        }
    }
}
