/*
 * Lazily created singleton that forwards calls to the cloud service. Each method fetches the
 * GM_CLOUD client from ClientFactory and hands it, the callback, a remote method name and the
 * arguments to ClientCallHelper.invoke. The callback's type parameter gives the result type each
 * call expects.
 */
package net.braremex.flava.connection.tasks;

import com.gm.common.thrift.service.GMCloudService;

import java.util.List;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;

public class CloudSvcManager {
	private static CloudSvcManager instance = null;
	
	private CloudSvcManager(){
		
	}
	
    public static CloudSvcManager getInstance(){
        if(instance == null){
            instance = new CloudSvcManager();
        }
        return instance;
    }
    
    public void getSinglePageList(String rev, OnClientCallback<List<String>> callback){
    	GMCloudService.Client client = (GMCloudService.Client)ClientFactory.getInstance().getClient(Types.ClientType.GM_CLOUD);
    	ClientCallHelper.invoke(client, callback, "getSinglePageList", rev);
    }
    
    public void setSinglePage(String rev, String lastPageHash, boolean isFinished, OnClientCallback<String> callback){
    	GMCloudService.Client client = (GMCloudService.Client)ClientFactory.getInstance().getClient(Types.ClientType.GM_CLOUD);
    	// Arguments go through in the order rev, lastPageHash, isFinished.
    	ClientCallHelper.invoke(client, callback, "setSinglepage", rev, lastPageHash, isFinished);
    }
}
