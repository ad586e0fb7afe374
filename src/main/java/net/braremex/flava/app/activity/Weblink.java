/*
 * Lets the user pick a web link to attach. A URL typed, pasted from the clipboard or passed in the
 * intent is normalized and classified by UrlTask. YouTube and Vimeo links get their preview item
 * from the video APIs. Other links must pass a domain check, after which PreviewTask downloads the
 * page, reads its title and turns its images into thumbnails. Both tasks append WeblinkItems to
 * the items list, which ItemAdapter draws in a grid. Selecting an item copies the current
 * searchState URL, title field text and type into it and makes it the attachment. On pause the
 * list, URL and attached item are stored in AttachmentManager, and onCreate restores them.
 */
package net.braremex.flava.app.activity;

import static net.braremex.flava.types.Types.ImageDownloadAction.INVALIDATE;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.R;
import net.braremex.flava.connection.GoogleApi;
import net.braremex.flava.connection.HTTPClient;
import net.braremex.flava.connection.ImageDownloadManager;
import net.braremex.flava.connection.VimeoApi;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.interfaces.OnKeySearch;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.UrlType;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.util.UrlChecker;
import net.braremex.flava.view.EffectiveImageView;
import net.braremex.flava.view.RecyclableDrawable;
import net.braremex.flava.view.UiNotificationUtil;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementNames;
import net.htmlparser.jericho.Source;

public class Weblink extends FlavaSearchActivity {

    @SuppressWarnings("unused")
    private static final int GRID_COLUMNS = 4;

    private GridView resultGrid;
    private ItemAdapter adapter;
    private EditText titleEdit;
    /**
     * Backing list for the grid. It is replaced wholesale when temporary data is restored, and it
     * is cleared on each new search. It is only modified on the UI thread, because the adapter
     * reads it there.
     */
    private ArrayList<WeblinkItem> items = new ArrayList<WeblinkItem>();
    /**
     * Describes the link being searched. It is created lazily by setSearchWord and replaced by
     * each key search. The background tasks write its title, type and final URL, and selectItem
     * copies them into the chosen item.
     */
    private SearchState searchState = null;
    private PreviewTask previewTask;
    /**
     * The current URL-classifying task. It is cancelled and replaced by startUrlTask, and set to
     * null when it finishes or is cancelled while still current.
     */
    private UrlTask urlTask;
    private HTTPClient httpClient;
    private FrameLayout headLineContainer;

    /**
     * Only one clipboard flavour is set, chosen by API level in onCreate: clipboard and
     * clipListener on API 11 and above, legacyClipboard below.
     */
    private ClipboardManager clipboard = null;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = null;
    private android.text.ClipboardManager legacyClipboard = null;


    @SuppressLint("NewApi")
    private String getClipboardUrl() {
        String clipText = null;
        if (Build.VERSION.SDK_INT < 11) {
            // On the legacy path, any exception, such as one from missing clip text, is printed
            // and leaves clipText null.
            try {
                clipText = legacyClipboard.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only the first clip item is read, and only when it has text and the clip's first
            // MIME type contains text/plain.
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                ClipData.Item item = clip.getItemAt(0);
                if (item.getText() != null && clip.getDescription().getMimeType(0).contains("text/plain")) {
                    clipText = item.getText().toString();
                }
            }
        }
        if (clipText != null) {
            if (clipText.contains("http://") || clipText.contains("https://")) {
                return clipText;
            }
        }
        return null;
    }


    /**
     * Only hides the header when the list is empty; nothing here shows it again.
     */
    private void updateHeadLineVisibility() {
        if (this.items.size() <= 0) {
            this.headLineContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Commits the attached item. If the attachment view has a thumbnail, it is compressed at
     * quality 80 into the file named by the second entry of FileNameGenerator.getFileNames(type).
     * The Attachment is then built from the attached item's title, URL and type code, with thumb
     * set only when a file was written. Finally it is registered with AttachmentManager along with
     * the item.
     */
    void connectTapjoy() {
        WeblinkItem attachedItem = (WeblinkItem) attachmentView.getAttachedObject();
        String[] imgFileNames = null;
        Bitmap thumbnail = this.attachmentView.getAttachmentThumbnail();
        if (thumbnail != null) {
            imgFileNames = FileNameGenerator.getFileNames(this.type);
            OutputStream fos = DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(imgFileNames[1]);
            try {
                thumbnail.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        WeblinkItem visible = (WeblinkItem) this.attachmentView.getAttachedObject();
        Attachment attachment = new Attachment();
        attachment.type = this.type;
        attachment.title = visible.title;
        if (thumbnail != null) {
            attachment.thumb = imgFileNames[1];
        }
        attachment.url = visible.url;
        attachment.urltype = "" + visible.urlType;

        AttachmentManager.getInstance().addAttachment(attachment, attachedItem);
    }

    /**
     * Makes the given item the single selected attachment. If the title field is blank it is first
     * filled from the item. The item's url, title and urlType are then overwritten from
     * searchState and the title field, so a thumbnail item ends up carrying the searched page URL,
     * not its image URL.
     */
    void selectItem(WeblinkItem t) {
        if (t != null) {
            if (titleEdit.getText().toString().trim().equals("")) {
                titleEdit.setText(t.title);
            }
            t.url = this.searchState.url;
            t.title = titleEdit.getText().toString().trim();
            t.urlType = this.searchState.urlType;
            setAttachment(AttachmentType.WEBLINK, t);
            // Clears every other selection so at most one grid cell shows the selected frame.
            for (WeblinkItem item : this.items) {
                item.isSelected = false;
            }
            t.isSelected = true;
            adapter.notifyDataSetChanged();
            this.updateHeadLineVisibility();
        }
    }


    @SuppressLint("NewApi")
    void startUrlTask() {
        // Cancels any running task, with interrupt, so only the latest search can update the list.
        if (this.urlTask != null)
            this.urlTask.cancel(true);

        this.urlTask = new UrlTask();

        if (Build.VERSION.SDK_INT < 11) {
            this.urlTask.execute();
        } else {
            this.urlTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    public void onCLickRightButton() {
        if (!this.attachmentView.isAttached()) {
            AttachmentManager.getInstance().removeAttachment(this.type);
        } else {
            this.connectTapjoy();
        }
        finish();
    }

    @Override
    public void onClickCenterIcon() {
        super.onClickCenterIcon();
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        httpClient = new HTTPClient(this);
        this.type = AttachmentType.WEBLINK;

        // Below API 11 no change listener is registered, so the clipboard is only read once, in
        // the last branch below.
        if (Build.VERSION.SDK_INT < 11) {
            legacyClipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        } else {
            clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {

                @Override
                public void onPrimaryClipChanged() {
                    // A clipboard change only prefills the search box when nothing is attached and
                    // the box is empty, so it never overwrites what the user typed.
                    if (attachmentView.getAttachedObject() == null && !isAttached()) {
                        if (getSearchWord().isEmpty()) {
                            String clipUrl = getClipboardUrl();
                            if (clipUrl != null) {
                                setSearchWord(clipUrl);
                            }
                        }
                    }
                }
            };
            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.addPrimaryClipChangedListener(clipListener);
        }

        this.setFinishAnimation();
        this.setContentView(R.layout.act_weblink);
        this.goneIcon();

        this.resultGrid = (GridView) this.findViewById(R.id.weblink_list);
        this.resultGrid.setOnItemClickListener(this.itemClickListener);
        this.titleEdit = (EditText) this.findViewById(R.id.weblink_title);
        this.titleEdit.addTextChangedListener(this.titleWatcher);
        headLineContainer = (FrameLayout) findViewById(R.id.sectionHeadLine);

        this.adapter = new ItemAdapter();
        this.resultGrid.setAdapter(this.adapter);
        this.setOnKeySearch(this.keySearchListener);
        this.searchText.setPadding(20, 0, 80, 0);
        this.searchText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        this.searchText.setHint("http://");
        this.searchText.setHintTextColor(Color.rgb(179, 178, 178));

        // Three start paths. First, an existing attachment refills the URL and title. Second,
        // saved temporary data restores the list, URL and attached item from the last pause.
        // Third, with no attachment at all, the intent extra is searched immediately, or the
        // clipboard URL is only prefilled.
        if (this.attachmentView.getAttachedObject() != null) {
            WeblinkItem visible = (WeblinkItem) this.attachmentView.getAttachedObject();
            this.setSearchWord(visible.url);
            this.titleEdit.setText(visible.title);
        } else if (this.attachmentView.getAttachedObject() == null
                && AttachmentManager.getInstance().isContainTemporaryData(this.type)) {
            TemporaryData data = (TemporaryData) AttachmentManager.getInstance().getTemporaryData(type);
            // The saved list object itself is reused, not a copy, so the grid shows exactly what
            // onPause stored.
            this.items = data.items;
            if (this.searchState == null) {
                this.searchState = new SearchState();
            }
            this.searchState.url = data.url;

            this.adapter.notifyDataSetChanged();
            this.updateHeadLineVisibility();
            if (data.attachedItem != null) {
                this.attachmentView.setAttachedData(type, data.attachedItem);
            }
        } else if (this.attachmentView.getAttachedObject() == null && !this.isAttached()) {
            String param = getIntent().getStringExtra("param.weblink.external.data");
            if (param == null) {
                String clipUrl = getClipboardUrl();
                if (clipUrl != null) {
                    this.setSearchWord(clipUrl);
                }
            } else {
                this.setSearchWord(param);
                keySearchListener.onKeySearch();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener was only registered on API 11 and above, so it is only removed there.
        if (Build.VERSION.SDK_INT >= 11) {
            if (clipboard != null) {
                clipboard.removePrimaryClipChangedListener(clipListener);
            }
        }
    }

    TextWatcher titleWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            // The title field is made visible once it has text. Edits are pushed into the attached
            // item and re-set as the attachment, so typing renames the link live.
            if (arg0.toString().length() > 0) {
                Weblink.this.titleEdit.setVisibility(View.VISIBLE);
            }
            if (Weblink.this.attachmentView.getAttachedObject() != null) {
                WeblinkItem t = (WeblinkItem) Weblink.this.attachmentView.getAttachedObject();
                t.title = arg0.toString();
                setAttachment(AttachmentType.WEBLINK, t);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long lid) {
            // Grid positions index items directly, because the adapter draws exactly that list.
            selectItem(Weblink.this.items.get(position));
            Weblink.this.resultGrid.setSelection(position);
        }

    };

    OnKeySearch keySearchListener = new OnKeySearch() {

        @Override
        public void onKeySearch() {
            // A fresh SearchState has a null URL. The task's onPreExecute fills it through
            // setSearchWord.
            Weblink.this.searchState = new SearchState();
            Weblink.this.items.clear();
            startUrlTask();
        }

    };

    class UrlTask extends AsyncTask<Void, Void, Boolean> {

        WeblinkItem previewItem = null;
        Types.UrlType urlType = null;
        String url = null;

        @Override
        protected void onPreExecute() {
            // Normalizes the typed text and writes the result back to the search box. Because
            // setSearchWord is overridden, this also sets searchState.url for the new search.
            this.url = Types.UrlType.checkUrlForm(getSearchWord());
            this.urlType = Types.UrlType.setType(this.url);
            Weblink.this.setSearchWord(url);
            Weblink.this.titleEdit.setText("");
            Logger.print(this.urlType);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Only video links are handled here, and returning false tells onPostExecute the list
            // is already filled. Any other type returns true so onPostExecute can check the domain
            // and start PreviewTask.
            if (this.urlType == UrlType.YOUTUBE ||
                    this.urlType == UrlType.VIMEO) {
                try {
                    if (this.urlType == UrlType.YOUTUBE) {
                        this.previewItem = GoogleApi.getInstance(Weblink.this)
                                .getYoutubeThumbnailUrl(this.urlType.getVideoId(this.url));
                    } else if (this.urlType == UrlType.VIMEO) {
                        this.previewItem = new VimeoApi(Weblink.this)
                                .getThumbnailUrl(this.urlType.getVideoId(this.url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the API lookup failed or threw, the link falls back to a general link titled
                // with its own URL.
                if (this.previewItem != null) {
                    Weblink.this.searchState.title =
                            this.previewItem.title;
                    Weblink.this.searchState.urlType =
                            this.urlType.code;
                } else {
                    Weblink.this.searchState.title =
                            this.url;
                    Weblink.this.searchState.urlType =
                            UrlType.GENERAL.code;
                }
                final WeblinkItem linkItem = new WeblinkItem(
                        Weblink.this.searchState.title, null, true, Weblink.this.searchState.url);
                // The list is changed on the UI thread, where the grid reads it, and the grid is
                // then refreshed through the handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Weblink.this.items.add(linkItem);
                        if (UrlTask.this.previewItem != null) {
                            Weblink.this.items.add(UrlTask.this.previewItem);
                        }
                    }
                });
                // The message is queued on the main thread after the runnable above, so the grid
                // is invalidated with both items present.
                Weblink.this.handler.sendEmptyMessage(INVALIDATE.getType());
                return false;
            } else {
                return true;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A newer task may already have replaced this one in startUrlTask, so the field is
            // only cleared while it still points here.
            if (Weblink.this.urlTask == this) {
                Weblink.this.urlTask = null;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Weblink.this.urlTask = null;

            if (result) {
                if (Weblink.this.previewTask != null) {
                    // Cancelling without interrupt lets an older preview run on. Once cancelled,
                    // it adds no thumbnails and skips finishPreview.
                    Weblink.this.previewTask.cancel(false);
                }

                UrlChecker checker = new UrlChecker();
                if (!checker.checkDomain(this.url)) {
                    UiNotificationUtil.showToast(Weblink.this, R.string.st_invalid_url);
                    Weblink.this.updateHeadLineVisibility();
                } else {
                    // Every non-video link that passes the domain check is stored with the general
                    // type code.
                    Weblink.this.searchState.urlType = UrlType.GENERAL.code;
                    Weblink.this.previewTask = new PreviewTask();
                    if (Build.VERSION.SDK_INT < 11) {
                        Weblink.this.previewTask.execute();
                    } else {
                        Weblink.this.previewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    Map<String, String> eventParams = new HashMap<String, String>();
                    // The analytics parameter is keyed by the locale string, for example "en_US",
                    // with the searched URL as its value.
                    eventParams.put(Locale.getDefault().toString(),
                            Weblink.this.searchState.url);
                    FlurryAgent.logEvent(
                            Types.FlurryAction.WriteView_Action_AddLink.toString(), eventParams);
                }
            } else {
                // The video branch's item runnable was queued on the main thread before this
                // result, so index 0 is its plain link item.
                Weblink.this.selectItem(Weblink.this.items.get(0));
                Weblink.this.resultGrid.setSelection(0);
                Map<String, String> eventParams = new HashMap<String, String>();
                eventParams.put(Locale.getDefault().toString(),
                        Weblink.this.searchState.url);
                FlurryAgent.logEvent(
                        Types.FlurryAction.WriteView_Action_AddLink.toString(), eventParams);
            }

        }

    }

    @Override
    protected void onPause() {

        // The preview is cancelled so it stops adding thumbnails while the activity is paused. Its
        // state is then saved so onCreate can restore it.
        if (this.previewTask != null)
            this.previewTask.cancel(true);
        TemporaryData data = new TemporaryData();
        if (this.searchState != null && this.searchState.url != null) {
            data.url = this.searchState.url;
        }
        // The live list is stored by reference, along with the URL and the attached item.
        data.items = this.items;
        data.attachedItem = (WeblinkItem) this.attachmentView.getAttachedObject();
        AttachmentManager.getInstance().addTemporaryData(this.type, data);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when nothing is attached is the keyboard requested, 100 ms later, through the
        // search box's message queue.
        if (this.attachmentView.getAttachedObject() == null) {
            this.searchText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceResourceManager.getInstance(Weblink.this)
                            .showKeyboard(searchText);
                }
            }, 100);
        }
    }

    /**
     * Shared by both tasks and selectItem. url is the normalized address, finalUrl is the address
     * httpClient resolves, and title and urlType describe the link that selectItem copies into
     * items.
     */
    class SearchState {
        public String url;
        public String finalUrl;
        public String title;
        public int urlType;
    }

    class PreviewTask extends AsyncTask<Void, Void, Void> {

        /**
         * Scrapes the page named in the search box. If httpClient resolves no final URL, the task
         * cancels itself and adds nothing. Otherwise the HTML is parsed, a title is chosen, the
         * plain link item is posted, and thumbnails are made from image_src links,
         * apple-touch-icon links and every img tag, in that order.
         */
        protected Void loadPreviews(Void... params) {
            URL baseUrl;
            String str = getSearchWord();
            try {
                baseUrl = new URL(str);
                searchState.finalUrl = httpClient.getFinalUrl(str);
                Logger.print("final URL : " + searchState.finalUrl);
                if (null != searchState.finalUrl) {
                    // The page is parsed from the typed address, while relative image paths below
                    // are resolved against finalUrl.
                    Source mSource = new Source(baseUrl);

                    // A meta tag with name "title" wins and stops the loop. Before one is found,
                    // any other meta tag falls back to the first TITLE element's text, but only
                    // while the title is still null.
                    for (Element element : mSource.getAllElements(HTMLElementNames.META)) {
                        String checked = element.getAttributeValue("name");
                        if (checked != null && checked.equals("title")) {
                            searchState.title = element.getAttributeValue("content");
                            Logger.print("in meta tag title : " + searchState.title);
                            break;
                        } else {
                            if (searchState.title == null) {
                                List<Element> checkTitle = mSource.getAllElements(HTMLElementNames.TITLE);
                                if (!checkTitle.isEmpty()) {
                                    searchState.title = checkTitle.get(0).getTextExtractor().toString();
                                }
                                Logger.print("in title tag title : " + searchState.title);
                            }
                        }
                    }

                    List<Element> metaLinks = mSource.getAllElements(HTMLElementNames.LINK);
                    List<Element> items = mSource.getAllElements(HTMLElementNames.IMG);


                    // The plain link item is added before any thumbnails so it is index 0.
                    // Adding and selecting it are posted to the grid because this runs off the UI
                    // thread.
                    if (isCancelled()) {
                        return null;
                    }
                    final WeblinkItem linkItem = new WeblinkItem(
                            searchState.title, null, true, searchState.url);
                    resultGrid.post(new Runnable() {
                        @Override
                        public void run() {
                            Weblink.this.items.add(linkItem);
                            selectItem(Weblink.this.items.get(0));
                            resultGrid.setSelection(0);
                        }
                    });

                    Logger.print("found meta data : " + metaLinks.size() + " / found items : " + items.size());

                    for (Element element : metaLinks) {
                        String rel = element.getAttributeValue("rel");
                        if ("image_src".equals(rel)) {
                            String src = element.getAttributeValue("href");
                            if (isValidImage(src)) {
                                // fixUrl combines the final page URL with the possibly relative
                                // href before download; a failed download gives a null bitmap and
                                // the image is skipped.
                                String realUrl = Types.UrlType.fixUrl(searchState.finalUrl, src);
                                Bitmap bitmap = httpClient.getImageFromUrl(realUrl, true);
                                if (null != bitmap) {
                                    addThumbnail(searchState.title, Weblink.this.items, realUrl, bitmap);
                                }
                            } else {
                                Logger.print("Its not vaild IMAGE : " + src);
                            }
                        } else if (rel != null && rel.contains("apple-touch-icon")) {
                            String src = element.getAttributeValue("href");
                            if (isValidImage(src)) {
                                String realUrl = Types.UrlType.fixUrl(searchState.finalUrl, src);
                                Bitmap bitmap = httpClient.getImageFromUrl(realUrl, true);
                                if (null != bitmap) {
                                    addThumbnail(searchState.title, Weblink.this.items, realUrl, bitmap);
                                }
                            } else {
                                Logger.print("Its not vaild IMAGE : " + src);
                            }
                        }
                    }
                    // img src values are trimmed first, and img tags with no src at all are
                    // skipped.
                    for (Element element : items) {
                        String src = element.getAttributeValue("src");
                        if (src == null) {
                            continue;
                        }
                        src = src.trim();
                        if (isValidImage(src)) {
                            String realUrl = Types.UrlType.fixUrl(searchState.finalUrl, src);
                            Bitmap bitmap = httpClient.getImageFromUrl(realUrl, true);
                            if (null != bitmap) {
                                addThumbnail(searchState.title, Weblink.this.items, realUrl, bitmap);
                            }
                        } else {
                            Logger.print("Its not vaild IMAGE : " + src);
                        }
                    }
                } else {
                    this.cancel(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(INVALIDATE.getType());
                // The error toast is only shown when the foreground activity has this activity's
                // class name.
                if (flavaApplication
                        .getForegroundActivity().getClass().getName().equals(Weblink.this.getClass().getName())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UiNotificationUtil.showToast(
                                    Weblink.this, getString(R.string.st_err_server));
                        }
                    });
                }
                // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so
                // finishPreview adds no fallback item after an error.
                this.cancel(true);
            }

            return null;
        }

        /**
         * Rejects only URLs whose lowercase form ends in ".gif". For example, "LOGO.GIF" is
         * rejected, but "logo.gif?v=2" and "a.png" pass.
         */
        boolean isValidImage(String imgUrl) {
            boolean isValid = true;
            if (imgUrl.toLowerCase().endsWith(".gif")) {
                isValid = false;
            }
            return isValid;
        }

        /**
         * The thumbnail is scaled on the calling background thread; only the list insert, done by
         * BitmapManager with the handler, runs on the UI thread.
         */
        void addThumbnail(final String url, final ArrayList<WeblinkItem> items, final String thumbnailUrl, Bitmap bitmap) {
            final Bitmap thumbnail = BitmapManager.getInstance().makeThumbnail(bitmap, Weblink.this);
            // The item is added on the UI thread, where the grid reads the list. Nothing is added
            // after cancellation, so a cancelled scrape cannot grow the list.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isCancelled())
                        BitmapManager.getInstance().addItemWithThumbnailUrl(
                                url, items, thumbnailUrl,
                                thumbnail,
                                handler);
                }
            });
        }

        /**
         * Runs only when the task was not cancelled. If the list is still empty, a plain link item
         * is added and INVALIDATE sent. The handler then sees one item and selects it.
         */
        protected void finishPreview(Void result) {
            super.onPostExecute(result);
            if (Weblink.this.items.size() == 0) {
                WeblinkItem item = new WeblinkItem(searchState.title, null, true, searchState.url);
                Weblink.this.items.add(item);
                handler.sendEmptyMessage(INVALIDATE.getType());
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadPreviews(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishPreview(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The shared UI-side refresh channel, used by both tasks, BitmapManager and the adapter's
     * image loader.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Redraws the grid. When the list holds exactly one item, that item is selected, so a
            // lone link entry becomes the attachment without a tap.
            if (msg.what == INVALIDATE.getType()) {
                Weblink.this.resultGrid.invalidateViews();
                if (Weblink.this.items.size() == 1) {
                    selectItem(Weblink.this.items.get(0));
                }
            }
        }
    };

    /**
     * Renders items as square-ish grid cells with a selection frame. The ViewHolder is kept in
     * each row's tag so recycled rows skip the lookups.
     */
    class ItemAdapter extends BaseAdapter {

        ImageDownloadManager imageLoader;
        ViewHolder holder; // for recycling

        private ItemAdapter() {
            this.imageLoader = new ImageDownloadManager(Weblink.this.handler);
        }

        @Override
        public int getCount() {
            return Weblink.this.items.size() ;
        }

        @Override
        public Object getItem(int position) {
            return Weblink.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.row_weblink_preview, null);
                holder = new ViewHolder();
                holder.body = (FrameLayout) v.findViewById(R.id.body);
                holder.thumbnailView = (EffectiveImageView) v.findViewById(R.id.row_weblink_image);
                holder.thumbnailFrame = v.findViewById(R.id.row_weblink_image_frame);
                v.setTag(holder);

                // sorry for hardcoded using!!!
                final int SIDE_PADDING = (int) Weblink.this.getResources().getDimension(R.dimen.weblink_side_padding);
                final int SPACING = (int) Weblink.this.getResources().getDimension(R.dimen.weblink_spacing);
                int imageSize = (EtcUtils.getDisplayWidth(getApplicationContext()) - (SIDE_PADDING * 2) - (SPACING * 3)) / 4;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageSize);
                v.setLayoutParams(params);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final WeblinkItem item = (WeblinkItem) getItem(position);
            Bitmap bitmap = null;
            // Items with a thumbnail URL get their cached bitmap; others get the default image
            // from resources. The bitmap is only drawn for positions after 0.
            if (item.thumbnailUrl != null) {
                bitmap = BitmapManager.getInstance().getWeblinkThumbnail(item.thumbnailUrl);
            } else {
                bitmap = BitmapManager.getInstance().getWeblinkThumbnail(getResources());
            }

            // 첫번째 Index에는 내부 Asset에 존재하는 고정된 이미지를 보여준다
            if (position == 0) {
                holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                holder.body.setBackgroundColor(getResources().getColor(R.color.weblink_default_bg));
                holder.thumbnailView.setImageResource(R.drawable.attached_type_icon08_s2);
            } else {
                holder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.body.setBackgroundColor(getResources().getColor(R.color.tran));
                holder.thumbnailView.setImageDrawable(new RecyclableDrawable(bitmap));
            }

            // The frame overlay marks the single item flagged by selectItem.
            if (item.isSelected) {
                holder.thumbnailFrame.setVisibility(View.VISIBLE);
            } else {
                holder.thumbnailFrame.setVisibility(View.GONE);
            }

            return v;
        }

        class ViewHolder {
            FrameLayout body;
            EffectiveImageView thumbnailView;
            View thumbnailFrame;
        }

    }

    /**
     * One grid entry. A null thumbnailUrl marks a plain link entry. urlType is only set when
     * selectItem copies it from searchState.
     */
    public static class WeblinkItem {
        public String title;
        public String thumbnailUrl;
        public boolean isSelected = false;
        public String url;
        public int urlType;

        public WeblinkItem() {
        }

        public WeblinkItem(String title, String thumbnailUrl, boolean isSelected, String url) {
            this.title = title;
            this.thumbnailUrl = thumbnailUrl;
            this.isSelected = isSelected;
            this.url = url;
        }

        @Override
        public String toString() {
            return "WeblinkItem [title=" + title + ", thumbnailUrl="
                    + thumbnailUrl + ", isSelected=" + isSelected + ", url="
                    + url + ", urlType=" + urlType + "]";
        }
    }

    @Override
    public void setSearchWord(String str) {
        super.setSearchWord(str);
        if (this.searchState == null) {
            this.searchState = new SearchState();
        }
        this.searchState.url = str;
    }

    /**
     * Snapshot written in onPause and read back in onCreate through AttachmentManager, keyed by
     * the attachment type.
     */
    class TemporaryData {
        public ArrayList<WeblinkItem> items;
        public WeblinkItem attachedItem;
        public String url;
    }

}
