/*
 * Edits one ItemStack in place through chained calls, and build returns that same stack, so a
 * creator made from an existing item changes that item, not a copy.
 */
package com.galririx.makeyourownsystem.other;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the items of the screens: {@code new ItemCreator().material(..).displayName(..).lore(..).build()}.
 */
public class ItemCreator {

    private final ItemStack itemStack;

    public ItemCreator() {
        this(new ItemStack(Material.STONE));
    }

    /**
     * Starts from the given item, keeping its material and name.
     */
    public ItemCreator(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemCreator material(Material material) {
        itemStack.setType(material);
        return this;
    }

    public ItemCreator displayName(String displayName) {
        // The meta is read, changed and set back because getItemMeta hands out a copy, and editing
        // the copy alone leaves the stack unchanged; lore works the same way.
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(displayName);
        itemStack.setItemMeta(itemMeta);
        return this;
    }

    public ItemCreator lore(List<String> lore) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        return this;
    }

    public ItemStack build() {
        return itemStack;
    }
}
