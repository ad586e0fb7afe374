/*
 * Builds Apache Thrift service clients that speak the binary protocol over an HTTP transport, one
 * new client per call. getClient picks a read timeout for each service type and hands it to
 * createClient, which opens the transport to the type's URL, sets the User-Agent header and wraps
 * the transport in the matching generated client. Both return null when the type matches no
 * branch, and createClient also returns null after printing a TException.
 */
package net.braremex.flava.connection;

import android.os.Build;

import com.gm.archiving.service.ArchivingService;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.common.thrift.service.SearchService;
import com.gm.common.thrift.service.UserService;
import com.gm.common.thrift.service.WPService;
import com.gm.notification.service.NotificationService;
import com.gm.share.service.ShareService;

import java.io.File;

import net.braremex.flava.AppEnv;
import net.braremex.flava.store.thrift.service.StoreService;
import net.braremex.flava.types.Types;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;

public class ClientFactory {

    static ClientFactory instance;
    public static ClientFactory getInstance() {
        if (instance == null)
            instance = new ClientFactory();
        return instance;
    }

    /**
     * The connect timeout is fixed at 15 seconds, while the timeout argument sets only the read
     * timeout, in milliseconds; AppEnv.TEMP_PATH is handed to the transport as a file location.
     */
    public Object createClient(Types.ClientType type, int timeout) {
        Object client = null;
        try {
            DiskWritableHttpClient transport =
                    new DiskWritableHttpClient(type.getUrl(), null, new File(AppEnv.TEMP_PATH));
            transport.setConnectTimeout(15000);
            transport.setReadTimeout(timeout);
            // The header joins its fields with "#", giving Android#<OS release>#<brand>
            // <model>#<app name>#<app version>#1.9.
            transport.setCustomHeader("User-Agent",
                    "Android"+"#"+Build.VERSION.RELEASE+"#"
                            +Build.BRAND +" "+Build.MODEL+"#"+AppEnv.APP_NAME
                            +"#"+AppEnv.APP_VERSION+"#"+"1.9");
            TProtocol protocol = new TBinaryProtocol(transport);
            if (type == Types.ClientType.USER)
                client = new UserService.Client(protocol);
            else if (type == Types.ClientType.SEARCH)
                client = new SearchService.Client(protocol);
            else if (type == Types.ClientType.GM_CLOUD)
                client = new GMCloudService.Client(protocol);
            else if (type == Types.ClientType.WP)
                client = new WPService.Client(protocol);
            else if (type == Types.ClientType.SHARE)
                client = new ShareService.Client(protocol);
            else if (type == Types.ClientType.NOTI)
                client = new NotificationService.Client(protocol);
            else if (type == Types.ClientType.ARCHIVING)
                client = new ArchivingService.Client(protocol);
            else if (type == Types.ClientType.STORE)
                client = new StoreService.Client(protocol);
        } catch (TException e) {
            // On failure the stack trace is printed and client stays null, so callers receive null
            // rather than an exception.
            e.printStackTrace();
        }
        return client;
    }

    public Object getClient(Types.ClientType type) {
        Object ret = null;
        // Read timeouts per type: GM_CLOUD allows 300 seconds, ARCHIVING and STORE 60, SEARCH and
        // WP 30, and USER, SHARE and NOTI 15.
        if (type == Types.ClientType.SEARCH) ret = (SearchService.Client)createClient(type, 30*1000);
        else if (type == Types.ClientType.USER) ret = (UserService.Client)createClient(type, 15*1000);
        else if (type == Types.ClientType.GM_CLOUD) ret = (GMCloudService.Client) createClient(type, 300*1000);
        else if (type == Types.ClientType.WP) ret = (WPService.Client)createClient(type, 30*1000);
        else if (type == Types.ClientType.SHARE) ret = (ShareService.Client)createClient(type, 15*1000);
        else if (type == Types.ClientType.NOTI) ret = (NotificationService.Client)createClient(type, 15*1000);
        else if (type == Types.ClientType.ARCHIVING) ret = (ArchivingService.Client)createClient(type, 60*1000);
        else if (type == Types.ClientType.STORE) ret = (StoreService.Client)createClient(type, 60*1000);
        return ret;
    }
}
