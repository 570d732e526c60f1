/*
 * Stand-in for the WeCom SDK (package com.tencent.wework.api), which no registry serves: only the members the
 * app calls. WeCom itself is another app on the device: the link goes to it by an Intent.
 */
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWMediaLink;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(WWMediaLink message);
}
