// Stand-in for the server API's ItemStack: a material with its meta (name and lore).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? new ItemMeta() : itemMeta.clone();
        return true;
    }

    /**
     * Name and lore sit at the top level of this map; Bukkit nests them as an ItemMeta under
     * "meta" and adds a version key.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", type.name());
        if (meta.hasDisplayName()) {
            result.put("display-name", meta.getDisplayName());
        }
        if (meta.hasLore()) {
            result.put("lore", meta.getLore());
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> args) {
        ItemStack item = new ItemStack(Material.valueOf((String) args.get("type")));
        item.meta.setDisplayName((String) args.get("display-name"));
        item.meta.setLore((List<String>) args.get("lore"));
        return item;
    }
}
