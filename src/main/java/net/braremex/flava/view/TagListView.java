/*
 * Lists the tags stored in FlavaPreference, each paired with a checked flag that highlights its
 * row when a background attribute is set. tags and checkedStates are parallel lists that
 * applyAttributes and refreshAndClickChk rebuild together; a non-blank filter text loads the
 * filtered tag array instead of the full one. TagAdapter renders rows from these lists and from
 * visible, reporting no rows while visible is false.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import net.braremex.flava.FlavaPreference;
import net.braremex.flava.R;

public class TagListView extends ListView {
	/**
	 * Only ever compared with -1: when it is set, rows use the tag_list_bg_white drawable and
	 * check highlighting is turned on.
	 */
	int backgroundResId = -1;
	/**
	 * This flag also controls sorting, since tags are sorted only in the type1 style.
	 */
	boolean useType1Style = false;
	TagAdapter adapter;
	private String filterText = null;
	private boolean visible = true;
	
	ArrayList<String> tags = null;
	ArrayList<Boolean> checkedStates = null;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public TagListView(Context context) {
		super(context);
		applyAttributes(null);
	}

	public static ArrayList<String> arrayToArrayList(String[] array) {
		return arrayToArrayList(array, true);
	}

	/**
	 * Copies the array in order and sorts it in natural string order when sort is true; a null
	 * array gives null, not an empty list. For example, {"b","a"} with sort true gives [a, b].
	 */
	public static ArrayList<String> arrayToArrayList(String[] array, boolean sort) {
		ArrayList<String> result = null;
		if (array != null) {
			result = new ArrayList<String>();
			for (int i = 0; i < array.length; i++) {
				result.add(array[i]);
			}
			if (result != null && sort) {
				Collections.sort(result);
			}
		}
		return result;
	}

	void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TagListView);
			
			useType1Style = a.getBoolean(0, false);
			backgroundResId = a.getResourceId(1, -1);
			
			a.recycle();
		}
		
		this.setDivider(null);
		
		// The initial load ignores any filter; checkedStates gets one false per tag so the two
		// lists start out the same size.
		tags = arrayToArrayList(FlavaPreference.getInstance(getContext()).getTagArray(), useType1Style);
		checkedStates = new ArrayList<Boolean>();
		if(tags != null) {
			for(int i = 0; i < tags.size(); i++) {
				checkedStates.add(false);
			}
		}
		adapter = new TagAdapter();
		setAdapter(adapter);
		
		setDrawSelectorOnTop(false);
	}
	
	public String getFilterText() {
		return filterText;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void refresh() {
		// Reapplies the last checked tags to the freshly loaded list, so a check survives a filter
		// change as long as its tag is still listed.
		refreshAndClickChk(checkedTags);
	}
	
	/**
	 * Tags passed to the last refreshAndClickChk; refresh keeps them checked.
	 */
	ArrayList<String> checkedTags = new ArrayList<String>();
	
	public void refreshAndClickChk(ArrayList<String> chk) {
		// A copy is taken so that later changes to the caller's list do not change what refresh
		// reapplies.
		checkedTags = new ArrayList<String>(chk);
		// A blank or whitespace-only filter counts as no filter.
		if(filterText != null && !filterText.trim().equals("")) {
			tags = arrayToArrayList(FlavaPreference.getInstance(getContext()).getFilteringTagArray(filterText), useType1Style);
		} else {
			tags = arrayToArrayList(FlavaPreference.getInstance(getContext()).getTagArray(), useType1Style);
		}
		checkedStates.clear();
		// When the preference returns no array, tags is null and checkedStates stays empty.
		for(int i = 0; tags != null && i < tags.size(); i++) {
			boolean ck=false;
			// Tags are matched by string equality. For example, tags [a, b, c] with chk [c, a]
			// give states [true, false, true]; a duplicate in chk only sets true again.
			for(int j = 0; j < chk.size(); j++) {
				if(chk.get(j).equals(tags.get(i))) {
					ck = true;
				}
			}
			checkedStates.add(ck);
		}
		// Both lists have been rebuilt before this call, so getView sees matching sizes.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setFilterText(String filterText) {
		this.filterText = filterText;
		
		refresh();
	}
	
	public void setVisibleList(boolean visible) {
		// Only the flag is stored; the adapter's row count follows it the next time the data is
		// refreshed.
		this.visible = visible;
	}

	class TagAdapter extends BaseAdapter {
		ViewHolder holder;
		
		int searchLeftPadding = 0, leftPadding = 0;
		
		public TagAdapter() {
			searchLeftPadding = getResources().getDimensionPixelOffset(R.dimen.new_ux_taglist_search_left_padding);
			leftPadding = getResources().getDimensionPixelOffset(R.dimen.new_ux_taglist_left_padding);
		}

		public String getItemText(int position) {
			return visible && tags != null ? tags.get(position) : "";
		}

		@Override
		public int getCount() {
			// No rows are reported while the list is hidden or when no tags are loaded.
			return visible && tags != null ? tags.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getItemText(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports an id of 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_tag_list, null);
				holder = new ViewHolder();
				holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.rowTagListParent);
				if(backgroundResId != -1) {
					// Applied once when a row view is created; the highlighting below can override
					// it on each bind.
					holder.parentLayout.setBackgroundResource(R.drawable.tag_list_bg_white);
				}
				holder.textView = (FlavaTextView)convertView.findViewById(R.id.tag_text);
				holder.divider = convertView.findViewById(R.id.divider);
				holder.dividerImage = (ImageView)convertView.findViewById(R.id.divider2);
				
				convertView.setTag(holder);
				
				if(useType1Style) {
					holder.dividerImage.setVisibility(View.VISIBLE);
				}
			} else {
				// A recycled row keeps the background and colors from its last bind, which is why
				// the branches below set them again every time.
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(getItemText(position));
			if(useType1Style) {
				// The type1 style always sets the row background and a fixed grey text color.
				convertView.setBackgroundResource(R.drawable.main_tag_list_bg_type1);
				
				holder.textView.setPadding(searchLeftPadding, 0, 0, 0);
				holder.textView.setTextColor(Color.rgb(120, 120, 120));
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.textView.setPadding(leftPadding, 0, 0, 0);
				holder.textView.setTextColor(getResources().getColorStateList(R.drawable.tag_list_text));
				holder.divider.setVisibility(View.VISIBLE);
			}
			
			
			
			if(TagListView.this.checkedStates != null) {
				if(backgroundResId != -1) {
					// Highlighting applies only when the row count matches checkedStates, which
					// keeps get(position) within range; while the list is hidden the count is 0
					// and the sizes differ.
					if(getCount() == TagListView.this.checkedStates.size()) {
						// A checked row gets a solid color background and highlighted text; an
						// unchecked row is reset to the white drawable and the state-list colors.
						if(TagListView.this.checkedStates.get(position)) {
							holder.parentLayout.setBackgroundColor(getResources().getColor(R.color.tag_normal_color));
							holder.textView.setTextColor(getResources().getColor(R.color.media_list_text_title_h));
						} else {
							holder.parentLayout.setBackgroundResource(R.drawable.tag_list_bg_white);
							holder.textView.setTextColor(getResources().getColorStateList(R.drawable.tag_list_text));
						}
					}
				}
				
			}

			return convertView;
		}

		class ViewHolder {
			public LinearLayout parentLayout;
			public FlavaTextView textView;
			public View divider;
			public ImageView dividerImage;
		}
	}
}
