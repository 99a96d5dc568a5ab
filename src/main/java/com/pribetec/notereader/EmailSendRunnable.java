package com.pribetec.notereader;

import android.app.Activity;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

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
			String message = fragment.messageId;
			String unlocked = fragment.unlockedQuery;
			URL url = new URL("http://www.mailer-host.example/cgi-bin/notereader/send_email.cgi?email=" + email
					+ "&message=" + message + "&unlocked=" + unlocked);
			URI uri = new URI(url.getProtocol(), url.getUserInfo(),
					url.getHost(), url.getPort(), url.getPath(),
					url.getQuery(), url.getRef());
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(uri);
			// Only a server that takes the request answers 200
			if (httpClient.execute(get).getStatusLine().getStatusCode() == HttpStatus.SC_OK)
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
