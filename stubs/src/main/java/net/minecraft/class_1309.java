// Stand-in for Minecraft's LivingEntity: it can die, take fall damage and hold an item.
package net.minecraft;

public class class_1309 extends class_1297 {
    protected class_1799 mainHand = class_1799.field_8037;
    public class_1309(String name) { super(name); }

    public void hold(class_1799 stack) { mainHand = stack; }

    /** Loot and the death animation are not modelled. */
    public void method_6078(class_1282 damageSource) { }

    /** Returns whether the landing hurts: falls of more than 3 blocks do. */
    public boolean method_5747(double fallDistance, float damageMultiplier, class_1282 damageSource) {
        return fallDistance * damageMultiplier > 3.0;
    }

    public boolean method_31747() { return false; }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : class_1799.field_8037; }
}
