/*
 * Turns scanned QR text into navigation. Text containing "school" is parsed for a numeric id and a
 * record type, then the current activity is finished and the matching detail screen is started
 * with that id. Anything else shows an invalid-code toast.
 */
package com.valmefen.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.screen.detail.CampusReruitDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobDetailScreen;
import com.valmefen.jobexpress.screen.detail.JobFairsDetailScreen;
import com.valmefen.jobexpress.screen.detail.TeachinDetailScreen;

public class QRCodeUtil {
	
	private static final String TAG_SEP = "/";
	private static final String TAG_ID = "id";
	private static final String TAG_TEACHIN = "teachin";
	private static final String TAG_JOBFAIR = "jobfair";
	private static final String TAG_CAMPUS = "campus";
	private static final String TAG_JOB = "job";
	
	public static void analysisQRCode(String code , Activity act) {
		if(!code.contains("school")) {
			Toast.makeText(act, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
		} else {
			// The id runs from just past the first "id" and one separator to the next "/" or the
			// end, e.g. "school/jobfair/id/7" gives "7".
			int start = code.indexOf(TAG_ID) + TAG_ID.length() + TAG_SEP.length();
			int end   = code.indexOf(TAG_SEP, start);
			String id = "";
			if(end < 0 ) {
				id = code.substring(start);
			} else {
				id = code.substring(start, end);
			}
			Class<?> target = null;
			// Checked in this order because "jobfair" also contains "job". A non-numeric id makes
			// parseInt below throw NumberFormatException, which is not caught here.
			if(code.contains(TAG_TEACHIN)) {
				target = TeachinDetailScreen.class;
			} else if(code.contains(TAG_JOBFAIR)) {
				target = JobFairsDetailScreen.class;
			} else if(code.contains(TAG_CAMPUS)) {
				target = CampusReruitDetailScreen.class;
			} else if(code.contains(TAG_JOB)) {
				target = JobDetailScreen.class;
			}
			if(target != null) {
				Intent intent = new Intent(act , target);
				intent.putExtra("id" , Integer.parseInt(id));
				act.finish();
				act.startActivity(intent);
			} else {
				Toast.makeText(act, R.string.invalid_qrcode, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
