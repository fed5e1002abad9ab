// Stand-in for Minecraft's DoorBlock: using it opens or closes it.
package net.minecraft;

public class class_2323 {
    private boolean open;

    public class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        open = !open;
        return class_1269.field_5812;
    }
}
