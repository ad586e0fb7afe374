/*
 * Thrift enum of store error codes, each tied to a fixed integer that is what travels on the wire.
 * findByValue reverses getValue for 0 through 4 and returns null for any other integer, so an
 * unrecognised code arrives as null rather than UNKNOWN.
 */
package net.braremex.flava.store.thrift.model;

import org.apache.thrift.TEnum;

public enum StoreErrCode implements TEnum {
    UNKNOWN(0),
    INVALID_RECEIPT(1),
    DATA_EXISTS(2),
    DATA_REQUIRED(3),
    INTERNAL_ERROR(4);

    private final int value;

    private StoreErrCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static StoreErrCode findByValue(int value) {
        switch (value) {
            case 0:
                return UNKNOWN;
            case 1:
                return INVALID_RECEIPT;
            case 2:
                return DATA_EXISTS;
            case 3:
                return DATA_REQUIRED;
            case 4:
                return INTERNAL_ERROR;
            default:
                return null;
        }
    }
}
