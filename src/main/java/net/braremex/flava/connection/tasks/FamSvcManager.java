/*
 * Singleton front for the sharing service: most methods fetch the SHARE client from ClientFactory
 * and pass it, a callback, a remote method name and arguments to ClientCallHelper.invoke. Several
 * pick the remote method from their inputs: block or unblock, inbound or outbound friends, and
 * ID-based variants when an optional argument is non-null. cancel and sendTo instead give
 * ClientCallHelper this manager as target, naming the public cancelUser and sendToFriends methods,
 * which make the client calls themselves. The manager also holds a SelectedFriend through its
 * accessors.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;

import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.FlavaList;
import com.gm.common.model.FriendList;
import com.gm.common.model.User;
import com.gm.common.model.UserList;
import com.gm.share.model.InboundInfoList;
import com.gm.share.model.SearchType;
import com.gm.share.service.ShareService;

import java.util.ArrayList;
import java.util.List;

import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.SelectedFriend;
import net.braremex.flava.types.Types;

import org.apache.thrift.TException;

public class FamSvcManager {
	/**
	 * getInOutboundFriends tests only for TYPE_INBOUND, so any other int, not just TYPE_OUTBOUND,
	 * selects the outbound list.
	 */
	public static final int TYPE_INBOUND = 0;
    public static final int TYPE_OUTBOUND = 1;
    
    public static final String EXTRA_KEYNAME_KEY = "key";
    public static final String EXTRA_KEYNAME_MESSAGE = "message";
    public static final String EXTRA_KEYNAME_FROM = "from";
    public static final String EXTRA_KEYNAME_TO = "to";
    public static final String EXTRA_KEYNAME_TYPE = "type";
    public static final String EXTRA_KEYNAME_SENDERID = "senderID";
    public static final String EXTRA_KEYNAME_UNREADCOUNT = "unreadCount";
    
	/**
	 * Holds the Context from the first getInstance call; later calls return the same manager and
	 * ignore their argument.
	 */
	Context context;
	/**
	 * Kept without synchronization and never cleared here, so it holds the last value set.
	 */
	private SelectedFriend selectedFriend;
	
	private static FamSvcManager instance = null;

    public static FamSvcManager getInstance(Context context){
        if(instance == null){
            instance = new FamSvcManager(context);
        }
        return instance;
    }
	
	private FamSvcManager(Context context) {
		this.context = context;
	}

	public void setSelectedFriend(SelectedFriend friend) {
		this.selectedFriend = friend;
	}

	public SelectedFriend getSelectedFriend() {
		return selectedFriend;
	}
	
	public void setAlarm(String authToken, String toID, boolean isSoundOn, OnClientCallback<Boolean> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "alarm", authToken, toID, isSoundOn);
	}
	
	public void setBlock(String authToken, String targetID, boolean isBlock, OnClientCallback<Void> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		// true picks block and false picks unblock; both receive the same two arguments.
		String methodName = (isBlock == true)?"block":"unblock";
		
		ClientCallHelper.invoke(client, callback, methodName, authToken, targetID);
	}
	
	public void getBlockList(String authToken, int offset, int limit, OnClientCallback<UserList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "getBlockList", authToken, offset, limit);
	}
	
	public void cancelAllOutbound(String authToken, String toID, OnClientCallback<Void> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		// Sends only the token and user ID to the remote cancelOutboundForUser, unlike cancel,
		// which also sends a list of flava IDs.
		ClientCallHelper.invoke(client, callback, "cancelOutboundForUser", authToken, toID);
	}
	
	public void getInboundTotalCount(String authToken, OnClientCallback<InboundInfoList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "getInboundTotalCount", authToken);
	}
	public void cancel(String authToken, String toID, List<String> flavaIDs, OnClientCallback<Void> callback){
		// flavaIDs must actually be an ArrayList or this cast throws ClassCastException on the
		// caller's thread. The name string and arguments line up with cancelUser below, so
		// renaming it or changing its parameters means updating this call.
		ClientCallHelper.invoke(this, callback, "cancelUser", authToken, toID, (ArrayList<String>)flavaIDs);
	}
	
	public void cancelUser(String authToken, String toID, ArrayList<String> flavaIDs) throws CoreException, TException{
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		// The client takes the ID list before the recipient, the reverse of this method's
		// parameter order.
		client.cancel(authToken, flavaIDs, toID);
	}
	
	public void getInboundNotes(String authToken, String fromID, String startKey, int limit, OnClientCallback<FlavaList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "getInbound", authToken, fromID, startKey, limit);
	}
	
	public void getOutboundNotes(String authToken, String toID, String startKey, int limit, OnClientCallback<FlavaList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "getOutbound", authToken, toID, startKey, limit);
	}
	
	public void setIsNewFriend(String authToken, String friendID, boolean isNew, OnClientCallback<Void> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "putIsNew", authToken, friendID, isNew);
	}
	
	public void invite(String authToken, String flavaID, String message, String numberText, OnClientCallback<String> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		// numberText is passed before message, the reverse of this method's parameter order.
		ClientCallHelper.invoke(client, callback, "invite", authToken, flavaID, numberText, message);
	}
	
	public void sendTo(String authToken, String toID, List<String> flavaIDs, OnClientCallback<Void> callback){
		// Same ArrayList requirement as cancel; the remote work happens in sendToFriends.
		ClientCallHelper.invoke(this, callback, "sendToFriends", authToken, toID, (ArrayList<String>)flavaIDs);
	}
	
	public void sendToFriends(String authToken, String toID, ArrayList<String> flavaIDs) throws CoreException, TException{
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		// Makes two remote calls. A share-info count of -1 selects sendTo, and any other count,
		// including 0, selects add; both take the ID list before the recipient.
		if(client.getShareInfo(authToken, toID).count == -1){
			client.sendTo(authToken, flavaIDs, toID);
		}
		else{
			client.add(authToken, flavaIDs, toID);
		}
	}
	
	public void getShareInfo(String authToken, String toID, OnClientCallback<Void> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "getShareInfo", authToken, toID);
	}
	
	public void scrapFlava(String authToken, String flavaID, String fromID, boolean isScrap, OnClientCallback<Flava> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		ClientCallHelper.invoke(client, callback, "scrapFlava", authToken, flavaID, fromID, isScrap);
	}
	
	public void getInOutboundFriends(String authToken, int type, int offset, int limit, OnClientCallback<FriendList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		String method = (type == TYPE_INBOUND)? "getInboundFriends" : "getOutboundFriends";
		// Both branches pass false as the second argument, ahead of offset and limit.
		ClientCallHelper.invoke(client, callback, method, authToken, false, offset, limit);
	}
	
	public void getOutboundFriends(String authToken, String friendID, int offset, int limit, OnClientCallback<FriendList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		
		// A null friendID lists all outbound friends with the flag fixed to false; otherwise the
		// ID-filtered remote method receives friendID in that position.
		if(friendID == null){
			ClientCallHelper.invoke(client, callback, "getOutboundFriends", authToken, false, offset, limit);
		}
		else{
			ClientCallHelper.invoke(client, callback, "getOutboundFriendsByID", authToken, friendID, offset, limit);
		}
	}
	
	public void getFriendList(String authToken, int offset, int limit, String startKey, OnClientCallback<FriendList> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		
		// Without a startKey this pages the plain friend list; with one it calls
		// getExcludingOutbound, which also receives the key before offset and limit.
		if(startKey == null){
			ClientCallHelper.invoke(client, callback, "getFriendList", authToken, offset, limit);
		}
		else{
			ClientCallHelper.invoke(client, callback, "getExcludingOutbound", authToken, startKey, offset, limit);
		}
	}
	
	public void searchUser(String authToken, String id, String fid, OnClientCallback<User> callback){
		ShareService.Client client = (ShareService.Client)ClientFactory.getInstance().getClient(Types.ClientType.SHARE);
		
		// A null fid searches by id alone, and otherwise fid goes as a fourth argument; both
		// searches use SearchType.BOTH.
		if(fid == null){
			ClientCallHelper.invoke(client, callback, "searchUser", authToken, SearchType.BOTH, id);
		}
		else{
			ClientCallHelper.invoke(client, callback, "searchUserWithFlavaID", authToken, SearchType.BOTH, id, fid);
		}
	}
}
