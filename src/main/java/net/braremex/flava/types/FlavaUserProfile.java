/*
 * Holds a user's profile as plain public fields and builds one from a library User. Gender is
 * stored as an int code rather than as the library's Gender value. The nested UserGender enum
 * links each code (0, 1, 2) to a display string resource and to a Gender. Its lookups work in both
 * directions and fall back to UNKNOWN when nothing matches.
 */
package net.braremex.flava.types;

import com.gm.common.model.Gender;
import com.gm.common.model.User;

import net.braremex.flava.R;

public class FlavaUserProfile {
    public String name;
    public long birthDay;
    public int gender;
    
    /**
     * -1 remains when the no-argument constructor is used and nothing assigns this field
     * afterwards.
     */
    public long updatedTime = -1;
    public String strBirthDay;
    
    public boolean isPrivateProfile = false;
    public boolean acceptScrap = false;
    
    public FlavaUserProfile() {        
    }
    
    public FlavaUserProfile(String name, long birthDay, int gender, long updatedTime, String strBirthDay, boolean isPrivateProfile, boolean acceptScrap) {
        this.name = name;
        this.birthDay = birthDay;
        this.gender = gender;
        this.updatedTime = updatedTime;
        this.strBirthDay = strBirthDay;
        this.isPrivateProfile = isPrivateProfile;
        this.acceptScrap = acceptScrap;
    }
    
    /**
     * Copies the User fields one to one except gender, which goes through UserGender:
     * Gender.FEMALE becomes code 2, and Gender.NONE or any gender no constant holds becomes
     * UNKNOWN's code 0. A null source throws NullPointerException.
     */
    public static FlavaUserProfile userToFlavaUserProfile(User source)
    {
        FlavaUserProfile result = new FlavaUserProfile(source.name,
                source.birthday,
                UserGender.fromGender(source.gender).getCode(),
                source.updated,
                source.strBirthday,
                source.isPrivateProfile,
                source.acceptScrap);
        
        return result;
    }

    @Override
    public String toString() {
        return "FlavaUserProfile [name=" + name + ", birthDay=" + birthDay + ", gender=" + gender + ", updatedTime=" + updatedTime + ", strBirthDay="
                + strBirthDay + ", isPrivateProfile=" + isPrivateProfile + ", acceptScrap=" + acceptScrap + "]";
    }

    public enum UserGender
    {
        UNKNOWN    (0, -1, Gender.NONE),
        MALE       (1, R.string.st_male, Gender.MALE),
        FEMALE     (2, R.string.st_female, Gender.FEMALE);
        
        /**
         * code is the int kept in FlavaUserProfile.gender, and textRes is -1 for UNKNOWN, which
         * has no label string.
         */
        private int code = -1;
        private int textRes = -1;
        private Gender gender;
        
        private UserGender(int code, int textRes, Gender gender)
        {
            this.code = code;
            this.textRes = textRes;
            this.gender = gender;
        }
        
        /**
         * Linear search by code with UNKNOWN as the fallback: fromCode(1) gives MALE, and
         * fromCode(7) gives UNKNOWN.
         */
        public static UserGender fromCode(int code)
        {
            UserGender result = UserGender.UNKNOWN;
            
            for(UserGender g : UserGender.values())
            {
                if(g.getCode() == code)
                {
                    result = g;
                    break;
                }
            }
            
            return result;
        }
        
        public static UserGender fromGender(Gender gender)
        {
            UserGender result = UserGender.UNKNOWN;
            
            for(UserGender g : UserGender.values())
            {
                // Comparison uses ==, so only the exact Gender object held by a constant matches;
                // any other value, including null, leaves the UNKNOWN default.
                if(g.getGender() == gender)
                {
                    result = g;
                    break;
                }
            }
            
            return result;
        }
        
        public int getCode() 
        {
            return code;
        }
        
        public int getTextRes()
        {
            return textRes;
        }
        
        public Gender getGender()
        {
            return gender;
        }
    }
}
