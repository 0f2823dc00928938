/*
 * Lists the device's stored pictures and lets the user pick from them, returning the picks to the
 * screen that started it. onCreate reads the two limits, fills photos through loadPhotos and only
 * then sets the grid's adapter over that list, so a grid position is always an index into photos.
 * Two states track each pick and must agree: the grid's checked positions, which draw the cells,
 * and picked, which is returned. onItemClick keeps them in step, and onRestoreInstanceState
 * rebuilds picked from the grid after a restart.
 */
package com.weldabex.gallery3d.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The album picker that the chat, posts, profile and QR screens start for a result: it lists the
 * pictures on the device's storage, newest first, each cell showing its picture, and lets the user
 * pick up to "pick-photo-nums" of them, each picked cell checked and tinted. With "pick-photo" (or
 * one to pick) one tap returns that picture at once, and the cells have no check box. The picked
 * pictures go back as an ArrayList of GPhotoPickEntry under "result-data".
 */
public class Gallery extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Filled once by loadPhotos, before the adapter wraps it; nothing notifies the adapter of
	 * later changes.
	 */
	private final List<GPhotoPickEntry> photos = new ArrayList<>();
	/**
	 * Holds the same objects as photos, in the order they were picked. GPhotoPickEntry has no
	 * equals override here, so remove in onItemClick matches by identity.
	 */
	private final ArrayList<GPhotoPickEntry> picked = new ArrayList<>();
	private GridView grid;
	private Button doneButton;
	private boolean pickOne;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_picker);
		// A missing extra counts as 1; the chat's album passes 8.
		maxCount = getIntent().getIntExtra("pick-photo-nums", 1);
		// One-tap mode also covers counts of zero or below; for example, nums 1 with pick-photo
		// false still returns on the first tap.
		pickOne = getIntent().getBooleanExtra("pick-photo", false) || maxCount <= 1;
		loadPhotos();
		grid = (GridView) findViewById(R.id.gallery_grid);
		grid.setChoiceMode(pickOne ? GridView.CHOICE_MODE_NONE : GridView.CHOICE_MODE_MULTIPLE);
		// Decoded pictures stay in memory, so scrolling back to a cell does not decode its file
		// again.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		grid.setAdapter(new ArrayAdapter<GPhotoPickEntry>(this, R.layout.gallery_picker_item, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.gallery_picker_item, parent, false);
				ImageLoader.getInstance().displayImage("file://" + getItem(position).thumbPath,
						(ImageView) view.findViewById(R.id.gallery_item_image), options);
				// Cell state comes from the grid's checked positions, not from picked, so it
				// follows whatever onItemClick last set on the grid.
				boolean checked = grid.isItemChecked(position);
				view.findViewById(R.id.gallery_item_picked).setVisibility(checked ? View.VISIBLE : View.GONE);
				CheckBox check = (CheckBox) view.findViewById(R.id.gallery_item_check);
				check.setVisibility(pickOne ? View.GONE : View.VISIBLE);
				check.setChecked(checked);
				// Recycled cells show the new state at once instead of running the check box's
				// animation from the old cell's state.
				check.jumpDrawablesToCurrentState();
				return view;
			}
		});
		grid.setOnItemClickListener(this);
		doneButton = (Button) findViewById(R.id.gallery_done);
		doneButton.setOnClickListener(this);
		doneButton.setVisibility(pickOne ? View.GONE : View.VISIBLE);
		findViewById(R.id.gallery_back).setOnClickListener(this);
	}

	private void loadPhotos() {
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
		// Sorting by DATE_ADDED descending puts the newest first. A null cursor leaves photos
		// empty and the grid blank.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				GPhotoPickEntry entry = new GPhotoPickEntry();
				// The column indexes follow the order of the columns array: 0 id, 1 data, 2 width,
				// 3 height.
				entry.id = cursor.getLong(0);
				entry.path = cursor.getString(1);
				entry.thumbPath = entry.path;
				entry.width = cursor.getInt(2);
				entry.height = cursor.getInt(3);
				photos.add(entry);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * picked itself is not saved. The grid's checked positions come back with the view state, so
	 * picked is rebuilt from them, now in position order rather than pick order.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		picked.clear();
		SparseBooleanArray checked = grid.getCheckedItemPositions();
		for (int i = 0; checked != null && i < checked.size(); i++) {
			// photos was reloaded in onCreate and may hold fewer pictures than before, so an
			// out-of-range position is dropped.
			if (checked.valueAt(i) && checked.keyAt(i) < photos.size()) {
				picked.add(photos.get(checked.keyAt(i)));
			}
		}
		doneButton.setEnabled(!picked.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GPhotoPickEntry entry = photos.get(position);
		if (pickOne) {
			picked.add(entry);
			finishWithResult();
		} else if (picked.remove(entry)) {
			grid.setItemChecked(position, false);
		} else if (picked.size() < maxCount) {
			picked.add(entry);
			grid.setItemChecked(position, true);
		} else {
			// At the limit the grid has already checked the tapped cell, so it is unchecked again.
			// For example, with 8 of 8 picked, a ninth tap leaves 8.
			grid.setItemChecked(position, false);
		}
		// the cells show what is checked now (the grid checks a tapped one before this)
		((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
		doneButton.setEnabled(!picked.isEmpty());
	}

	@Override
	public void onClick(View v) {
		// The back button finishes without setResult, so the caller gets RESULT_CANCELED with no
		// data.
		if (v.getId() == R.id.gallery_back) {
			finish();
		} else {
			finishWithResult();
		}
	}

	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("result-data", picked);
		// An empty pick list still returns its data, but with RESULT_CANCELED.
		setResult(picked.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
		finish();
	}
}
