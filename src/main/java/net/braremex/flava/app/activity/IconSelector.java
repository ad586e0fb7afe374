/*
 * Lets the user pick icon tags from three groups and keeps the choice as one bitmask in
 * AttachmentManager. onCreate looks up the views, makes the first two groups single-choice and the
 * third multi-choice, then onOrientationChanged sets them up and restores an earlier selection.
 * onPause saves the current mask as temporary EMOTICON data, and onOrientationChanged reads that
 * data before the stored icon tags. The right button stores the mask and closes the screen.
 * Outside edit mode, an empty weather group is filled from the cached weather flag when a weather
 * update arrives.
 */
package net.braremex.flava.app.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.R;
import net.braremex.flava.interfaces.OnWeatherUpdatedListener;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.IconTagType;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.MultiSelectableIconsView;
import net.braremex.flava.view.NavigationBarView;

public class IconSelector extends FlavaActivity{
	MultiSelectableIconsView weatherIcons;
	MultiSelectableIconsView emotionIcons;
	MultiSelectableIconsView iconIcons;
	ScrollView leftScroller;
	
	boolean editMode = false;
	
	// Combines the flags of all selected tags from the three icon groups
	long connectTapjoy() {
		// Starting from 0 means an empty selection yields 0, which onOrientationChanged reads as
		// no stored tags; a flag set by two tags counts once, so flags 1 and 4 give 5.
		long tag = 0;
		String[] selected = weatherIcons.getSelectedTags();
		for(String str : selected)
			tag = (tag | IconTagType.fromTag(str).getFlag());

		selected = emotionIcons.getSelectedTags();
		for(String str : selected)
			tag = (tag | IconTagType.fromTag(str).getFlag());

		selected = iconIcons.getSelectedTags();
		for(String str : selected)
			tag = (tag | IconTagType.fromTag(str).getFlag());
		
		return tag;
	}
	
	@Override
	public void onCLickRightButton() {
		// Only this button writes the icon tags; the center icon closes without them, though
		// onPause still saves the temporary mask.
		AttachmentManager.getInstance().setIconTags(this.connectTapjoy());
		finish();
	}
	

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means false, which lets the weather auto-fill in onOrientationChanged
		// run.
		editMode = getIntent().getBooleanExtra("param.iseditmode.flag", false);
		setFinishAnimation();
		setContentView(R.layout.act_icon);

		NavigationBarView nevibar =(NavigationBarView)this.findViewById(R.id.nevi);
		nevibar.setOnClickNevigationBar(this);
		
		leftScroller = (ScrollView)this.findViewById(R.id.left_scroller);
		
		weatherIcons = (MultiSelectableIconsView)this.findViewById(R.id.icon_weather_icons);
		weatherIcons.setSingleChoiceMode(true);
		emotionIcons = (MultiSelectableIconsView)this.findViewById(R.id.icon_emotion_icons);
		emotionIcons.setSingleChoiceMode(true);
		iconIcons = (MultiSelectableIconsView)this.findViewById(R.id.icon_icon_icons);
		iconIcons.setSingleChoiceMode(false);
		
		// Runs only after all three views are found, since it uses each of them.
		onOrientationChanged();

		weatherIcons.setOnChoiceMultiSelectableIconsButton(choiceListener);
		emotionIcons.setOnChoiceMultiSelectableIconsButton(choiceListener);
		iconIcons.setOnChoiceMultiSelectableIconsButton(choiceListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing here stops weather updates from touching the views after the screen is gone.
		flavaApplication.removeOnWeatherUpdated(weatherListener);
	}

	public void onOrientationChanged() {
		weatherIcons.setTitle(null, true);
		emotionIcons.setTitle(null, true);
		iconIcons.setTitle(null, true);

		weatherIcons.setType(Types.SelectableIconType.ICON, "c0", Types.SelectableMode.ATTACHMENT);
		emotionIcons.setType(Types.SelectableIconType.ICON, "c1", Types.SelectableMode.ATTACHMENT);
		iconIcons.setType(Types.SelectableIconType.ICON, "c2", Types.SelectableMode.ATTACHMENT);

		// Temporary data wins over the stored tags, so a choice saved by onPause comes back when
		// the screen is rebuilt; every group gets the full tag list.
		Long tempTag = (Long) AttachmentManager.getInstance().getTemporaryData(AttachmentType.EMOTICON);
		if ( tempTag != null ) {
			weatherIcons.setSelection(IconTagType.fromFlagsToTags(tempTag));
			emotionIcons.setSelection(IconTagType.fromFlagsToTags(tempTag));
			iconIcons.setSelection(IconTagType.fromFlagsToTags(tempTag));
		} else if ( AttachmentManager.getInstance().getIconTags() != 0 ) {
			weatherIcons.setSelectionIcons(IconTagType.fromFlags(AttachmentManager.getInstance().getIconTags()));
			emotionIcons.setSelectionIcons(IconTagType.fromFlags(AttachmentManager.getInstance().getIconTags()));
			iconIcons.setSelectionIcons(IconTagType.fromFlags(AttachmentManager.getInstance().getIconTags()));
		}
		
		// Registers only when no weather tag is selected yet, so a restored choice is never
		// replaced.
		if ( !editMode && weatherIcons.getSelectedTags().length == 0 ) {
			flavaApplication.addOnWeatherUpdated(weatherListener);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Boxed as Long because onOrientationChanged casts the temporary data back to Long.
		AttachmentManager.getInstance().addTemporaryData(AttachmentType.EMOTICON, new Long(this.connectTapjoy()));
	}
	
	OnWeatherUpdatedListener weatherListener = new OnWeatherUpdatedListener() {
		public void onWeatherUpdated() {
			// Checked again when the update arrives, so a weather tag picked in the meantime is
			// kept.
			if ( weatherIcons.getSelectedTags().length == 0 ) {
				weatherIcons.setSelection(IconTagType.fromFlagsToTags(FlavaCacheManager.getInstance(IconSelector.this).getWeatherFlag()));
			}
		}
	};
	
	MultiSelectableIconsView.OnChoiceMultiSelectableIconsButton choiceListener = new MultiSelectableIconsView.OnChoiceMultiSelectableIconsButton() {
		public void onChoiceButton(String tag, boolean checked, Types.SelectableIconType type) {
			// Logs only when a tag is checked; unchecking sends no event.
			if ( checked == true ) {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put(Types.FlurryParamKey.TAG_NAME.toString(), tag);
				FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddIcons.toString(), parameters);
			}
		}
	};
	
}
