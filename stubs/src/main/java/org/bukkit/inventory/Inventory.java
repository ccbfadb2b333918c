// Stand-in for the server API's Inventory: a screen's slots, made by Bukkit.createInventory.
package org.bukkit.inventory;

public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] contents;
    final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.contents = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return contents.length;
    }

    public ItemStack getItem(int index) {
        return contents[index];
    }

    public void setItem(int index, ItemStack item) {
        // Stores the stack itself, where a server stores a copy of it.
        contents[index] = item;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public InventoryHolder getHolder() {
        return holder;
    }
}
