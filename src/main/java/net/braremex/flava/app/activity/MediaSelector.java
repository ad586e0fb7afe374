/*
 * Lets the user search for music, books or movies, or pick a local track, and attach one result
 * through attachmentView. The media type from the intent extra sets the title, hint, thumbnail
 * shape and search type. Each search runs in a SearchTask that appends a page to mediaList, and
 * MediaAdapter renders that list while thumbnails arrive through ImageDownloadManager and the
 * handler. onPause parks the search state in AttachmentManager under the type and onCreate
 * restores it. The done button turns the attached item into an Attachment before finishing.
 */
package net.braremex.flava.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.gm.common.model.CoreException;
import com.gm.common.model.MediaData;
import com.gm.common.model.SearchDes;
import com.gm.common.model.SearchResult;
import com.gm.common.thrift.service.SearchService;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import net.braremex.flava.AppEnv;
import net.braremex.flava.AttachmentManager;
import net.braremex.flava.BitmapManager;
import net.braremex.flava.MediaThumbnailManager;
import net.braremex.flava.R;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.connection.ImageDownloadManager;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.interfaces.OnKeySearch;
import net.braremex.flava.types.Attachment;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.FileNameGenerator;
import net.braremex.flava.util.Logger;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.LoadmoreView;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.RecyclableDrawable;
import net.braremex.flava.view.UiNotificationUtil;
import net.braremex.mmmh.AudioItem;
import net.braremex.mmmh.LocalMusicDBHandler;
import net.braremex.mmmh.LocalMusicPicker;

import org.apache.thrift.TException;

public class MediaSelector extends FlavaSearchActivity{
	public static final String SCHEMA = "android-library://";
	final int startPage = 1;
	final int startIndex = 1;
	MediaAdapter adapter;
	ListView listView;
	/**
	 * Results of every page loaded so far for the current searchWord; resetSearch replaces it with
	 * an empty list and showResult appends each new page to it.
	 */
	ArrayList<MediaData> mediaList = new ArrayList <MediaData>();
	/**
	 * Page requested by the next SearchTask, starting at 1; the load-more footer increments it
	 * before searching again.
	 */
	int pageNumber = 1;
	String searchWord = null;
	LoadmoreView loadMoreView;
	
	/**
	 * The single running search, or null; startSearch cancels any previous one, and SearchTask
	 * clears it when it finishes or is cancelled while still current.
	 */
	SearchTask searchTask = null;
	/**
	 * Set while the local music picker is open so repeated taps don't launch it twice;
	 * onActivityResult resets it.
	 */
	boolean isPickingMusic = false;
	
	/**
	 * Snapshot of list and search state that onPause hands to AttachmentManager under the current
	 * type and onCreate reads back, so reopening the selector for that type shows the earlier
	 * results.
	 */
	class TemporaryData{
		public int pageNumber;
		public String searchWord;
		public ArrayList<MediaData> mediaList;
		public MediaData attachedMedia;
		public SearchDes sourceImage;
		public boolean noMore = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 when the extra is absent; a value matching none of the three flags leaves type as it
		// already was.
		long mediaType = getIntent().getLongExtra("param.media.type", -1);
		if(mediaType == AttachmentType.MUSIC.getFlag()){
			type = AttachmentType.MUSIC;
		} else if(mediaType == AttachmentType.BOOK.getFlag()){
			type = AttachmentType.BOOK;
		} else if(mediaType == AttachmentType.MOVIE.getFlag()){
			type = AttachmentType.MOVIE;
		}
		
		setFinishAnimation();
		setContentView(R.layout.act_mediaselector);
		setOnKeySearch(keySearchListener);
		
		if(type == AttachmentType.MUSIC){
			findViewById(R.id.view_searchtext_placa).setVisibility(View.VISIBLE);
			findViewById(R.id.view_searchtext_placa).setBackgroundResource(R.drawable.btn_ipod_library);
			findViewById(R.id.view_searchtext_placa).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isPickingMusic){
						isPickingMusic = true;
						Intent intent = new Intent(MediaSelector.this, LocalMusicPicker.class);
						// Request code 1 is the one onActivityResult checks for the picked track.
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_expose_fade_out_for_detail);
					}
				}
			});
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_music);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_music));
			setHint(R.string.st_hing_search_music);
		} else if(type == AttachmentType.BOOK){
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_book);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_book));
			setHint(R.string.st_hing_search_book);
		} else if(type == AttachmentType.MOVIE){
			((NavigationBarView)findViewById(R.id.nevi)).setIcon(R.drawable.title_icon_movie);
			((NavigationBarView)findViewById(R.id.nevi)).setCenterText(getString(R.string.st_attachment_title_movie));
			setHint(R.string.st_hing_search_movie);
		}
		listView = (ListView) findViewById(R.id.mediaselector_list);
		listView.setOnItemClickListener(itemClickListener);
		loadMoreView = new LoadmoreView(this, loadMoreClickListener);
		loadMoreView.unvisible();
		listView.addFooterView(loadMoreView);
		
		adapter = new MediaAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new MediaThumbnailManager(adapter, new Handler()));
		// Restores the snapshot only when nothing is attached yet and one exists for this type;
		// the footer comes back as nomore, as hidden for an empty list, or as normal otherwise.
		if(!(attachmentView.getAttachedObject() != null) && AttachmentManager.getInstance().isContainTemporaryData(type)){
			TemporaryData data = (TemporaryData) AttachmentManager.getInstance().getTemporaryData(type);
			searchWord = data.searchWord;
			setSearchWord(searchWord);
			mediaList = data.mediaList;
			adapter.notifyDataSetChanged();
			if(data.attachedMedia != null){
				attachmentView.setAttachedData(type, data.attachedMedia);
			}
			pageNumber = data.pageNumber;
			if(data.sourceImage != null){
				loadMoreView.setSourceImage(data.sourceImage);
			}
			if(data.noMore){
				loadMoreView.nomore();
			} else {
				if(data.mediaList == null || data.mediaList.size() == 0){
					loadMoreView.unvisible();
				} else {
					loadMoreView.normal();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Runs on every pause, including the one before finish, so the next selector for this type
		// starts from this state.
		TemporaryData data = new TemporaryData();
		data.pageNumber = pageNumber;
		data.searchWord = getSearchWord();
		data.mediaList = mediaList;
		data.attachedMedia = (MediaData)attachmentView.getAttachedObject();
		data.noMore = loadMoreView.isNoMore();
		data.sourceImage = loadMoreView.getSearchDes();
		AttachmentManager.getInstance().addTemporaryData(type, data);
		
		super.onPause();
	}

	/**
	 * Turns the attached MediaData into an Attachment and registers it with AttachmentManager; it
	 * expects an attached item, and onCLickRightButton only calls it when one exists. A thumbnail
	 * bitmap, if present, is compressed at quality 80 into the second name from FileNameGenerator
	 * and that name is stored; without a bitmap the thumbnail name stays null.
	 */
	void connectTapjoy(){
		MediaData data = (MediaData) attachmentView.getAttachedObject();
		
		String thumbFileName = null;
		Bitmap bm = attachmentView.getAttachmentThumbnail();
		if(bm != null){
			String[] fileNames = FileNameGenerator.getFileNames(type);
			OutputStream fos = DeviceResourceManager.getInstance(this).getFileIO().getImageFOS(fileNames[1]);
			bm.compress(AppEnv.DEFAULT_IMAGE_FORMAT, 80, fos);
			try {
				// A failed close is only logged; the file name is still recorded below.
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			thumbFileName = fileNames[1];
		}
		
		Attachment attachment = new Attachment(type, data.title, thumbFileName, data.author, data.previewURL, data.targetURL);
		AttachmentManager.getInstance().addAttachment(attachment, data);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for any result, including a cancelled picker, so the library button works again.
		isPickingMusic = false;
		
		if(requestCode == 1){
			if(resultCode == Activity.RESULT_OK){
				if(data != null){
					// The picker returns a local audio id, -1 if missing; when no AudioItem is
					// found nothing gets attached.
					int audioID = data.getIntExtra("extra.result", -1);
					AudioItem audioItem = LocalMusicDBHandler.getInstance(this).getAudioItemFromDB(audioID);
					if(audioItem != null){
						String artFullPath = LocalMusicDBHandler.getInstance(this).getAlbumArt(audioItem.albumId);
						
						MediaData mediaData = new MediaData();
						// The audio id becomes the pid, which getView compares to highlight the
						// attached row; a null artist or label becomes an empty string.
						mediaData.setPid(audioItem.audioId + "");
						mediaData.setAuthor(audioItem.artist == null ? "" : audioItem.artist);
						mediaData.setTitle(audioItem.label == null ? "" : audioItem.label);
						// Album art is optional, so imageURL stays unset for a track without it,
						// while the preview URL always points at the audio file.
						if(artFullPath != null){
							mediaData.setImageURL(SCHEMA + artFullPath);
						}
						mediaData.setPreviewURL(SCHEMA + audioItem.fullpath);
						attachmentView.setAttachedData(type, mediaData);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	void loadPage(int pageNumber, String searchWord){
		this.pageNumber = pageNumber;
		applySearchWord(searchWord);
	}
	
	void applySearchWord(String searchWord){
		this.searchWord = searchWord;
	}
	
	OnKeySearch keySearchListener = new OnKeySearch(){
		@Override
		public void onKeySearch() {
			// A blank or whitespace-only keyword only shows an alert and starts no search.
			if(!(searchText.getText().toString().trim() != null && !searchText.getText().toString().trim().equals(""))){
				UiNotificationUtil.showAlertDialog(MediaSelector.this, getString(R.string.st_alert_title), getString(R.string.st_composition_empty_keyword));
			} else {
				String flurryAction = null;
				if(type == AttachmentType.MUSIC){
					flurryAction = Types.FlurryAction.WriteView_Action_AddMusic.toString();
				} else if(type == AttachmentType.BOOK){
					flurryAction = Types.FlurryAction.WriteView_Action_AddBook.toString();
				} else if(type == AttachmentType.MOVIE){
					flurryAction = Types.FlurryAction.WriteView_Action_AddMovie.toString();
				}
				HashMap<String, String> flurryMap = new HashMap<String, String>();
				// The event map uses the default locale string as key and the trimmed keyword as
				// value, e.g. {en_US=jazz}.
				flurryMap.put(Locale.getDefault().toString(), searchText.getText().toString().trim());
				FlurryAgent.logEvent(flurryAction, flurryMap);
				// Resetting first makes the new task fetch page 1 into a fresh list with the new
				// keyword.
				MediaSelector.this.resetSearch();
				
				if(searchTask != null)
					searchTask.cancel(true);
				startSearch();
			}
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer view is the list's last row and has its own click listener, so it is
			// skipped here; any other row becomes the attached item and the list redraws its
			// highlight.
			if(position != parent.getCount() - 1){
				attachmentView.setAttachedData(type, mediaList.get(position));
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Renders mediaList rows and requests missing thumbnails; as an Observer it receives an
	 * integer search state through update.
	 */
	public class MediaAdapter extends BaseAdapter implements Observer{
		public boolean isNowSearching = false;
		int searchState = 0;
		ImageDownloadManager imageDownloadManager;
		ViewHolder holder;
		int defaultThumbSize;
		int bookThumbWidth;
		private int rowThumbWidth;
		private int rowThumbHeight;
		
		public MediaAdapter(){
			imageDownloadManager = new ImageDownloadManager(handler);
			defaultThumbSize = getResources().getDimensionPixelSize(R.dimen.list_default_thumb_size);
			bookThumbWidth = getResources().getDimensionPixelSize(R.dimen.list_book_thumb_width);
			
			rowThumbWidth = getResources().getDimensionPixelSize(R.dimen.media_row_thumb_width);
			rowThumbHeight = getResources().getDimensionPixelSize(R.dimen.media_row_thumb_height);
		}
		
		@Override
		public int getCount() {
			return mediaList == null ? 0 : mediaList.size();
		}

		@Override
		public MediaData getItem(int position) {
			// Returns null for positions past the list, such as the footer row.
			return mediaList != null && mediaList.size() != 0 && position < mediaList.size() ? mediaList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled; the ViewHolder kept in the view's tag
			// avoids repeated findViewById calls.
			if(convertView == null){
				LayoutInflater vi  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.row_media, null);
				
				holder = new ViewHolder();
				holder.title = (FlavaTextView)convertView.findViewById(R.id.row_media_title);
				holder.subtitle = (FlavaTextView)convertView.findViewById(R.id.row_media_subtitle);
				holder.thumb = (ImageView)convertView.findViewById(R.id.row_media_thumb);
				holder.body = (LinearLayout)convertView.findViewById(R.id.body);
				holder.thumbBody = (LinearLayout)convertView.findViewById(R.id.thumbBody);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			MediaData data = getItem(position);
			holder.title.setText(data.title);
			holder.subtitle.setText(data.author);
			
			// A cached thumbnail is drawn directly; a cached entry whose bitmap is null falls back
			// to the type's dummy image.
			if(BitmapManager.getInstance().isContainMediaThumbnail(data.pid)){
				Bitmap bitmap = BitmapManager.getInstance().getMediaThumbnail(data);
				if(bitmap != null){
					RecyclableDrawable drawable = new RecyclableDrawable(bitmap);
					holder.thumb.setImageDrawable(drawable);
				} else {
					holder.thumb.setImageResource(type.getDummy());
				}
			} else {
				// While searchState is 2, uncached rows show the dummy image without queuing a
				// download; otherwise a download is queued and the handler's INVALIDATE redraw
				// shows it later.
				if(2 != searchState)
					imageDownloadManager.requestLoad(data, Types.ImageDownloadAction.MEDIA);
				holder.thumb.setImageResource(type.getDummy());
			}
			
			// Books and movies use the rectangular row thumbnail size, music a thumbnail one pixel
			// narrower than it is tall.
			if(type == AttachmentType.BOOK || type == AttachmentType.MOVIE){
				holder.thumb.setLayoutParams(new LinearLayout.LayoutParams(rowThumbWidth, rowThumbHeight));
			} else {
				holder.thumb.setLayoutParams(new LinearLayout.LayoutParams(defaultThumbSize -1, defaultThumbSize));
			}
			
			// The row whose pid equals the attached item's pid gets the highlighted background and
			// text colours; every other row is set back to normal styling because recycled views
			// keep their old styles.
			if(attachmentView.getAttachedObject() != null && ((MediaData) attachmentView.getAttachedObject()).pid != null && ((MediaData) attachmentView.getAttachedObject()).pid.equals(data.pid)){
				holder.body.setBackgroundResource(R.drawable.tableview_cell_bg_h);
				holder.title.setTextColor(getResources().getColor(R.color.media_list_text_title_h));
				holder.subtitle.setTextColor(getResources().getColor(R.color.media_list_text_subtitle_h));
			} else {
				holder.body.setBackgroundResource(R.drawable.tableview_cell_bg);
				holder.title.setTextColor(getResources().getColor(R.color.media_list_text_title_n));
				holder.subtitle.setTextColor(getResources().getColor(R.color.media_list_text_subtitle_n));
			}
			
			return convertView;
		}
		
		@Override
		public void update(Observable observable, Object data) {
			// Expects an Integer; the stored value gates thumbnail downloads in getView.
			searchState = (Integer) data;
		}
		
		class ViewHolder {
			public FlavaTextView title;
			public FlavaTextView subtitle;
			public ImageView thumb;
			public LinearLayout body;
			public LinearLayout thumbBody;
		}
	}
	
	/**
	 * Receives messages from the ImageDownloadManager made in MediaAdapter; INVALIDATE redraws all
	 * visible rows so newly cached thumbnails appear. Field initializers run before onCreate, so
	 * it already exists when the adapter's constructor passes it on.
	 */
	Handler handler =  new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == Types.ImageDownloadAction.INVALIDATE.getType()){
				listView.invalidateViews();
			}
			
			super.handleMessage(msg);
		}
	}; 

	View.OnClickListener loadMoreClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Moves to the next page of the same searchWord; showResult appends that page to the
			// existing list.
			pageNumber++;
			startSearch();
		}
	};
	
	void resetSearch(){
		pageNumber = 1;
		searchWord = searchText.getText().toString().trim();
		// Starts over with an empty list; the adapter reads this field on each call, so it sees
		// the new list after its next notify.
		mediaList = new ArrayList <MediaData>();
		if(loadMoreView != null)
			loadMoreView.initializeSourceImage();
	}
	
	@SuppressLint("NewApi")
	void startSearch(){
		if(searchTask != null)
			searchTask.cancel(true);
		
		searchTask = new SearchTask();
		// executeOnExecutor exists only from API 11, hence the version check and the NewApi
		// suppression; newer devices run the search on the thread pool.
		if(Build.VERSION.SDK_INT < 11){
			searchTask.execute(new Void[0]);
		} else {
			searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}
	
	class SearchTask extends AsyncTask{
		boolean fromAmazon = false;
		String errorMessage = null;
		
		/**
		 * Runs off the main thread and reads the current type, searchWord and pageNumber fields.
		 * It asks for 20 items per page with SearchDes.AUTO as the source and sends the auth token
		 * only when the account is online. A CoreException or TException sets a server error
		 * message and cancels the task, so onCancelled runs instead of onPostExecute and the null
		 * result is dropped.
		 */
		protected SearchResult doSearch(Void... params){
			Logger.p("search for " + type.getSearchType() + " : " + searchWord +  " / " + pageNumber + " pages " + Locale.getDefault().toString());
			SearchResult result = null;
			try {
				SearchService.Client client = (SearchService.Client) ClientFactory.getInstance().getClient(Types.ClientType.SEARCH);
				
				result = client.search(type.getSearchType(), searchWord, Locale.getDefault().toString(), SearchDes.AUTO, pageNumber, 20, FlavaAccountManager.getInstance(MediaSelector.this).isOnline() ? FlavaAccountManager.getInstance(MediaSelector.this).getAuthToken() : null);
				// Records the result source; showResult uses it to lower the full-page threshold
				// from 20 to 10 for that one source.
				if(result.source == SearchDes.AMAZON){
					fromAmazon = true;
				} else {
					fromAmazon = false;
				}
			} catch (CoreException e) {
				e.printStackTrace();
				errorMessage = getString(R.string.st_err_server);
				cancel(true);
			} catch (TException e) {
				e.printStackTrace();
				errorMessage = getString(R.string.st_err_server);
				cancel(true);
			}
			
			return result;
		}
		
		protected void showResult(SearchResult result){
			super.onPostExecute(result);
			adapter.isNowSearching = false;
			
			searchTask = null;
			if(result != null){
				// Results are appended, so load-more pages extend the list instead of replacing
				// it.
				for(MediaData data : result.dataSet){
					mediaList.add(data);
				}
				adapter.notifyDataSetChanged();
				
				// An empty list overall shows the nothing state. A page shorter than the threshold
				// is the last one: e.g. 15 items against a threshold of 20 gives nomore, while
				// exactly 20 keeps the load-more footer active.
				if(adapter.getCount() == 0){
					loadMoreView.nothing();
				} else if(result.dataSet.size() < (fromAmazon ? 10 : 20)){
					loadMoreView.nomore();
					loadMoreView.setSourceImage(result.source);
				} else {
					loadMoreView.normal();
					loadMoreView.setSourceImage(result.source);
				}
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Both execute paths in startSearch pass a Void[] array, so this cast holds for
			// either.
			return doSearch((java.lang.Void[]) params);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A task replaced by a newer search leaves the newer task's state alone.
			if(searchTask != this)
				return;
			
			// A task that is still current clears itself here. The footer shows nothing for an
			// empty list and nomore otherwise, which stops further paging, and an alert appears
			// when doSearch set an error message.
			adapter.isNowSearching = false;
			searchTask = null;
			
			if(adapter.getCount() == 0){
				loadMoreView.nothing();
			} else {
				loadMoreView.nomore();
			}
			
			if(errorMessage != null){
				UiNotificationUtil.showAlertDialog(MediaSelector.this, getString(R.string.st_alert_title), errorMessage);
			}
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((SearchResult)result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Marks the adapter busy and switches the footer to its progress state before the
			// request runs.
			adapter.isNowSearching = true;
			loadMoreView.progress();
		}
	}

    @Override
    public void onCLickRightButton() { //done btn event
        // With nothing attached, done removes any earlier attachment of this type; otherwise it
        // saves the current one. Either way the selector closes.
        if(!attachmentView.isAttached()){
            AttachmentManager.getInstance().removeAttachment(type);
        } else {
            connectTapjoy();
        }
        finish();
     }

    @Override
    public void onClickCenterIcon() {
        super.onClickCenterIcon();
        finish();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The keyboard opens only when nothing is attached yet, and the call is posted 100 ms
		// later on the search field rather than run during onResume.
		if(!(attachmentView.getAttachedObject() != null)){
			searchText.postDelayed(new Runnable() {
				@Override
				public void run() {
                    DeviceResourceManager.getInstance(MediaSelector.this).showKeyboard(searchText);
				}
			}, 100);
		}
	}
}
