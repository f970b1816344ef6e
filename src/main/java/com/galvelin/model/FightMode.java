package com.galvelin.model;

/**
 * The combat mode a fight resolves to, derived from which weapon hits the most.
 */
public enum FightMode {
    /**
     * Declaration order plays no part in breaking ties in getDominantMode.
     */
    SWORD,
    AXE,
    MACE,
    TNT,
    SPEAR,
    UNKNOWN // used when no weapon hits were recorded
}
