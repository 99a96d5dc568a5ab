package com.pribetec.notereader;

import android.content.Context;
import android.widget.Toast;

/*
 * Shows the result of the email request on the UI thread
 */
class EmailResultRunnable implements Runnable
{
	private final Context context;
	private final int messageId;

	EmailResultRunnable(Context context, int messageId)
	{
		this.context = context;
		this.messageId = messageId;
	}

	@Override
	public void run()
	{
		Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
	}
}
