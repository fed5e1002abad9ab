// Stand-in for Minecraft's Item: its data components.
package net.minecraft;

import java.util.Map;

public class class_1792 {
    final Map<class_9331<?>, Object> components;

    public class_1792(Map<class_9331<?>, Object> components) { this.components = components; }
}
