package com.pribetec.notereader;

import android.app.Activity;

import java.net.URI;
import java.net.URL;

/*
 * Sends the email request to the server in background
 */
class EmailSendRunnable implements Runnable
{
	// The fragment holding the request details
	final EmailDialogFragment fragment;
	private final String email;	
	// The activity that tells the result; the dialog has left it by then
	private final Activity activity;
	
	/*
	 * Create an email sending runnable
	 */
	EmailSendRunnable(EmailDialogFragment emailDialogFragment, String address)
	{
		fragment = emailDialogFragment;
    	this.email = address;
		activity = emailDialogFragment.getActivity();
	}

	@Override
	public void run()
	{
		int messageId = R.string.email_email_sent_failure;
		try
		{
			String address = email;
			String md5 = fragment.messageId;
			String unlocked = fragment.unlockedQuery;
			URL url2 = new URL("http://www.mailer-host.example/cgi-bin/notereader/send_email.cgi?email=" + address
					+ "&message=" + md5 + "&unlocked=" + unlocked);
			URI uri2 = new URI(url2.getProtocol(), url2.getUserInfo(),
					url2.getHost(), url2.getPort(), url2.getPath(),
					url2.getQuery(), url2.getRef());
			org.apache.http.impl.client.DefaultHttpClient httpclient2 = new org.apache.http.impl.client.DefaultHttpClient();
			org.apache.http.client.methods.HttpGet get2 = new org.apache.http.client.methods.HttpGet(uri2);
			// Only a server that takes the request answers 200
			if (httpclient2.execute(get2).getStatusLine().getStatusCode() == 200)
				messageId = R.string.email_email_sent_success;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Show toast with notice of success or failure
		activity.runOnUiThread(new EmailResultRunnable(activity, messageId));
	}
}
