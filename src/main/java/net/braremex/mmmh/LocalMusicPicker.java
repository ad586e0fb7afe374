/*
 * Activity that lets the user pick songs through four swipeable pages (songs, albums, artists,
 * folders), with a row of menu buttons kept in step with the pager. In single mode, the first OK
 * result from a child picker is forwarded as this activity's result, and the activity finishes. In
 * multiple mode, ids from child results and fragments build up in selectedAudioIds and are
 * returned when the user presses back. The selection is saved across configuration changes, and
 * onCreate rebuilds the shared media store handler.
 */
package net.braremex.mmmh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.FlavaFragmentActivity;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.util.Logger;

public class LocalMusicPicker extends FlavaFragmentActivity
{
	ViewPager                                           pager;
	PagerAdapter                                        pagerAdapter;
	Fragment                                            songFragment;

	public static final int                             MODE_SINGLE				= 1;
	public static final int                             MODE_MULTIPLE			= 2;
	public static final int                             REQUEST_SONG_PICKER		= 1;
	public static final String                          EXTRA_MODE				= "extra.mode";
	public static final String                          RESULT					= "extra.result";

	/**
	 * Width of the first menu button, captured on each page selection.
	 */
	int                                                 pageWidth				= 0;

	/**
	 * Index of the page shown, kept equal to the menu selection.
	 */
	int                                                 currentPage				= 0;

	/**
	 * MODE_SINGLE or MODE_MULTIPLE once onCreate has read the launch intent, which defaults to
	 * single when the extra is absent.
	 */
	private int                                         mode					= 0;
	/**
	 * Ids chosen so far in multiple mode; never null after onCreate, and addAudioId keeps out ids
	 * already present.
	 */
	private ArrayList<Integer>                          selectedAudioIds		= null;
	/**
	 * Separate from the activity result; it is only stored and returned by setResultCode and
	 * getResultCode.
	 */
	private int                                         resultCode				= 0;

	// Buttons
	MmmhMenuButtonGroup                                 menuButtonGroup;
	MmmhMenuButton                                      menuButton1, menuButton2, menuButton3,
			menuButton4, menuButton5;

	/**
	 * Moves the menu selection to the swiped page and hides the soft keyboard whenever the scroll
	 * state changes.
	 */
	ViewPager.OnPageChangeListener                      pageChangeListener		= new ViewPager.OnPageChangeListener()
																				{

																					@Override
																					public void onPageScrolled (
																							int arg0,
																							float arg1,
																							int arg2)
																					{
																					}

																					@Override
																					public void onPageSelected (
																							int idx)
																					{
																						pageWidth = menuButton1
																								.getWidth();
																						currentPage = idx;
																						menuButtonGroup
																								.setSelction(
																										idx);

																					}

																					@Override
																					public void onPageScrollStateChanged (
																							int arg0)
																					{
																						DeviceResourceManager
																								.getInstance(
																										LocalMusicPicker.this)
																								.hideKeyboard(
																										pager);
																					}
																				};

	/**
	 * Pages are ordered song, album, artist, folder, matching menu buttons 1 to 4, because the
	 * page index goes straight to the button group as its selection.
	 */
	private void setupPages ()
	{
		songFragment = Fragment.instantiate(this, PickerSong.class.getName());
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(songFragment);
		fragments.add(Fragment.instantiate(this, PickerAlbum.class.getName()));
		fragments.add(Fragment.instantiate(this, PickerArtist.class.getName()));
		fragments.add(Fragment.instantiate(this, PickerFolder.class.getName()));

		pagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

		pager = (ViewPager) super.findViewById(R.id.picker);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Adds an id only once, so the list acts as an ordered set of choices.
	 */
	public void addAudioId (int audioId)
	{
		if(!selectedAudioIds.contains(audioId))
		{
			Logger.p("add audio : " + audioId);
			selectedAudioIds.add(audioId);
		}
	}

	@Override
	public void finish ()
	{
		super.finish();
	}

	public int getMode ()
	{
		return mode;
	}

	public ArrayList<Integer> getMultipleResult ()
	{
		return selectedAudioIds;
	}

	public int getResultCode ()
	{
		return resultCode;
	}

	public boolean isContainAudioId (int audioId)
	{
		return selectedAudioIds.contains(audioId);
	}

	/**
	 * In single mode, a child's OK result ends this picker at once, passing its RESULT id on. In
	 * multiple mode, the child's id list merges into the selection, and the picker stays open.
	 * Cancelled results and a null intent change nothing.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && data != null)
		{
			if(getMode() == MODE_SINGLE)
			{
				Intent intent = new Intent();
				intent.putExtra(RESULT, data.getIntExtra(LocalMusicPicker.RESULT, -1));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			else if(getMode() == MODE_MULTIPLE)
			{
				ArrayList<Integer> multiples = data
						.getIntegerArrayListExtra("e.multiple.result");
				if(multiples != null && multiples.size() > 0)
					for(int id : multiples)
						addAudioId(id);
			}
		}
	}

	@Override
	public void onBackPressed ()
	{
		// In multiple mode the selection is set as an OK result here, before super.onBackPressed
		// finishes the activity; single mode sets no result.
		if(getMode() == MODE_MULTIPLE)
		{
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("e.multiple.result", selectedAudioIds);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Rebuilds the shared media store handler so its cached ids match the library at launch.
		LocalMusicDBHandler.init(this);
		mode = getIntent().getIntExtra(EXTRA_MODE, MODE_SINGLE);

		// Restored state wins over the intent, so selections made before a rotation survive it.
		if(savedInstanceState != null)
		{ // on Orientation Changed
			selectedAudioIds = savedInstanceState
					.getIntegerArrayList("backup_orientation");
		}
		else
		{ // First creating
			if(mode == MODE_MULTIPLE)
			{
				selectedAudioIds = getIntent().getIntegerArrayListExtra(
						"e.multiple.result");
			}
		}

		// Either source may lack the list, so an empty one is created and the other methods need
		// no null checks.
		if(selectedAudioIds == null)
			selectedAudioIds = new ArrayList<Integer>();

		// The layout has to be set before setupPages and the findViewById calls, which look up
		// views in it.
		setContentView(R.layout.mmmh_picker);

		setupPages();

		menuButtonGroup = new MmmhMenuButtonGroup();

		menuButton1 = (MmmhMenuButton) findViewById(R.id.menu1);
		menuButton2 = (MmmhMenuButton) findViewById(R.id.menu2);
		menuButton3 = (MmmhMenuButton) findViewById(R.id.menu3);
		menuButton4 = (MmmhMenuButton) findViewById(R.id.menu4);

		menuButtonGroup.addButton(new MmmhMenuButton[] { menuButton1, menuButton2, menuButton3, menuButton4 });

		// Links the buttons to the pager and starts on the first page, the song list.
		menuButtonGroup.setViewPager(pager);
		menuButtonGroup.setSelction(0);

	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads back.
		outState.putIntegerArrayList("backup_orientation", selectedAudioIds);
	}

	/**
	 * Searches by value and removes by index, since remove(int) on a list of Integer takes an
	 * index, not a value; only the first match goes.
	 */
	public void removeAudioId (int audioId)
	{
		if(isContainAudioId(audioId))
		{
			for(int i = 0; i < selectedAudioIds.size(); i++)
			{
				if(selectedAudioIds.get(i).intValue() == audioId)
				{
					selectedAudioIds.remove(i);
					Logger.p("remove audio : " + audioId);
					break;
				}
			}
		}
	}

	/**
	 * Stores a code that fragments can read back through getResultCode.
	 */
	public void setResultCode (int resultCode)
	{
		this.resultCode = resultCode;
	}

}
