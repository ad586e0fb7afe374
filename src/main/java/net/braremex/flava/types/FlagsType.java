package net.braremex.flava.types;

/**
 * Each value except NONE is a single bit, so several can be ORed into one long. NONE adds no bits.
 */
public enum FlagsType {
    /** None 값 0 */
    NONE(0x0L),
    /** 식사시간 노트값 1 */
    MEALTIME(0x1L),
    /** 생일 값 2 */
    BIRTHDAY(0x2L),
    /** 주말 값 4 */
    WEEKEND(0x4L),
    /** 성탄절 값 8 */
    XMAS(0x8L),    
    /** 스크랩노트 값 1024 */
    FAMSCRAP(0x400L); 
    
    private long flag;

    private FlagsType(long flag) {
        this.flag = flag;
    }

    /** @return the flag */
    public long getFlag() {
        return flag;
    }
}
