/*
 * Retries sign-in off the main thread: doInBackground reads four account strings from a
 * BackgroundSignInItem and calls the user service's signIn through a client from ClientFactory. A
 * service or transport error cancels the task, so the framework runs onCancelled instead of
 * onPostExecute. On success, onPostExecute goes through onSignInResult to hand the AuthResult to
 * FlavaAccountManager and broadcast a LOGIN event, and a null result is only logged.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gm.common.model.AuthResult;
import com.gm.common.model.CoreException;
import com.gm.common.thrift.service.UserService;

import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

import org.apache.thrift.TException;

class BackgroundSignInTask extends AsyncTask<BackgroundSignInTask.BackgroundSignInItem, Void, AuthResult>{
	BackgroundSignInItem item = null;

	@Override
	protected AuthResult doInBackground(BackgroundSignInItem... items) {
		Logger.p("background-re-try-get-authtoken-");
		// Stored in a field because onSignInResult later needs its Context; only the first vararg
		// is used.
		item = items[0];
		String[] info = item.getAccountInfo();
		UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);
		AuthResult result = null;
		try {
			// info must hold at least four entries, passed in order as the signIn arguments.
			result = client.signIn(info[0], info[1],info[2],info[3]);

		} catch (CoreException e) {
			e.printStackTrace();
			// cancel(true) makes the framework call onCancelled rather than onPostExecute, so this
			// null result is never delivered.
			cancel(true);
		} catch (TException e) {
			e.printStackTrace();
			cancel(true);
		}

		return result;
	}

	protected void onSignInResult(AuthResult result){
		super.onPostExecute(result);

		// Also guards against a cancellation that arrives after doInBackground has returned.
		if(isCancelled()){return;}
		if(result == null){
			Logger.p("background-re-try-get-authtoken- fail");
		}else{
			FlavaAccountManager.getInstance(item.getContext()).requestLogin(result);
			Logger.p("background-re-try-get-authtoken- success");
			UpdateAction.throwEvent(item.getContext(), Types.FlavaEvent.LOGIN);
		}
	}

	public static class BackgroundSignInItem{
		private String[] accountInfo;
		private Context context;
		private AsyncTask task;

		/**
		 * Private, so only code inside BackgroundSignInTask can build an item.
		 */
		private BackgroundSignInItem(String[] accountInfo, Context context, AsyncTask task){
			this.accountInfo = accountInfo;
			this.context = context;
			this.task = task;
		}

		public String[] getAccountInfo() {
			return accountInfo;
		}

		public Context getContext() {
			return context;
		}

		public AsyncTask getTask() {
			return task;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		Logger.p("background-re-try-get-authtoken- cancelled");
	}

	@Override
	protected void onPostExecute(AuthResult result) {
		onSignInResult(result);
	}
}
