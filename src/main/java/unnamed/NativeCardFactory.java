/*
 * Builds a promotional card from a randomly chosen promo app, filling its images and texts from
 * the item and giving all its main parts one click listener. Each card it builds is tagged with
 * R.id.i, so clearCard passes only such cards to CardViewCleaner and ignores other views.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavia.adcool.AdManager;
import com.torsavia.adcool.R;

public class NativeCardFactory 
{
	/**
	 * @param context context
	 * @param layoutId card layout
	 * @return null if there is no app to display
	 */
	public static View createCardView(Context context, int layoutId) 
	{
		// A null item means nothing is inflated and the caller gets null.
		ClickableItem info = PromoAppRepository.pollRandomApp(context);

		return info == null ? null : bindCardView(info, context, layoutId);
	}

	private static View bindCardView(ClickableItem info, Context context, int layoutId) 
	{
		// Inflated without a parent, so the caller attaches it and gives its layout parameters.
		View cardView = LayoutInflater.from(context).inflate(layoutId, null);
		
		ImageView cardImage = (ImageView) cardView.findViewById(R.id.g);
		TextView cardAppName = (TextView) cardView.findViewById(R.id.h);
		TextView cardTitle = (TextView) cardView.findViewById(R.id.f);
		TextView cardButton = (TextView) cardView.findViewById(R.id.d);

		// With a subtitle the image is loaded into R.id.e; without one the whole R.id.b container
		// is hidden.
		if (info.subtitle != null) 
		{
			ImageView cardSubTitle = (ImageView) cardView.findViewById(R.id.e);

			if (cardSubTitle != null) 
			{
				AdManager.getEventTracker().loadImage(context, cardSubTitle, info.subtitle);
			}
		} 
		else 
		{
			View subtitleLayout = cardView.findViewById(R.id.b);

			if (subtitleLayout != null) 
			{
				subtitleLayout.setVisibility(View.GONE);
			}
		}

		// Image choice: the title is loaded through the event tracker, else position is used as a
		// drawable resource, and 0 hides the image.
		if (info.title != null) 
		{
			AdManager.getEventTracker().loadImage(context, cardImage, info.title);
		} 
		else 
		{
			if (info.position != 0) 
			{
				cardImage.setImageResource(info.position);
			} 
			else 
			{
				cardImage.setVisibility(View.GONE);
			}
		}

		cardAppName.setText(info.imageUrl);
		cardTitle.setText(info.actionLabel);
		// visible picks between the two button labels.
		cardButton.setText(info.visible ? R.string.b : R.string.a);

		View.OnClickListener clickListener = info.createClickListener(context);

		cardAppName.setOnClickListener(clickListener);
		cardTitle.setOnClickListener(clickListener);
		cardImage.setOnClickListener(clickListener);
		cardButton.setOnClickListener(clickListener);
		
		cardView.setTag(R.id.i, Boolean.TRUE);

		return cardView;
	}

	public static void clearCard(View cardView) 
	{
		// Null or untagged views are left alone.
		if (cardView == null || !Boolean.TRUE.equals(cardView.getTag(R.id.i))) 
		{
			return;
		}

		CardViewCleaner.clean(cardView);
	}
}
