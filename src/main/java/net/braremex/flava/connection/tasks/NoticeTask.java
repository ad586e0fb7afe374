/*
 * Fetches the latest notices from the WP service in the background and, on the UI thread, may show
 * the newest one as a dialog. Only the first list element is examined: a sticky notice newer than
 * the cached one is shown over the foreground activity and then cached. In both branches the
 * application is told about the first notice, or null.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gm.common.model.CoreException;
import com.gm.common.model.RecentNotice;
import com.gm.common.thrift.service.WPService;

import java.util.List;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.SoundManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.NoticeDialog;

import org.apache.thrift.TException;

public class NoticeTask extends AsyncTask<Void, Void, List<RecentNotice>> {

    Context context;

    public NoticeTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<RecentNotice> doInBackground(Void... params) {
        List<RecentNotice> notices = null;

        Logger.p("NoticeTask - getRecentNotice");

        WPService.Client client = (WPService.Client) ClientFactory.getInstance().createClient(
                Types.ClientType.WP,
                30 * 1000);

        // Either failure is only printed and leaves notices null, which onPostExecute handles the
        // same as an empty list.
        try {
            notices = client.getRecentNotice();
        } catch (CoreException e) {
            e.printStackTrace();
        } catch (TException e) {
            e.printStackTrace();
        }

        return notices;
    }

    @Override
    protected void onPostExecute(List<RecentNotice> recentNotices) {
        if (recentNotices != null && recentNotices.size() != 0 && recentNotices.get(0) != null) {
            RecentNotice localRecentNotice =
                    FlavaCacheManager.getInstance(context).getRecentNotice();
            if (((FlavaApplication) context.getApplicationContext())
                    .getForegroundActivity() != null) {
                // Dates compare by post_date: with cached 100 and fetched 150 the dialog shows and
                // the 150 notice is cached, so the next fetch of that notice shows nothing; a
                // newer notice that is not sticky is not cached and is compared again on the next
                // run.
                if (localRecentNotice == null || // not saved any notice
                        localRecentNotice.getPost_date()
                                < recentNotices.get(0).getPost_date()) { // new notice
                    if (recentNotices.get(0).isIsSticky()) {
                        // A cancelled task skips the sound and dialog but still updates the
                        // application below.
                        if (!isCancelled()) {
                            SoundManager.getInstance().play(Types.SoundEffectType.NOTI2.toString());
                            NoticeDialog dialog =
                                    new NoticeDialog(((FlavaApplication) context.getApplicationContext())
                                            .getForegroundActivity());
                            dialog.show(recentNotices.get(0));
                            FlavaCacheManager.getInstance(context).setRecentNotice(
                                    recentNotices.get(0));
                        }
                    }
                }
            }

            ((FlavaApplication)context.getApplicationContext()).onUpdateRecentNotice(recentNotices.get(0));
        } else {
            ((FlavaApplication)context.getApplicationContext()).onUpdateRecentNotice(null);
        }
    }
}
