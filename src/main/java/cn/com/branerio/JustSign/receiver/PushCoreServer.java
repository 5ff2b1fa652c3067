/*
 * Empty JCommonService subclass that adds no behaviour of its own.
 */
package cn.com.branerio.JustSign.receiver;

import cn.jpush.android.service.JCommonService;

public class PushCoreServer extends JCommonService {
}
