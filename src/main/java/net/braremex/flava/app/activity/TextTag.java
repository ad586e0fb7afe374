/*
 * Builds the list of tags for the note being written and hands that list to AttachmentManager.
 * checkedTags mirrors the tags in tagBox so the tag list can show them as checked. Tags come from
 * the input field (Enter, Search or an editor action) or from a tap on the filtered list. Each one
 * is added to tagBox, and tagBox reports the change back through its callbacks. onPause saves the
 * current box as temporary data, and onCreate restores it first. If there is no temporary data,
 * onCreate falls back to the tag string already held by AttachmentManager. The right button
 * commits the box and closes the screen.
 */
package net.braremex.flava.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.braremex.flava.AttachmentManager;
import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.types.AttachmentType;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcTools;
import net.braremex.flava.view.NavigationBarView;
import net.braremex.flava.view.TagListView;
import net.braremex.flava.view.TextTagBoxView;
import net.braremex.flava.view.UiNotificationUtil;

/**
 * Text Tag 클래스입니다.
 * 
 * 이 클래스는 노트를 작성할 때 태그를 추가하기 위해 새롭게 나오는 뷰를 관장합니다.
 */
public class TextTag extends FlavaActivity {

	// 실제 태그가 추가되는 컴포넌트
	TextTagBoxView tagBox = null;
	// 사용자로부터 입력을 받기 위한 검색창입니다.
	EditText inputField = null;
	// 검색창에서 입력되는 텍스트에 대응하여 필터된 태그들이 보이게 되는 리스트입니다.
	TagListView tagList = null;
	// 삭제 팝업에서 사용하기 위해 롱클릭된 태그를 잠시 기록합니다.
	String longClickedTag = null;
	
	// 체크된 태그들을 메모리상에 저장해 두는 배열입니다.
	private ArrayList<String> checkedTags = new ArrayList<String>();
	
	/**
	 * Adds the typed tag on key release; the editor-action listener below applies the same trim
	 * and 1 to 50 length rule.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch(event.getAction()) {
			case KeyEvent.ACTION_UP:
				if (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					if (inputField.getText().toString().trim().length() != 0) {
						if (inputField.getText().toString().trim().length() > 50) {
							UiNotificationUtil.showToast(TextTag.this, R.string.st_tag_too_long);
						} else {
							String tag = inputField.getText().toString().trim();
							tagBox.add(tag);
							// The input is cleared after the add, so its text watcher resets the
							// list filter to an empty string.
							inputField.setText("");
							logAddTag(tag);
						}
					}
				}
				break;
			}
			return false;
		}
	};

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit re-filters the tag list using the trimmed text.
			tagList.setFilterText(s.toString().trim());
		}
	};
	
	// 대응하는 태그가 부가 될 때마다 기록(Flurry observation)를 위한 메소드입니다.
	void logAddTag(String tag) {
		// Logs an event whose single parameter maps the locale string, for example "ko_KR", to the
		// tag that was added.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(Locale.getDefault().toString(), tag);
		FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_AddTags
				.toString(), map);
	}

	// Events
	/**
	 * 상단의 Right button이 눌렸을 때에 현재 태그 박스에 추가되어 있는 텍스트들을 Singleton으로
	 * 구현되어 있는 첨부담당매니저(AttachmentManager)에 넘겨 줍니다.
	 */
	@Override
	public void onCLickRightButton() {
		// An empty box stores null rather than an empty value, which clears any earlier tag
		// selection.
		if (tagBox.getSize() == 0) {
			AttachmentManager.getInstance().setTag(null);
		} else {
			AttachmentManager.getInstance().setTag(tagBox.getTags());
		}
		finish();
	}

	@Override
	public void onClickCenterIcon() {
		super.onClickCenterIcon();
		finish();
	}

	// Life Cycles
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView and sets up the animation used when this screen closes.
		this.setFinishAnimation();
		setContentView(R.layout.act_tag);
		findViewById(R.id.view_searchtext_edittext).setBackgroundResource(R.drawable.search_bar_bg3);

		((NavigationBarView) findViewById(R.id.nevi))
				.setOnClickNevigationBar(this);

		tagList = (TagListView) findViewById(R.id.tag_list);
		tagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This check looks at the current input text, not at the tapped tag; when it
				// passes, the input is cleared after the tag is added.
				if (inputField.getText().toString().trim().length() > 50) {
					UiNotificationUtil.showToast(TextTag.this,
							R.string.st_tag_too_long);
				} else {
					// The tag is resolved by its position in the list as filtered by the current
					// filter text, so the same position depends on the filter.
					String tag = FlavaPreference.getInstance(TextTag.this)
							.getTag(tagList.getFilterText(), position, false);
					tagBox.add(tag);
					inputField.setText("");
					logAddTag(tag);
				}
			}
		});
		
		// 태그 표시상자 중에서 롱클릭이 일어난 경우에 팝업을 통해서 관련 추가 작업(삭제)을 유도하기 위해서 필요한 이벤트입니다.
		tagList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				longClickedTag = FlavaPreference.getInstance(TextTag.this)
						.getTag(tagList.getFilterText(), position, false);
				AlertDialog.Builder builder = new AlertDialog.Builder(TextTag.this);
				builder.setTitle(getString(R.string.st_remove_this_tag));
				builder.setMessage(longClickedTag);
				builder.setPositiveButton(R.string.st_confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FlavaPreference
										.getInstance(TextTag.this).removeTag(
												longClickedTag);
								// The deleted tag is removed from the stored tags, from the
								// checked set and, if present, from the box, so all three stay in
								// step; contatin returns -1 when the tag is absent.
								checkedTags.remove(longClickedTag);
								tagList.refreshAndClickChk(checkedTags);
								if (tagBox.contatin(longClickedTag) != -1)
									tagBox.remove(longClickedTag);
							}
						});
				builder.setNegativeButton(R.string.st_confirm_cancel, null);
				final AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		tagList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The keyboard is hidden only when the user starts dragging the list, not during a
				// fling or while the list is settling.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					DeviceResourceManager.getInstance(TextTag.this)
							.hideKeyboard(view);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		tagBox = (TextTagBoxView) findViewById(R.id.tagbox);
		
		// 태그표시상자에서 변화가 일어날때마다 이 이벤트에서 처리하게 되는데
		// 태그를 더했을 경우와 그 밖의 경우로 나뉩니다.
		tagBox.setOnTextTagBoxCountChange(new TextTagBoxView.OnTextTagBoxCountChange() {
			@Override
			public void onTextTagBoxCountChanged(String tag) {
				// A non-null tag means a tag was added, and it is checked only if it is not
				// already in checkedTags, which keeps that list free of duplicates; null means
				// some other change, so the list is refreshed without changing the checks.
				if (tag != null) {
					if (!checkedTags.contains(tag)) {
						checkedTags.add(tag);
						tagList.refreshAndClickChk(checkedTags);
					}
				} else {
					tagList.refresh();
				}
				// This reads inputField, which is assigned further down, so tags are restored into
				// the box only after that assignment.
				inputField.requestFocus();
			}
		});

		tagBox.setOnRemoveTag(new TextTagBoxView.OnRemoveTag() {
			@Override
			public void onRemoveTag(final String removedTag) {
				EtcTools.log_e(removedTag + " =>> remove!!");
				// The tag is unchecked in the list only if it was being tracked, so a tag that was
				// never checked causes no refresh.
				if (checkedTags.contains(removedTag)) {
					checkedTags.remove(removedTag);
					tagList.refreshAndClickChk(checkedTags);
				}
			}
		});

		inputField = (EditText) findViewById(R.id.view_searchtext_edittext);
		inputField.setPadding(
				(int)getResources().getDimension(R.dimen.text_tag_edit_padding_left),
				0, 
				(int)getResources().getDimension(R.dimen.text_tag_edit_padding_right),
				(int)getResources().getDimension(R.dimen.text_tag_edit_padding_bottom)
				);
		// The action value is combined with an extra flag bit, just as in other search fields of
		// the app.
		inputField.setImeOptions(6 | 0x10000000);
		inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (inputField.getText().toString().trim().length() != 0) {
					if (inputField.getText().toString().trim().length() > 50) {
						UiNotificationUtil.showToast(TextTag.this,
								R.string.st_tag_too_long);
					} else {
						String tag = inputField.getText().toString().trim();
						tagBox.add(tag);
						inputField.setText("");
						logAddTag(tag);
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
		inputField.setOnKeyListener(keyListener);
		inputField.addTextChangedListener(textWatcher);
		inputField.setHint(R.string.st_hing_input_tag);

		((ImageButton) findViewById(R.id.view_searchtext_deleteall))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputField.setText("");
						tagList.setFilterText(null);
					}
				});
		
		// AttachmentManager에 들어있는 기존 태그를 등록하는 과정입니다.
		String tag = (String)AttachmentManager.getInstance().getTemporaryData(
				AttachmentType.TAG);
		// Temporary data saved by onPause takes priority over the committed tag. Both are
		// '|'-separated, so "food|travel" adds two tags. Only the fallback string is checked for
		// blank content.
		if(tag != null){
			String[] tagArr = tag.split("\\|");
			for(String tagString : tagArr){
				tagBox.add(tagString);
			}
		}else if(AttachmentManager.getInstance().getTag() != null
				&& !AttachmentManager.getInstance().getTag().trim().equals("")){
			String tagString = AttachmentManager.getInstance().getTag();
			String[] tagArr = tagString.split("\\|");
			for(String t : tagArr){
				tagBox.add(t);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause lets a recreated screen restore the box in onCreate even if the
		// right button was never pressed.
		AttachmentManager.getInstance().addTemporaryData(
				AttachmentType.TAG, tagBox.getTags());
	}
}
