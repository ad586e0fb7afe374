// Stand-in for the Play services open-source licences screen (not served by any registry): only the calls this project makes.
// Shows the title set with setActivityTitle and the text of res/raw/third_party_licenses if the app has one.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Scanner;

public class OssLicensesMenuActivity extends Activity {
	private static String activityTitle;

	public static void setActivityTitle(String title) {
		activityTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (activityTitle != null) {
			setTitle(activityTitle);
		}
		String text = "Open source licences";
		int id = getResources().getIdentifier("third_party_licenses", "raw", getPackageName());
		if (id != 0) {
			try (InputStream in = getResources().openRawResource(id); Scanner scanner = new Scanner(in, "UTF-8")) {
				text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			} catch (Exception e) {
				// keep the plain heading
			}
		}
		TextView textView = new TextView(this);
		textView.setPadding(32, 32, 32, 32);
		textView.setText(text);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
