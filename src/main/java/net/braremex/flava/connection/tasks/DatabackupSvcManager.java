/*
 * Lazily created singleton fronting the archiving service. Each of its four methods looks up the
 * ARCHIVING client from ClientFactory on every call. It passes that client, the caller's callback,
 * a remote method name and the auth token to ClientCallHelper.invoke, keeping no state besides the
 * instance itself.
 */
package net.braremex.flava.connection.tasks;

import com.gm.archiving.model.ProgressStatus;
import com.gm.archiving.service.ArchivingService;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;

public class DatabackupSvcManager {
	private static DatabackupSvcManager instance = null;
	
	private DatabackupSvcManager(){
		
	}
	
    public static DatabackupSvcManager getInstance(){
        if(instance == null){
            instance = new DatabackupSvcManager();
        }
        return instance;
    }
    
    public void forceExpire(String authToken, OnClientCallback<Boolean> callback){
    	ArchivingService.Client client = (ArchivingService.Client)ClientFactory.getInstance().getClient(Types.ClientType.ARCHIVING);
    	ClientCallHelper.invoke(client, callback, "forceExpire", authToken);
    }
    
    /**
     * The callback is typed with ProgressStatus for this call, while the other three expect
     * Boolean.
     */
    public void getStatus(String authToken, OnClientCallback<ProgressStatus> callback){
    	ArchivingService.Client client = (ArchivingService.Client)ClientFactory.getInstance().getClient(Types.ClientType.ARCHIVING);
    	ClientCallHelper.invoke(client, callback, "getStatus", authToken);
    }
    
    public void request(String authToken, OnClientCallback<Boolean> callback){
    	ArchivingService.Client client = (ArchivingService.Client)ClientFactory.getInstance().getClient(Types.ClientType.ARCHIVING);
    	ClientCallHelper.invoke(client, callback, "request", authToken);
    }
    
    public void requestLink(String authToken, OnClientCallback<Boolean> callback){
    	ArchivingService.Client client = (ArchivingService.Client)ClientFactory.getInstance().getClient(Types.ClientType.ARCHIVING);
    	ClientCallHelper.invoke(client, callback, "requestLink", authToken);
    }
}
