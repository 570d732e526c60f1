/*
 * Stand-in for the signing certificate of the DingTalk app (the host's side of the served DingTalk share SDK):
 * the SDK takes DingTalk as installed only when the installed package is signed with DingTalk's certificate. The
 * DingTalk that OtherApps installs counts as the real one; any other package does not.
 */
package standin.apps;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiV2;
import com.android.dingtalk.share.ddsharemodule.ShareConstant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DDShareApiV2.class)
public class ShadowDDShareApiV2 {
    @Implementation
    protected boolean checkSumConsistent(Context context, String packageName) {
        if (context == null || !ShareConstant.DD_APP_PACKAGE.equals(packageName)) return false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
