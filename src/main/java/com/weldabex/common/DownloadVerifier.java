/*
 * Downloads the update APK on a worker thread, checks it against the expected MD5 and reports the
 * outcome to the service's handler as a message code: 1 for a verified file, 2 for a checksum
 * mismatch, 0 for an empty download or any exception.
 */
package com.weldabex.common;

import android.os.Message;

class DownloadVerifier implements Runnable
{
	final UpdateService service;
	final Message message;

	DownloadVerifier(UpdateService service, Message message )
	{
		this.service = service;
		this.message = message;
	}

	@Override
	public void run()
	{
		try
		{
			long len = service.downloadApk( service.updateUrl, UpdateService.apkFile );
			if ( len > 0 )
			{
				if ( service.md5.equals( service.computeMd5( UpdateService.apkFile ) ) )
				{
					message.what = 1;
					service.handler.sendMessage( message );
				}
				else
				{
					message.what = 2;
					service.handler.sendMessage( message );
				}
			}
			else
			{
				message.what = 0;
				service.handler.sendMessage( message );
			}

		}
		catch ( Exception e )
		{
			e.printStackTrace();
			message.what = 0;
			service.handler.sendMessage( message );
		}
	}
}
