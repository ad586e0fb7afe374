/*
 * Base fragment for picker pages. It keeps the host LocalMusicPicker and a list adapter and
 * refreshes the adapter on resume. When the host's mode is 2, it adds each id from the
 * integer-list result extra to the activity and refreshes the list.
 */
package net.braremex.mmmh;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class MmmhPickerFragment extends Fragment
{
	public LocalMusicPicker activity = null;
	public SimpleIndexListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The cast requires the host to be a LocalMusicPicker; any other activity throws
		// ClassCastException here.
		activity = (LocalMusicPicker)getActivity();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && activity.getMode() == 2)
		{
			ArrayList<Integer> result = data
					.getIntegerArrayListExtra("e.multiple.result");

			if (result != null && result.size() > 0)
			{
				for (int id : result)
				{
					activity.addAudioId(id);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

}
