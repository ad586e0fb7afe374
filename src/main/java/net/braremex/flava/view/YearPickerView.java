/*
 * Shows a black-backed, scrollable list of years and reports which real year the user taps. Each
 * time the view is made visible it is rebuilt, and a new YearAdapter reads the stored years from
 * DBHandler and the selected year from the application. There are always at least seven rows; when
 * fewer years are stored, the extra rows show greyed, descending filler years that cannot be
 * picked. A tap on a real year reaches the listener once, and later taps are ignored until the
 * next rebuild.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Date;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.db.DBHandler;

public class YearPickerView extends FrameLayout {
	
	public interface OnYearPickerClickListener{
		public void onYearClick( int value, String str);
	}
	
	FlavaApplication application;
	
	private Context context;
	private View.OnTouchListener touchListener;
	private OnYearPickerClickListener yearClickListener;
	YearAdapter adapter;
	/**
	 * Year that gets the point marker. Each new YearAdapter sets it from the application's stored
	 * year and uses the current year when that value is -1.
	 */
	int selectedYear = -1;
	/**
	 * Set once a real year is tapped so that later taps are ignored. Only setupViews clears it, so
	 * the picker accepts one pick each time it is made visible.
	 */
	boolean itemClickBusy=false;
	
	public YearPickerView(Context context) {
		super(context);
		this.context = context; 
	}
	
	public YearPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Rebuilds the whole picker. Removing the old children first stops repeated calls from
	 * stacking layouts, and the fresh adapter reads the years from the database again. The touch
	 * listener is attached only here, so setOnTouch must be called before the view becomes
	 * visible.
	 */
	void setupViews(){
		application = (FlavaApplication)context.getApplicationContext();
		itemClickBusy=false;
		removeAllViews();
		setBackgroundColor(Color.BLACK);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.view_timeline_yearpicker, null));
		
		adapter = new YearAdapter();
		((ListView)findViewById(R.id.view_yearpickerlist)).setAdapter(adapter);
		((ListView)findViewById(R.id.view_yearpickerlist)).setOnItemClickListener(itemClickListener);
		
		if(touchListener!=null){
			((ListView)findViewById(R.id.view_yearpickerlist)).setOnTouchListener(touchListener);
		}
		
		
	}
	
	public View.OnTouchListener getOnTouch(){
		return touchListener;
	}
	
	public OnYearPickerClickListener getOnYearPickerClickListener(){
		return yearClickListener;
	}
	public void setOnTouch(View.OnTouchListener listener){
		touchListener = listener;
	}
	
	public void setOnYearPickerClickListener(OnYearPickerClickListener listener){
		yearClickListener = listener;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility==View.VISIBLE){
			setupViews();
		}
	}
	
	class YearAdapter extends BaseAdapter{
		/**
		 * Example: three stored years give seven rows, while ten stored years give ten rows.
		 */
		final int minCount=7;
		Integer[] years = null;
		Date today;
		
		public YearAdapter(){
			years=DBHandler.getInstance(getContext()).getTotalYears();
			today = new Date(); 
			FlavaApplication f = (FlavaApplication)getContext().getApplicationContext();
			selectedYear = f.getYear();
			
			int todayYear = today.getYear()+1900;
			if(selectedYear == -1)
				selectedYear = todayYear;
		}
		
		@Override
		public int getCount() {
			if(years==null||years.length<minCount){
				return minCount;
			}
			return years.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null for filler rows, either because no list exists or because the index is
			// past its end; other code uses the null to tell filler rows apart.
			Object res = null;
			if(years!=null&&arg0<=years.length-1)
				res=years[arg0];
			return res;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Next filler year, carried from one getView call to the next. Each real row sets it to
		 * its year minus one and each filler row shows it and then decrements it, so the filler
		 * sequence only follows on when rows are bound in position order.
		 */
		int cursor=0;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			 LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View v = inflater.inflate(R.layout.row_months, null);
			 
			 // The first row gets 40 top padding, the last row gets 40 bottom padding, and every
			 // other row gets 20 top padding.
			 if(position == 0){
				 v.setPadding(v.getPaddingLeft(), 40, v.getPaddingRight(), v.getPaddingBottom());
			 } else if(position == getCount()-1){
				 v.setPadding(v.getPaddingLeft(), 20, v.getPaddingRight(), 40);
			 } else{
				 v.setPadding(v.getPaddingLeft(), 20, v.getPaddingRight(), v.getPaddingBottom());
			 }
			 
			 Integer year = (Integer)getItem(position);
			 int year_position = 0;
			 if(year!=null){
				 year_position = year;
				 cursor = year_position-1;
				 // Both branches apply the same background and colour and differ only in the point
				 // marker. The current-year check below overrides them with the red cell and white
				 // text.
				 if(year==selectedYear){
					 v.findViewById(R.id.label_point).setVisibility(View.VISIBLE);
					 ((FlavaTextView)v.findViewById(R.id.label)).setBackgroundResource(R.drawable.cell_chakable_bg);
					 ((FlavaTextView)v.findViewById(R.id.label)).setTextColor(Color.rgb(95, 98, 125));
					 
				 } else {
					 v.findViewById(R.id.label_point).setVisibility(View.GONE);
					 ((FlavaTextView)v.findViewById(R.id.label)).setBackgroundResource(R.drawable.cell_chakable_bg);
					 ((FlavaTextView)v.findViewById(R.id.label)).setTextColor(Color.rgb(95, 98, 125));
					 
				 }
				 
				 int todayYear = today.getYear()+1900;

				 if(todayYear==year){
					 ((FlavaTextView)v.findViewById(R.id.label)).setBackgroundResource(R.drawable.cell_chakable_red_bg);
					 ((FlavaTextView)v.findViewById(R.id.label)).setTextColor(Color.WHITE);
				 }
				 
			 } else if(years==null){
				 // With no stored years, every row counts back from the current year; in 2024, for
				 // example, row 2 shows 2022.
				 v.findViewById(R.id.label_point).setVisibility(View.GONE);
				 year_position=new Date().getYear()+1900;
				 year_position-=position;
				 
				 ((FlavaTextView)v.findViewById(R.id.label)).setBackgroundResource(R.drawable.cell_bg97_n);
				 ((FlavaTextView)v.findViewById(R.id.label)).setTextColor(Color.rgb(217, 217, 217));

			 } else {
				 v.findViewById(R.id.label_point).setVisibility(View.GONE);
				 // Example: stored years {2024, 2023} leave cursor at 2022 after row 1, so rows 2
				 // to 6 show 2022 down to 2018.
				 year_position=cursor--; 
				 ((FlavaTextView)v.findViewById(R.id.label)).setBackgroundResource(R.drawable.cell_bg97_n);
				 ((FlavaTextView)v.findViewById(R.id.label)).setTextColor(Color.rgb(217, 217, 217));
			 }
			 
			 ((FlavaTextView)v.findViewById(R.id.label)).setText(""+year_position);
			 
			return v;
		}
		
	}
	
	/**
	 * Filler rows return null from getItem, so they release the busy flag and never reach the
	 * listener. A real year is passed both as its value and as its decimal text.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(itemClickBusy)
				return;
			itemClickBusy=true;
			if(yearClickListener!=null&&adapter.getItem(position)!=null)
				yearClickListener.onYearClick((Integer)adapter.getItem(position), new String(""+adapter.getItem(position)));
			else
				itemClickBusy=false;
		}
	};
}
