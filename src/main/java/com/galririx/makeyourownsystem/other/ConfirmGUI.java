/*
 * Builds a 27-slot yes/no screen and hands each click on it to the caller's callbacks. The
 * constructor places the buttons, registers this object as a listener with the plugin and only
 * then opens the screen, so even the first click is handled. onInventoryClick ignores other
 * inventories, cancels clicks in this one, and passes true for yes, false for no, or the player to
 * back.
 */
package com.galririx.makeyourownsystem.other;

import java.util.function.BiConsumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Consumer;

/**
 * A screen that asks the player a question: yes answers true, no answers false, and the back item, if
 * there is one, hands the player back.
 */
public class ConfirmGUI implements Listener {

    /**
     * Slots of the 3-row grid: yes, question and no sit across the middle row (9 to 17), and back
     * sits at the centre of the bottom row (18 to 26).
     */
    private static final int YES = 11;
    private static final int QUESTION = 13;
    private static final int NO = 15;
    private static final int BACK = 22;

    private final Inventory inventory;
    private final BiConsumer<Player, Boolean> answer;
    private final Consumer<Player> back;

    public ConfirmGUI(Player p, String question, Material material, boolean withBack,
                      BiConsumer<Player, Boolean> answer, Consumer<Player> back, String title, Plugin plugin) {
        this.answer = answer;
        this.back = back;
        inventory = Bukkit.createInventory(null, 27, title);
        inventory.setItem(YES, new ItemCreator().material(Material.LIME_WOOL).displayName("§a§lYES").build());
        inventory.setItem(QUESTION, new ItemCreator().material(material).displayName("§7" + question).build());
        inventory.setItem(NO, new ItemCreator().material(Material.RED_WOOL).displayName("§c§lNO").build());
        if (withBack) {
            inventory.setItem(BACK, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        }
        Bukkit.getPluginManager().registerEvents(this, plugin);
        p.openInventory(inventory);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Matching this instance's own inventory keeps several open confirm screens from answering
        // each other's clicks.
        if (!e.getInventory().equals(inventory) || !(e.getWhoClicked() instanceof Player)) {
            return;
        }
        e.setCancelled(true);
        Player p = (Player) e.getWhoClicked();
        if (e.getRawSlot() == YES) {
            answer.accept(p, true);
        } else if (e.getRawSlot() == NO) {
            answer.accept(p, false);
        } else if (e.getRawSlot() == BACK && inventory.getItem(BACK) != null) {
            back.accept(p);
        }
    }
}
