/*
 * Thrift enum carrying a two-valued outcome as the integers 0 and 1; findByValue maps a wire
 * integer back and returns null for any other value.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum Result implements TEnum {
    FALSE(0),
    TRUE(1);

    private final int value;

    private Result(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static Result findByValue(int value) {
        switch (value) {
            case 0:
                return FALSE;
            case 1:
                return TRUE;
            default:
                return null;
        }
    }
}
