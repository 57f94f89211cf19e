// Stand-in for Minecraft's text: a translatable key is formatted with the mod's en_us.json entry,
// and is the key itself where there is none, as in the game.
package net.minecraft.network.chat;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Component {
    private static JsonObject lang;
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component empty() { return literal(""); }

    public static Component literal(String text) { return new Component(text, null); }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public String getString() {
        if (args == null) return text;
        if (lang == null) {
            try (Reader r = new InputStreamReader(Component.class.getResourceAsStream("/assets/screendeath/lang/en_us.json"), StandardCharsets.UTF_8)) {
                lang = JsonParser.parseReader(r).getAsJsonObject();
            } catch (Exception e) {
                lang = new JsonObject();
            }
        }
        // Any String.format specifier works here; the game's text accepts only %s and %n$s.
        return lang.has(text) ? String.format(lang.get(text).getAsString(), args) : text;
    }
}
