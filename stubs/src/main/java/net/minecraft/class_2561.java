// Stand-in for Minecraft's Text: a literal, or a translation key with arguments, resolved through
// the en_us language files that the resource manager loaded.
package net.minecraft;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public class class_2561 {
    static volatile Map<String, String> language = new HashMap<>();

    private final String literal;
    private final String key;
    private final Object[] args;

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String literal) { return new class_2561(literal, null, null); }
    public static class_2561 method_43471(String key) { return new class_2561(null, key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(null, key, args); }
    public static class_2561 method_43473() { return method_43470(""); }

    public String getString() {
        if (literal != null) return literal;
        String format = language.getOrDefault(key, key);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        try {
            // String.format also accepts conversions such as %d or %.2f here, while Minecraft's
            // translatable text substitutes only %s and %1$s style placeholders.
            return String.format(format, shown);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    @Override
    public String toString() { return getString(); }
}
