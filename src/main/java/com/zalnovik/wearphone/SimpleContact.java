/*
 * Plain mutable record for a contact or call entry, whose public fields callers set directly; the
 * constants are call-type codes for type, and toString omits label.
 */
package com.zalnovik.wearphone;

public class SimpleContact {
    public String name;
    public String number;
    public int type;
    public String id;
    public String label;

    public static final int TYPE_INCOMING_CALL = 1;
    public static final int TYPE_OUTGOING_CALL = 2;
    public static final int TYPE_MISSED_CALL = 3;

    @Override
    public String toString() {
        return "SimpleContact{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                '}';
    }
}
