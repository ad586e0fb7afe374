/*
 * Wraps calls to the user service: each method asks ClientFactory for a new USER client, which has
 * a 15-second read timeout, and forwards the request, letting CoreException and TException reach
 * the caller.
 */
package net.braremex.flava.connection;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import net.braremex.flava.types.Types;

import org.apache.thrift.TException;

public class FlavaConnection {

    static FlavaConnection instance;

    public static FlavaConnection getInstance() {
        if (instance == null)
            instance = new FlavaConnection();
        return instance;
    }

    // User service

    public AuthResult userSignIn(String username, String password, String deviceIdentity, String lang) throws CoreException, TException {
        // A client is built for each call, so no connection state is kept between sign-in and
        // sign-up.
        UserService.Client client = (UserService.Client)
                ClientFactory.getInstance().getClient(Types.ClientType.USER);
        return client.signIn(username, password, deviceIdentity, lang);
    }

    public AuthResult userSignUp(User user) throws CoreException, TException {
        UserService.Client client = (UserService.Client)
                ClientFactory.getInstance().getClient(Types.ClientType.USER);
        return client.signUp(user);
    }

}
