package com.prirenex.pingplus.ping;

public record PingMessage(
        String senderName,
        PingType type,
        double x,
        double y,
        double z,
        long timestamp,
        ItemData item,
        boolean quickTap
) {
    public PingMessage(String senderName, PingType type, double x, double y, double z, long timestamp, ItemData item) {
        this(senderName, type, x, y, z, timestamp, item, false);
    }

    public PingMessage(String senderName, PingType type, double x, double y, double z, long timestamp) {
        this(senderName, type, x, y, z, timestamp, null);
    }

    public String serialize() {
        // Coordinates become base-36 tenths, so x 12.3 is written as 3f, and negative values keep
        // a leading minus sign.
        if (item != null) {
            return "I;"
                    + senderName + ";"
                    + (quickTap ? "q" : type.id()) + ";"
                    + Long.toString(Math.round(x * 10.0), 36) + ";"
                    + Long.toString(Math.round(y * 10.0), 36) + ";"
                    + Long.toString(Math.round(z * 10.0), 36) + ";"
                    + Long.toString(timestamp, 36) + ";"
                    + Integer.toString(item.rawItemId, 36) + ";"
                    + Integer.toString(item.count, 36) + ";"
                    + Integer.toString(item.observedTicks, 36);
        }

        // Doubles are concatenated via Double.toString, which is locale-independent.
        return senderName + ";"
                + (quickTap ? "q" : type.id()) + ";"
                + x + ";"
                + y + ";"
                + z + ";"
                + timestamp
                + (item == null ? "" : ";" + item.rawItemId + ";" + item.count + ";" + item.observedTicks);
    }

    public static PingMessage parse(String text, long now) {
        // Null input and strings over 256 characters are refused before any splitting.
        if (text == null || text.length() > 256) {
            return null;
        }

        // The -1 limit keeps trailing empty fields, so a string ending in a semicolon gets an
        // extra part and fails the count checks.
        String[] parts = text.split(";", -1);
        if (parts.length == 10 && parts[0].equals("I")) {
            try {
                parts = new String[] {
                        parts[1],
                        parts[2],
                        Double.toString(Long.parseLong(parts[3], 36) / 10.0),
                        Double.toString(Long.parseLong(parts[4], 36) / 10.0),
                        Double.toString(Long.parseLong(parts[5], 36) / 10.0),
                        Long.toString(Long.parseLong(parts[6], 36)),
                        Integer.toString(Integer.parseInt(parts[7], 36)),
                        Integer.toString(Integer.parseInt(parts[8], 36)),
                        Integer.toString(Integer.parseInt(parts[9], 36))
                };
            } catch (NumberFormatException exception) {
                return null;
            }
        }
        // Six parts is a ping without an item and nine is one with an item; the name must be 1-16
        // letters, digits or underscores.
        if ((parts.length != 6 && parts.length != 9) || !parts[0].matches("[A-Za-z0-9_]{1,16}")) {
            return null;
        }

        try {
            boolean quickTap = parts[1].equals("q");
            // fromId gives null for an out-of-range id, which is rejected just below.
            PingType type = quickTap ? PingType.DEFAULT : PingType.fromId(Integer.parseInt(parts[1]));
            double x = Double.parseDouble(parts[2]);
            double y = Double.parseDouble(parts[3]);
            double z = Double.parseDouble(parts[4]);
            long timestamp = Long.parseLong(parts[5]);
            // Limits are |x| and |z| up to 30,000,000, |y| up to 4096, and a timestamp from 15,000
            // before now to 5,000 after; with now 100000, 85000 passes and 84999 fails.
            if (type == null
                    || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)
                    || Math.abs(x) > 30_000_000 || Math.abs(z) > 30_000_000 || Math.abs(y) > 4096
                    || timestamp < now - 15_000 || timestamp > now + 5_000) {
                return null;
            }
            ItemData item = null;
            if (parts.length == 9) {
                int id = Integer.parseInt(parts[6]);
                int count = Integer.parseInt(parts[7]);
                int age = Integer.parseInt(parts[8]);
                // Item id must be 1-1,000,000, count 1-99, and observed ticks 0-100,000,000.
                if (id <= 0 || id > 1_000_000 || count < 1 || count > 99 || age < 0 || age > 100_000_000) {
                    return null;
                }
                item = new ItemData(id, count, age);
            }
            return new PingMessage(parts[0], type, x, y, z, timestamp, item, quickTap);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Item attached to a ping, given as a raw numeric id, a stack count and an age in ticks, all
     * range-checked by parse.
     */
    public record ItemData(int rawItemId, int count, int observedTicks) {
    }
}
