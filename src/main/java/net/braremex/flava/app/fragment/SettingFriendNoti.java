/*
 * Lists the friends returned by getInOutboundFriends, each with an alarm toggle, and keeps the
 * ListView's checked state equal to each Friend's alarm flag. doGetFriends empties and refills the
 * shared friends list. A row tap goes through itemClickListener to updateAlarm, which sends the
 * row's new state with setAlarm and stores it in the model only when the server answers true.
 * Every reply rebinds the list and getView re-applies setItemChecked from isAlarm, so a refused or
 * failed change falls back to the stored value. The loading bar's visibility is the busy flag, and
 * token failures trigger a background relogin and then a retry.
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
import android.widget.RadioButton;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;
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
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SettingFriendNoti extends Fragment {

	FriendNotiAdapter adapter;
    /**
     * Backing list for the adapter. Its index equals the ListView position because the list has no
     * header views.
     */
    ArrayList<Friend> friends = new ArrayList<Friend>();
	
	/**
	 * Also the busy flag: visible means a request is in flight. It is null outside the view's
	 * lifetime, and isNowLoading then reports false.
	 */
	ProgressBar         loadingProgress;
	
    ListView                             listView;

    DisplayImageOptions displayOptions;
    
    ImageLoader         imageLoader = ImageLoader.getInstance();

    private void clearFriends() {

        friends.clear();

    }
    
    /**
     * True only while the bar exists and is visible. Both requests return early on true, so a
     * reload cannot clear friends while updateAlarm still holds a position into it.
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

        adapter = new FriendNotiAdapter();
        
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
    	
        View v = inflater.inflate(R.layout.frag_setting_friend_noti, container, false);

        loadingProgress = (ProgressBar)v.findViewById(R.id.loading_progress);

        View footer = inflater.inflate(R.layout.row_friend_list_footer, null);
        
        listView = (ListView)v.findViewById(R.id.friend_listview);
        // The footer is not selectable, so taps on it never reach itemClickListener, and getItem
        // returns null for its index. It is added before setAdapter, which older platform versions
        // of ListView require.
        listView.addFooterView(footer, Integer.valueOf(-1), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Multiple choice lets each row keep its own checked state, which getView sets from the
        // model on every bind.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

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
     * Reloads every entry. Does nothing while a request is in flight or when no auth token is
     * stored.
     */
    public void doGetFriends() {
        if (isNowLoading()) return;

        final FlavaAccountManager am = FlavaAccountManager.getInstance(getActivity());
        final String token = am.getAuthToken();
        if (token == null) return;

        showLoading();

        // Rows are emptied at once so stale entries vanish while the request runs.
        clearFriends();
        adapter.notifyDataSetChanged();

        OnClientCallback callback = new OnClientCallback() {

            public void handleSuccess(FriendList result) {
                if (listView != null) {
                    if (result != null) {
                        for (Friend friend : result.friends)
                        	friends.add(friend);
                    }
                    // Notified even for a null result, which leaves the emptied list on screen.
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    Logger.p("doGetFriends - onSuccess=" + (result != null ? result.getFriendsSize() + "/" + result.totalCount : null));
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();

                if (listView != null) {
                    // The bar is hidden before any relogin so the retried doGetFriends passes its
                    // own busy check.
                    hideLoading();

                    // Default text, kept for every cause the branches below do not clear.
                    String msgErr = getString(R.string.st_err_server);

                    adapter.notifyDataSetChanged();

                    if (e.getCause() instanceof CoreException) {

                        CoreException ce = (CoreException) e.getCause();

                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {

                            msgErr = null;

                            // Token problems show no toast; after the background relogin the
                            // Runnable reloads the list from scratch.
                            TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                    doGetFriends();
                                }
                            }));

                        } else if (ce.getWhat() == CoreErrCode.NOT_FOUND_DATA) {

                            // Missing data counts as an empty list and shows no toast.
                            msgErr = null;

                        }

                    } else {

                        if (e.getCause() instanceof TException) {
                            // Sets the text the message already holds, so every non-CoreException
                            // cause ends in the server-error toast.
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
                handleSuccess((FriendList) o);
            }
        };

        FamSvcManager.getInstance(getActivity()).getInOutboundFriends(token, 0, 1, 99999, callback);

    }

    private void updateAlarm(final boolean isAlarm, final int position) {
    	
    	if ( isNowLoading() ) return;
    	
    	final FlavaAccountManager am = FlavaAccountManager.getInstance(getActivity());
        final String token = am.getAuthToken();
        if (token == null) return;
    	
    	// A null listView means the view is gone, for instance when a relogin retry runs late, so
    	// there is nothing to update.
    	if ( listView == null )return;
    	showLoading();
    	// Stays disabled until either callback enables it again.
    	listView.setEnabled(false);
    	
        // Snapshot used for the request only; the success path looks the row up again by position.
        final Friend friend = (Friend) adapter.getItem(position);
        Logger.p("doAlarm: " + friend.user.userID + ", " + isAlarm);
        
        OnClientCallback callback = new OnClientCallback() {

            public void handleSuccess(Boolean result) {
                if (listView != null) {
                    // Only an explicit true changes the model. Example: a friend with the alarm
                    // off is tapped, so isAlarm is true; a true reply sets the flag and the row
                    // stays checked, while false or null leaves it off and the rebind below clears
                    // the check.
                    if (result != null && result) {
                    	Friend cur = (Friend) adapter.getItem(position);
                    	cur.setAlarm(isAlarm);
                    }
                    hideLoading();
                    listView.setEnabled(true);
                    // Rebinding runs setItemChecked from isAlarm for each visible row, so the
                    // checks match the model again.
                    adapter.notifyDataSetChanged();
                    Logger.p("doAlarm - onSuccess result:" + result + " isAlarm=" + isAlarm);
                }
            }

            @Override
            public void onException(Exception e) {
                e.printStackTrace();

                if (listView != null) {
                    hideLoading();
                    listView.setEnabled(true);
                    // Rebinds so the tapped row's check returns to the stored alarm value.
                    adapter.notifyDataSetChanged();
                    // Every CoreException other than the two token codes keeps this text; no code
                    // here is treated as silent.
                    String msgErr = getString(R.string.st_err_server);

                    if (e.getCause() instanceof CoreException) {

                        CoreException ce = (CoreException) e.getCause();

                        if (ce.getWhat() == CoreErrCode.AUTH_EXPIRED || ce.getWhat() == CoreErrCode.INVALID_AUTH) {

                            msgErr = null;

                            // Token problems show no toast; after the background relogin the same
                            // position and value are sent again.
                            TaskManager.flexibleExcute(new SyncManager.BackgroundRelogin(), new SyncManager.BackgroundReloginItem(getActivity(), new Runnable() {
                                @Override
                                public void run() {
                                	updateAlarm(isAlarm, position);
                                }
                            }));

                        }

                    } else {

                        if (e.getCause() instanceof TException) {

                            msgErr = getString(R.string.st_err_server);
                        }

                    }

                    if (msgErr != null) {
                        UiNotificationUtil.showToast(getActivity(), msgErr);
                    }

                    Logger.p("doAlarm - onException: isAlarm=" + isAlarm);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        };

        FamSvcManager.getInstance(getActivity()).setAlarm(token, friend.user.userID, isAlarm, callback);
    }

    
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        // Clearing friends and nulling the views makes every late callback skip its UI work, and
        // isNowLoading reports false until a new view exists.
        friends.clear();

        loadingProgress = null;
        listView = null;

        super.onDestroyView();
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Reads the tapped row's radio button and sends its state as the wanted alarm value.
        	// The click position is the ListView's, which equals the adapter index here.
        	RadioButton chkbox = (RadioButton)view.findViewById(R.id.list_friend_row_checkbox);
        	updateAlarm(chkbox.isChecked(), position);
        }
    };
    
    /**
     * Renders friends as rows with an alarm check. The check state lives in the ListView's choice
     * state and is rewritten from the model each time a row is bound.
     */
    class FriendNotiAdapter extends BaseAdapter {
    	
    	/**
    	 * Holds only the holder of the row bound last; getView reassigns it on every call.
    	 */
    	FriendNotiViewHolder viewHolder;
    	
        @Override
        public int getCount() {
            return friends == null ? 0 : friends.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions such as the footer's index.
            return (friends == null || friends.size() == 0 || position >= friends.size()) ? null : friends.get(position);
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
                convertView = vi.inflate(R.layout.row_friend_list, null);

                viewHolder = new FriendNotiViewHolder();
                viewHolder.body = (LinearLayout) convertView.findViewById(R.id.body);
                viewHolder.thumb = (ImageView) convertView.findViewById(R.id.friend_thumb);
                viewHolder.title = (FlavaTextView) convertView.findViewById(R.id.list_friend_row_title);
                viewHolder.checkbox = (RadioButton) convertView.findViewById(R.id.list_friend_row_checkbox);
                // The alarm-styled check drawable is the same for every row, so it is set only
                // when a row is inflated.
                viewHolder.checkbox.setButtonDrawable(R.drawable.selector_checkbox_alarm);
                viewHolder.badge = (FlavaTextView) convertView.findViewById(R.id.badge);
                viewHolder.badge.setVisibility(View.GONE);

                convertView.setTag(viewHolder);

            } else {
                // 재활용된 뷰의 태그를 이용해서 내부의 서브 뷰의 레퍼런스 복원
                viewHolder = (FriendNotiViewHolder) convertView.getTag();
            }

            final Friend friend = (Friend) getItem(position);

            viewHolder.title.setText(friend.user.userID);

            String url = Util.getUserProfileImageUrl(getActivity(), friend.user.userID);

            // After the thumbnail request, the row's checked state is set from friend.isAlarm(),
            // so recycled rows never keep the check of the friend they showed before.
            imageLoader.displayImage(url, viewHolder.thumb, displayOptions);
            
            ((ListView)parent).setItemChecked(position, friend.isAlarm());
            
            return convertView;
        }

        /**
         * Caches the row's subviews in the row tag so that rebinding a recycled row needs no
         * findViewById lookups.
         */
        class FriendNotiViewHolder {
            public LinearLayout body;
            public ImageView thumb;
            public FlavaTextView title;
            public RadioButton checkbox;
            public FlavaTextView badge;
        }
        
    }
}
