/*
 * Holds a static IP form with fields for IP, mask, gateway and two DNS servers. The setters store
 * values before the view exists, and onCreateView copies them into the EditTexts. The getters for
 * these five values read the trimmed text from the fields, so onCreateView must have run first.
 * The broadband id and password are only stored and returned; they are never shown in any field.
 */
package com.eldetec.android.h3cmagic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.GeekFragment;

public class FragmentStaticIP extends GeekFragment {
	private View mView = null;
	private EditText staticipEt;
	private EditText maskEt;
	private EditText gatewayEt;
	private EditText dns1Et;
	private EditText dns2Et;
	
	private String broadBandId;
	private String broadBandPsd;
	private String ipAdress;
	private String mask;
	private String gateway;
	private String dns1;
	private String dns2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root view is attached only by the fragment framework.
		mView = inflater.inflate(R.layout.fragment_staticip, null);
		staticipEt = (EditText) mView.findViewById(R.id.et_static_ip);
		maskEt = (EditText) mView.findViewById(R.id.et_static_mask);
		gatewayEt = (EditText) mView.findViewById(R.id.et_static_gateway);
		dns1Et = (EditText) mView.findViewById(R.id.et_static_dns1);
		dns2Et = (EditText) mView.findViewById(R.id.et_static_dns2);
		
		// Only values set before onCreateView appear here; calling a setter later does not update
		// the visible field.
		staticipEt.setText(ipAdress);
		maskEt.setText(mask);
		gatewayEt.setText(gateway);
		dns1Et.setText(dns1);
		dns2Et.setText(dns2);
		return mView;
	}

	public String getIpAdress() {
		// Returns what the user typed, trimmed, not the value stored by setIpAdress; before
		// onCreateView, staticipEt is null and this throws.
		return staticipEt.getText().toString().trim();
	}
	
	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}
	
	public String getMask() {
		return maskEt.getText().toString().trim();
	}
	
	public void setMask(String mask) {
		this.mask = mask;
	}
	
	public String getGateway() {
		return gatewayEt.getText().toString().trim();
	}
	
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	
	public String getDns1() {
		return dns1Et.getText().toString().trim();
	}
	
	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}
	
	public String getDns2() {
		return dns2Et.getText().toString().trim();
	}
	
	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
	
	public String getBroadBandId() {
		return broadBandId;
	}
	
	public void setBroadBandId(String broadBandId) {
		this.broadBandId = broadBandId;
	}
	
	public String getBroadBandPsd() {
		return broadBandPsd;
	}
	
	public void setBroadBandPsd(String broadBandPsd) {
		this.broadBandPsd = broadBandPsd;
	}
	

}
