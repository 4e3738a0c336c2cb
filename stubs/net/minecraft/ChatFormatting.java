// Stand-in for Minecraft 1.21.1's ChatFormatting: the text colours and styles the mod applies.
package net.minecraft;

public enum ChatFormatting {
    AQUA, ITALIC
}
