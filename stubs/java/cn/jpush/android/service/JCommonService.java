// Stand-in for the JPush push SDK: the service the app subclasses so the SDK can run in its process; nothing to bind here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
