/*
 * Shares a note through the app picked from a dialog list, using a single-page URL that is either
 * passed in or created on the server for the note's pid. doInBackground picks the chosen list item
 * and gets the URL. onPostExecute shows an error toast when there is no URL; otherwise it logs
 * Flurry events, launches the share with the item's extras and the note title, and asks the
 * application to check the note's share info when the URL is new.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.thrift.service.GMCloudService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaExternalAppLauncher;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.ListDialogAdapter.FlavaDialogListItem;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SinglePageTask extends AsyncTask<Integer, Void, String> {
	Context context;
	FlavaNote note;
	String singlePageUrl;
    /**
     * Set in doInBackground and read in onPostExecute; stays null if no item matches the given
     * index.
     */
    FlavaDialogListItem selectedItem = null;

	ArrayList<FlavaDialogListItem> items = new ArrayList<FlavaDialogListItem>();

	public SinglePageTask(Context context, FlavaNote note, ArrayList<FlavaDialogListItem> items, String singlePageUrl) {
		this.context = context;
		this.note = note;
		this.items = items;
		this.singlePageUrl = singlePageUrl;
	}
	
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(Integer... indexes) {
        // The item whose index equals the first argument is chosen; with duplicate indexes the
        // last match wins.
        for (FlavaDialogListItem item : items) {
            if (item.index == indexes[0]) {
                selectedItem = item;
            }
        }

		String url = null;

        if (singlePageUrl != null) {
		    url = singlePageUrl;
        } else {
            GMCloudService.Client client = (GMCloudService.Client) ClientFactory
                    .getInstance().getClient(Types.ClientType.GM_CLOUD);

            try {
                url = client.setSinglepage(
                        FlavaAccountManager.getInstance(context).getAuthToken(), note.pid,
                        true);
            } catch (CoreException e) {
                // On expired auth the app is marked invalidated and a background relogin is
                // started; url stays null, so the user sees the unknown-error toast and the share
                // is not performed.
                if (e.what == CoreErrCode.AUTH_EXPIRED) {
                    ((FlavaApplication) context.getApplicationContext()).setInvalidatedAuth(true);

                    SyncManager.BackgroundRelogin task = new SyncManager.BackgroundRelogin();

                    TaskManager.flexibleExcute(task, new SyncManager.BackgroundReloginItem(context,
                            new Runnable() {

                                @Override
                                public void run() {

                                }
                            }));
                }

            } catch (TException e) {
                e.printStackTrace();
            }
        }

		return url;
	}

	public String getFlurryAction(FlavaDialogListItem item) {
		// Returns the same share action whatever item is given.
		return Types.FlurryAction.DetailView_Action_Share.toString();
	}
	
	@Override
	protected void onPostExecute(String url) {
		if (url == null) {
			UiNotificationUtil.showToast(context, context.getString(R.string.st_unknown_err));
		} else {
			// 공유 항목 클릭 이벤트 로깅
			String flurryEvent = getFlurryAction(selectedItem);
			if (flurryEvent != null) {
				FlurryAgent.logEvent(flurryEvent);
			}

			FlavaExternalAppLauncher.share(context, selectedItem.extra1,
					selectedItem.extra2, note.title, url);

			// 생성한 국가별 SinglePage 로깅
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Locale.getDefault().toString(), url);

			FlurryAgent.logEvent(
					Types.FlurryAction.DetailView_Action_CreateSinglePage.toString(),
					params);
			
			// Only a URL created by this task triggers checkFlavaNoteShareInfo.
			if (singlePageUrl == null) {
				((FlavaApplication)context.getApplicationContext())
					.checkFlavaNoteShareInfo(note.pid);
			}
		}
	}
}
