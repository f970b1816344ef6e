/*
 * Stand-in for a player in the game (Minecraft is not rebuilt): joins in survival with empty hands
 * and no armour; prints each chat line it receives and keeps it in received().
 */
package stub.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StubPlayer extends StubEntity implements Player, PlayerInventory {
    private final String name;
    private final List<String> received = new ArrayList<>();
    private final ItemStack[] armour = new ItemStack[4];
    private ItemStack mainHand = new ItemStack(Material.AIR);
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean blocking;

    /** The id is the offline-mode id of the name, so a player keeps it across joins. */
    public StubPlayer(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override public String getName() { return name; }

    @Override public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }

    @Override public boolean isBlocking() { return blocking; }

    /** Raises or lowers the player's shield. */
    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    public void setFallDistance(float blocks) { this.fallDistance = blocks; }

    @Override public PlayerInventory getInventory() { return this; }

    /** Puts each armour piece in the slot its name ends with. */
    public void wear(Material... pieces) {
        for (Material piece : pieces) {
            String slot = piece.name().substring(piece.name().lastIndexOf('_') + 1);
            int index = List.of("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS").indexOf(slot);
            if (index < 0) throw new IllegalArgumentException(piece + " is no armour");
            armour[index] = new ItemStack(piece);
        }
    }

    public void hold(ItemStack item) { this.mainHand = item; }

    @Override public ItemStack getHelmet() { return armour[0]; }

    @Override public ItemStack getChestplate() { return armour[1]; }

    @Override public ItemStack getLeggings() { return armour[2]; }

    @Override public ItemStack getBoots() { return armour[3]; }

    @Override public ItemStack getItemInMainHand() { return mainHand; }

    @Override
    public void sendMessage(String message) {
        String line = ChatColor.stripColor(message);
        received.add(line);
        System.out.println("to " + name + ": " + line);
    }

    /** A component shows as its text, then the address that a click opens. */
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                String click = component.getClickEvent() == null ? "" : " <" + component.getClickEvent().getValue() + ">";
                StubPlayer.this.sendMessage(component.toPlainText() + click);
            }
        };
    }

    /** The chat lines received so far, without colours. */
    public List<String> received() { return received; }
}
