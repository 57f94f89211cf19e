// Stand-in for Forge's config spec: each defined value with its section, default, comment and check,
// filled from a night-config TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    /** Takes each value from the file where it is valid, else its default; a new file gets the defaults and comments. */
    public void setConfig(CommentedConfig config, boolean fresh) {
        for (ConfigValue<?> v : values) {
            Object o = config.get(v.path);
            // An invalid or missing entry takes its default in memory only; Forge also writes the
            // corrected value back into the file.
            v.value = o != null && v.valid.test(o) ? o : v.def;
            if (!fresh) continue;
            config.set(v.path, v.def);
            config.setComment(v.path, v.comment);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }

        public Builder push(String name) { section.add(name); return this; }

        public Builder pop() { section.remove(section.size() - 1); return this; }

        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(), name, def, def.getClass()::isInstance);
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(), name, def, o -> o instanceof Boolean);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(), name, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> element) {
            return add(new ConfigValue<>(), name, def, o -> o instanceof List<?> l && l.stream().allMatch(element));
        }

        private <V extends ConfigValue<?>> V add(V v, String name, Object def, Predicate<Object> valid) {
            v.path = new ArrayList<>(section);
            v.path.add(name);
            v.def = def;
            v.valid = valid;
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        Object def, value;
        Predicate<Object> valid;
        String comment;

        @SuppressWarnings("unchecked")
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded");
            return (T) value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
        // TOML gives a whole number as a Long.
        @Override
        public Double get() { return ((Number) super.get()).doubleValue(); }
    }
}
