/*
 * Lets the user choose which group of dining locations DiningActivity shows. It lists the static
 * DiningActivity.diningGroupOptionList and shows a check mark on the row holding the same instance
 * as DiningActivity.selectedGroupOption. Tapping a different row makes that option the selection
 * and closes this screen. DiningActivity then applies the new choice in its onResume.
 */
package edu.ncsu.oncampus;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import edu.ncsu.oncampus.model.DiningGroupOption;

import java.util.List;

public class DiningGroupActivity extends AppCompatActivity {

	private DiningGroupOptionAdapter groupAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dining_group);

		groupAdapter = new DiningGroupOptionAdapter(this.getApplicationContext(), null);

		// setOptions stores the shared static list itself, not a copy.
		groupAdapter.setOptions(DiningActivity.diningGroupOptionList);

		final ListView listView = (ListView) findViewById(R.id.dining_group_list);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				groupAdapter.clickedItem(parent, view, position, id);
			}
		});
	}

	public class DiningGroupOptionAdapter extends BaseAdapter {

		private Context mContext;
		private List<DiningGroupOption> options;

		private View selectedListRow;

		public DiningGroupOptionAdapter(Context c, List<DiningGroupOption> options) {
			this.mContext = c;
			this.options = options;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater =
					(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = layoutInflater.inflate(R.layout.dining_group_options_listrow, parent, false);

			DiningGroupActivity.ViewHolder viewHolder = new ViewHolder();
			viewHolder.tName = (TextView) rowView.findViewById(R.id.dining_group_option_label);
			viewHolder.tCheck = (TextView) rowView.findViewById(R.id.dining_group_option_check);

			DiningGroupOption option = options.get(i);
			viewHolder.tName.setText(option.displayName);
			viewHolder.tCheck.setText("\u2713");

			// Uses reference comparison, so only the row holding the selected instance keeps its
			// check; that row is remembered so it can be unchecked later.
			if (option != DiningActivity.selectedGroupOption) {
				viewHolder.tCheck.setVisibility(View.INVISIBLE);
			} else {
				selectedListRow = rowView;
			}

			rowView.setTag(option);
			return rowView;
		}

		@Override
		public Object getItem(int arg0) {
			return options.get(arg0);
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		public void clickedItem(AdapterView<?> parent, View view, int position, long id) {
			DiningGroupOption option = (DiningGroupOption) view.getTag();

			// Tapping the current selection does nothing and leaves this screen open.
			if (option == DiningActivity.selectedGroupOption)
				return;

			// selectedListRow is set only when getView has drawn the selected row.
			if (selectedListRow != null)
				selectedListRow.findViewById(R.id.dining_group_option_check).setVisibility(View.INVISIBLE);

			// Writing the static field is how the choice reaches DiningActivity.
			DiningActivity.selectedGroupOption = option;
			view.findViewById(R.id.dining_group_option_check).setVisibility(View.VISIBLE);
			selectedListRow = view;

			// Finishing returns to DiningActivity, whose onResume updates the label and filters
			// the list again.
			DiningGroupActivity.this.finish();

		}

		public void setOptions(List<DiningGroupOption> groups) {
			this.options = groups;
			Log.d("DiningGrouping", "Size of locations inside DiningGroupOptionAdapter: " + options.size());
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		TextView tName;
		TextView tCheck;
	}
}
