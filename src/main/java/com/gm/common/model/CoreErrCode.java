/*
 * Lists error codes, each carrying a fixed integer, and maps a raw integer back to its constant
 * through an explicit switch.
 */
package com.gm.common.model;

import org.apache.thrift.TEnum;

/**
 * The codes fall in bands: 0 to 8 for general conditions, 101 and 102 for existing data, 201 for
 * capacity and 301 for version.
 */
public enum CoreErrCode implements TEnum {
    UNKNOWN(0),
    PERMISSION_DENIED(1),
    INTERNAL_ERROR(2),
    INVALID_AUTH(3),
    AUTH_EXPIRED(4),
    DATA_REQUIRED(5),
    DATA_INVALID(6),
    DEACTIVATED(7),
    NOT_FOUND_DATA(8),
    DATA_EXISTS_EMAIL(101),
    DATA_EXISTS_USERID(102),
    EXCEED_CAPACITY(201),
    INVALID_VERSION(301);

    /**
     * The integer returned by getValue. It must stay unique across constants so that findByValue
     * can map it back.
     */
    private final int value;

    private CoreErrCode(final int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for any value without a constant, such as 9 or 100, so callers must handle an
     * unknown code. A new constant also needs its own case here.
     */
    public static CoreErrCode findByValue(final int value) {
        switch (value) {
            case 0: {
                return CoreErrCode.UNKNOWN;
            }
            case 1: {
                return CoreErrCode.PERMISSION_DENIED;
            }
            case 2: {
                return CoreErrCode.INTERNAL_ERROR;
            }
            case 3: {
                return CoreErrCode.INVALID_AUTH;
            }
            case 4: {
                return CoreErrCode.AUTH_EXPIRED;
            }
            case 5: {
                return CoreErrCode.DATA_REQUIRED;
            }
            case 6: {
                return CoreErrCode.DATA_INVALID;
            }
            case 7: {
                return CoreErrCode.DEACTIVATED;
            }
            case 8: {
                return CoreErrCode.NOT_FOUND_DATA;
            }
            case 101: {
                return CoreErrCode.DATA_EXISTS_EMAIL;
            }
            case 102: {
                return CoreErrCode.DATA_EXISTS_USERID;
            }
            case 201: {
                return CoreErrCode.EXCEED_CAPACITY;
            }
            case 301: {
                return CoreErrCode.INVALID_VERSION;
            }
            default: {
                return null;
            }
        }
    }
}
