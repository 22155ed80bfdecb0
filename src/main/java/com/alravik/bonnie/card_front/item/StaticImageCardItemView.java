/*
 * Shows a static image module as one center-cropped picture; imageView must be filled by a
 * subclass's view lookup before bindCard runs.
 */
package com.alravik.bonnie.card_front.item;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.alravik.bonnie.minimogrify.ImageLoadTracker;
import com.alravik.bonnie.models.config.modules.StaticImageModule;
import com.alravik.bonnie.utils.DeviceUtils;

public class StaticImageCardItemView extends BaseCardItemView<StaticImageModule> {
	ImageView imageView;

	public StaticImageCardItemView(final Context context) {
		super(context);
	}

	@Override
	void bindCard(StaticImageModule module, int position) {
		// DeviceUtils picks the URL of module.image that suits this device; Glide then loads that
		// URL with an ImageLoadTracker listener attached.
		final String imageUrl = DeviceUtils.getImageUrl(module.image, getContext());
		Glide.with(getContext())
				.load(imageUrl)
				.listener(new ImageLoadTracker(false))
				.centerCrop()
				.into(imageView);
	}
}
