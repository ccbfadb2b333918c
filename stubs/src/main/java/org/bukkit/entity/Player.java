// Stand-in for the server API's Player.
package org.bukkit.entity;

import org.bukkit.Sound;

public interface Player extends HumanEntity {

    void chat(String msg);

    boolean performCommand(String command);

    void playSound(Entity entity, Sound sound, float volume, float pitch);
}
