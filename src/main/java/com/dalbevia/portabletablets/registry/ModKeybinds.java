/*
 * Defines one client key mapping, bound to the C key by default, under a mod-specific category; it
 * only takes effect once it has been registered with the client's key-mapping event.
 */
package com.dalbevia.portabletablets.registry;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public class ModKeybinds {
    public static final KeyMapping OPEN_CHEST_TABLET = new KeyMapping(
            "key.portabletablets.open_chest",
            GLFW.GLFW_KEY_C,
            "key.categories.portabletablets"
    );
}
