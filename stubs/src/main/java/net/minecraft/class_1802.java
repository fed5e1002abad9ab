// Stand-in for Minecraft's Items: the few items the stand-in game hands the player.
package net.minecraft;

import java.util.Map;

public final class class_1802 {
    public static final class_1792 field_20391 = new class_1747();
    /**
     * Most items here carry no components, though Minecraft gives each item default ones.
     */
    public static final class_1792 field_8705 = new class_1792(Map.of());
    public static final class_1792 field_8550 = new class_1792(Map.of());
    public static final class_1792 field_8103 = new class_1792(Map.of());
    public static final class_1792 field_8574 = new class_1792(Map.of());
    public static final class_1792 field_8229 = new class_1792(Map.of(class_9334.field_50075, 5));
    public static final class_1792 field_8600 = new class_1792(Map.of());

    private class_1802() {}
}
