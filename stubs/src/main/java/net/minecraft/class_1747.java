// Stand-in for Minecraft's BlockItem: an item that places a block.
package net.minecraft;

import java.util.Map;

public class class_1747 extends class_1792 {
    public class_1747() { super(Map.of()); }
}
