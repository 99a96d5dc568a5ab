package com.pribetec.notereader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Every constructor registers the view as its own click listener, so a click always opens the
 * store page in a browser.
 */
public class PribetecLogoImageView extends ImageView implements View.OnClickListener {
	
	public PribetecLogoImageView(Context context) {
		super(context);
		// Listen for click.
		this.setOnClickListener(this);
	}
	
	public PribetecLogoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Listen for click.
		this.setOnClickListener(this);
	}
	
	public PribetecLogoImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Listen for click.
		this.setOnClickListener(this);
	}
	
	/**
	 * Click handler for the logo.
	 */
	@Override
	public void onClick(View v) {
		// Show the web site in an external browser.
		Context context = getContext();
		Uri webAddress = Uri.parse("http://www.vendor.example/store/Mobile_To_Pro.html");
		// Throws ActivityNotFoundException when no installed app can view the address.
		context.startActivity(new Intent(Intent.ACTION_VIEW, webAddress));
	}
}
