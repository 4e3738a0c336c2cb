// Stand-in for Minecraft 1.21.1's KeyMapping: a named key that counts its presses until they are consumed.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final int key;
    private int clickCount;

    /** The name and category are translation keys for the controls screen, which the stand-in has not. */
    public KeyMapping(String name, int key, String category) {
        this.key = key;
        ALL.add(this);
    }

    /** A press of the key on the window: every mapping bound to it counts a click. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) if (mapping.key == key) mapping.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

}
