/*
 * Runs an in-game editor for user-defined systems through chest menus and anvil text prompts,
 * keeping one YAML file per system in the plugin's systems folder. Each click is routed by the
 * open view's title to a branch that either opens another menu built by the open* methods or
 * changes the matching file. Those files hold a type, a permission, reaction settings, and for GUI
 * systems a size, a saved item list and per-slot click reactions. Menus hand the system name to
 * the click handler only through their title text, so the titles built in the open* methods and
 * the prefixes tested in onInventoryClick must match character for character. Closing the layout
 * editor writes its slots back to the file, which openGui later replays for play.
 */
package com.galririx.makeyourownsystem.listener;

import com.galririx.makeyourownsystem.MakeYourOwnSystem;
import com.galririx.makeyourownsystem.other.ConfirmGUI;
import com.galririx.makeyourownsystem.other.ItemCreator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import net.wesjd.anvilgui.AnvilGUI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Consumer;

public class InventoryClick implements Listener {

    /**
     * Current page of the system list, counted from 1, with 27 files per page. It is held on this
     * listener object rather than per player, so openDashboardEditMyos shows whichever page was
     * last set by any click.
     */
    int page = 1;
    /**
     * Current page of the sound picker, counted from 1, with 27 sounds per page, held on the
     * listener object in the same way as page.
     */
    int soundPage = 1;


    /**
     * Screens are recognised only by their title, and the checks below are separate ifs rather
     * than an else-if chain. A click can therefore enter more than one branch if two screens share
     * a title prefix, which is why the prefixes tested here are kept distinct. The view is read
     * once at the start, so a menu opened partway through does not change which later branches
     * match.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        InventoryView view = e.getView();
        Player p = (Player) e.getWhoClicked();
        // Clicks on empty slots or air stop here, so the branches below always have a real item
        // whose type and meta they can read.
        if (e.getCurrentItem() == null) {
            return;
        }
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        if (e.getCurrentItem().getType().equals(Material.AIR)) {
            return;
        }
        // Main dashboard built by openMyos; the raw slots 11 and 15 match the two ingots placed
        // there, and cancelling keeps the player from taking the buttons.
        if (view.getTitle().equalsIgnoreCase("§7MYOS §8» §7Dashboard")) {
            e.setCancelled(true);
            if (e.getRawSlot() == 11) {
                openCreateMyos(p);
            }
            if (e.getRawSlot() == 15) {
                openDashboardEditMyos(p);
            }
        }
        // Creation screen built by openCreateMyos: slot 12 holds the command block and slot 14 the
        // book, while Back is matched by its display name in slot 8.
        if (view.getTitle().equalsIgnoreCase("§7MYOS §8» §7Create new MYOS")) {
            e.setCancelled(true);
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cBack")) {
                openMyos(p);
            }
            if (e.getRawSlot() == 12) {
                // The typed text becomes the file name under the systems folder. Nothing is
                // written to disk until the length check passes and the file is confirmed not to
                // exist, so an existing system is never overwritten from here.
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", completion.getText() + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            // Names longer than 11 characters are refused, e.g. "shop" (4) passes
                            // while a 12-character name closes the prompt with a message.
                            if (completion.getText().length() > 11){
                                p.sendMessage("Name to long");
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            }
                            if (!newFile.exists()) {
                                try {
                                    newFile.createNewFile();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                newFile.setReadable(true);
                                newFile.setWritable(true);
                                // The type key is what openDashboardEditMyos reads to choose the
                                // icon: "Command" gives a command block, "Gui" gives a book, and
                                // the icon in turn chooses which editor opens.
                                newConfig.set(".MYOS", "Command");
                                newConfig.options().copyDefaults(true);
                                try {
                                    newConfig.save(newFile);
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    p.sendMessage("Error. Try again");
                                    return Arrays.asList(AnvilGUI.ResponseAction.close());
                                }
                                p.sendMessage("You succesfully created a new Command.");
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            } else {
                                p.sendMessage("This Command already exists.");
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            }
                        }).text("Enter the Name")
                        .title("Create MYOS").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
            // GUI creation asks for a name with the same length and existence rules as a command,
            // then asks for the inventory size in a second prompt.
            if (e.getRawSlot() == 14) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", completion.getText() + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            if (completion.getText().length() > 11){
                                p.sendMessage("Name to long");
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            }
                            if (!newFile.exists()) {
                                try {
                                    newFile.createNewFile();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                newFile.setReadable(true);
                                newFile.setWritable(true);
                                newConfig.set(".MYOS", "Gui");
                                newConfig.options().copyDefaults(true);
                                try {
                                    newConfig.save(newFile);
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    p.sendMessage("Error. Try again");
                                    return Arrays.asList(AnvilGUI.ResponseAction.close());
                                }
                                // The file is already saved with type Gui before this size prompt
                                // opens; a valid size is added to the same in-memory config and
                                // saved again.
                                new AnvilGUI.Builder()
                                        .onComplete(sizeCompletion -> {
                                            int sizeValue = 0;
                                            try {
                                                sizeValue = Integer.parseInt(sizeCompletion.getText());
                                            } catch (NumberFormatException nfe) {
                                                p.sendMessage("Not a Number!");
                                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                                            }
                                            // Chest inventories come in rows of nine, so the size
                                            // must lie in 9..54 and be divisible by 9. For example
                                            // 27 passes both checks, 30 fails the modulus check,
                                            // and 63 fails the range check.
                                            if (!(sizeValue >= 9 && sizeValue <= 54)) {
                                                p.sendMessage("Inventory size must be a multiple of 9 between 9 and 54 slots");
                                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                                            }
                                            if (sizeValue % 9 != 0) {
                                                p.sendMessage("Inventory size must be a multiple of 9 between 9 and 54 slots");
                                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                                            }
                                            // openGui and openEditGUI pass this value straight to
                                            // createInventory as the number of slots.
                                            newConfig.set("Inventory.Size", sizeValue);
                                            newConfig.options().copyDefaults(true);
                                            try {
                                                newConfig.save(newFile);
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                                p.sendMessage("Error. Try again");
                                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                                            }
                                            p.sendMessage("You succesfully created a new Gui.");
                                            return Arrays.asList(AnvilGUI.ResponseAction.close());
                                        }).text("Enter the Inventory Size")
                                        .title("Create MYOS").plugin(MakeYourOwnSystem.getInstance()).open(p);

                                // The outer name prompt returns its close response only after the
                                // size prompt has been opened for the same player.
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            } else {
                                p.sendMessage("This Gui already exists.");
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            }
                        }).text("Enter the Name")
                        .title("Create MYOS").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
        }
        // Paged list of all systems built by openDashboardEditMyos; most controls here end with a
        // return so one click triggers one action.
        if (view.getTitle().equalsIgnoreCase("§7MYOS §8» §7Edit MYOS")) {
            e.setCancelled(true);
            // The page label and the glass panes are decoration, so clicks on them do nothing.
            if (e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§cSite")) {
                return;
            }
            if (e.getCurrentItem().getType().equals(Material.GRAY_STAINED_GLASS_PANE)) {
                return;
            }
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cBack")) {
                openMyos(p);
                return;
            }
            // Page 1 is the floor: Backward on page 1 is ignored, otherwise the page drops by one
            // and the list is rebuilt.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§7Backward")) {
                if (this.getPage() == 1) {
                    return;
                }
                this.setPage(this.getPage() - 1);
                openDashboardEditMyos(p);
                return;
            }
            // Forward has no upper limit here; a page past the last file shows empty slots because
            // openDashboardEditMyos skips indexes that do not exist.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§7Forward")) {
                this.setPage(this.getPage() + 1);
                openDashboardEditMyos(p);
                return;
            }
            // List entries carry the bare file name as their display name, and the icon type
            // decides between the command editor and the GUI editor.
            String name = e.getCurrentItem().getItemMeta().getDisplayName();
            if (e.getCurrentItem().getType().equals(Material.COMMAND_BLOCK)) {
                openEditMyos(p, name);
            }
            if (e.getCurrentItem().getType().equals(Material.BOOK)) {
                openEditGuiMyos(p, name);
            }
        }
        // Editor for GUI systems, built by openEditGuiMyos. Its title has a doubled §r after MYOS,
        // while the command editor's title has one §r followed by a space, so neither title starts
        // with the other's prefix and only one of the two branches runs.
        if (view.getTitle().startsWith("§7MYOS§r§r §8» §7")) {
            e.setCancelled(true);
            // The system name is whatever follows the prefix, which is the file name passed to
            // openEditGuiMyos.
            String name = view.getTitle().replace("§7MYOS§r§r §8» §7", "");
            File file = new File(MakeYourOwnSystem.directory + "/systems/" + name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cBack")) {
                openDashboardEditMyos(p);
            }
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§a§lEDIT THE GUI")) {
                openEditGUI(p, name);
            }
            // Closes the menu and sends the system name as a slash command from the player, so it
            // runs with that player's permissions.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§b§lEXECUTE THE MYOS")) {
                p.closeInventory();
                p.chat("/" + name);
            }
            // The draggable toggle is found by raw slot because its display name changes with its
            // state. A missing key reads as false, so the first click stores true; the editor is
            // then reopened to show the new state.
            if (e.getRawSlot() == 22) {
                yamlConfiguration.set(".Draggable", !yamlConfiguration.getBoolean(".Draggable"));
                yamlConfiguration.options().copyDefaults(true);
                try {
                    yamlConfiguration.save(file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                openEditGuiMyos(p, name);
            }
            // Delete asks for confirmation first. The two-argument callback receives the player's
            // choice, and the one-argument callback reopens this editor for the same system.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§4§lDELETE")) {
                new ConfirmGUI(p,
                        "Are u sure?",
                        Material.RED_DYE,
                        true,
                        new BiConsumer<Player, Boolean>() {
                            @Override
                            public void accept(Player p, Boolean confirmed) {
                                if (confirmed) {
                                    file.delete();
                                    p.closeInventory();
                                    p.sendMessage("§7MYOS§r §8» §7MYOS deleted");
                                    return;
                                } else {
                                    p.sendMessage("§7MYOS§r §8» §7Cancelled");
                                    p.closeInventory();
                                }
                            }
                        }, new Consumer<Player>() {
                    @Override
                    public void accept(Player p) {
                        openEditGuiMyos(p, name);
                    }
                },
                        "§7MYOS §8» §aConfirmation",
                        MakeYourOwnSystem.getInstance()
                );

            }
            // In the GUI editor, clearing removes only the permission key; the item layout and
            // slot reactions stay.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§c§lCLEAR")) {
                new ConfirmGUI(p,
                        "Are u sure?",
                        Material.IRON_BARS,
                        true,
                        new BiConsumer<Player, Boolean>() {
                            @Override
                            public void accept(Player p, Boolean confirmed) {
                                if (confirmed) {
                                    yamlConfiguration.set(".Permission", null);
                                    yamlConfiguration.options().copyDefaults(true);
                                    try {
                                        yamlConfiguration.save(file);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    p.closeInventory();
                                    p.sendMessage("§7MYOS§r §8» §7Permissions cleared");
                                    return;
                                } else {
                                    p.sendMessage("§7MYOS§r §8» §7Cancelled");
                                    p.closeInventory();
                                }
                            }
                        }, new Consumer<Player>() {
                    @Override
                    public void accept(Player p) {
                        openEditGuiMyos(p, name);
                    }
                },
                        "§7MYOS §8» §aConfirmation",
                        MakeYourOwnSystem.getInstance()
                );

            }
            // The file is loaded again when the text is submitted, so the save starts from the
            // file's contents at that moment rather than from the copy loaded when the button was
            // clicked.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6§lPERMISSION")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            newConfig.set(".Permission", completion.getText());
                            newConfig.options().copyDefaults(true);
                            try {
                                newConfig.save(newFile);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Permission changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Permission")
                        .title("Change Permissions").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }

        }
        // Editor for command systems, built by openEditMyos; every control is matched by its
        // display name.
        if (view.getTitle().startsWith("§7MYOS§r §8» §7")) {
            e.setCancelled(true);
            String name = view.getTitle().replace("§7MYOS§r §8» §7", "");
            File file = new File(MakeYourOwnSystem.directory + "/systems/" + name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cBack")) {
                openDashboardEditMyos(p);
            }
            // Opens the sound picker for this system at the current sound page.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6§lSOUND")) {
                openSound(p, name);
            }
            // Same confirmation flow as the GUI editor's delete, but its second callback returns
            // to the command editor.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§4§lDELETE")) {
                new ConfirmGUI(p,
                        "Are u sure?",
                        Material.RED_DYE,
                        true,
                        new BiConsumer<Player, Boolean>() {
                            @Override
                            public void accept(Player p, Boolean confirmed) {
                                if (confirmed) {
                                    file.delete();
                                    p.closeInventory();
                                    p.sendMessage("§7MYOS§r §8» §7MYOS deleted");
                                    return;
                                } else {
                                    p.sendMessage("§7MYOS§r §8» §7Cancelled");
                                    p.closeInventory();
                                }
                            }
                        }, new Consumer<Player>() {
                    @Override
                    public void accept(Player p) {
                        openEditMyos(p, name);
                    }
                },
                        "§7MYOS §8» §aConfirmation",
                        MakeYourOwnSystem.getInstance()
                );

            }
            // Clearing a command system removes the permission and all three reaction keys
            // (message, command, sound) in a single save.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§c§lCLEAR")) {
                new ConfirmGUI(p,
                        "Are u sure?",
                        Material.IRON_BARS,
                        true,
                        new BiConsumer<Player, Boolean>() {
                            @Override
                            public void accept(Player p, Boolean confirmed) {
                                if (confirmed) {
                                    yamlConfiguration.set(".Permission", null);
                                    yamlConfiguration.set("Reaction.Message", null);
                                    yamlConfiguration.set("Reaction.Command", null);
                                    yamlConfiguration.set("Reaction.Sound", null);
                                    yamlConfiguration.options().copyDefaults(true);
                                    try {
                                        yamlConfiguration.save(file);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    p.closeInventory();
                                    p.sendMessage("§7MYOS§r §8» §7Permissions cleared");
                                    return;
                                } else {
                                    p.sendMessage("§7MYOS§r §8» §7Cancelled");
                                    p.closeInventory();
                                }
                            }
                        }, new Consumer<Player>() {
                    @Override
                    public void accept(Player p) {
                        openEditMyos(p, name);
                    }
                },
                        "§7MYOS §8» §aConfirmation",
                        MakeYourOwnSystem.getInstance()
                );

            }
            // Reloads the file at submission time before writing, like the other anvil prompts in
            // this branch.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§6§lPERMISSION")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            newConfig.set(".Permission", completion.getText());
                            newConfig.options().copyDefaults(true);
                            try {
                                newConfig.save(newFile);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Permission changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Permission")
                        .title("Change Permissions").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
            // The typed text is stored as-is under Reaction.Command, with no check on its form.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§3§lCOMMAND")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            newConfig.set("Reaction.Command", completion.getText());
                            newConfig.options().copyDefaults(true);
                            try {
                                newConfig.save(newFile);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Command changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Command")
                        .title("Change command").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
            // The typed text is stored as-is under Reaction.Message.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§a§lMESSAGE")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            File newFile = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
                            YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(newFile);
                            newConfig.set("Reaction.Message", completion.getText());
                            newConfig.options().copyDefaults(true);
                            try {
                                newConfig.save(newFile);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Message changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Message")
                        .title("Change message").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
            // Same behaviour as the GUI editor's execute button: the menu closes and the name is
            // sent as a slash command.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§b§lEXECUTE THE MYOS")) {
                p.closeInventory();
                p.chat("/" + name);
            }
        }
        // Paged sound picker built by openSound; the panes and page label are again inert.
        if (view.getTitle().startsWith("§7MYOS §8» §7Edit Sound of")) {
            e.setCancelled(true);
            if (e.getCurrentItem().getItemMeta().getDisplayName().startsWith("§cSite")) {
                return;
            }
            if (e.getCurrentItem().getType().equals(Material.GRAY_STAINED_GLASS_PANE)) {
                return;
            }
            // The system name follows the fixed title text that openSound adds before it.
            String name = view.getTitle().replace("§7MYOS §8» §7Edit Sound of ", "");
            File file = new File(MakeYourOwnSystem.directory + "/systems/" + name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§cBack")) {
                openEditMyos(p, name);
                return;
            }
            // Same paging rules as the system list, but using the separate sound page counter.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§7Backward")) {
                if (this.getSoundPage() == 1) {
                    return;
                }
                this.setSoundPage(this.getSoundPage() - 1);
                openSound(p, name);
                return;
            }
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§7Forward")) {
                this.setSoundPage(this.getSoundPage() + 1);
                openSound(p, name);
                return;
            }
            // Any other clicked item is a sound disc whose display name is a Sound constant name,
            // so that name is stored as the reaction sound and the picker closes.
            yamlConfiguration.set("Reaction.Sound", e.getCurrentItem().getItemMeta().getDisplayName());
            yamlConfiguration.options().copyDefaults(true);
            try {
                yamlConfiguration.save(file);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            p.closeInventory();
        }
        // Play view opened by openGui. The editor's slot-settings title starts with the same
        // prefix, so it is excluded here; otherwise both branches would handle its clicks.
        if (view.getTitle().startsWith("§M§Y§O§S§r ") && !view.getTitle().startsWith("§M§Y§O§S§r Edit slot")) {
            String name = view.getTitle().replace("§M§Y§O§S§r ", "");
            File file = new File(MakeYourOwnSystem.directory + "/systems/" + name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            // Reactions are keyed by raw slot, the same number the layout editor hands to
            // openRightClickGui, so a setting made on a slot fires when that slot is clicked.
            int slot = e.getRawSlot();
            // Items may be moved only when Draggable is explicitly true; a missing key or false
            // cancels the click.
            if (!yamlConfiguration.contains(".Draggable")) {
                e.setCancelled(true);
            } else if (!yamlConfiguration.getBoolean(".Draggable")) {
                e.setCancelled(true);
            }
            // The stored command is run as the clicking player.
            if (yamlConfiguration.getString("Inventory.Reaction." + slot + ".Command") != null) {
                p.performCommand(yamlConfiguration.getString("Inventory.Reaction." + slot + ".Command"));
            }
            if (yamlConfiguration.getString("Inventory.Reaction." + slot + ".Message") != null) {
                // Ampersands are turned into section signs, so colour codes written with & in a
                // message show as colours.
                p.sendMessage(yamlConfiguration.getString("Inventory.Reaction." + slot + ".Message").replace("&", "§"));
            }
            // Closing is the default: the view closes when the flag is true or absent, and stays
            // open only when it is stored as false. For example, slot 5 with no flag closes, while
            // slot 5 set to false stays open.
            if (yamlConfiguration.getBoolean("Inventory.Reaction." + slot + ".CloseAfterClick") || !yamlConfiguration.contains("Inventory.Reaction." + slot + ".CloseAfterClick")) {
                p.closeInventory();
            }
        }
        // Layout editor built by openEditGUI. Its clicks are not cancelled, so items can be moved
        // freely; a right-click also opens the settings for the clicked raw slot.
        if (view.getTitle().startsWith("§M§Y§O§S§E§D§I§T§r ")) {
            String name = view.getTitle().replace("§M§Y§O§S§E§D§I§T§r ", "");
            if (e.isRightClick()) {
                openRightClickGui(p, name, e.getRawSlot());
            }
        }
        if (view.getTitle().startsWith("§M§Y§O§S§r Edit slot")) {
            e.setCancelled(true);
            // Title format: "Edit slot <slot> | <name>"
            String slotAndName = view.getTitle().replace("§M§Y§O§S§r Edit slot ", "").replace(" ", "");
            // Example: for slot 4 of "shop", removing the prefix leaves "4 | shop", stripping
            // spaces gives "4|shop", and splitting on the pipe gives parts "4" and "shop".
            String[] parts = slotAndName.split("\\|");
            String name = parts[1];
            String slot = parts[0];
            File file = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            // Slot 12 toggles closing. It reads with a default of true to match the play view, so
            // the first click on an unset slot stores false; the menu is then reopened to show the
            // change.
            if (e.getRawSlot() == 12) {
                yamlConfiguration.set("Inventory.Reaction." + slot + ".CloseAfterClick", !yamlConfiguration.getBoolean("Inventory.Reaction." + slot + ".CloseAfterClick", true));
                yamlConfiguration.options().copyDefaults(true);
                try {
                    yamlConfiguration.save(file);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                openRightClickGui(p, name, Integer.parseInt(slot));
            }
            // Clearing removes the slot's message and command but keeps its closing flag.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§c§lCLEAR")) {
                new ConfirmGUI(p,
                        "Are u sure?",
                        Material.RED_DYE,
                        true,
                        new BiConsumer<Player, Boolean>() {
                            @Override
                            public void accept(Player p, Boolean confirmed) {
                                if (confirmed) {
                                    yamlConfiguration.set("Inventory.Reaction." + slot + ".Message", null);
                                    yamlConfiguration.set("Inventory.Reaction." + slot + ".Command", null);
                                    yamlConfiguration.options().copyDefaults(true);
                                    try {
                                        yamlConfiguration.save(file);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    p.closeInventory();
                                    p.sendMessage("§7MYOS§r §8» §7Actions cleared");
                                    return;
                                } else {
                                    p.sendMessage("§7MYOS§r §8» §7Cancelled");
                                    p.closeInventory();
                                }
                            }
                        }, new Consumer<Player>() {
                    @Override
                    public void accept(Player p) {
                        openRightClickGui(p, name, Integer.parseInt(slot));
                    }
                },
                        "§7MYOS §8» §aConfirmation",
                        MakeYourOwnSystem.getInstance()
                );

            }
            // Writes into the config loaded when this menu was clicked, then saves the whole file.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§a§lMESSAGE")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            yamlConfiguration.set("Inventory.Reaction." + slot + ".Message", completion.getText());
                            yamlConfiguration.options().copyDefaults(true);
                            try {
                                yamlConfiguration.save(file);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Reaction changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Message")
                        .title("Change message").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
            // Writes the slot's command into the same config loaded at click time and saves it.
            if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase("§3§lCOMMAND")) {
                new AnvilGUI.Builder()
                        .onComplete(completion -> {
                            yamlConfiguration.set("Inventory.Reaction." + slot + ".Command", completion.getText());
                            yamlConfiguration.options().copyDefaults(true);
                            try {
                                yamlConfiguration.save(file);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            p.sendMessage("§7MYOS§r §8» §7Reaction changed.");
                            return Arrays.asList(AnvilGUI.ResponseAction.close());

                        }).text("Enter the Command")
                        .title("Change command").plugin(MakeYourOwnSystem.getInstance()).open(p);
            }
        }
    }

    /**
     * Only the layout editor saves on close; other menus keep no state in their inventories.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        InventoryView view = e.getView();
        Player p = (Player) e.getPlayer();
        if (view.getTitle().startsWith("§M§Y§O§S§E§D§I§T§r ")) {
            String name = view.getTitle().replace("§M§Y§O§S§E§D§I§T§r ", "");
            File file = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
            YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
            List<ItemStack> items = new ArrayList<ItemStack>();
            // Every slot is visited, including empty ones, and null entries are kept, so list
            // index i always matches slot i when the list is reloaded.
            for (int i = 0; i < e.getInventory().getContents().length; i++) {
                ItemStack item = e.getInventory().getItem(i);
                ItemMeta itemMeta = null;
                if (item != null) {
                    itemMeta = item.getItemMeta();
                }
                if (itemMeta != null && itemMeta.hasLore()) {

                    List<String> lore = itemMeta.getLore();

                    // Removes the first occurrence of the marker line that openEditGUI appended,
                    // so the saved items no longer carry the editing hint.
                    lore.remove("Right click to edit");

                    itemMeta.setLore(lore);

                    item.setItemMeta(itemMeta);
                }
                items.add(item);
            }
            // The whole layout replaces the stored item list in a single save.
            yamlConfiguration.set("Inventory.Items", items);
            try {
                yamlConfiguration.save(file);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the creation screen; its slots 8, 12 and 14 must match the checks in the creation
     * branch of onInventoryClick.
     */
    public void openCreateMyos(Player p) {
        Inventory inv = Bukkit.createInventory(null, 27, "§7MYOS §8» §7Create new MYOS");
        inv.setItem(8, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        inv.setItem(12, new ItemCreator().material(Material.COMMAND_BLOCK).displayName("§6§lCREATE COMMAND§r").lore(Arrays.asList("§7Create a Command.")).build());
        inv.setItem(14, new ItemCreator().material(Material.BOOK).displayName("§e§lCREATE GUI§r").lore(Arrays.asList("§7Create a GUI.")).build());
        p.openInventory(inv);
    }

    /**
     * Lists system files 27 per page in slots 9..35, between a top and bottom row of panes. It
     * reads the page field, so callers set the page before calling.
     */
    public void openDashboardEditMyos(Player p) {
        Inventory inv = Bukkit.createInventory(null, 45, "§7MYOS §8» §7Edit MYOS");
        File directory = new File(MakeYourOwnSystem.directory + "/systems");
        // A missing systems folder is created and the menu still opens, showing only the controls.
        if (!directory.exists()) {
            p.sendMessage("Error. Try again");
            directory.mkdirs();
        }
        for (int i = 0; i < 8; i++) {
            inv.setItem(i, new ItemCreator().material(Material.GRAY_STAINED_GLASS_PANE).displayName("§r").build());
        }
        for (int i = 36; i < 45; i++) {
            inv.setItem(i, new ItemCreator().material(Material.GRAY_STAINED_GLASS_PANE).displayName("§r").build());
        }
        inv.setItem(8, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        // The controls sit in the bottom row relative to the size: for 45 slots, Forward goes to
        // 42, Backward to 38 and the page label to 40.
        inv.setItem(inv.getSize() - 3, new ItemCreator().material(Material.GREEN_DYE).displayName("§7Forward").build());
        inv.setItem(inv.getSize() - 7, new ItemCreator().material(Material.RED_DYE).displayName("§7Backward").build());
        inv.setItem(inv.getSize() - 5, new ItemCreator().material(Material.PAPER).displayName("§cSite§8: §7" + this.getPage()).build());
        // Only the first 27 loop indexes are used. File index is i + (page - 1) * 27, so page 2
        // starts at file 27. Indexes past the end throw and are skipped by the catch, which leaves
        // those slots empty.
        for (int i = 0; i < directory.listFiles().length; i++) {
            if (i <= 26) {
                try {
                    File file = directory.listFiles()[i + (this.getPage() - 1) * 27];
                    String name = file.getName().replace(".yml", "");
                    YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
                    // A file without a type key makes getString return null, the call throws, and
                    // the catch leaves that slot empty.
                    if (yamlConfiguration.getString(".MYOS").equalsIgnoreCase("Gui")) {
                        inv.setItem(i + 9, new ItemCreator().material(Material.BOOK).displayName(name).build());
                    }
                    if (yamlConfiguration.getString(".MYOS").equalsIgnoreCase("Command")) {
                        inv.setItem(i + 9, new ItemCreator().material(Material.COMMAND_BLOCK).displayName(name).build());
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        p.openInventory(inv);
    }

    /**
     * Same 45-slot paged layout as the system list, but filled with Sound constants and titled
     * with the system name so that the click handler can recover it.
     */
    public void openSound(Player p, String name) {
        Inventory inv = Bukkit.createInventory(null, 45, "§7MYOS §8» §7Edit Sound of " + name);
        for (int i = 0; i < 8; i++) {
            inv.setItem(i, new ItemCreator().material(Material.GRAY_STAINED_GLASS_PANE).displayName("§r").build());
        }
        for (int i = 36; i < 45; i++) {
            inv.setItem(i, new ItemCreator().material(Material.GRAY_STAINED_GLASS_PANE).displayName("§r").build());
        }
        inv.setItem(8, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        inv.setItem(inv.getSize() - 3, new ItemCreator().material(Material.GREEN_DYE).displayName("§7Forward").build());
        inv.setItem(inv.getSize() - 7, new ItemCreator().material(Material.RED_DYE).displayName("§7Backward").build());
        inv.setItem(inv.getSize() - 5, new ItemCreator().material(Material.PAPER).displayName("§cSite§8: §7" + this.getSoundPage()).build());
        Sound[] sounds = Sound.values();
        // Uses the same paging formula as the system list, applied to the Sound constants in
        // declaration order.
        for (int i = 0; i < sounds.length; i++) {
            if (i <= 26) {
                try {
                    inv.setItem(i + 9, new ItemCreator().material(Material.MUSIC_DISC_5).displayName(sounds[i + (this.getSoundPage() - 1) * 27].name()).build());
                } catch (Exception e) {
                    continue;
                }
            }
        }
        p.openInventory(inv);
    }

    /**
     * Builds the main dashboard; the edit button's label shows how many entries the systems folder
     * holds.
     */
    public static void openMyos(Player p) {
        Inventory inventory = Bukkit.createInventory(null, 27, "§7MYOS §8» §7Dashboard");
        File directory = new File(MakeYourOwnSystem.directory + "/systems");
        inventory.setItem(11, new ItemCreator().material(Material.GOLD_INGOT).displayName("§6§lCREATE MYOS§r").lore(Arrays.asList("§7Create a new MYOS System. This includes GUIs", "§7Commands etc.")).build());
        inventory.setItem(15, new ItemCreator().material(Material.IRON_INGOT).displayName("§e§lEDIT MYOS§r §8(§7" + directory.listFiles().length + "§8)").lore(Arrays.asList("§7Edit MYOS Systems. Create new a new actions", "§7change it or delete it.")).build());

        p.openInventory(inventory);
    }

    /**
     * Builds the command-system editor, whose title embeds the file name. The existence check here
     * covers the plugin's base folder rather than the systems folder.
     */
    public static void openEditMyos(Player p, String fileName) {
        File directory = new File(MakeYourOwnSystem.directory);
        if (!directory.exists()) {
            p.sendMessage("Error. Try again");
            directory.mkdirs();
        }
        Inventory inventory = Bukkit.createInventory(null, 45, "§7MYOS§r §8» §7" + fileName);
        inventory.setItem(8, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        inventory.setItem(12, new ItemCreator().material(Material.MUSIC_DISC_5).displayName("§6§lSOUND").lore(Arrays.asList("§7Edit the Sound which is getting played", "§7while executing the MYOS.")).build());
        inventory.setItem(14, new ItemCreator().material(Material.PAPER).displayName("§a§lMESSAGE").lore(Arrays.asList("§7Edit the Message which is getting displayed", "§7when executing the MYOS.")).build());
        inventory.setItem(20, new ItemCreator().material(Material.COMMAND_BLOCK).displayName("§3§lCOMMAND").lore(Arrays.asList("§7Edit the Command which is getting ", "§7performed when executing the MYOS.")).build());
        inventory.setItem(22, new ItemCreator().material(Material.REDSTONE).displayName("§6§lPERMISSION").lore(Arrays.asList("§7Edit the Permission which is needed when", "§7executing the MYOS.")).build());
        inventory.setItem(24, new ItemCreator().material(Material.IRON_BARS).displayName("§c§lCLEAR").lore(Arrays.asList("§7Clear all Settings.")).build());
        inventory.setItem(30, new ItemCreator().material(Material.RED_DYE).displayName("§4§lDELETE").lore(Arrays.asList("§7Delete the MYOS.")).build());
        inventory.setItem(32, new ItemCreator().material(Material.STONE_BUTTON).displayName("§b§lEXECUTE THE MYOS").lore(Arrays.asList("§7Execute the MYOS.")).build());
        p.openInventory(inventory);
    }

    /**
     * Builds the GUI-system editor with a doubled §r in its title, so that its clicks reach the
     * GUI editor branch and not the command editor branch.
     */
    public static void openEditGuiMyos(Player p, String fileName) {
        File directory = new File(MakeYourOwnSystem.directory);
        if (!directory.exists()) {
            p.sendMessage("Error. Try again");
            directory.mkdirs();
        }
        File file = new File(MakeYourOwnSystem.directory + "/systems/" + fileName + ".yml");
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        Inventory inventory = Bukkit.createInventory(null, 27, "§7MYOS§r§r §8» §7" + fileName);
        inventory.setItem(8, new ItemCreator().material(Material.BARRIER).displayName("§cBack").build());
        inventory.setItem(10, new ItemCreator().material(Material.PAPER).displayName("§a§lEDIT THE GUI").lore(Arrays.asList("§7Edit the Message which is getting displayed", "§7when executing the MYOS.")).build());
        inventory.setItem(16, new ItemCreator().material(Material.IRON_BARS).displayName("§c§lCLEAR").lore(Arrays.asList("§7Clear all Settings.")).build());
        inventory.setItem(12, new ItemCreator().material(Material.RED_DYE).displayName("§4§lDELETE").lore(Arrays.asList("§7Delete the MYOS.")).build());
        inventory.setItem(14, new ItemCreator().material(Material.STONE_BUTTON).displayName("§b§lEXECUTE THE MYOS").lore(Arrays.asList("§7Execute the MYOS.")).build());
        inventory.setItem(4, new ItemCreator().material(Material.REDSTONE).displayName("§6§lPERMISSION").lore(Arrays.asList("§7Execute the MYOS.")).build());
        // The nugget's look reflects the stored Draggable value, where a missing key counts as not
        // draggable.
        if (yamlConfiguration.getBoolean(".Draggable")) {
            inventory.setItem(22, new ItemCreator().material(Material.GOLD_NUGGET).displayName("§7§lDRAGGABLE").lore(Arrays.asList("§7The Inventory is draggable.")).build());
        } else {
            inventory.setItem(22, new ItemCreator().material(Material.IRON_NUGGET).displayName("§8§lNOT DRAGGABLE").lore(Arrays.asList("§7The Inventory is not draggable.")).build());
        }

        p.openInventory(inventory);
    }

    /**
     * Opens a GUI system for play, sized from Inventory.Size, with stored item i placed in slot i;
     * null entries leave slots empty.
     */
    public static void openGui(Player p, String name) {
        File file = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        List<ItemStack> list = (List<ItemStack>) yamlConfiguration.getList("Inventory.Items");
        Inventory inventory = Bukkit.createInventory(null, yamlConfiguration.getInt("Inventory.Size"), "§M§Y§O§S§r " + name);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                inventory.setItem(i, list.get(i));
            }
        }
        p.openInventory(inventory);
    }

    /**
     * Opens the same stored layout for editing and adds a marker line to the lore of each item,
     * which onInventoryClose removes again.
     */
    public void openEditGUI(Player p, String name) {
        File file = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        List<ItemStack> list = (List<ItemStack>) yamlConfiguration.getList("Inventory.Items");
        Inventory inventory = Bukkit.createInventory(null, yamlConfiguration.getInt("Inventory.Size"), "§M§Y§O§S§E§D§I§T§r " + name);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack itemStack = list.get(i);
                if (itemStack != null) {
                    ItemMeta itemMeta = itemStack.getItemMeta();
                    // Items that already have lore get the marker appended; items without lore are
                    // rebuilt from the stored item with the marker as their only lore line.
                    if (itemMeta.hasLore()) {
                        List<String> lore = itemMeta.getLore();
                        lore.add("Right click to edit");
                        itemMeta.setLore(lore);
                        itemStack.setItemMeta(itemMeta);
                        inventory.setItem(i, itemStack);
                    } else {
                        inventory.setItem(i, new ItemCreator(itemStack).lore(Arrays.asList("Right click to edit")).build());
                    }
                }
            }
        }
        p.openInventory(inventory);
    }

    /**
     * Builds the settings menu for one slot. The slot and name are written into the title as "slot
     * | name", which the slot-settings branch splits apart again.
     */
    public static void openRightClickGui(Player p, String name, int slot) {
        File file = new File(MakeYourOwnSystem.directory + "/systems", name + ".yml");
        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        Inventory inv = Bukkit.createInventory(null, 27, "§M§Y§O§S§r Edit slot " + slot + " | " + name);
        inv.setItem(16, new ItemCreator().material(Material.IRON_BARS).displayName("§c§lCLEAR").lore(Arrays.asList("§7Clear all the settings")).build());
        inv.setItem(14, new ItemCreator().material(Material.PAPER).displayName("§a§lMESSAGE").lore(Arrays.asList("§7Edit the Message which is getting displayed", "§7when clicking the slot.")).build());
        // Shows the stay-open state only when the flag exists and is false, which matches the play
        // view, where a missing flag means the view closes.
        if (!yamlConfiguration.getBoolean("Inventory.Reaction." + slot + ".CloseAfterClick") && yamlConfiguration.contains("Inventory.Reaction." + slot + ".CloseAfterClick")) {
            inv.setItem(12, new ItemCreator().material(Material.GREEN_DYE).displayName("§6§lWONT CLOSE AFTER CLICK").lore(Arrays.asList("§7Currently will close the Inventory", "§7when its being clicked")).build());
        } else {
            inv.setItem(12, new ItemCreator().material(Material.RED_DYE).displayName("§6§lCLOSE AFTER CLICK").lore(Arrays.asList("§7Currently will close the Inventory", "§7when its being clicked")).build());
        }
        inv.setItem(10, new ItemCreator().material(Material.COMMAND_BLOCK).displayName("§3§lCOMMAND").lore(Arrays.asList("§7Edit the Command which is getting ", "§7performed when clicking the slot.")).build());
        p.openInventory(inv);
    }


    /**
     * Page accessors used by the paging handlers; only the Backward checks keep the value from
     * going below 1.
     */
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSoundPage() {
        return soundPage;
    }

    public void setSoundPage(int soundPage) {
        this.soundPage = soundPage;
    }
}
