/*
 * Runs a two-phase note sync between the local database and a Thrift cloud service. sync() checks
 * login, the sync preference, network and auth state, then runs a profile task. When that task
 * finishes, it starts DownloadTask, which pulls server change chunks from the last stored update
 * count and applies creates, edits and deletes locally. On normal completion the download starts
 * UploadTask, which pushes new, modified and deleted local notes and checks that each call moved
 * the server's update count by exactly one. The phases share syncing, interruptFlag, serverState
 * and uneasyIdx, and both tasks finish through endSync.
 */
package net.braremex.flava;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Flava;
import com.gm.common.model.SyncChunk;
import com.gm.common.model.SyncState;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.common.thrift.service.UserService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.app.activity.SignIn;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.tasks.GetUserProfileTask;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.interfaces.OnSelectedFlavaDialog;
import net.braremex.flava.interfaces.TaskListener;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.ClientType;
import net.braremex.flava.types.Types.FlavaEvent;
import net.braremex.flava.types.Types.FlavaEventParam;
import net.braremex.flava.types.Types.MainUi;
import net.braremex.flava.types.Types.SyncStatus;
import net.braremex.flava.util.ExceptionReporter;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.MemoryStatus;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SyncManager {
	
	Context context;
	
	/**
	 * Prepares the database file before any sync work and caches the application object, which is
	 * later used for foreground-activity lookups and download callbacks.
	 */
	public SyncManager(Context context){
		this.context = context;
		new FileIO(context).initDatabaseFile();
		app = (FlavaApplication)context.getApplicationContext();
	}
	/**
	 * Lazily creates one shared instance; only the Context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static SyncManager getIntance(Context context){
		if(instance == null){
			instance = new SyncManager(context);
		}
		return instance;
	}
	
	static SyncManager instance;
	/**
	 * Live task references for the three phases; endSync clears all of them.
	 */
	GetUserProfileTask profileTask = null;
	DownloadTask downloadTask = null;
	UploadTask uploadTask = null;

	/**
	 * Set true only in the profile task's onStartTasking when startTasks is requested, and cleared
	 * in endSync; sync() uses it to refuse a second concurrent run.
	 */
	private boolean syncing = false;
	/**
	 * Polled by both tasks between network and database steps; a true value makes them stop at the
	 * next check rather than abort a call already in flight.
	 */
	private boolean interruptFlag = false;
	FlavaApplication app = null;
	/**
	 * Local index of the note that a download is deleting or replacing right now, or -1 when no
	 * such change is underway.
	 */
	public int getUneasyIdx() {
		return uneasyIdx;
	}

	private int uneasyIdx = -1;
	/**
	 * Written at the start of the download phase and read by the upload phase to confirm that
	 * nobody else changed the server in between.
	 */
	SyncState serverState = null;
	
	/**
	 * Sends the exception message and a location tag to Flurry under one fixed error id.
	 */
	public void errorLog(Exception e, String where){
		FlurryAgent.onError("SYNC_EXCEPTION", e.getMessage(), where);
	}
	
	@SuppressLint("NewApi")
	void startDownloadTask(){
		// Start time used by endSync to log the total sync duration in seconds.
		syncStartTime = System.currentTimeMillis();
		downloadTask = new DownloadTask(context);
		// From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
		// thread pool executor is chosen to let this task run alongside others.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			downloadTask.execute();
		else
			downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	void notifyUploadingNote(int idx){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FlavaEventParam.IDX.getName(), ""+idx);
		UpdateAction.throwEvent(context, FlavaEvent.UPLOADING_NOTE,params);
	}
	void notifyDownloadingNote(String pid, int idx, String action){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FlavaEventParam.PID.getName(), pid);
		params.put(FlavaEventParam.IDX.getName(), ""+idx);
		params.put(FlavaEventParam.ACTION.getName(), action);
		UpdateAction.throwEvent(context, FlavaEvent.DOWNLOADING_NOTE,params);
	}
	/**
	 * Hands the result, with idx as a string, to the application's onSuccessDownload, passing the
	 * converted note for creates and modifies and null for deletes.
	 */
	void notifyDownloadSuccess(String pid, int idx, String action, FlavaNote note){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FlavaEventParam.PID.getName(), pid);
		params.put(FlavaEventParam.IDX.getName(), ""+idx);
		params.put(FlavaEventParam.ACTION.getName(), action);
		app.onSuccessDownload(pid, ""+idx, action, note);
	}
	void notifyUploadSuccess(int idx){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(FlavaEventParam.IDX.getName(), ""+idx);
		UpdateAction.throwEvent(context, FlavaEvent.SUCCESS_UPLOAD,params);
	}
	/**
	 * Second sync phase, started only after the download completes normally. Returning from
	 * uploadChanges without cancel() leads to endSync(true); each early exit cancels and leads to
	 * endSync(false).
	 */
	class UploadTask extends AsyncTask<Void, Void, Void>{
		protected Void uploadChanges(Void... voids){
			GMCloudService.Client netClient = 
					(GMCloudService.Client)ClientFactory.getInstance().getClient(
							Types.ClientType.GM_CLOUD);
			String authToken = FlavaAccountManager.getInstance(context).getAuthToken();
			
			SyncState currentState = null;
			try {
				// Network errors here only print a stack trace, leaving currentState null, which
				// the next check turns into a cancel.
				currentState = netClient.getSyncState(authToken);
			} catch (CoreException e1) {
				e1.printStackTrace();
			} catch (TException e1) {
				e1.printStackTrace();
			}
			
			if(currentState == null || serverState == null){
				cancel(false);
				return null;
			}
			
			// A mismatch means the server changed after the download read its state. For example,
			// the download saw 40 and the server now reports 41, so uploading against the older
			// base is refused.
			if(currentState.getUpdateCount() != serverState.getUpdateCount()){
				Logger.e("diffrent syncID between Local and Server, sync fail");
				cancel(false);
				return null;
			}
			
			//upload new notes
			List<FlavaNote> notesForUpload = DBHandler.getInstance(context).getNotesForUpload();
			// The upload loop stops at the first note whose local update fails, but the
			// modified-notes pass below still runs.
			for(FlavaNote note : notesForUpload){
				if(isInterruptFlag()){
					cancel(false);
					return null;
				}
				
				Logger.p("UploadNoteTask(" + note.idx + ") title=" + note.title);
				Flava flavaSyncID = null;
				try {
					notifyUploadingNote(note.idx);
					
					Flava reFlava = FlavaNoteUtil.noteToFlava(context, note, null);
					Flava uploaded = netClient.createFlava(authToken, reFlava);
					// Each create must advance the server count by exactly one: with a count of
					// 40, a returned syncID of 41 passes, while 42 means another change slipped
					// in. The state is then refetched, so the next note is checked against 41.
					if(uploaded.syncID - currentState.getUpdateCount() != 1){
						Logger.p("server syncID != flava syncID, fail sync <create>");
						cancel(false);
						return null;
					}
					Logger.p("server syncID == flava syncID, continue sync <create>");
					currentState = netClient.getSyncState(authToken);
					
					flavaSyncID = uploaded;
				} catch (CoreException e) {
					// A capacity error keeps a user-facing message that onCancelled shows as an
					// alert if the app is in the foreground.
					if(e.getWhat() == CoreErrCode.EXCEED_CAPACITY){
						alertMessage = context.getString(R.string.st_storage_chk_description);
					}
					errorLog(e, "createFlava");
					cancel(false);
					return null;
				} catch (TException e) {
					errorLog(e, "createFlava");
					cancel(false);
					return null;
				}

				if(flavaSyncID == null)
					continue;
				
				if(isInterruptFlag()){
					cancel(false);
					return null;
				}
				// Writes the server pid back onto the same local row by passing the note's
				// existing idx; a result of -1 marks the write as failed.
				note.pid = flavaSyncID.pid;
				int idx = DBHandler.getInstance(context).insertNote(note, true, note.idx);
				if(idx != -1){
					Logger.e("success upload note n flava: " + note.pid + ", title=" + note.title + "\n" + flavaSyncID);
					// Records the new syncID as the local update count and drops the pending sync
					// entry, which is keyed by idx for new notes.
					DBHandler.getInstance(context).updateSyncState(flavaSyncID);
					DBHandler.getInstance(context).deleteSyncMeta(note.idx);
					
					notifyUploadSuccess(note.idx);
				}
				else{
					Logger.e("fail upload note : " + note);
					break;
				}
			}
			
			//upload modified notes
			if(isInterruptFlag()){
				cancel(false);
				return null;
			}
			// Each SyncItem carries a status code that selects the update or the delete path
			// below.
			List<SyncItem> notesForModify = DBHandler.getInstance(context).getNoteForModifiy();
			for(SyncItem pid : notesForModify){
				if(isInterruptFlag()){
					cancel(false);
					return null;
				}
				
				Flava flavaFromServer = null;
				try {
					// The server copy is needed for both paths: it is merged into the update
					// payload or sent back in the remove call. A null result, including after a
					// logged error, cancels the upload.
					flavaFromServer = netClient.getFlava(authToken, pid.pid , false);
				} catch (CoreException e) {
					errorLog(e, "getFlava");
				} catch (TException e) {
					errorLog(e, "getFlava");
				}
				
				if(flavaFromServer == null){
					cancel(false);
					return null;
				}
				
				Flava flavaSyncID = null;

				if(Types.SyncStatus.codeToSyncStatus(pid.status) == Types.SyncStatus.MODIFIED){
					try {
						notifyUploadingNote(pid.idx);
						
						Logger.e("modify server-note");
						// Builds the update from the local note stored under this pid, with the
						// server copy passed in as the base.
						Flava re = FlavaNoteUtil.noteToFlava(context, DBHandler.getInstance(context).getNote(pid.pid), flavaFromServer);
						Flava uploaded = netClient.updateFlava(authToken, re);
						if(uploaded.syncID - currentState.getUpdateCount() != 1){
							Logger.p("server syncID != flava syncID, fail sync <update>");
							cancel(false);
							return null;
						}
						
						Logger.p("server syncID == flava syncID, continue sync <update>");
						currentState = netClient.getSyncState(authToken);
						
						flavaSyncID = uploaded;
						
					} catch (CoreException e) {
						if(e.getWhat() == CoreErrCode.EXCEED_CAPACITY){
							alertMessage = context.getString(R.string.st_storage_chk_description);
						}
						errorLog(e, "updateFlava");
						cancel(false);
						return null;
					} catch (TException e) {
						cancel(false);
						return null;
					}
					
					// Unlike the new-note path, the pending entry is removed here by pid, and this
					// happens before the local count is advanced.
					DBHandler.getInstance(context).deleteSyncMeta(flavaSyncID.pid);
					DBHandler.getInstance(context).updateSyncState(flavaSyncID);
					
					notifyUploadSuccess(pid.idx);
					
					Logger.e("success modify server-note : " + flavaSyncID);
				}
				else if(Types.SyncStatus.codeToSyncStatus(pid.status) == Types.SyncStatus.DELETED){
					int resultSyncID = -1;
					try{
						Logger.e("upload-deleted-flava\n" + flavaFromServer);
						notifyUploadingNote(pid.idx);
						
						// Sends the local deletion time as the note's updated time so the server
						// sees when the delete happened.
						flavaFromServer.updated = pid.modifiedDate;
						resultSyncID = netClient.removeFlava(authToken, flavaFromServer);
						// The pending entry is dropped as soon as removeFlava returns, so a result
						// of -1 skips to the next item without advancing the local count, yet the
						// entry stays gone.
						DBHandler.getInstance(context).deleteSyncMeta(pid.pid);
						
						if(resultSyncID == -1){
							continue;
						}
						if(resultSyncID - currentState.getUpdateCount() != 1){
							Logger.p("server syncID != flava syncID, fail sync <delete>");
							cancel(false);
							return null;
						}
						
						Logger.p("server syncID == flava syncID, continue sync <delete>");
						// This overload records only the returned count, because no Flava object
						// comes back from removal.
						DBHandler.getInstance(context).updateSyncState(resultSyncID);
						Logger.e("success delete server-note : " + pid.pid);
						notifyUploadSuccess(pid.idx);
						currentState = netClient.getSyncState(authToken);

					} catch (CoreException e) {
						errorLog(e, "removeFlava");
						cancel(false);
						return null;
					} catch (TException e) {
						errorLog(e, "removeFlava");
						cancel(false);
						return null;
					}
				}
			}
			return null;
		}
		String alertMessage = null;
		/**
		 * Returns true when the server's current update count equals the given note's syncID. It
		 * makes one extra network call and passes its exceptions to the caller.
		 */
		boolean isSyncStateMatched(GMCloudService.Client netClient, Flava f, String authToken) throws CoreException, TException{
			SyncState ss = null;
			ss = netClient.getSyncState(authToken);
			
			return ss.getUpdateCount() == f.syncID;
		}
		
		/**
		 * Reached only when uploadChanges returns without cancelling, so this is the single
		 * successful end of a full sync.
		 */
		protected void onUploadFinished(Void unused){
			super.onPostExecute(unused);
			
			endSync(true);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return uploadChanges(params);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(alertMessage != null && app.isInForeground()){
				UiNotificationUtil.showAlert(app.getForegroundActivity(), alertMessage, new OnSelectedFlavaDialog(){

					@Override
					public void onCancel() {
						alertMessage = null;
					}

					@Override
					public void onConfirm() {
						alertMessage = null;
					}

					@Override
					public void onDateSelected(Date date) {
					}

					@Override
					public void onListSelected(int idx) {
					}
				}); 
			}
			if(toastMessage != null){
				UiNotificationUtil.showToast(context, toastMessage, Toast.LENGTH_LONG);
			}
			endSync(false);
		}
		
		String toastMessage = null;
		@Override
		protected void onPostExecute(Void result) {
			onUploadFinished(result);
		}
	}


	/**
	 * First data phase. It keeps its own Context and the cloud client in fields, so processChunk
	 * can reuse the client to fetch full notes.
	 */
	class DownloadTask extends AsyncTask<Void, Void, Void>{

		String toastMessage = null;
		String pendingMessage = null;
		Context context = null;
		GMCloudService.Client netClient = null;
		
		public DownloadTask(Context context){
			this.context = context;
		}
		
		protected Void downloadChunks(Void... voids){
			netClient = (GMCloudService.Client)ClientFactory.getInstance().getClient(ClientType.GM_CLOUD);
			try {
				if(isInterruptFlag()){
					cancel(false);
					return null;
				}
				
				// Stored in the outer field so the upload phase can compare update counts later.
				serverState = netClient.getSyncState(FlavaAccountManager.getInstance(context).getAuthToken());
				// Highest server change already applied locally; chunks are requested from this
				// point forward.
				int lastUpdateCount = DBHandler.getInstance(context).getLastUpdateCount();
				
				Logger.e("lastUpdateCount : " + lastUpdateCount + " / servercount : " + serverState.updateCount);

				if(serverState != null)
				{
					DBHandler.getInstance(context).updateSyncStateTime();
					
					do{	
						// all chunks downloaded: finish normally so the upload step runs
						if(lastUpdateCount >= serverState.updateCount)
							return null;

						if(isInterruptFlag()){
							cancel(false);
							return null;
						}

						// Asks for up to 100 changes after lastUpdateCount. With a local count of
						// 0 and a server count of 250, chunkHighSN might advance 0 to 100 to 200
						// to 250, after which the check above returns normally and the upload
						// starts.
						SyncChunk chunk = netClient.getSyncChunk(FlavaAccountManager.getInstance(context).getAuthToken(), lastUpdateCount, 100);
						if(isInterruptFlag()){
							cancel(false);
							return null;
						}
						
						lastUpdateCount = chunk.chunkHighSN;
						 
						Logger.e((lastUpdateCount)+"/"+serverState.updateCount+"/"+chunk.flavas.size());
						
						// A false result means processChunk stopped early, so the loop exits to
						// the cancel below and the upload never runs.
						if(!processChunk(chunk))
							break;
						
					}while(true);

					// Reached only through the break above; cancelling routes to onCancelled and
					// endSync(false) instead of the upload.
					cancel(false);
					return null;
				}
				else{
					cancel(false);
					return null;
				}
			} catch (CoreException e) {
				errorLog(e, "getSyncChunk");
				cancel(false);
				return null;
			} catch (TException e) {
				errorLog(e, "getSyncChunk");
				cancel(false);
				return null;
			}
		}

		/**
		 * Applies each server change in order, choosing an action from the delete flag, the local
		 * note found by pid, and any pending local change. Returning false stops the entire
		 * download.
		 */
		boolean processChunk(SyncChunk syncChunk){
			for(Flava f : syncChunk.flavas){
				Logger.p("downloadNotes(" + f.syncID + ") title=" + f.title);
					
				// If the account went offline mid-sync, user info is cleared (keeping the
				// database) only when checkServerDatabase passes.
				if(!FlavaAccountManager.getInstance(context).isOnline()){
					Logger.e("logout with sync");
					if(DBHandler.getInstance(context).checkServerDatabase()){
						FlavaAccountManager.getInstance(context).removeUserInfoWithOutDB();
					}
					return false;
				}
				
				if(isInterruptFlag()){
					return false;
				}

				FlavaNote n = DBHandler.getInstance(context).getNote(f.pid);
				SyncItem modifyNote = DBHandler.getInstance(context).getSyncMeta(f.pid);
					
				// With no pending local change, a server delete removes the local note only when
				// the server's update time is newer than the local modified_date.
				if(f.isDeleted){
					if(modifyNote == null){
						if(n != null){
							if(f.updated > n.modified_date){
								notifyDownloadingNote(f.pid, n.idx,
										FlavaEventParam.ACTION_DELETE.getName());
								// Set for the duration of the removal and cleared only on success;
								// after a failure it stays set until endSync resets it.
								uneasyIdx = n.idx;
								if(DBHandler.getInstance(context).removeNote(n.idx, true)){
									DBHandler.getInstance(context).deleteSyncMeta(f.pid);

									notifyDownloadSuccess(f.pid, n.idx, 
											FlavaEventParam.ACTION_DELETE.getName(), null);
									uneasyIdx = -1;
								}
							}
						}
					}
					else{	
						// When both sides deleted the note, only the pending entry needs dropping.
						if(modifyNote.status == SyncStatus.DELETED.code){
							DBHandler.getInstance(context).deleteSyncMeta(f.pid);
						}
						else{
							if(n != null){
								// With a pending local edit, the server delete wins only if it is
								// newer than that edit.
								if(f.updated > modifyNote.modifiedDate){
									notifyDownloadingNote(f.pid, n.idx,
											FlavaEventParam.ACTION_DELETE.getName());
									uneasyIdx = n.idx;
									if(DBHandler.getInstance(context).removeNote(n.idx, true)){
										DBHandler.getInstance(context).deleteSyncMeta(f.pid);
										
										notifyDownloadSuccess(f.pid, n.idx, 
												FlavaEventParam.ACTION_DELETE.getName(), null);
										uneasyIdx = -1;
									}
								}
								else{
									// Otherwise the local edit is kept: clearing the pid and
									// rewriting the row at the same idx detaches it from the
									// deleted server note.
									n.pid = null;
									DBHandler.getInstance(context).insertNote(n, true, n.idx);
									DBHandler.getInstance(context).deleteSyncMeta(f.pid);
								}
							}
						}
					}
					// Every server delete advances the local count, whichever branch above was
					// taken.
					DBHandler.getInstance(context).updateSyncState(f.syncID);
				}
				else{
					// With storage running low, a toast is posted on the UI thread, because this
					// code runs on a worker thread, and the download stops.
					if(MemoryStatus.isLackStorageSize()){
						if(app.getForegroundActivity() != null){
							app.getForegroundActivity().runOnUiThread(new Runnable(){
								@Override
								public void run() {
									UiNotificationUtil.showToast(app.getForegroundActivity(), R.string.st_lack_storage_sync);
								}
							});
						}
						return false;
					}
					
					//modify
					if(n != null){	
						// A server edit is applied only when newer than the local copy; clientID
						// is set to the local idx before the server note is converted.
						if(f.updated > n.modified_date){
							f.clientID = "" + n.idx;
							
							notifyDownloadingNote(f.pid, n.idx, 
									FlavaEventParam.ACTION_MODIFY.getName());
							uneasyIdx = n.idx;
							
							FlavaNote newNote = FlavaNoteUtil.flavaToFlavaNote(context, f, n);
							if(newNote == null)
								return false;
							
							if(!DBHandler.getInstance(context).modifyNoteFromServer(f, newNote))
								return false;
								
							notifyDownloadSuccess(f.pid, n.idx, 
									FlavaEventParam.ACTION_MODIFY.getName(), newNote);
							uneasyIdx = -1;
						}
					}
						//create
					else{
						// -1 is reported because no local row exists yet for a created note.
						notifyDownloadingNote(f.pid, -1, 
								FlavaEventParam.ACTION_CREATE.getName());
						uneasyIdx = -1;

						// Matches a local note by identical created and updated times. Such a note
						// was uploaded from here earlier, so it is linked or skipped instead of
						// being downloaded twice.
						FlavaNote foundNote = DBHandler.getInstance(context).getNote(f.created, f.updated);
						//duplicated upload note
						if(foundNote != null){
							Logger.e("FOUND duplicated note!!");
							// A match without a pid gets the server pid attached; a match that
							// already has one is skipped. In both cases the local count advances.
							if(foundNote.pid == null || foundNote.pid.trim().equals("")){
								if(DBHandler.getInstance(context).insertPid(foundNote.idx, f.pid)){
									Logger.e("FOUND (duplicated INSERT PID(" + 
											f.pid + ") to NOTE(" + foundNote.idx + "))");
									DBHandler.getInstance(context).updateSyncState(f.syncID);
								}
								else{
									return false;
								}
							}
							else{
								Logger.e("FOUND duplicated (Pass download!!)");
								DBHandler.getInstance(context).updateSyncState(f.syncID);
							}
						}
						//download FlavaNote
						else{
							try{
								// Only notes flagged with photo, video or voice content are
								// fetched again with the third argument set to true; other notes
								// are converted from the chunk data alone.
								if(AttachmentType.isContainFlag(f.attachedContentFlag, AttachmentType.PHOTO) 
										|| AttachmentType.isContainFlag(f.attachedContentFlag, AttachmentType.VIDEO)
										|| AttachmentType.isContainFlag(f.attachedContentFlag, AttachmentType.VOICE)){
									
									f = netClient.getFlava(FlavaAccountManager.getInstance(context).getAuthToken(),
													f.pid, true);
								}
								if(isInterruptFlag()){
									return false;
								}	
								long logTime = System.currentTimeMillis();
								Logger.p("insert downloaded note start");
								FlavaNote newNote = FlavaNoteUtil.flavaToFlavaNote(context, f); 
								
								if(newNote == null){
									Logger.e("fail to convert flava to note" + "\nmaybe downloaded file error");
									return false;
								}
								
								// Returns the new row's index, or -1 on failure, which stops the
								// download.
								newNote.idx = DBHandler.getInstance(context).addNoteFromServer(f, newNote);
								
								if(newNote.idx == -1){
									Logger.e("db-insert fail");
									return false;
								}
								
								notifyDownloadSuccess(f.pid, -1,FlavaEventParam.ACTION_CREATE.getName(), 
										newNote);
								Logger.p("insert downloaded flava : (" + (System.currentTimeMillis()-logTime) + ") ");
								
							} catch (CoreException e) {
								errorLog(e, "getFlava");
								Logger.e("download fail, maybe connection lost");
								return false;
							} catch (TException e) {
								errorLog(e, "getFlava");
								Logger.e("download fail, maybe connection lost");
								return false;
							}
							// A pending delete or edit for this pid is dropped once the server
							// copy has been stored locally.
							if(modifyNote != null){
								Logger.e("downloaded for deleted or modified note");
								DBHandler.getInstance(context).deleteSyncMeta(f.pid);
							}
						}
					}
				}
				
				// Requests garbage collection after each note, which may hold large attachment
				// data.
				System.gc();	
			}
			// True means every change in the chunk was handled, so the chunk loop continues.
			return true;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return downloadChunks(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onChunksDownloaded(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onCancelled() {
			Logger.e("cancaled SynchunkTask!");
			if(toastMessage != null){
				UiNotificationUtil.showToast(context, toastMessage, Toast.LENGTH_LONG);
			}
			endSync(false);
		}
		/**
		 * Normal completion hands straight over to the upload phase.
		 */
		protected void onChunksDownloaded(Void result){
			startUploadTask();
		}
	}
	
	/**
	 * cancel(true) also interrupts the profile task's thread if it is running.
	 */
	public void interruptProfileSync(){
		if(profileTask != null)
			profileTask.cancel(true);
	}
	/**
	 * Has effect only while a sync is running; the tasks notice it at their next check, not
	 * immediately.
	 */
	public void interruptSync(){
		Logger.e("interrupted sync");
		if(syncing == true){
			interruptFlag = true;
		}
	}
	public boolean isInterruptFlag() {
		Logger.e("sync interrupted ? " + interruptFlag);
		return interruptFlag;
	}
	public boolean isNowSynchronizing(){
		Logger.e("sync now ? " + syncing);
		return syncing;
	}
	public void resetInterruptSync(){
		interruptFlag = false;
	}
	long syncStartTime = 0;
	/**
	 * Resets every piece of per-run state, then broadcasts SUCCESS_SYNC or FAIL_SYNC, always
	 * followed by END_SYNC, and finally sends stored error trace files.
	 */
	void endSync(boolean result){
		Logger.p("REQUEST :: END SYNC");
		if(uneasyIdx != -1){
			uneasyIdx = -1;
		}
		profileTask = null;
		downloadTask = null;
		uploadTask = null;
		syncing = false;
		interruptFlag = false;
		
		if(result == true){
			Logger.i("total sync time : " + (System.currentTimeMillis()-syncStartTime)/1000);
			UpdateAction.throwEvent(context, FlavaEvent.SUCCESS_SYNC);
		}
		else{
			UpdateAction.throwEvent(context, FlavaEvent.FAIL_SYNC);
		}

		UpdateAction.throwEvent(context, FlavaEvent.END_SYNC);
		syncStartTime = 0;
		new ExceptionReporter(context).sendErrorTraceFiles();
	}
	
	/**
	 * Pending local change for a note: status holds a SyncStatus code, and modifiedDate is
	 * compared with server update times and sent as the deletion time.
	 */
	static public class SyncItem{
		public int idx;
		public String pid;
		public int status;
		public long modifiedDate;
		
		@Override
		public String toString() {
			return "SyncItem [idx=" + idx + ", pid=" + pid + ", status=" + status
					+ ", modifiedDate=" + modifiedDate + "]";
		}
	}
	
	@SuppressLint("NewApi")
	void startUploadTask(){
		uploadTask = new UploadTask();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			uploadTask.execute();
		else
			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	public static class BackgroundReloginItem{
		public Context context;
		public Runnable onSuccess;
		public BackgroundReloginItem(Context context, Runnable onSuccess){
			this.context = context;
			this.onSuccess = onSuccess;
		}
	}
	
	/**
	 * Signs in again with the stored account name and password. A null result, including when no
	 * account exists, sends the user to the SignIn screen unless the failure was a network error.
	 */
	public static class BackgroundRelogin extends AsyncTask<BackgroundReloginItem, Void, AuthResult>{
		BackgroundReloginItem item = null;
		boolean networkError = false;
		@Override
		protected AuthResult doInBackground(BackgroundReloginItem... params) {
			Logger.p("re-try-get-auth-token -start");
			
			item = params[0];
			AuthResult authResult = null;
			if(FlavaAccountManager.getInstance(item.context).getAccount() != null){
				UserService.Client netClient = 
					(UserService.Client)ClientFactory.getInstance().getClient(ClientType.USER);
				try {
					authResult = netClient.signIn(
							FlavaAccountManager.getInstance(item.context).getAccount().name, FlavaAccountManager.getInstance(item.context).getPassword(), "", "");
					
				} catch (CoreException e) {
					e.printStackTrace();
					return null;
				}
				catch (TException e) {
					e.printStackTrace();
					// Network failures set this flag so onPostExecute skips the sign-in screen;
					// service errors return null without it.
					networkError = true;
					return null;
				}
			}
			
			return authResult;
			
		}
		@Override
		protected void onPostExecute(AuthResult result) {
			if(result == null){
				Logger.p("re-try-get-auth-token fail - need signIn");
				UpdateAction.throwEvent(item.context, FlavaEvent.CANCEL_LOGIN);
				if(!networkError){
					Intent intent = new Intent(item.context, SignIn.class);
					intent.putExtra("extra.relogin", true);
					
					// Starts from the foreground activity when there is one; otherwise
					// FLAG_ACTIVITY_NEW_TASK is required because item.context may not be an
					// activity.
					if(((FlavaApplication)item.context.getApplicationContext()).getForegroundActivity() != null){
						((FlavaApplication)item.context.getApplicationContext())
							.getForegroundActivity().startActivity(intent);
					}
					else{
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						item.context.startActivity(intent);
					}
				}
			}
			else{
				Logger.p("re-try-get-auth-token -success && " + result.expired);
				// The stored password is copied onto the returned user before the new auth result
				// is handed to the account manager.
				result.user.setPassword(FlavaAccountManager.getInstance(item.context).getPassword());
				FlavaAccountManager.getInstance(item.context).requestReLogin(result);
				// Runs the caller's retry, which in this class calls sync again with the original
				// arguments.
				item.onSuccess.run();

			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	public static final String NETWORK_DISABLE = "network.disable";
	
	/**
	 * Regular entry point: starts the download and upload phases and honours the user's sync
	 * preference.
	 */
	public void sync() {
		sync(true, false);
	}
	
	@SuppressLint("NewApi")
	public void sync(final boolean startTasks, final boolean forced) {
		if (syncing == true) {
			Logger.e("already doing sync...");
			return;
		}
		if(!FlavaAccountManager.getInstance(context).isOnline()){
			Logger.p("not login status");
			if(startTasks && forced)
				UpdateAction.execute(context, MainUi.CLOSE_SYNC_AREA);
			return;
		}
		
		if(forced == false && FlavaPreference.getInstance(context).isEnableSync() == false){
			Logger.p("not allow sync");
			return;
		}
		// No network counts as a failed sync, so the FAIL_SYNC and END_SYNC events fire even
		// though no task was started.
		if (DeviceResourceManager.getInstance(context).isEnableNetwork(context) == false) {
			if(app.getForegroundActivity() != null){
				UiNotificationUtil.showToast(app.getForegroundActivity(),
						context.getString(R.string.st_err_network));
			}
			else{
				UiNotificationUtil.showToast(context,
						context.getString(R.string.st_err_network));
			}
			Logger.p("can not connect network");

			endSync(false);
			return;
		}
		// With invalidated auth, the sync area is closed and a background relogin runs; on success
		// it retries this call with the same arguments.
		if(((FlavaApplication)context.getApplicationContext()).isInvalidatedAuth()){
			Logger.e("invalidatedAuth...");
			UpdateAction.execute(context, MainUi.CLOSE_SYNC_AREA);
			TaskManager.flexibleExcute(
					new SyncManager.BackgroundRelogin(), 
					new SyncManager.BackgroundReloginItem(context, new Runnable() {
					@Override
					public void run() {
						sync(startTasks, forced);
					}
				}));
			return;
		}

		if (syncing == true) {
			Logger.e("already doing sync...");
			return;
		}
		
		if(!FlavaAccountManager.getInstance(context).isOnline()){
			if(startTasks && forced)
				UpdateAction.execute(context, MainUi.CLOSE_SYNC_AREA);
			return;
		}

		// Clears any interrupt left over from an earlier run before the new tasks start polling
		// it.
		interruptFlag = false;
	    
		// The profile task is the first phase, and its callbacks decide whether the sync
		// continues.
		profileTask = new GetUserProfileTask(
			context, new TaskListener() {

			@Override
			public void onCancelledTasking(String cause) {
				Logger.p("cancel update why? " + cause);
				profileTask = null;
				if(cause == null){
					endSync(false);
				}
				else{
					// An auth refresh failure marks auth as invalid, ends this run, then starts a
					// relogin that retries sync with the same arguments on success.
					if(cause.equals("auth.refresh")){
						Logger.e("auth-invalid");
						((FlavaApplication)context.getApplicationContext()).setInvalidatedAuth(true);
						endSync(false);
						TaskManager.flexibleExcute(
								new SyncManager.BackgroundRelogin(), 
								new SyncManager.BackgroundReloginItem(context, new Runnable() {
							@Override
							public void run() {
								sync(startTasks, forced);
							}
						}));
					}
					else if(cause.equals("invalid.version")){
						Logger.e("invalid-version");

						UiNotificationUtil.showToast(app.getForegroundActivity(), context.getString(R.string.st_server_invalid_version));
						endSync(false);
					}
					else if(cause.equals("diffrent.server.time")){
						Logger.e("diff-time-server");

						UiNotificationUtil.showToast(app.getForegroundActivity(), context.getString(R.string.st_server_local_time_gap));
						endSync(false);
					}
					else{
						Logger.e("normal-exception");
						endSync(false);
					}
				}
			}

			@Override
			public void onFinishedBackgroundTasking() {		
			}

			@Override
			public void onFinishedTasking(Object result) {
				// Continues to the download only when startTasks is set; otherwise the run stops
				// here, and syncing was never set.
				profileTask = null;
				if(startTasks){
					startDownloadTask();
				}
			}

			@Override
			public void onStartTasking() {
				// The running flag and START_SYNC are set only once the task actually starts, and
				// only for full syncs.
				if(startTasks){
					syncing = true;
					UpdateAction.throwEvent(context, FlavaEvent.START_SYNC);
				}			
			}
		});
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			profileTask.execute();
		else
			profileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
