/*
 * Shows one of two dialogs that link to a support website. checkAndShow passes through
 * ConsentDialogHelper, and the support dialog appears only when its callback runs;
 * showFallbackDialog shows the second layout directly. In both dialogs the close control only
 * dismisses, while the underlined link dismisses, logs an event with a normalized source and
 * navigates through SupportNavigator. A failure to show is printed and sent to ErrorReporter, not
 * rethrown.
 */
package unnamed;

import a.m.z.R;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

public class SupportDialogHelper 
{
	private void showSupportDialog(final Context context, final String source) 
	{
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.t, null, false);

		TextView textView = (TextView) view.findViewById(R.id.c1);
		// The formatted string's "#007AFF" color is swapped for "#0dac08" before the text is
		// parsed as HTML, so the markup is shown in the new color.
		textView.setText(Html.fromHtml(context.getString(R.string.x0, context.getString(R.string.r)).replace("#007AFF", "#0dac08")));

		view.findViewById(R.id.l0).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});

		TextView supportText = (TextView) view.findViewById(R.id.i0);
		// The underline flag is ORed into the existing paint flags so the other flags stay set.
		supportText.getPaint().setFlags(supportText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		supportText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				openSupportWebsite(context, source);
			}
		});

		dialog.setView(view);

		// The show event below is logged even when showing throws.
		try 
		{
			DialogUtils.showDialog(context, dialog);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ErrorReporter.getInstance().report(context, e);
		}
		
		MediaReporter.logEvent(context, "show_no_support", source);
	}
	
	private void openSupportWebsite(Context context, String source) {
		// The source is normalized for this event, while the show event logs it unchanged.
		MediaReporter.logEvent(context, "no_support_website", CurrentPageHelper.normalize(source));
		
		new SupportNavigator().navigate(context, 4, "");
	}
	
	/**
	 * The dialog is built only if ConsentDialogHelper calls show; this method never shows it
	 * directly.
	 */
	public void checkAndShow(final FragmentActivity activity, final String source) 
	{
		new ConsentDialogHelper().request(activity, source, new ConsentDialogHelper.ShowCallback() 
		{
			@Override
			public void show() {
				showSupportDialog(activity, source);
			}
		});
	}
	
	/**
	 * A true title replaces the layout's title with R.string.w0; false keeps the layout's own
	 * text. Unlike the support dialog, no show event is logged here.
	 */
	public void showFallbackDialog(final Context context, final String source, boolean title) 
	{
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.u, null, false);

		view.findViewById(R.id.l0).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});

		TextView titleView = (TextView) view.findViewById(R.id.i3);
		if (title)
		{
			titleView.setText(context.getString(R.string.w0));
		}

		TextView supportText = (TextView) view.findViewById(R.id.o1);
		supportText.getPaint().setFlags(supportText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		supportText.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
				openSupportWebsite(context, source);
			}
		});

		dialog.setView(view);

		try 
		{
			DialogUtils.showDialog(context, dialog);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ErrorReporter.getInstance().report(context, e);
		}
	}
}
