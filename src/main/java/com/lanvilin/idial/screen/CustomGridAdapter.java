/*
 * Supplies the cells of a grid of background choices, one cell per entry of the drawable id array,
 * and shows a check overlay on the cell at the chosen index. Each inflated cell keeps a holder in
 * its tag, so the two image lookups run once per view and not on every reuse.
 */
package com.lanvilin.idial.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class CustomGridAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	private final int[] bg_images;
	private Context context;
	/**
	 * Index of the cell that shows the overlay; getView compares each position against it.
	 */
	int selected_pos;

	public CustomGridAdapter(Context context, int[] bg_images, int selected_bg) {
		this.context = context;
		this.bg_images = bg_images;
		this.selected_pos = selected_bg;
		mInflater = LayoutInflater.from(context);
	}

	public class AppViewHolder {
		private ImageView imageView;
		private ImageView selected_img;

		public ImageView getImageView() {
			return imageView;
		}

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public ImageView getSelected_img() {
			return selected_img;
		}

		public void setSelected_img(ImageView selected_img) {
			this.selected_img = selected_img;
		}

	}

	@Override
	public int getCount() {
		return bg_images.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder mViewHolder;
		if (convertView == null) {
			// First use of this view: inflate it and cache both image views in a holder stored as
			// the tag, which the else branch reads back when the view is recycled.
			convertView = mInflater.inflate(R.layout.grid_item, null);
			mViewHolder = new AppViewHolder();
			mViewHolder.setImageView(convertView.findViewById(R.id.grid_item_image));
			mViewHolder.setSelected_img(convertView.findViewById(R.id.selected_img));

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (AppViewHolder) convertView.getTag();
		}

		// Cell 0 always shows bg_s0, whatever bg_images[0] holds; every other position indexes the
		// array directly, so positions must stay below its length.
		if (position == 0) {
			mViewHolder.getImageView().setBackgroundResource(R.drawable.bg_s0);
		} else {
			mViewHolder.getImageView().setBackgroundResource(
					bg_images[position]);
		}

		if (position == selected_pos) {
			mViewHolder.getSelected_img().setVisibility(View.VISIBLE);
		} else {
			// GONE has to be set explicitly, because a recycled view may still carry the overlay
			// of the cell it showed before.
			mViewHolder.getSelected_img().setVisibility(View.GONE);
		}
		return convertView;
	}

}
