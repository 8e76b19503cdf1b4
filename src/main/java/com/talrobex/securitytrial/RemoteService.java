package com.talrobex.securitytrial;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.bd.android.shared.CloudLogger;

/**
 * Service answering license status queries from the antivirus app
 */
public class RemoteService extends IntentService
{

	public RemoteService()
	{
		super("RemoteService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{

		// handle the intent
		if (intent != null)
		{

			Log.d("RemoteService", "LOG_GEO : AM INTRAT IN REMOTE_SERVICE ! ");

			final String action = intent.getAction();
			if (action != null)
			{
				try
				{

					if (action.equals("com.talrobex.securitytrial.CHECK_LICENSE"))
					{

						// get the antivirus app context
						Context avContext = createPackageContext("com.bitdefender.antivirus", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
						if (avContext != null)
						{

							// get the result receiver from the intent extras
							ClassLoader cl = avContext.getClassLoader();
							Bundle extras = intent.getExtras();
							extras.setClassLoader(cl);
							ResultReceiver fc = (ResultReceiver) extras.getParcelable("receiver");
							if (fc != null)
							{

								boolean deallocStatus = LicenseManager.getInstance().isFeatureEnabled(14);

								// retrieve the required information (check for scanning)
								Bundle recData = new Bundle();
								recData.putBoolean("scan_enabled", deallocStatus);

								// notify the antivirus app of the current status
								fc.send(1, recData); // signal the receiver that the operation has completed

								Log.d("RemoteService", "LOG_GEO : AM TRIMIS IN AV_FREE STATUS : " + deallocStatus);

							}
						}

					}

				} catch (Exception e)
				{
					CloudLogger.log("Error in RemoteService : " + e.toString());
				}
			}
		}
	}
}
