// Part of the stand-in for Flava's backend servers (test support, in-memory).
// UserService (/GMCore/UserService): accounts, sign-in and auth tokens.
package backend.flava;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CloudInformation;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import static backend.flava.State.empty;
import static backend.flava.State.error;

final class UserHandler implements UserService.Iface {
    private final State s;

    UserHandler(State s) { this.s = s; }

    private AuthResult authResult(State.Account a) {
        String token = s.issueToken(a.user.userID);
        AuthResult r = new AuthResult();
        r.setUser(State.view(a.user, false));
        r.setAuthToken(token);
        r.setCurrentTime(System.currentTimeMillis());
        r.setExpired(s.expiry(token));
        return r;
    }

    @Override
    public AuthResult signIn(String id, String password, String appId, String appSecret) throws CoreException {
        synchronized (s) {
            State.Account a = s.find(id);
            // SignIn and WalkThroughSignPage show "wrong id or password" for INVALID_AUTH only.
            if (a == null || password == null || !password.equals(a.user.password))
                throw error(CoreErrCode.INVALID_AUTH, "wrong id or password");
            return authResult(a);
        }
    }

    @Override
    public AuthResult signUp(User user) throws CoreException {
        synchronized (s) {
            if (user == null || empty(user.userID) || empty(user.password) || empty(user.email) || !user.email.contains("@"))
                throw error(CoreErrCode.DATA_INVALID, "userID, password and a valid email are required");
            if (s.accounts.containsKey(user.userID) || s.findByEmail(user.userID) != null)
                throw error(CoreErrCode.DATA_EXISTS_USERID, "userID already in use: " + user.userID);
            if (s.findByEmail(user.email) != null || s.accounts.containsKey(user.email))
                throw error(CoreErrCode.DATA_EXISTS_EMAIL, "email already in use: " + user.email);
            State.Account a = new State.Account();
            a.user = user.deepCopy();
            a.user.setPid(s.newId("u"));
            if (!a.user.isSetBirthday()) a.user.setBirthday(-1);   // the app's "no birthday"
            long now = System.currentTimeMillis();
            CloudInformation ci = new CloudInformation();
            ci.setCapacity(State.DEFAULT_CAPACITY);
            ci.setUsage(0);
            ci.setUpdated(now);
            a.user.setCloudInformation(ci);
            a.user.setUpdated(now);
            s.accounts.put(a.user.userID, a);
            return authResult(a);
        }
    }

    @Override
    public User getUserInfo(String authToken, boolean includeProfile) throws CoreException {
        synchronized (s) {
            return State.view(s.auth(authToken).user, includeProfile);
        }
    }

    /** The stand-in keeps no location; the place is accepted and not stored. */
    @Override
    public User getUserInfoAndSetPlace(String authToken, boolean includeProfile, double latitude, double longitude) throws CoreException {
        return getUserInfo(authToken, includeProfile);
    }

    @Override
    public User updateUser(User user, String authToken) throws CoreException {
        synchronized (s) {
            State.Account a = s.auth(authToken);
            if (user == null) throw error(CoreErrCode.DATA_REQUIRED, "user is required");
            User u = a.user;
            if (user.isSetEmail() && !user.email.equalsIgnoreCase(u.email)) {
                if (!user.email.contains("@")) throw error(CoreErrCode.DATA_INVALID, "invalid email");
                if (s.findByEmail(user.email) != null) throw error(CoreErrCode.DATA_EXISTS_EMAIL, "email already in use: " + user.email);
                u.setEmail(user.email);
            }
            if (user.isSetPassword() && !empty(user.password)) u.setPassword(user.password);
            if (user.isSetName()) u.setName(user.name);
            if (user.isSetGender()) u.setGender(user.gender);
            if (user.isSetBirthday()) u.setBirthday(user.birthday);
            if (user.isSetStrBirthday()) u.setStrBirthday(user.strBirthday);
            if (user.isSetProfile()) u.setProfile(user.bufferForProfile());
            if (user.isSetProfileHash()) u.setProfileHash(user.profileHash);
            if (user.isSetIsPrivateProfile()) u.setIsPrivateProfile(user.isPrivateProfile);
            if (user.isSetAcceptScrap()) u.setAcceptScrap(user.acceptScrap);
            u.setUpdated(Math.max(System.currentTimeMillis(), u.updated + 1));
            return State.view(u, false);
        }
    }

    @Override
    public boolean deleteUser(String authToken) throws CoreException {
        synchronized (s) {
            s.removeAccount(s.auth(authToken));
            return true;
        }
    }
}
