/*
 * Gives a single shared entry point to the Thrift user service. Each method fetches the user
 * client from ClientFactory and passes it to ClientCallHelper, together with the method's name as
 * a string, the call arguments and the caller's callback that receives the typed result. No state
 * is kept besides the single instance, and each call gets its client afresh from the factory.
 */
package net.braremex.flava.connection.tasks;

import com.gm.common.model.AuthResult;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;

public class UserSvcManager {
    private static UserSvcManager instance = null;
    private UserSvcManager(){

    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static UserSvcManager getInstance(){
        if(instance==null){
            instance = new UserSvcManager();
        }
        return instance;
    }

    public void getUserInfo(String userID, boolean includePhoto, OnClientCallback<User> onClientCallback){
        UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
        // The method is named by a string, so a renamed or reordered client method is not caught
        // by the compiler. The arguments must follow the client method's parameter order.
        ClientCallHelper.callMethod(client, onClientCallback, "getUserInfo", userID, includePhoto);
    }

    public void getUserInfoAndSetPlace(String userID, boolean includeProfile, double latitude, double longtude, OnClientCallback<User> onClientCallback){
        UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
        // Latitude and longitude are passed in that order after the profile flag.
        ClientCallHelper.callMethod(client, onClientCallback, "getUserInfoAndSetPlace", userID, includeProfile, latitude, longtude);
    }

    public void signIn(String udid, String uuid, String uid, String oauthToken, OnClientCallback<AuthResult> onClientCallback){
        UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
        // The four identifiers and the OAuth token are passed in the order shown. The callback
        // receives an AuthResult.
        ClientCallHelper.callMethod(client, onClientCallback, "signIn", udid, uuid, uid, oauthToken);
    }

    public void signUp(User user, OnClientCallback<AuthResult> onClientCallback){
        UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
        // The whole User object goes as the single argument, and the callback receives an
        // AuthResult.
        ClientCallHelper.callMethod(client, onClientCallback, "signUp", user);
    }
}
