/* Bukkit API stand-in: the potion effect types that the plug-in reads. */
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType INSTANT_HEALTH = new PotionEffectType("INSTANT_HEALTH");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = new PotionEffectType("FIRE_RESISTANCE");

    private PotionEffectType(String name) {
        BY_NAME.put(name, this);
    }

    /** The type of that name, whatever its case, or null. */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }
}
