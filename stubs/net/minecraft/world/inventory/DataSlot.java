// Stand-in for Minecraft 1.21.1's DataSlot: one int a menu syncs to the client.
package net.minecraft.world.inventory;

/**
 * Lacks Minecraft's change tracking through checkAndClearUpdateFlag, which marks a slot for resync
 * when its value changes.
 */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override public int get() { return value; }
            @Override public void set(int value) { this.value = value; }
        };
    }

    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            @Override public int get() { return data.get(index); }
            @Override public void set(int value) { data.set(index, value); }
        };
    }

    public static DataSlot shared(int[] values, int index) {
        return new DataSlot() {
            @Override public int get() { return values[index]; }
            @Override public void set(int value) { values[index] = value; }
        };
    }
}
