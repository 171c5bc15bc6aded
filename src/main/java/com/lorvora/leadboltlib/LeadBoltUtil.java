/*
 * Asks a remote endpoint whether this device has completed an offer under the given sub id;
 * OfferAndRateStatus calls it through the completion-checker interface.
 */
package com.lorvora.leadboltlib;

import android.content.Context;
import android.provider.Settings;

import com.tallerio.toddler.OfferCompletionChecker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LeadBoltUtil implements OfferCompletionChecker {

	public static String POSTBACK_URL = "http://postback.example/completedoffers/exists";

	@Override
	public Boolean offerCompleted(String sid, Context context) {
		// The device is identified by its Android ID, sent as the devid query parameter next to
		// sid.
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(
					POSTBACK_URL + "?sid="
							+ sid + "&devid=" + deviceId);
			HttpResponse execute = httpclient.execute(httpGet);
			InputStream content = execute.getEntity().getContent();

			BufferedReader buffer = new BufferedReader(
					new InputStreamReader(content));
			String s = "";
			// Any response line that parses as true, ignoring case, makes the answer TRUE; for a
			// body of "false" then "true", the second line returns TRUE.
			while ((s = buffer.readLine()) != null) {
				if (Boolean.parseBoolean(s)) {
					return Boolean.TRUE;
				}
			}

			// returns false if there are no entries
			return Boolean.FALSE;
		} catch (Exception e) {
			// A null result means no answer could be had, so the caller keeps its should-check
			// flag and asks again later.
			return null;
		}
	}

}
