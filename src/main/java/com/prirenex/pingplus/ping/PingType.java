/*
 * Lists the six ping kinds, each with a label, icon text, pitch value and colour, and uses the
 * ordinal as the numeric id that PingMessage and PingWire put on the wire.
 */
package com.prirenex.pingplus.ping;

public enum PingType {
    DEFAULT("Ping", "+", 1.25F, 0xFF4CE1ED),
    DANGER("Danger", "!", 0.65F, 0xFFFF5263),
    ATTACK("Attack", ">", 1.5F, 0xFFFF983D),
    DEFEND("Defend", "#", 0.9F, 0xFF65DF8C),
    LOOK("Look", "O", 1.8F, 0xFF659EFF),
    HELP("Help", "SOS", 1.0F, 0xFFFFDB57);

    private final String displayName;
    private final String icon;
    private final float pitch;
    private final int color;

    PingType(String displayName, String icon, float pitch, int color) {
        this.displayName = displayName;
        this.icon = icon;
        this.pitch = pitch;
        this.color = color;
    }

    public String displayName() {
        return displayName;
    }

    public String icon() {
        return icon;
    }

    public float pitch() {
        return pitch;
    }

    public int color() {
        return color;
    }

    /**
     * Ids are ordinals, so reordering or inserting constants changes which type every encoded id
     * maps to, and the P2 flag byte leaves only three bits, so ids must stay below 8.
     */
    public int id() {
        return ordinal();
    }

    public static PingType fromId(int id) {
        // Out-of-range ids, including negatives, return null instead of throwing.
        return id >= 0 && id < values().length ? values()[id] : null;
    }
}
