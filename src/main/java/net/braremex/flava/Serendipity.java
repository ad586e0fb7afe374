/*
 * Runs a rotating photo slideshow inside a FrameLayout, picking photos from notes that fit the
 * moment: meal time, birthday, Christmas season, weekend, the current location or unusual weather.
 * start wires a click handler and an animation listener. restart, or the end of each animation,
 * launches a SlideLoadTask. In the background that task decides whether to rebuild the slide list
 * (reloadSlides, which may call loadNotes to query the database) and decodes the next bitmap, then
 * hands it to KenBurnsEffect on the UI thread. The flags playing, loading, idle, stopped and
 * refreshRequested are shared between the UI thread and that task and decide whether a new load
 * may start. While fewer than three photo slides exist, bundled default images are shown instead.
 */
package net.braremex.flava;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import net.braremex.flava.animation.KenBurnsEffect;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.DBMeta;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.SerendipityTheme;
import net.braremex.flava.types.SlideItem;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

public class Serendipity {
	/**
	 * Orders notes newest first by comparing created_date divided by 1000 as note2 minus note1;
	 * e.g. note1 = 5000 and note2 = 9000 give 9 - 5 = 4, so note1 sorts after note2. A null on
	 * either side compares as equal.
	 */
	public static final Comparator<FlavaNote> noteComparatorByCreatedDate = new Comparator<FlavaNote>() {
		public int compareByCreatedDate(FlavaNote note1, FlavaNote note2) {
			int retValue = 0;
			if (note1 != null && note2 != null) {
				retValue = (int) (note2.created_date / 1000 - note1.created_date / 1000);
			}
			return retValue;
		}

		@Override
		public int compare(FlavaNote note1, FlavaNote note2) {
			return compareByCreatedDate(note1, note2);
		}
	};
	
	/**
	 * True from the moment a bitmap is handed to the animation until onAnimationing clears it;
	 * restart will not start a load while it is set.
	 */
	private boolean playing;
	
	Context context;
	FrameLayout frameLayout;
	KenBurnsEffect kenBurnsEffect;
	KenBurnsEffect.KenBurnsEffectGarbage garbage;
	FlavaApplication application;
	
	final int maxSlides = 3;
	/**
	 * Position of the next slide to load; reset to 0 by reloadSlides, wrapped by loadSlide and
	 * advanced by showSlide after each animation starts.
	 */
	int slideIndex = 0;
	int lastIndex = -1;
	ArrayList<SlideItem> slideItems = new ArrayList<SlideItem>();
	
	StringBuffer log = null;
	int itemCounter = 0;
	/**
	 * Time of the last rebuild that produced at least three photo slides; 0 until one does.
	 */
	long cacheTimestamp = 0;
	/**
	 * True means the slideshow is parked: no load is chained from the animation, and only restart
	 * starts one again.
	 */
	boolean idle = true;
	boolean loading = false;
	boolean stopped = false;
	private boolean refreshRequested = false;
	
	/**
	 * Fallback images cycled while fewer than three photo slides exist; loadSlide wraps slideIndex
	 * at this array's length of six.
	 */
	final int defaultSlides[] = { R.drawable.default_slide_images_00,
			R.drawable.default_slide_images_01, R.drawable.default_slide_images_02,
			R.drawable.default_slide_images_03, R.drawable.default_slide_images_04,
			R.drawable.default_slide_images_05 };
	
	public Serendipity(){
		playing = false;
	}
	
	Bitmap loadBitmap(String path) {
		return BitmapManager.decodeFromFile(path, 3);
	}
	
	/**
	 * Wraps each condition in parentheses and joins them with OR, e.g. ["a", "b"] gives "(a) OR
	 * (b)"; an empty list gives an empty string.
	 */
	String joinConditions(ArrayList<String> list) {
		String ret = "";
		int idx = 0;
		for (String condition : list) {
			idx++;
			ret = ret + "(" + condition + ")";
			if (idx < list.size()) ret = ret + " OR ";
		}
		return ret;
	}
	
	public boolean isPlaying(){
		return playing;
	}
	
	/**
	 * Empties both the local slides and the application's shared note list, so the notes must be
	 * reloaded afterwards.
	 */
	void clearSlides(FlavaApplication application) {
		slideItems.clear();
		application.getSerendipityItems().clear();
	}
	
	/**
	 * Valid for under ten minutes after cacheTimestamp. A difference of exactly 0 ms counts as
	 * invalid. While cacheTimestamp is 0 the difference is the whole clock value, so nothing is
	 * valid until a rebuild sets it.
	 */
	public boolean isValidCache() {
		long passed = System.currentTimeMillis() - cacheTimestamp;
		return (passed < 600000L) && (passed != 0);
	}
	
	public void pause() {
		idle = true;
	}
	
	/**
	 * photo.file holds names separated by "|", so "a.jpg|b.jpg" counts 2; notes with a null file
	 * add nothing.
	 */
	public int photoCount(Vector<FlavaNote> notes) {
		int count = 0;
		for (FlavaNote note : notes) {
			if (note.photo.file != null) {
				String[] photos = note.photo.file.split("\\|");
				count += photos.length;
			}
		}
		return count;
	}
	
	/**
	 * Collects up to ten distinct slide paths by repeatedly picking a random note and then a
	 * random photo of it. With clear it first requeries the notes through loadNotes; without it,
	 * it only reshuffles slides from the notes already held. Paths already present are skipped, so
	 * with fewer than ten distinct photos the loop keeps spinning until the five-second limit ends
	 * it.
	 */
	private void reloadSlides(FlavaApplication application, boolean clear) {
		Logger.e("serendipity refresh");
		slideIndex = 0;

		if (clear) {
			clearSlides(application);
			loadNotes(application);
		} else {
			slideItems.clear();
		}

		if (application.getSerendipityItems().size() == 0) return;

		long start = System.currentTimeMillis();
		// Seeded with the start time, so each rebuild draws a different order.
		Random rnd = new Random(start);
		
		while (true) {
			if (slideItems.size() >= 10) return;
			if (stopped) return;
			if (application.getSerendipityItems().size() == 0) return;
			
			int itemIndex = rnd.nextInt(application.getSerendipityItems().size());
			FlavaNote note = application.getSerendipityItems().get(itemIndex);

			if (note.photo.file != null) {
				String[] photos = note.photo.file.split("\\|");
				String filePath = AppEnv.IMAGE_PATH + "/"
						+ photos[rnd.nextInt(photos.length)];
				if (containsPath(filePath) == false) {
					SlideItem slideItem = new SlideItem();
					slideItem.idx = note.idx;
					slideItem.path = filePath;
					slideItems.add(slideItem);
				}
			}

			long finish = System.currentTimeMillis();
			
			if (finish - start > 5000L) {
				// Serendipity충분한 시간동안 사진을 가져오지 못했습니다.
				return;
			}
		}
	}

	boolean containsPath(String path) {
		boolean ret = false;

		for (SlideItem item : slideItems) {
			if (item.path.equals(path)) {
				ret = true;
				break;
			}
		}

		return ret;
	}
	
	boolean hasEnoughPhotos(FlavaApplication appl) {
		if (photoCount(appl.getSerendipityItems()) >= 3) {
			return true;
		} else {
			return false;
		}
	}
	
	boolean hasNoPhotos(FlavaApplication appl) {
		if (photoCount(appl.getSerendipityItems()) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tries themed queries in a fixed order and stops at the first result holding at least three
	 * photos: meal time (first with the location query, then without), birthday or Christmas,
	 * weekend, nearby location, unusual weather, and finally random photo notes. Each step
	 * replaces the application's serendipity items. Conditions accumulate and are ORed, so a later
	 * query still matches earlier themes, unless the previous result had no photos at all, in
	 * which case the list is cleared first. Each step is written to log.
	 */
	void loadNotes(FlavaApplication application) {
		log = new StringBuffer();
		
		Date today = new Date();
		FlavaCacheManager cManager = FlavaCacheManager.getInstance(application);
		DBHandler handler = DBHandler.getInstance(application);
		double currentLatitude = LocationProvider.getInstance(application)
				.getLocation().getLatitude();
		double currentLongitude = LocationProvider.getInstance(application)
				.getLocation().getLongitude();
		boolean isSpecialday = SerendipityTheme.isLunchTime(today);
		boolean isBirthday = SerendipityTheme.isBirthDay(context, today);
		boolean inXmasSeason = SerendipityTheme.inXmas(today);
		boolean isWeekend = SerendipityTheme.isWeekend(today);
		// Weather counts as special only when a current weather flag is set (non-zero) and differs
		// from getFormalWeatherFlag.
		boolean isSpecialWeather = (cManager.getWeatherFlag() == 0) ? false
				: ((cManager.getFormalWeatherFlag() != cManager.getWeatherFlag()) ? true
						: false);
		// 360 marks an unknown location
		boolean isSpecialLocation = (currentLatitude == 360.0
				|| currentLongitude == 360.0) ? false
				: true;

		ArrayList<String> conditions = new ArrayList<String>();
		
		if (isSpecialday) {
			Logger.p("Serendipity Options : Meal Time & Near Location", log);
			conditions.add("("
					+ DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & "
					+ SerendipityTheme.MEALTIME.getFlag() + ") == "
					+ SerendipityTheme.MEALTIME.getFlag());
			conditions.add("("
					+ DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias()
					+ " & " + IconTagType.fromTag("SPOON").getFlag() + ") == "
					+ IconTagType.fromTag("SPOON").getFlag());
			// The meal-time conditions are first run through getSerendipityNotesWithLocation(true,
			// ...); if that yields fewer than three photos, the same conditions are retried
			// through getSerendipityNotes.
			application.setSerendipityItems(handler
					.getSerendipityNotesWithLocation(true,
							joinConditions(conditions)));
			Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);

			if (hasEnoughPhotos(application)) return;
			else {
				Logger.p("Serendipity Options : Meal Time without Near Location", log);
				application.setSerendipityItems(handler
						.getSerendipityNotes(joinConditions(conditions)));
				Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);
				
				if (hasEnoughPhotos(application)) return;
			}
		}
		
		if (inXmasSeason || isBirthday) {
			if (hasNoPhotos(application)) {
				conditions.clear();
			}

			if (isBirthday) {
				conditions.add("("
						+ DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias()
						+ " & " + SerendipityTheme.BIRTH_DAY.getFlag() + ") == "
						+ SerendipityTheme.BIRTH_DAY.getFlag());
			}

			if (inXmasSeason) {
				conditions.add("("
						+ DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias()
						+ " & " + SerendipityTheme.X_MAS.getFlag() + ") == "
						+ SerendipityTheme.X_MAS.getFlag());
			}
			
			Logger.p("Serendipity Options : Xmas OR Birthday", log);
			application.setSerendipityItems(handler
					.getSerendipityNotes(joinConditions(conditions)));
			Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);
			
			if (hasEnoughPhotos(application)) return;
		}

		if (isWeekend) {
			if (hasNoPhotos(application)) {
				conditions.clear();
			}
			
			conditions.add("("
					+ DBMeta.NoteMetaSchema.FLAGS.getSchemaWithTableAlias() + " & "
					+ SerendipityTheme.WEEKEND.getFlag() + ") == "
					+ SerendipityTheme.WEEKEND.getFlag());
			//위아래 OR연산
			conditions.add("("
					+ DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias()
					+ " & " + IconTagType.fromTag("HEART").getFlag() + ") == "
					+ IconTagType.fromTag("HEART").getFlag());
			conditions.add("("
					+ DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias()
					+ " & " + IconTagType.fromTag("AIRPLANE").getFlag() + ") == "
					+ IconTagType.fromTag("AIRPLANE").getFlag());
			conditions.add("("
					+ DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias()
					+ " & " + IconTagType.fromTag("BABY").getFlag() + ") == "
					+ IconTagType.fromTag("BABY").getFlag());
			
			Logger.p("Serendipity Options : Weekend", log);
			application.setSerendipityItems(handler
					.getSerendipityNotes(joinConditions(conditions)));
			Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);
			
			if (hasEnoughPhotos(application)) return;
		}

		if (isSpecialLocation) {
			if (hasNoPhotos(application)) {
				conditions.clear();
			}

			Logger.p("Serendipity Options : Special Location", log);
			// Passes null instead of an empty string when no conditions remain.
			application.setSerendipityItems(handler
					.getSerendipityNotesWithLocation(false,
							(conditions.size() == 0 ? null : joinConditions(conditions))));
			Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);
			
			if (hasEnoughPhotos(application)) return;
		}

		if (isSpecialWeather) {
			if (hasNoPhotos(application)) {
				conditions.clear();
			}

			// Keeps notes whose icon tags do not contain every bit of the current weather flag.
			conditions.add("("
					+ DBMeta.NoteMetaSchema.ICON_TAGS.getSchemaWithTableAlias() + " & "
					+ cManager.getWeatherFlag() + ") != "
					+ cManager.getWeatherFlag());

			Logger.p("Serendipity Options : Special Weather : except " + IconTagType.fromFlags(cManager.getFormalWeatherFlag()), log);
			application.setSerendipityItems(handler
					.getSerendipityNotesWithLocation(false,
							(conditions.size() == 0 ? null : joinConditions(conditions))));
			Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);
			
			if (hasEnoughPhotos(application)) return;
		}

		// random()
		Logger.p("Serendipity Options : just random()", log);
		application.setSerendipityItems(handler.getRandomPhotoNotes());
		Logger.p("photo Count : " + photoCount(application.getSerendipityItems()), log);

		// Emptying the list on failure makes loadSlide show the defaults and makes the click
		// handler ignore taps.
		if (hasEnoughPhotos(application)) return;
		else application.getSerendipityItems().clear();
	}
	
	/**
	 * log is null until loadNotes has run once.
	 */
	public String getLog(){
		return log.toString();
	}
	
	public void refresh(FlavaApplication application) {
		// Only records the request; the next loadSlide consumes it and forces a full rebuild with
		// a new query.
		refreshRequested = true;
	}
	
	@SuppressLint("NewApi")
	public void restart() {
		// No task starts while stopped, loading or playing, but clearing idle lets the animation
		// listener chain the next load when the current slide ends.
		if (stopped || loading || playing) {
			idle = false;
			return;
		}

		if (idle) {
			idle = false;
			loading = true;

			// executeOnExecutor exists only from Honeycomb on; earlier versions fall back to
			// execute.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new SlideLoadTask().execute();
			} else {
				new SlideLoadTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		}
	}
	
	/**
	 * Must run before restart, because the task relies on the context, frameLayout, application
	 * and kenBurnsEffect set here.
	 */
	public void start(FlavaApplication application, FrameLayout frameLayout){
		this.context = frameLayout.getContext();
		this.frameLayout = frameLayout;
		this.application = application;
		frameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loading) return;
				if (application.getSerendipityItems().size() == 0) return;

				UpdateAction.execute(context, new Object[] { Types.MainUi.LOAD_ANIMATION_IN_LEFT });

				// Sorts a copy, so the shared list keeps its order while the timeline shows notes
				// newest first.
				@SuppressWarnings("unchecked")
				Vector<FlavaNote> cloneList = (Vector<FlavaNote>) application
						.getSerendipityItems().clone();
				Collections.sort(cloneList, noteComparatorByCreatedDate);
				application.setSerendipityItemsBackup(cloneList);
				application.getMainViewController().getTimelineAdapter().setTimelineNotes(cloneList);
				application.setMode(Types.SortMode.SERENDIPITY);
				UpdateAction.execute(context, Types.MainUi.REFRESH_TIMELINE_NAVIGATION_LABEL);
				
				// showSlide increments slideIndex right after starting a slide, so the one on
				// screen is slideIndex - 1; e.g. 3 means item 2. The clamp covers slideIndex 0.
				int left = slideIndex - 1;
				if (left < 0) {left = 0;}
				SlideItem item = slideItems.get(left);

				int i = application.getMainViewController().getTimelineAdapter().getPosition(item.idx);
				if (i != -1) {
					application.getMainViewController().moveToRow(i);
				}

				FlurryAgent.logEvent(Types.FlurryAction.LeftView_Action_Serendipity
						.toString());
			}
		});

		kenBurnsEffect = new KenBurnsEffect();
		kenBurnsEffect.setKenBurnsEffectAnimationListener(new KenBurnsEffect.KenBurnsEffectAnimationListener() {
			@SuppressLint("NewApi")
			@Override
			public void onAnimationing() {
				playing = false;
				
				if (stopped || idle) return;

				if (!application.getMainViewController().isWillAppearLeftView()) {
					idle = true;
				} else {
					if (loading == false) {
						loading = true;

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							new SlideLoadTask().execute();
						} else {
							new SlideLoadTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[0]);
						}
					}
				}
			}
		});
	}
	
	public void stop() {
		// Nothing here resets stopped, so after this no further load is started.
		stopped = true;
	}
	
	/**
	 * Picks and decodes the next slide off the UI thread, then shows it on the UI thread.
	 */
	class SlideLoadTask extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadSlide(params);
		}
		
		protected Bitmap loadSlide(Void... params){
			// With fewer than three photo slides it cycles the six defaults; otherwise it cycles
			// the photo slides, e.g. ten slides wrap from index 9 back to 0.
			int length = (slideItems.size() < 3) ? defaultSlides.length : slideItems.size();
			boolean refresh = false;
			if (slideIndex > (length -1)) {
				slideIndex = 0;
			}
			
			// 슬라이드 caching 여부 판단
			if (slideIndex == 0) {	// 1번째부터 다시 반복되는 시기에
				
				if (slideItems.size() < 3) {
					// 슬라이드가 충분하지 않아 default slide를 보여주는 중일 경우, 항상 갱신
					refresh = true;
				} else if (isValidCache()) {	// 캐싱된 경우 해당 캐시를 사용하지 않고 refresh
					reloadSlides(application, false);
				} else {
					refresh = true;
				}
			}
			
			// garbage stays null until the first slide has been animated, so the first load always
			// rebuilds.
			if (garbage == null) refresh = true;
			
			if (refreshRequested) {
				// 명시적으로 Refresh를 요청받았다면 무조건 갱신
				refreshRequested = false;
				refresh = true;
			}
			
			if (refresh) {
				reloadSlides(application, true);
				// 2..3... 또는 초기화 문제로 인해 슬라이드를 갱신했다면... caching time도 갱신
				if (slideItems.size() >= 3) {
					// Only a rebuild that produced real photo slides restarts the ten-minute
					// window; with defaults the next cycle rebuilds again.
					cacheTimestamp = System.currentTimeMillis();
				}
				
				// 갱신을 했다면 시간표 서랍을 닫음
				UpdateAction.execute(context, Types.MainUi.CLOSE_SERENDIPITY_TIMELINE);
			}
			
			if (stopped) {
				return null;
			} else {
				System.gc();
				// reloadSlides resets slideIndex to 0 and the wrap above bounds it, so the index
				// is within whichever list is used here.
				return ((slideItems.size() < 3) ? BitmapFactory.decodeResource(
						context.getResources(), defaultSlides[slideIndex], BitmapManager.defaultBitmapOption())
						: loadBitmap(slideItems.get(slideIndex).path));
			}			
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			showSlide(b);
		}
		
		/**
		 * Animates the bitmap unless stopped, keeping the KenBurnsEffectGarbage returned by
		 * animate to reuse for the next slide. loading is cleared in every case, so a later
		 * restart or callback can load again.
		 */
		protected void showSlide(Bitmap bitmap){
			super.onPostExecute(bitmap);

			if (stopped == false) {
				playing = true;
				garbage = kenBurnsEffect.animate(frameLayout, garbage == null ? new KenBurnsEffect.KenBurnsEffectGarbage() : garbage, bitmap);
				slideIndex++;
			}

			loading = false;			
		}
	}
}
