package com.eldetec.android.h3cmagic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;

/**
 * DHCP page of the internet-mode screens. The mode needs no input: the router gets its address
 * from the upstream network. Saving is done by the host (upInfo with the DHCP index).
 */
public class FragmentDHCP extends GeekFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, R.layout.fragment_dhcp, container);
    }
}
