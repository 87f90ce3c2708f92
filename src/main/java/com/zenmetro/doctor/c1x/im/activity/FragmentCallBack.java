/*
 * Gives fragments access to the XMPP service and the main activity.
 */
package com.zenmetro.doctor.c1x.im.activity;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.im.service.XXService;

public interface FragmentCallBack {

    public XXService getService();
    
    public MainActivity getMainActivity();
}
