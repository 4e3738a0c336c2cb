// Stand-in for Minecraft 1.21.1's LivingEntity: an entity with hands.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRotO;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        // Always RIGHT, whereas a game player's main arm follows its handedness option.
        return HumanoidArm.RIGHT;
    }
}
