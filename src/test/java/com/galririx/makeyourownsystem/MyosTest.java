/*
 * End-to-end JUnit tests: before each test the plugins/MYOS folder is wiped and the plug-in is
 * enabled from plugin.yml through StandInServer, and after each test all plug-ins are disabled.
 * Tests seed systems by writing YAML files with save, drive the one player with act lines, then
 * check the player's received lines, the open screen through title, item and name, and the files
 * read back with system. Each click line names a raw slot of whatever screen the previous step
 * left open, so the steps of a test depend on their order.
 */
package com.galririx.makeyourownsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Each job of the plug-in as the stand-in server runs it: loaded from plugin.yml, driven by one player's
 * chat, clicks and anvil typing, in a server folder of the tests' own.
 */
class MyosTest {

    /**
     * This is a relative path, resolved against the working directory; the tests expect the
     * plug-in to create and fill this same folder.
     */
    private static final File SYSTEMS = new File("plugins/MYOS/systems");
    private static final String DASHBOARD = "§7MYOS §8» §7Dashboard";
    /**
     * This is the only line a player receives when they lack a system's .Permission.
     */
    private static final String NO_PERMISSION = "message: No permissions for this command.";

    /**
     * Its received list records each message, command, sound and click outcome as a prefixed line,
     * in the order they happened.
     */
    private final StandInPlayer player = new StandInPlayer();

    @BeforeEach
    void start() throws Exception {
        // Saved systems would otherwise carry over from earlier tests, because the folder lives on
        // disk.
        delete(new File("plugins/MYOS"));
        ClassLoader loader = getClass().getClassLoader();
        StandInServer.enable(loader, loader.getResource("plugin.yml"));
    }

    @AfterEach
    void stop() {
        Bukkit.getPluginManager().disablePlugins();
    }

    @Test
    void loadRegistersTheCommandAndBothListeners() {
        act("/myos");
        assertEquals(List.of("message: Error. Try again", "command: /myos"), player.received);
        assertEquals(DASHBOARD, title());
        // Slot 11 is the dashboard's create item, and reaching the create screen shows that the
        // click listener is registered.
        act("click 11");
        assertEquals("§7MYOS §8» §7Create new MYOS", title());
    }

    @Test
    void dashboardMakesTheFolderThenCountsTheSystems() throws IOException {
        act("/myos");
        assertTrue(player.received.contains("message: Error. Try again"));
        // The first /myos creates the systems folder even though it reports an error.
        assertTrue(SYSTEMS.isDirectory());
        save("shop", ".MYOS", "Command");
        // The list is cleared so that the second /myos can be checked for the absence of the error
        // line.
        player.received.clear();
        act("/myos");
        assertEquals(List.of("command: /myos"), player.received);
        assertEquals("§6§lCREATE MYOS§r", name(11));
        // The edit item carries the count of systems, here 1 for the saved shop.
        assertEquals("§e§lEDIT MYOS§r §8(§71§8)", name(15));
    }

    @Test
    void createCommandSystem() {
        // The path is dashboard, then create, then slot 12, which starts a Command system by
        // asking for its name in an anvil.
        act("/myos", "click 11", "click 12");
        assertEquals("Create MYOS", title());
        act("type shop");
        assertTrue(player.received.contains("message: You succesfully created a new Command."));
        assertEquals("Command", system("shop").getString(".MYOS"));
        // A successful name closes the anvil and leaves no screen open.
        assertNull(title());
        // Slot 8 of the create screen leads back to the dashboard.
        act("/myos", "click 11", "click 8");
        assertEquals(DASHBOARD, title());
    }

    @Test
    void nameTooLongOrTakenIsRefused() throws IOException {
        // A 12-letter name is refused and no file is written for it.
        act("/myos", "click 11", "click 12", "type twelveletter");
        assertTrue(player.received.contains("message: Name to long"));
        assertFalse(new File(SYSTEMS, "twelveletter.yml").exists());
        save("shop", ".MYOS", "Command");
        // Slot 12 tries a Command and slot 14 a Gui under the taken name shop; each refusal names
        // its own type.
        act("/myos", "click 11", "click 12", "type shop", "/myos", "click 11", "click 14", "type shop");
        assertTrue(player.received.contains("message: This Command already exists."));
        assertTrue(player.received.contains("message: This Gui already exists."));
    }

    @Test
    void createGuiSystem() {
        // After the name, a Gui asks for its size, with the prompt shown as the name of the item
        // in slot 0.
        act("/myos", "click 11", "click 14", "type menu");
        assertEquals("Enter the Inventory Size", name(0));
        act("type 54");
        assertTrue(player.received.contains("message: You succesfully created a new Gui."));
        assertEquals("Gui", system("menu").getString(".MYOS"));
        assertEquals(54, system("menu").getInt("Inventory.Size"));
        assertNull(title());
    }

    @Test
    void guiSizeMustBeANumberAndAMultipleOfNineInRange() {
        // The folder is made up front so that /myos sends no Error line, which would otherwise
        // come first in messages().
        SYSTEMS.mkdirs();
        // abc is not a number, 10 is not a multiple of 9 and 63 is above 54, which gives the three
        // refusals in this order.
        act("/myos", "click 11", "click 14", "type a", "type abc");
        act("/myos", "click 11", "click 14", "type b", "type 10");
        act("/myos", "click 11", "click 14", "type c", "type 63");
        String refused = "message: Inventory size must be a multiple of 9 between 9 and 54 slots";
        assertEquals(List.of("message: Not a Number!", refused, refused), messages());
        assertFalse(system("b").contains("Inventory.Size"));
    }

    @Test
    void browseSystemsByPage() throws IOException {
        // This makes 29 systems, 28 commands and one Gui, which is more than the 27 list slots 9
        // to 35 hold, so a second page is needed.
        for (int i = 0; i < 28; i++) {
            save("cmd" + i, ".MYOS", "Command");
        }
        save("menu", ".MYOS", "Gui");
        act("/myos", "click 15");
        assertEquals("§7MYOS §8» §7Edit MYOS", title());
        List<Material> shown = materials(9, 36);
        assertEquals(27, shown.size());
        // Slot 42 goes to the next page, slot 40 shows the page number and slot 38 goes back.
        act("click 42");
        assertEquals("§cSite§8: §72", name(40));
        assertEquals(2, materials(9, 36).size());
        shown.addAll(materials(9, 36));
        // The Gui's book can land on either page depending on listing order, so both pages are
        // merged before the check.
        assertTrue(shown.contains(Material.BOOK));
        act("click 38");
        assertEquals("§cSite§8: §71", name(40));
        act("click 8");
        assertEquals(DASHBOARD, title());
    }

    @Test
    void editCommandSystem() throws IOException {
        save("shop", ".MYOS", "Command");
        edit("shop");
        assertEquals("§7MYOS§r §8» §7shop", title());
        // Slot 14 sets the reply message, 20 the command and 22 the permission, and each value is
        // typed from a freshly opened editor.
        act("click 14", "type Hello");
        edit("shop");
        act("click 20", "type myos");
        edit("shop");
        act("click 22", "type shop.use");
        edit("shop");
        // Slot 12 opens the sound list; the test pages forward and back, then remembers the first
        // sound's name and picks it.
        act("click 12");
        assertEquals("§7MYOS §8» §7Edit Sound of shop", title());
        act("click 42");
        assertEquals("§cSite§8: §72", name(40));
        act("click 38");
        String sound = name(10);
        act("click 10");
        assertNull(title());
        YamlConfiguration shop = system("shop");
        assertEquals("Hello", shop.getString("Reaction.Message"));
        assertEquals("myos", shop.getString("Reaction.Command"));
        assertEquals("shop.use", shop.getString(".Permission"));
        assertEquals(sound, shop.getString("Reaction.Sound"));
        edit("shop");
        // Slot 8 steps back one screen at a time: from the sound list to the editor, then from the
        // editor to the list of systems.
        act("click 12", "click 8");
        assertEquals("§7MYOS§r §8» §7shop", title());
        act("click 8");
        assertEquals("§7MYOS §8» §7Edit MYOS", title());
    }

    @Test
    void runCommandSystem() throws IOException {
        save("shop", ".MYOS", "Command", "Reaction.Message", "Hi", "Reaction.Command", "myos",
                "Reaction.Sound", "UI_BUTTON_CLICK");
        act("/shop");
        // The effects come in order: the message, then the configured command run as the player,
        // which opens the dashboard, then the sound.
        assertEquals(List.of("message: Hi", "command: /myos", "sound: UI_BUTTON_CLICK"), player.received);
        assertEquals(DASHBOARD, title());
    }

    @Test
    void permissionRefusedThenGranted() throws IOException {
        save("shop", ".MYOS", "Command", ".Permission", "shop.use", "Reaction.Message", "Hi");
        act("/shop");
        // The reaction message is withheld while the permission is missing.
        assertEquals(List.of(NO_PERMISSION), player.received);
        player.received.clear();
        act("perm shop.use", "/shop");
        assertEquals(List.of("message: Hi"), player.received);
    }

    @Test
    void commandWithArgumentsIsLeftToTheServer() throws IOException {
        save("shop", ".MYOS", "Command", "Reaction.Message", "Hi");
        // With an argument the system leaves the command alone, and the server's unknown-command
        // reply shows that it fell through.
        act("/shop now");
        assertEquals(List.of("command: /shop now", "message: Unknown command. Type \"/help\" for help."),
                player.received);
    }

    @Test
    void clearOrDeleteAfterConfirmation() throws IOException {
        save("shop", ".MYOS", "Command", ".Permission", "shop.use", "Reaction.Message", "Hi");
        edit("shop");
        // Slot 24 asks to clear and slot 30 to delete; on the confirmation screen 11 is yes, 15 is
        // no and 22 is back, matching ConfirmGUI's slots.
        act("click 24");
        assertEquals("§7MYOS §8» §aConfirmation", title());
        act("click 15");
        assertTrue(player.received.contains("message: §7MYOS§r §8» §7Cancelled"));
        assertEquals("Hi", system("shop").getString("Reaction.Message"));
        edit("shop");
        act("click 24", "click 22");
        assertEquals("§7MYOS§r §8» §7shop", title());
        act("click 24", "click 11");
        assertTrue(player.received.contains("message: §7MYOS§r §8» §7Permissions cleared"));
        // Clearing removes both the permission and the reaction message.
        assertFalse(system("shop").contains(".Permission"));
        assertFalse(system("shop").contains("Reaction.Message"));
        edit("shop");
        act("click 30", "click 11");
        assertTrue(player.received.contains("message: §7MYOS§r §8» §7MYOS deleted"));
        assertFalse(new File(SYSTEMS, "shop.yml").exists());
        // A Gui is deleted from slot 12 of its editor, not from slot 30 as a Command is.
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9);
        edit("menu");
        act("click 12", "click 11");
        assertFalse(new File(SYSTEMS, "menu.yml").exists());
    }

    @Test
    void executeFromEditor() throws IOException {
        save("shop", ".MYOS", "Command", "Reaction.Message", "Hi");
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9);
        edit("shop");
        // Slot 32 runs a Command from its editor and closes the screen, while slot 14 opens a Gui
        // for use.
        act("click 32");
        assertTrue(player.received.contains("message: Hi"));
        assertNull(title());
        edit("menu");
        act("click 14");
        assertEquals("§M§Y§O§S§r menu", title());
    }

    @Test
    void editGuiContents() throws IOException {
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9);
        edit("menu");
        act("click 10");
        // The edit view of a Gui carries a different title prefix from the one that players see.
        assertEquals("§M§Y§O§S§E§D§I§T§r menu", title());
        // Putting a named diamond into slot 0 and then closing saves the contents.
        act("put 0 DIAMOND Gem", "close");
        edit("menu");
        act("click 10");
        // The edit view adds this lore line to each item, but, as checked below, the saved item
        // keeps no lore.
        assertEquals(List.of("Right click to edit"), item(0).getItemMeta().getLore());
        act("close");
        ItemStack saved = (ItemStack) system("menu").getList("Inventory.Items").get(0);
        assertEquals(Material.DIAMOND, saved.getType());
        assertEquals("Gem", saved.getItemMeta().getDisplayName());
        assertFalse(saved.getItemMeta().hasLore());
    }

    @Test
    void openAndUseGui() throws IOException {
        // Inventory.Reaction.0 holds the actions of slot 0, and its message uses & colour codes.
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9, "Inventory.Items", List.of(new ItemStack(Material.DIAMOND)),
                "Inventory.Reaction.0.Command", "spawn", "Inventory.Reaction.0.Message", "&aWelcome");
        act("/menu");
        assertEquals("§M§Y§O§S§r menu", title());
        assertEquals(Material.DIAMOND, item(0).getType());
        act("click 0");
        // The command runs first (spawn is unknown here), then the message is sent with & turned
        // into §, then the click is cancelled; with CloseAfterClick unset, the screen closes.
        assertEquals(List.of("command: /spawn", "message: Unknown command. Type \"/help\" for help.",
                "message: §aWelcome", "click cancelled"), player.received);
        assertNull(title());
    }

    @Test
    void draggableGuiWithoutCloseAfterClickKeepsTheClickAndTheScreen() throws IOException {
        save("menu", ".MYOS", "Gui", ".Draggable", true, "Inventory.Size", 9,
                "Inventory.Items", List.of(new ItemStack(Material.DIAMOND)), "Inventory.Reaction.0.CloseAfterClick", false);
        act("/menu", "click 0");
        // With .Draggable true the click is not cancelled, and with CloseAfterClick false the
        // screen stays open.
        assertEquals(List.of("click not cancelled"), player.received);
        assertEquals("§M§Y§O§S§r menu", title());
    }

    @Test
    void editSlotReaction() throws IOException {
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9, "Inventory.Items", List.of(new ItemStack(Material.DIAMOND)));
        // Right-clicking slot 0 in the edit view opens that slot's action editor.
        editSlot0();
        assertEquals("§M§Y§O§S§r Edit slot 0 | menu", title());
        // In the slot editor, 14 sets the message, 10 the command, 12 toggles closing and 16 asks
        // to clear the actions.
        act("click 14", "type &aHi");
        editSlot0();
        act("click 10", "type spawn");
        assertEquals("&aHi", system("menu").getString("Inventory.Reaction.0.Message"));
        assertEquals("spawn", system("menu").getString("Inventory.Reaction.0.Command"));
        editSlot0();
        act("click 12");
        assertEquals("§6§lWONT CLOSE AFTER CLICK", name(12));
        // The default of true means this check passes only if false was actually written.
        assertFalse(system("menu").getBoolean("Inventory.Reaction.0.CloseAfterClick", true));
        // Back (22) on the clear confirmation returns to the slot editor, and yes (11) clears the
        // actions.
        act("click 16", "click 22");
        assertEquals("§M§Y§O§S§r Edit slot 0 | menu", title());
        act("click 16", "click 11");
        assertTrue(player.received.contains("message: §7MYOS§r §8» §7Actions cleared"));
        assertFalse(system("menu").contains("Inventory.Reaction.0.Message"));
        assertFalse(system("menu").contains("Inventory.Reaction.0.Command"));
    }

    @Test
    void guiSettings() throws IOException {
        save("menu", ".MYOS", "Gui", "Inventory.Size", 9);
        edit("menu");
        // Slot 22 toggles .Draggable and relabels itself, and slot 4 asks for the Gui's
        // permission.
        act("click 22");
        assertTrue(system("menu").getBoolean(".Draggable"));
        assertEquals("§7§lDRAGGABLE", name(22));
        act("click 22");
        assertFalse(system("menu").getBoolean(".Draggable"));
        act("click 4", "type menu.use");
        assertEquals("menu.use", system("menu").getString(".Permission"));
        player.received.clear();
        act("/menu");
        assertEquals(List.of(NO_PERMISSION), player.received);
    }

    /**
     * Lines used here are /commands, click N, rightclick N, type TEXT, put SLOT MATERIAL NAME,
     * perm NODE and close, each handed to StandInServer.act in order.
     */
    private void act(String... lines) {
        for (String line : lines) {
            StandInServer.act(player, line);
        }
    }

    /**
     * Opens the editor of a system: the dashboard, its list, then the system's item.
     */
    private void edit(String system) {
        act("/myos", "click 15");
        // Only the 27 slots of the first page are searched, so a system listed on page 2 fails
        // here; empty slots are skipped before their name is read.
        for (int slot = 9; slot < 36; slot++) {
            if (item(slot) != null && name(slot).equals(system)) {
                act("click " + slot);
                return;
            }
        }
        fail("not listed: " + system);
    }

    private void editSlot0() {
        edit("menu");
        act("click 10", "rightclick 0");
    }

    private String title() {
        InventoryView view = player.getOpenInventory();
        // The result is null when no screen is open, which the tests use to assert that a screen
        // closed.
        return view == null ? null : view.getTitle();
    }

    private ItemStack item(int slot) {
        // This reads the screen's own inventory, not the player's, and it throws when
        // getOpenInventory is null.
        return player.getOpenInventory().getTopInventory().getItem(slot);
    }

    private String name(int slot) {
        return item(slot).getItemMeta().getDisplayName();
    }

    private List<Material> materials(int from, int to) {
        List<Material> materials = new ArrayList<>();
        for (int slot = from; slot < to; slot++) {
            if (item(slot) != null) {
                materials.add(item(slot).getType());
            }
        }
        return materials;
    }

    private List<String> messages() {
        // Only message lines are kept, so commands, sounds and click notes are dropped.
        return player.received.stream().filter(line -> line.startsWith("message: ")).toList();
    }

    private static YamlConfiguration system(String name) {
        // A missing file loads as an empty configuration, so this also works for systems that were
        // never written.
        return YamlConfiguration.loadConfiguration(new File(SYSTEMS, name + ".yml"));
    }

    private static void save(String name, Object... pathsAndValues) throws IOException {
        // The file is loaded first so that new values merge into it instead of replacing it.
        YamlConfiguration config = system(name);
        // Arguments alternate between path and value, so an odd count throws at i + 1.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        config.save(new File(SYSTEMS, name + ".yml"));
    }

    private static void delete(File file) {
        // listFiles gives null for a missing path or a plain file, which ends the recursion;
        // children go first because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
