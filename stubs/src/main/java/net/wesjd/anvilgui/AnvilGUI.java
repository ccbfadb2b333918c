// Stand-in for AnvilGUI: an anvil screen that asks the player for a line of text. The real one
// listens for the player taking the anvil's result; here the start's "type TEXT" calls complete.
package net.wesjd.anvilgui;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class AnvilGUI implements InventoryHolder {

    private final Player player;
    private final Function<Completion, List<ResponseAction>> completeFunction;
    private final Inventory inventory;

    private AnvilGUI(Player player, String title, String itemText,
                     Function<Completion, List<ResponseAction>> completeFunction) {
        this.player = player;
        this.completeFunction = completeFunction;
        // This is a plain three-slot inventory held by this object, whereas the real AnvilGUI
        // opens an actual anvil screen.
        this.inventory = Bukkit.createInventory(this, 3, title);
        ItemStack paper = new ItemStack(Material.PAPER);
        ItemMeta meta = paper.getItemMeta();
        meta.setDisplayName(itemText);
        paper.setItemMeta(meta);
        inventory.setItem(0, paper);
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Closes this anvil, if it is still the player's open screen.
     */
    public void closeInventory() {
        InventoryView view = player.getOpenInventory();
        if (view != null && view.getTopInventory() == inventory) {
            player.closeInventory();
        }
    }

    /**
     * Stand-in only: the player has typed text and takes the result.
     */
    public void complete(String text) {
        for (ResponseAction action : completeFunction.apply(new Completion(text))) {
            action.accept(this, player);
        }
    }

    public static class Builder {

        private Function<Completion, List<ResponseAction>> completeFunction = completion -> List.of();
        private String title = "Repair & Name";
        private String itemText = "";

        public Builder onComplete(Function<Completion, List<ResponseAction>> completeFunction) {
            this.completeFunction = completeFunction;
            return this;
        }

        public Builder text(String text) {
            this.itemText = text;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * The plugin is ignored here, whereas the real builder requires one and will not open
         * without it.
         */
        public Builder plugin(Plugin plugin) {
            return this;
        }

        public AnvilGUI open(Player player) {
            return new AnvilGUI(player, title, itemText, completeFunction);
        }
    }

    public static class Completion {

        private final String text;

        public Completion(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    @FunctionalInterface
    public interface ResponseAction extends BiConsumer<AnvilGUI, Player> {

        static ResponseAction close() {
            return (anvilGUI, player) -> anvilGUI.closeInventory();
        }
    }
}
