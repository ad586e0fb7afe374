/*
 * Shows the account's block list in a ListView and lets each row be unblocked. doGetFriends
 * empties the shared users list, asks FamSvcManager.getBlockList for the entries and refills the
 * list in its callback. Each row's button goes through rowButtonClickListener to unblockFriend,
 * which calls setBlock with false and removes the row when the call succeeds. While the view
 * exists, the loading bar's visibility serves as the busy flag, so a new request is refused while
 * one is in flight. Both requests answer an expired or invalid token with a background relogin and
 * then run again, and their callbacks skip all UI work once onDestroyView has nulled listView.
 */
package net.braremex.flava.app.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.model.UserList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaButton;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SettingBlockedFriends extends Fragment {

	/**
	 * Also the busy flag: visible means a request is in flight. It is null before onCreateView and
	 * after onDestroyView, and isNowLoading then reports false.
	 */
	ProgressBar         loadingProgress;
    BlockedFriendAdapter adapter;
    /**
     * Backing list for the adapter, filled by doGetFriends and shrunk by unblockFriend. ListView
     * positions index straight into it because the list has no header views.
     */
    ArrayList<User> users = new ArrayList<User>();
    /**
     * Set in onCreateView and nulled in onDestroyView; the callbacks test it to learn whether the
     * view still exists.
     */
    ListView                             listView;

    DisplayImageOptions displayOptions;
    ImageLoader         imageLoader = ImageLoader.getInstance();

    private void clearUsers() {
        users.clear();
    }
    
    /**
     * True only while the bar exists and is visible. doGetFriends and unblockFriend both return
     * early on true, so a reload cannot clear users while an unblock still holds an index into it.
     */
    public boolean isNowLoading() {
        if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance, so it outlives view re-creation and is ready for
        // onCreateView to attach.
        adapter = new BlockedFriendAdapter();


        // Rows with no image URI or a failed download show the placeholder profile drawable;
        // images are cached on disk but not in memory.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.profile_dummy4)
                .showImageOnFail(R.drawable.profile_dummy4)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_setting_blocked_friends, container, false);

        loadingProgress = (ProgressBar)v.findViewById(R.id.loading_progress);

        View footer = inflater.inflate(R.layout.row_friend_list_footer, null);

        listView = (ListView)v.findViewById(R.id.friend_listview);
        // The footer is not selectable and sits at index users.size(), where getItem returns null.
        // It is added before setAdapter, which older platform versions of ListView require.
        listView.addFooterView(footer, Integer.valueOf(-1), false);
        listView.setAdapter(adapter);

        return v;
    }

    private void showLoading() {
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads the whole block list. Returns without doing anything while a request is in flight or
     * when no auth token is stored.
     */
    public void doGetFriends() {
        if (isNowLoading()) return;

        final FlavaAccountManager am = FlavaAccountManager.getInstance(getActivity());
        final String token = am.getAuthToken();
        if (token == null) return;

        showLoading();

        // Rows are emptied at once so stale entries vanish while the request runs.
        clearUsers();
        adapter.notifyDataSetChanged();

        OnClientCallback callback = new OnClientCallback() {

            public void handleSuccess(UserList result) {
                if (listView != null) {
                    if (result != null) {
                        for (User user : result.users)
                            users.add(user);
                    }
                    // Notified even when result is null, which leaves the emptied list on screen.
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    Logger.p("doGetFriends - onSuccess=" + (result != null ? result.getUsersSize() + "/" + result.totalCount : null));
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();

                if (listView != null) {
                    // The bar is hidden before any relogin so the retried doGetFriends is not
                    // stopped by its own busy check.
                    hideLoading();

                    // Default text. Any cause the branches below do not clear keeps it, including
                    // CoreException codes other than the ones handled and any cause that is not a
                    // CoreException.
                    String msgErr = getString(R.string.st_err_server);

                    adapter.notifyDataSetChanged();

                    if (e.getCause() instanceof CoreException) {

                        CoreException ce = (CoreException) e.getCause();

                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {

                            // Token problems show no toast; after the background relogin the
                            // Runnable reloads the list from scratch.
                            msgErr = null;

                            TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    doGetFriends();
                                }
                            }));

                        } else if (ce.getWhat() == CoreErrCode.NOT_FOUND_DATA) {

                            // No data is treated as an empty block list, so the emptied list stays
                            // on screen without a toast.
                            msgErr = null;

                        }

                    } else {

                        // Sets the text the message already holds, so every non-CoreException
                        // cause ends in the server-error toast.
                        if (e.getCause() instanceof TException) {
                            msgErr = getString(R.string.st_err_server);
                        }

                    }

                    if (msgErr != null) {
                        UiNotificationUtil.showToast(getActivity(), msgErr);
                    }

                    Logger.p("doGetFriends onException=" + msgErr);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((UserList) o);
            }
        };

        FamSvcManager.getInstance(getActivity()).getBlockList(token, 1, 99999, callback);
    }

    /**
     * position is an adapter index taken at tap time. It picks the user and is the index removed on
     * success; the relogin retry looks the user up again.
     */
    private void unblockFriend(final int position) {
    	
    	// Same busy guard as doGetFriends, so a second tap during a request is ignored.
    	if ( isNowLoading() ) return;
    	
    	final FlavaAccountManager am = FlavaAccountManager.getInstance(getActivity());
        final String token = am.getAuthToken();
        if (token == null) return;
    	
    	showLoading();
    	// Stays disabled until either callback enables it again.
    	listView.setEnabled(false);
    	
        // Captured now for the request and for the relogin retry; the server receives the user's
        // ID, not the index.
        final User user = (User) adapter.getItem(position);
        Logger.p("doUnblock: " + user.userID);
        
        OnClientCallback callback = new OnClientCallback() {

            public void handleSuccess(Void result) {
                if (listView != null) {
                    // Removes by the tap-time index. Example: unblocking the third row removes
                    // users.get(2) and the rows below move up one. The index still fits because
                    // the busy flag kept doGetFriends from refilling the list in the meantime.
                    users.remove(position);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    listView.setEnabled(true);
                    Logger.p("doUnblock - onSuccess");
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();

                if (listView != null) {
                    // Hidden and enabled again before any relogin, so the retried unblockFriend
                    // passes the busy check.
                    hideLoading();
                    listView.setEnabled(true);

                    String msgErr = getString(R.string.st_err_server);

                    if (e.getCause() instanceof CoreException) {

                        CoreException ce = (CoreException) e.getCause();

                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {

                            msgErr = null;

                            TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                	// The list may be reloaded before the relogin finishes. If the
                                	// user moved from index 3 to 1, the retry unblocks index 1; if
                                	// the user is gone, indexOf gives -1 and nothing is sent.
                                	int index = users.indexOf(user);
                                	if (listView != null && index >= 0)
                                		unblockFriend(index);
                                }
                            }));

                        } else if (ce.getWhat() == CoreErrCode.NOT_FOUND_DATA) {

                            // No-data failures stay silent and the row stays in the list.
                            msgErr = null;

                        }

                    } else {

                        if (e.getCause() instanceof TException) {

                            msgErr = getString(R.string.st_err_server);
                        }

                    }

                    if (msgErr != null) {
                        UiNotificationUtil.showToast(getActivity(), msgErr);
                    }

                    Logger.p("doUnblock - onException");
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Void) o);
            }
        };

        FamSvcManager.getInstance(getActivity()).setBlock(token, user.userID, false, callback);
    }
    
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Clearing users and nulling the views makes every late callback skip its UI work, and
        // isNowLoading reports false until a new view exists.
        users.clear();

        loadingProgress = null;
        listView = null;

        super.onDestroyView();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    View.OnClickListener rowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            // Maps the tapped button back to its row's position, so a recycled row needs no new
            // listener. INVALID_POSITION comes back when the button no longer sits inside a row of
            // the list.
            final int position = listView.getPositionForView(v);

            if (position != AdapterView.INVALID_POSITION) {
            	unblockFriend(position);
            }
        }
    };

    /**
     * Renders users as rows with an unblock button. All row content comes from users, and button
     * taps are resolved by rowButtonClickListener.
     */
    class BlockedFriendAdapter extends BaseAdapter {
    	
    	/**
    	 * Holds only the holder of the row bound last; getView reassigns it on every call.
    	 */
    	BlockedFriendViewHolder viewHolder;
    	
        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions such as the footer's index.
            return (users == null || users.size() == 0 || position >= users.size()) ? null : users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids carry no meaning here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
            	
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.row_my_friends, null);

                viewHolder = new BlockedFriendViewHolder();
                viewHolder.position = position;
                viewHolder.body = (LinearLayout) convertView.findViewById(R.id.body);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.friend_thumb);
                viewHolder.thumbMask = (ImageView) convertView.findViewById(R.id.friend_thumb_mask);
                viewHolder.title = (FlavaTextView) convertView.findViewById(R.id.list_friend_row_title);
                viewHolder.accessoryButton = (FlavaButton) convertView.findViewById(R.id.row_accessory_btn);
                // The label and the click listener are the same for every row, so they are set
                // only when a row is inflated.
                viewHolder.accessoryButton.setText(getString(R.string.st_unblock));
                viewHolder.badge = (FlavaTextView) convertView.findViewById(R.id.badge);
                viewHolder.badge.setVisibility(View.GONE);

                convertView.setTag(viewHolder);

                viewHolder.accessoryButton.setOnClickListener(rowButtonClickListener);

            } else {
                // 재활용된 뷰의 태그를 이용해서 내부의 서브 뷰의 레퍼런스 복원
                viewHolder = (BlockedFriendViewHolder) convertView.getTag();
            }

            final User user = (User) getItem(position);

            viewHolder.title.setText(user.userID);

            String url = Util.getUserProfileImageUrl(getActivity(), user.userID);

            // A recycled row passes its old ImageView, and the loader puts the current user's
            // image into it.
            imageLoader.displayImage(url, viewHolder.thumb, displayOptions);

            return convertView;
        }

        /**
         * Caches the row's subviews in the row tag so that rebinding a recycled row needs no
         * findViewById lookups.
         */
        class BlockedFriendViewHolder {
            public int position;
            public LinearLayout body;
            public ImageView thumb;
            public ImageView thumbMask;
            public FlavaTextView title;
            public FlavaButton accessoryButton;
            public FlavaTextView badge;
        }
    }
}
