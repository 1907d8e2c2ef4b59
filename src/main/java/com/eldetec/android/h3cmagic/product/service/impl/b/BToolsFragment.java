/*
 * Supplies the B-series tools tab list and sets the base fragment's isRepeater flag from the
 * repeater status. When the cached device reports gateway communication version 1, a fixed list of
 * tab ids is shown. Any other version uses the base class's capability-driven list. The repeater
 * query is asynchronous, and its callback closes the base class's wait dialog.
 */
package com.eldetec.android.h3cmagic.product.service.impl.b;

import com.eldetec.android.h3cmagic.bo.wifi.WifiBo;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResult;
import com.eldetec.android.h3cmagic.bo.wifi.WifiResultCallBack;
import com.eldetec.android.h3cmagic.cache.DeviceCache;
import com.eldetec.android.h3cmagic.product.service.impl.common.AbsToolsFragment;
import com.eldetec.android.h3cmagic.product.service.impl.common.tools.base.TabBean;

import java.util.ArrayList;
import java.util.List;

public class BToolsFragment extends AbsToolsFragment {

	@Override
	protected List<TabBean> getShowItems() {
		// Only version 1 selects the fixed list; every other value, including 0 or 2, goes to
		// getItemsByAbility.
		if (DeviceCache.getDevice().getGwCommVersion() == 1) {
			return getOldVersionItems();
		}
		return getNewVersionItems();
	}

	@Override
	protected void getRepeaterStatus() {
		// 1114 is passed as the query id, and the answer arrives later in onSuccess, not before
		// this method returns.
		WifiBo.getWifiInfo(1114, new WifiResultCallBack() {

			@Override
			public void onSuccess(WifiResult result) {
				if (result.isSuccess()) {
					int repeaterStatus = WifiBo.infoInt(result, "repeaterStatus");
					// Only status 1 means closed; any other value, such as 0 or 2, sets isRepeater
					// to true.
					switch (repeaterStatus) {
					case 1:
						// 关闭
						isRepeater = false;
						break;
					default:
						isRepeater = true;
						break;
					}
				}
				// This runs even when the result is unsuccessful, so the dialog still closes and
				// isRepeater keeps its earlier value.
				waitDialog.dismiss();
			}
		});
	}

	/**
	 * 不支持状态下显示的Tab
	 * 
	 * @return
	 */
	private List<TabBean> getOldVersionItems() {
		// Tabs are added in display order, which is not numeric: 16 comes after 4, and 25 comes
		// before 12.
		List<TabBean> m = new ArrayList<TabBean>();
		m.add(new TabBean(11));
		m.add(new TabBean(1));
		m.add(new TabBean(2));
		m.add(new TabBean(3));
		m.add(new TabBean(4));
		m.add(new TabBean(16));
		m.add(new TabBean(5));
		m.add(new TabBean(25));
		m.add(new TabBean(12));
		m.add(new TabBean(13));
		m.add(new TabBean(14));
		m.add(new TabBean(15));
		return m;
	}

	/**
	 * 支持GW情况下显示的Tab
	 * 
	 * @return
	 */
	private List<TabBean> getNewVersionItems() {
		return getItemsByAbility();
	}
}
