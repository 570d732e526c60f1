/*
 * Fetches requestUrl once, logs the body, and on HTTP 200 passes the body and finalServerUrl to
 * SccConfigMgr.writeConfigFile. On any other status it writes 1 into returnCode[0], a one-element
 * array shared with whoever built the task. On success returnCode[0] is left as it was.
 */
package tb.sccengine.scc.core.config;

import android.content.Context;
import android.util.Log;

import tb.sccengine.scc.support.HttpRequester;
import tb.sccengine.scc.support.HttpResponse;

final class ConfigFetchTask implements Runnable {

	final String requestUrl;
	final long startTime;
	final Context context;
	final String finalServerUrl;
	final int[] returnCode;

	ConfigFetchTask(String requestUrl, long startTime, Context context, String finalServerUrl, int[] returnCode) {
		this.requestUrl = requestUrl;
		this.startTime = startTime;
		this.context = context;
		this.finalServerUrl = finalServerUrl;
		this.returnCode = returnCode;
	}

	@Override
	public void run() {
		HttpRequester request = new HttpRequester();

		HttpResponse response = request.fetch(requestUrl);

		Log.d("deviceConfig", response.body + "");

		if (200 == response.code) {
            String sccConfig = response.body;
			// startTime must come from System.nanoTime; dividing the difference by 1000*1000 gives
			// milliseconds, so 250,000,000 ns logs 250ms.
			Log.d("deviceConfig", sccConfig + "time = " + (System.nanoTime() - startTime) / (1000*1000) + "ms");

			SccConfigMgr.writeConfigFile(context, sccConfig, finalServerUrl);
		} else {
			returnCode[0] = 1;
		}
	}
}
