/*
 * Shows the user's friends in a multi-choice list and sends the note identified by the "pid" extra
 * to the checked ones. onCreate wires the navigation bar, invite button and list, then posts
 * loadFriends 500 ms later. loadFriends fills friendItems, a list of maps holding a Friend and a
 * new-flag, which FriendAdapter renders. The navigation bar's right button runs sendToFriends,
 * which sends to the user IDs of the checked rows, then returns RESULT_OK and finishes. On an
 * expired or invalid login, both server calls start a background relogin that reruns the same
 * call, and a user picked in FindMyFriendActivity is inserted and checked at the top.
 */
package net.braremex.flava.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.Friend;
import com.gm.common.model.FriendList;
import com.gm.common.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.tasks.FamSvcManager;
import net.braremex.flava.connection.tasks.OnClientCallback;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.UiNotificationUtil;

import org.apache.thrift.TException;

public class SendToFriendActivity extends FlavaActivity {

    /**
     * Keys of each friendItems map: FRIEND_KEY holds the Friend and IS_NEW_KEY holds a Boolean
     * that drives the "N" badge.
     */
    private static final String FRIEND_KEY = "friend";
    private static final String IS_NEW_KEY = "isNew";

    /**
     * Request codes that onActivityResult uses to tell the invite result from the find-friend
     * result.
     */
    private static final int REQUEST_FIND_FRIEND = 0;
    private static final int REQUEST_INVITE_FRIEND = 1;


    FriendAdapter adapter;
    ListView listView;
    NavigationBarView navigationBar;
    RelativeLayout inviteButton;
    DisplayImageOptions displayOptions;
    /**
     * Backing data for FriendAdapter; index i here is list position i, since the only extra list
     * row is a footer after all friends.
     */
    ArrayList<HashMap<String, Object>> friendItems = new ArrayList<>();

    ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Note id read from the "pid" extra; it is passed to the friend list query and the send call,
     * and forwarded to the invite screen as "notePid" and to the find screen as "pid".
     */
    String notePid = null;

    /**
     * Kept as fields so onDestroy can cancel the delayed first load.
     */
    Handler handler;
    Runnable runnable;


    /**
     * Opens the invite screen; its result only triggers a toast in onActivityResult.
     */
    View.OnClickListener inviteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.invite_button) {
                Intent intent = new Intent(SendToFriendActivity.this, InviteFriendActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("notePid", notePid);
                intent.putExtras(bundle);

                startActivityForResult(intent, REQUEST_INVITE_FRIEND);
            }
        }
    };


    /**
     * Only logs; tapping a row toggles its check through the list's multiple choice mode, not
     * here.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
            Logger.p("onItemClick pos=" + pos + ", arg3=" + arg3);
        }
    };


    /**
     * Returning true consumes the long press, so no item click follows it.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // uncheck everything if anything is checked, otherwise check everything
            boolean checked = false;
            // The array can keep entries with false for rows that were checked and later
            // unchecked, so each value is tested instead of relying on size.
            SparseBooleanArray array = listView.getCheckedItemPositions();

            for (int i = 0; i < array.size(); ++i) {
                if (array.valueAt(i)) {
                    checked = true;
                    break;
                }
            }

            // Loops over the adapter count, which leaves out the footer; e.g. three friends with
            // only row 1 checked end up with all three unchecked.
            for (int i = 0; i < adapter.getCount(); ++i) {
                listView.setItemChecked(i, checked ? false : true);
            }

            return true;
        }
    };

    /**
     * Returns silently while the navigation bar is synchronizing or when there is no auth token;
     * an empty selection shows an alert and sends nothing.
     */
    private void sendToFriends() {

        if (navigationBar.isNowSynchronizing()) {
            return;
        }

        FlavaAccountManager sm = FlavaAccountManager.getInstance(this);
        final String authToken = sm.getAuthToken();

        if (authToken != null) {
            SparseBooleanArray selected = listView.getCheckedItemPositions();
            List<String> userIds = new ArrayList<String>();
            for (int i = 0; i < selected.size(); ++i) {
                if (!selected.valueAt(i)) {
                    continue;
                }

                int key = selected.keyAt(i);
                // Checked positions index straight into friendItems because friend rows come
                // before the footer and the footer was added as non-selectable.
                HashMap<String, Object> value = (HashMap<String, Object>) listView.getItemAtPosition(key);
                Friend friend = (Friend) value.get(FRIEND_KEY);
                userIds.add(friend.user.userID);
            }

            if (userIds.size() == 0) {
                UiNotificationUtil.showAlertDialog(this, getString(R.string.st_send_to), getString(R.string.st_select_friend));
                return;
            }

            showProgressDialog();
            navigationBar.progressShow();

            // The callbacks hide the progress shown just above on both success and failure.
            FamSvcManager.getInstance(this).sendTo(authToken, notePid, userIds,
                    new OnClientCallback<Void>() {

                        // RESULT_OK is set before finishing so the caller can see that the send
                        // went through.
                        public void handleSendSuccess(Void ignore) {
                            navigationBar.progressHide();
                            hideProgressDialog();

                            SendToFriendActivity.this.setResult(SendToFriendActivity.RESULT_OK);
                            SendToFriendActivity.this.finish();
                        }

                        @Override
                        public void onException(Exception e) {
                            e.printStackTrace();
                            navigationBar.progressHide();
                            hideProgressDialog();

                            // Default message; it is cleared for auth errors because the relogin
                            // retry takes the place of an alert.
                            String errMsg = getString(R.string.st_err_server);

                            if (e.getCause() instanceof CoreException) {
                                CoreException sdm = (CoreException) e.getCause();

                                if (sdm.getWhat() == CoreErrCode.AUTH_EXPIRED
                                        || sdm.getWhat() == CoreErrCode.INVALID_AUTH) {
                                    errMsg = null;

                                    // After the relogin, sendToFriends runs again and re-reads the
                                    // auth token and the checked rows at that moment.
                                    TaskManager.flexibleExcute(
                                            new SyncManager.BackgroundRelogin(),
                                            new SyncManager.BackgroundReloginItem(SendToFriendActivity.this, new Runnable() {
                                                @Override
                                                public void run() {
                                                    sendToFriends();
                                                }
                                            })
                                    );

                                }

                            } else if (e.getCause() instanceof TException) {
                                // Yields the same message as the default, so a TException shows
                                // the generic server error.
                                errMsg = getString(R.string.st_err_server);
                            }


                            if (errMsg != null) {
                                UiNotificationUtil.showAlertDialog(SendToFriendActivity.this, getString(R.string.st_alert_title), errMsg);
                            }
                        }

                        @Override
                        public void onSuccess(Void result) {
                            handleSendSuccess(result);
                        }
                    });
        }
    }

    /**
     * Back is ignored while the navigation bar reports synchronizing, keeping the screen open
     * until the pending call ends.
     */
    @Override
    public void onBackPressed() {
        if (navigationBar.isNowSynchronizing()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * The right navigation button is the send action.
     */
    @Override
    public void onCLickRightButton() {
        super.onCLickRightButton();
        sendToFriends();
    }

    /**
     * Closes the screen without a result unless a synchronization is in progress.
     */
    @Override
    public void onClickCenterIcon() {
        super.onClickCenterIcon();
        if (navigationBar.isNowSynchronizing()) {
            return;
        }
        finish();
    }


    /**
     * Opens the friend search; the chosen user comes back through onActivityResult with
     * REQUEST_FIND_FRIEND.
     */
    @Override
    public void onClickSubRightButton() {
        super.onClickSubRightButton();

        Bundle bundle = new Bundle();
        bundle.putString("pid", notePid);
        Intent intent = new Intent(SendToFriendActivity.this, FindMyFriendActivity.class);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_FIND_FRIEND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_send_to_friend);

        notePid = getIntent().getStringExtra("pid");

        navigationBar = (NavigationBarView) findViewById(R.id.navibar);
        navigationBar.setOnClickNevigationBar(this);

        inviteButton = (RelativeLayout) findViewById(R.id.invite_button);
        inviteButton.setOnClickListener(inviteButtonClickListener);

        // The footer is added before setAdapter, which older platform versions require, and is
        // marked non-selectable so it takes no clicks or checks.
        View footerView = getLayoutInflater().inflate(R.layout.row_friend_list_footer, null);
        listView = (ListView) findViewById(R.id.send_to_listview);
        listView.addFooterView(footerView, -1, false);

        adapter = new FriendAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // Multiple choice mode makes taps toggle checks and gives getCheckedItemPositions the
        // selection that sendToFriends reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // A missing or failed profile URL shows the dummy profile image; images are cached on disk
        // only.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.profile_dummy4)
                .showImageOnFail(R.drawable.profile_dummy4)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        handler = new Handler();
        runnable = new Runnable() {
            public void run() {

                loadFriends();
            }
        };

        // The first load runs 500 ms after creation rather than inside onCreate.
        handler.postDelayed(runnable, 500);
    }

    /**
     * Removes the pending first load so it cannot run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called before every fetch so a reload, such as the retry after relogin, does not append
     * duplicates.
     */
    private void clearFriendList() {
        friendItems.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Same guards as sendToFriends: nothing happens while synchronizing or without an auth token.
     */
    private void loadFriends() {


        if (navigationBar.isNowSynchronizing()) {
            return;
        }

        FlavaAccountManager sm = FlavaAccountManager.getInstance(this);
        final String authToken = sm.getAuthToken();

        if (authToken != null) {
            showProgressDialog();
            navigationBar.progressShow();

            clearFriendList();

            FamSvcManager.getInstance(this).getFriendList(
                    authToken,
                    1,
                    99999,
                    notePid,
                    new OnClientCallback<FriendList>() {

                        // A null list leaves friendItems empty but still refreshes the list and
                        // hides the progress.
                        public void handleFriendList(FriendList friendList) {

                            if (friendList != null) {
                                for (Friend friend : friendList.friends) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put(IS_NEW_KEY, Boolean.FALSE);
                                    map.put(FRIEND_KEY, friend);
                                    friendItems.add(map);
                                }
                            }

                            adapter.notifyDataSetChanged();
                            navigationBar.progressHide();
                            hideProgressDialog();

                            if (friendList != null) {
                                Logger.p("doGetFriends: onSuccess count=" + friendList.getFriendsSize() + "/" + friendList.totalCount);
                            }

                        }

                        @Override
                        public void onException(Exception e) {
                            e.printStackTrace();
                            // Refreshes the list so the rows removed by clearFriendList disappear
                            // even though nothing was loaded.
                            adapter.notifyDataSetChanged();

                            navigationBar.progressHide();
                            hideProgressDialog();

                            String errMsg = getString(R.string.st_err_server);

                            if (e.getCause() instanceof CoreException) {
                                CoreException sdm = (CoreException) e.getCause();

                                if (sdm.getWhat() == CoreErrCode.AUTH_EXPIRED
                                        || sdm.getWhat() == CoreErrCode.INVALID_AUTH) {

                                    TaskManager.flexibleExcute(
                                            new SyncManager.BackgroundRelogin(),
                                            new SyncManager.BackgroundReloginItem(SendToFriendActivity.this, new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadFriends();
                                                }
                                            })
                                    );
                                    // The retried loadFriends clears and fills the list again, so
                                    // no alert is needed here.
                                    errMsg = null;

                                } else if (sdm.getWhat() == CoreErrCode.NOT_FOUND_DATA) {
                                    errMsg = null; // an empty friend list is not an error
                                }
                            } else if (e.getCause() instanceof TException) {
                                errMsg = getString(R.string.st_err_server);
                            }

                            if (errMsg != null) {
                                UiNotificationUtil.showAlertDialog(SendToFriendActivity.this, getString(R.string.st_alert_title), errMsg);
                            }

                            // Logs null when the alert was suppressed by relogin or by the no-data
                            // case.
                            Logger.p("doGetFriends onException=" + errMsg);
                        }

                        @Override
                        public void onSuccess(FriendList result) {
                            handleFriendList(result);
                        }
                    });
        }
    }

    /**
     * Only RESULT_OK is acted on; a cancelled invite or search changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_INVITE_FRIEND) {
            if (resultCode == RESULT_OK) {
                UiNotificationUtil.showToast(this, R.string.st_invite_complete);
            }
        } else if (requestCode == REQUEST_FIND_FRIEND) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The search screen returns the picked User as a serializable extra under
                // "result".
                User user = (User) bundle.getSerializable("result");

                Logger.p("RQCODE_FIND_FRIEND user=" + user.userID);

                Friend friend = new Friend();
                friend.user = user;

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(IS_NEW_KEY, Boolean.FALSE);
                map.put(FRIEND_KEY, friend);

                // Matching uses the maps' equality, which compares both entries, so the lookup is
                // tried with the flag FALSE and then TRUE, because a user added earlier from
                // search carries TRUE.
                boolean isExistUserInList = false;

                if (friendItems.contains(map)) {
                    isExistUserInList = true;
                } else {
                    map.put(IS_NEW_KEY, Boolean.TRUE);
                    if (friendItems.contains(map)) {
                        isExistUserInList = true;
                    }
                }

                SparseBooleanArray selected = null;

                if (isExistUserInList) {

                    UiNotificationUtil.showToast(this, R.string.st_exist_user_in_list);

                } else {

                    // A copy of the checked positions is taken before the insert, because
                    // clearChoices below empties the list's own array.
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    if (checked != null) {
                        selected = new SparseBooleanArray();
                        for (int i = 0; i < checked.size(); ++i) {
                            selected.put(checked.keyAt(i), checked.get(checked.keyAt(i)));
                        }
                    }

                    // Inserting at index 0 moves every existing row down by one, which makes the
                    // old checked positions stale, so they are cleared.
                    friendItems.add(0, map);
                    listView.clearChoices();
                }

                adapter.notifyDataSetChanged();

                if (!isExistUserInList) {
                    // restore earlier selections, shifted down by the row inserted at the top
                    if (selected != null && selected.size() != 0) {
                        // Example: with rows 0 and 2 checked before the insert, this loop checks
                        // rows 1 and 3; only true entries in the copy are restored.
                        for (int i = listView.getCount() - 1; i >= 1; --i) {
                            if (selected.get(i - 1)) {
                                listView.setItemChecked(i, true);
                            }
                        }
                    }

                    // The newly added user is checked, so it is included in the next send.
                    listView.setItemChecked(0, true);
                }
            }
        }
    }

    /**
     * Reads friendItems directly; getItemId returns 0 for every row, so row ids carry no meaning
     * here.
     */
    class FriendAdapter extends BaseAdapter {

        /**
         * One holder field is reassigned on every getView call rather than kept per row.
         */
        ViewHolder holder;


        @Override
        public int getCount() {
            return friendItems == null ? 0 : friendItems.size();
        }

        @Override
        public Object getItem(int i) {

            // Out-of-range or empty requests yield null instead of throwing.
            if (friendItems == null
                    || friendItems.size() == 0
                    || i >= friendItems.size()) {
                return null;
            }

            return friendItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {


            View row = convertView;

            // A recycled row already carries its ViewHolder in its tag, so the lookups below run
            // only when a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.row_friend_list, null);
                holder = new ViewHolder();


                holder.body = (LinearLayout) row.findViewById(R.id.body);

                holder.thumb = (ImageView) row.findViewById(R.id.friend_thumb);


                holder.title = (FlavaTextView) row.findViewById(R.id.list_friend_row_title);
                holder.checkBox = (RadioButton) row.findViewById(R.id.list_friend_row_checkbox);
                holder.badge = (FlavaTextView) row.findViewById(R.id.badge);
                row.setTag(holder);

            } else {
                holder = (ViewHolder) row.getTag();
            }

            HashMap<String, Object> item = (HashMap<String, Object>) getItem(i);
            Boolean isNew = (Boolean) item.get(IS_NEW_KEY);
            Friend friend = (Friend) item.get(FRIEND_KEY);

            // The row title shows the user ID.
            holder.title.setText(friend.user.userID);


            // The thumbnail URL is built from the user ID, and the image options set in onCreate
            // handle a missing or failed image.
            String useProfileImageUrl = Util.getUserProfileImageUrl(SendToFriendActivity.this, friend.user.userID);
            imageLoader.displayImage(useProfileImageUrl, holder.thumb, displayOptions);


            // The flag is TRUE only for users added from the find-friend result; loaded friends
            // are stored with FALSE.
            if (isNew) {
                holder.badge.setText("N");
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            return row;

        }

        /**
         * Caches each row's child views so rebinding avoids repeated findViewById calls.
         */
        class ViewHolder {
            public LinearLayout body;
            public ImageView thumb;
            public FlavaTextView title;
            public RadioButton checkBox;
            public FlavaTextView badge;
        }
    }

}
