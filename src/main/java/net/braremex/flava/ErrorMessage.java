package net.braremex.flava;

public class ErrorMessage {
    /** Required Context. please use init(Context context) method first */
    public static final String ERR_NOT_FOUND_CONTEXT = "Required Context. please use init(Context context) method first";

    /** Required MediaData. */
    public static final String ERR_REQUIRED_MEDIADATA = "Required MediaData.";
}
