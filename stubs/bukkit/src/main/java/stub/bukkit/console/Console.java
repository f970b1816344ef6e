/*
 * The Bukkit stand-in's host part: a console server that loads a plug-in jar as a server does
 * (plugin.yml, data folder plugins/NAME/, onEnable), then plays each line typed on standard input
 * as what the game would do, one tick a line, until "stop" or the end of input disables it.
 */
package stub.bukkit.console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import stub.bukkit.StubEntity;
import stub.bukkit.StubPlayer;
import stub.bukkit.StubServer;

public final class Console {
    private static final Set<String> PLAYER_VERBS = Set.of("quit", "wear", "hold", "block", "fall", "hit", "shoot",
        "totem", "eat", "splash", "effect", "gamemode", "die");

    private final StubServer server;
    private final CommandSender console = message -> System.out.println("console: " + ChatColor.stripColor(message));

    public Console(StubServer server) { this.server = server; }

    /** java -jar THIS.jar PLUGIN.jar, in the server's folder. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        if (args.length != 1) {
            System.err.println("usage: java -jar bukkit-stub.jar PLUGIN.jar");
            System.exit(2);
        }
        StubServer server = new StubServer(new File("."));
        server.enable(new File(args[0]));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            console.execute(line);
        }
        server.disable();
    }

    /** Plays one line, then ends the tick. A line that can't be played says why and changes nothing. */
    public void execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (words[0].startsWith("/")) {
                server.dispatchCommand(console, line.trim().substring(1));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                StubPlayer player = player(words[0]);
                String command = line.substring(line.indexOf('/'));
                server.callEvent(new PlayerCommandPreprocessEvent(player, command));
                if (server.getPluginCommand(words[1].substring(1)) != null) server.dispatchCommand(player, command.substring(1));
            } else if (words[0].equals("join")) {
                if (server.getPlayerExact(words[1]) != null) throw new IllegalArgumentException(words[1] + " is online already");
                server.join(words[1]);
            } else if (words[0].equals("wait")) {
                for (long tick = Long.parseLong(words[1]); tick > 1; tick--) server.tick();
            } else if (PLAYER_VERBS.contains(words[0])) {
                play(words, player(words[1]));
            } else if (!words[0].isEmpty()) {
                throw new IllegalArgumentException("unknown verb " + words[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("cannot play '" + line.trim() + "': " + e.getMessage());
        }
        server.tick();
    }

    private void play(String[] words, StubPlayer player) {
        switch (words[0]) {
            case "quit" -> server.quit(player);
            case "wear" -> player.wear(Arrays.stream(words, 2, words.length).map(Console::material).toArray(Material[]::new));
            case "hold" -> {
                ItemStack item = new ItemStack(material(words[2]));
                if (words.length > 3) item.getItemMeta().setDisplayName(String.join(" ", Arrays.copyOfRange(words, 3, words.length)));
                player.hold(item);
            }
            case "block" -> player.setBlocking(true);
            case "fall" -> player.setFallDistance(Float.parseFloat(words[2]));
            case "hit" -> {
                // A raised shield takes the whole hit, and an axe disables it after the event, as in the game.
                StubPlayer victim = player(words[2]);
                server.callEvent(new EntityDamageByEntityEvent(player, victim, victim.isBlocking() ? 0 : Double.parseDouble(words[3])));
                if (player.getInventory().getItemInMainHand().getType().name().endsWith("_AXE")) victim.setBlocking(false);
            }
            case "shoot" -> {
                StubPlayer victim = player(words[2]);
                double damage = Double.parseDouble(words[3]);
                double speed = words.length > 5 ? Double.parseDouble(words[5]) : 3.0;
                Projectile shot = switch (words[4]) {
                    case "arrow" -> new StubEntity.Shot(player, speed);
                    case "trident" -> new StubEntity.TridentShot(player, speed);
                    case "fireball" -> new StubEntity.FireballShot(player, speed);
                    default -> throw new IllegalArgumentException("no projectile " + words[4]);
                };
                server.callEvent(new EntityDamageByEntityEvent(shot, victim, damage));
            }
            case "totem" -> server.callEvent(new EntityResurrectEvent(player));
            case "eat" -> server.callEvent(new PlayerItemConsumeEvent(player, new ItemStack(material(words[2]))));
            case "splash" -> {
                PotionEffect heal = new PotionEffect(PotionEffectType.INSTANT_HEALTH, 1, Integer.parseInt(words[2]));
                server.callEvent(new PotionSplashEvent(new StubEntity.PotionShot(player, List.of(heal)), List.of(player)));
            }
            case "effect" -> {
                PotionEffectType type = PotionEffectType.getByName(words[2]);
                if (type == null) throw new IllegalArgumentException("no effect " + words[2]);
                PotionEffect effect = new PotionEffect(type, Integer.parseInt(words[4]), Integer.parseInt(words[3]));
                server.callEvent(new EntityPotionEffectEvent(player, effect, EntityPotionEffectEvent.Action.ADDED));
            }
            case "gamemode" -> {
                GameMode mode = GameMode.valueOf(words[2].toUpperCase(Locale.ROOT));
                server.callEvent(new PlayerGameModeChangeEvent(player));
                player.setGameMode(mode);
            }
            default -> server.callEvent(new PlayerDeathEvent(player));
        }
    }

    private StubPlayer player(String name) {
        StubPlayer player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no online player " + name);
        return player;
    }

    private static Material material(String name) {
        return Material.valueOf(name.toUpperCase(Locale.ROOT));
    }
}
