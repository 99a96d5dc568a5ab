package com.pribetec.notereader;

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
	
	/*
	 * Create an email sending runnable
	 */
	EmailSendRunnable(EmailDialogFragment emailDialogFragment, String address)
	{
		fragment = emailDialogFragment;
    	this.email = address;
	}

	@Override
	public void run()
	{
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
			httpclient2.execute(get2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
