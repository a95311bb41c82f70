// Stand-in for the Getui push SDK (com.igexin): base of the app's push receiving service. There is
// no push service here; an Intent started on the service hands it a push: extra "payload"
// (byte[]) goes to onReceiveMessageData, "clientid" (String) to onReceiveClientId, "pid" (int)
// to onReceiveServicePid, "online" (boolean) to onReceiveOnlineState, "cmd" (String, the command
// result) to onReceiveCommandResult.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

	public GTIntentService() {
		super("GTIntentService");
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (intent.hasExtra("clientid")) {
			onReceiveClientId(this, intent.getStringExtra("clientid"));
		}
		if (intent.hasExtra("pid")) {
			onReceiveServicePid(this, intent.getIntExtra("pid", 0));
		}
		if (intent.hasExtra("online")) {
			onReceiveOnlineState(this, intent.getBooleanExtra("online", false));
		}
		if (intent.hasExtra("cmd")) {
			onReceiveCommandResult(this, new GTCmdMessage(intent.getStringExtra("cmd")));
		}
		if (intent.hasExtra("payload")) {
			onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra("payload")));
		}
	}
}
