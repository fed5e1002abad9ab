// Stand-in for Minecraft's Item: a name and its data components.
package net.minecraft;

import java.util.Map;

public class class_1792 {
    private final String name;
    final Map<class_9331<?>, Object> components;

    public class_1792(String name, Map<class_9331<?>, Object> components) {
        this.name = name;
        this.components = components;
    }

    @Override
    public String toString() { return name; }
}
