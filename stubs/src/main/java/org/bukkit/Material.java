// Stand-in for the server API's Material: the materials that the plug-in names, and a few that a
// player may put into a screen.
package org.bukkit;

public enum Material {
    AIR, APPLE, BARRIER, BOOK, CLOCK, COMMAND_BLOCK, COMPASS, DIAMOND, DIAMOND_SWORD, EMERALD,
    GOLD_INGOT, GOLD_NUGGET, GRAY_STAINED_GLASS_PANE, GREEN_DYE, IRON_BARS, IRON_INGOT, IRON_NUGGET,
    LIME_WOOL, MUSIC_DISC_5, PAPER, RED_DYE, RED_WOOL, REDSTONE, STONE, STONE_BUTTON
}
