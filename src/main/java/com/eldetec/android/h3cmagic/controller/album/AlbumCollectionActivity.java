/*
 * Lists the user's albums in a swipe-to-delete list and reloads them from FileBo each time the
 * screen resumes. Each successful fetch replaces albumList, a list of string maps, and the inner
 * adapter draws its rows from that list. Choosing delete in a row's swipe menu stores the row in
 * albumPosition and opens a confirm dialog. A yes answer deletes that album on the server and then
 * removes its row. The add button and the footer's text open the photo-mode dialog only when
 * CompatibilityManager reports album support, and tapping a row opens AlbumDetailActivity with
 * that row's fields.
 */
package com.eldetec.android.h3cmagic.controller.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.h3c.android.h3cmagic.R;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.cache.BooleanCache;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.utils.JSONUtil;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.utils.TimeUtil;
import com.eldetec.android.geek.utils.Window;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.h3cmagic.bo.FileBo;
import com.eldetec.android.h3cmagic.bo.ResultCallBack;
import com.eldetec.android.h3cmagic.controller.BaseActivity;
import com.eldetec.android.h3cmagic.dialog.SelectPhotoModeDialog;
import com.eldetec.android.h3cmagic.dialog.WaitDialog;
import com.eldetec.android.h3cmagic.dialog.YesOrNoDialog;
import com.eldetec.android.h3cmagic.product.service.impl.common.CompatibilityManager;
import com.eldetec.android.h3cmagic.utils.IMGHelper.DisplayOption;
import com.eldetec.android.h3cmagic.utils.IMGHelper.IMGLoad;
import com.eldetec.android.h3cmagic.view.SwipeMenuDeleteCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumCollectionActivity extends BaseActivity {

	@FindViewById(id=R.id.listview)
	private SwipeMenuListView listView;
	@FindViewById(id=R.id.add_album_collction)
	private View addTv;
	
	@FindViewById(id=R.id.layou_guide)
	private View guideLayout;
	
	/**
	 * Footer row, hidden by getInfo when the fetched list is non-empty and shown again when the
	 * list becomes empty after a delete.
	 */
	private View footView;

	private BaseAdapter adapter;
	/**
	 * Rows parsed from the server JSON, read by key (id, uniqueId, name, description, coverUrl,
	 * isDefault, like, pageView, createTime); the adapter and the click handlers share it, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<Map<String, String>> albumList = new ArrayList<>();
	private SelectPhotoModeDialog selectPhotoModeDialog;
	private YesOrNoDialog delDialog;

	private WaitDialog waitDialog;

	/**
	 * Row picked in the swipe menu, kept until the delete dialog answers; only one pending choice
	 * is held, and a later swipe overwrites it.
	 */
	private int albumPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_album_collection);
		intiView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume picks up albums created or edited in other screens.
		getInfo();
	}
	
	private void intiView(){
		addTv.setOnClickListener(clickListener);
		guideLayout.setOnClickListener(clickListener);
		footView = mInflater.inflate(R.layout.item_homealbum_footer, null);
		footView.setOnClickListener(clickListener);
		footView.findViewById(R.id.tv_item_ablum_footer).setOnClickListener(clickListener);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footView);
		
		adapter = new mAdapter();
		listView.setAdapter(adapter);
		listView.setMenuCreator(new SwipeMenuDeleteCreator(mActivity));
		listView.setOnMenuItemClickListener(menuItemClickListener);
		listView.setOnSwipeListener(swipeListener);
		selectPhotoModeDialog = new SelectPhotoModeDialog(mActivity);
		delDialog = new YesOrNoDialog(mActivity, "确定删除该影集", "删除影集后，将无法打开该影集的分享链接");
		// Only a yes answer deletes, and it targets the row stored in albumPosition rather than a
		// value captured when the dialog opened.
		delDialog.setCallBack(new YesOrNoDialog.SelectCallBack() {
			
			@Override
			public void select(Boolean flag) {
				if(flag){
					albumDel(albumPosition);
				}
			}
		});
		waitDialog = new WaitDialog(mActivity);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every value is passed as a string, so a key missing from the server map arrives
				// as a null extra.
				AlbumDetailActivity.actionStart(mActivity, albumList.get(position).get("uniqueId"),albumList.get(position).get("id"), albumList.get(position).get("name"), albumList.get(position).get("description"), albumList.get(position).get("coverUrl"), albumList.get(position).get("isDefault"));
			}
		});
		
		// The guide overlay appears when BooleanCache.isDefFalse reports true for "album_guide";
		// tapping it only hides it for this screen instance.
		if(BooleanCache.isDefFalse("album_guide")){
			guideLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void getInfo(){
		waitDialog.show();
		// Only onSuccess is overridden; the wait dialog is dismissed whether or not the result
		// succeeded, but the list is replaced only on success.
		FileBo.albumList(new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if(result.isSuccess()){
					String data = result.getData();
					List<Map<String, String>> listMapStr = JSONUtil.getListMapStr(data);
					albumList.clear();
					albumList.addAll(listMapStr);
					if(albumList.size()!=0){
						footView.setVisibility(View.GONE);
					}else {
						footView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
				waitDialog.dismiss();
			}
		});
	}
	
	/**
	 * The id must parse as an int or parseInt throws before any request is sent; the row is
	 * removed by the index passed in, so the list is assumed not to shift before the reply
	 * arrives.
	 */
	private void albumDel(final int albumPosition){
		int id = Integer.parseInt(albumList.get(albumPosition).get("id"));
		waitDialog.show();
		FileBo.deleteAlbum(id, new ResultCallBack() {
			@Override
			public void onSuccess(Result result) {
				if(result.isSuccess()){
					PrintUtil.ToastMakeText("影集删除成功");
					waitDialog.dismiss();
					albumList.remove(albumPosition);
					if(albumList.isEmpty()){
						footView.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}else {
					waitDialog.dismiss();
					result.printError();
				}
			}
		});
	}
	
	/**
	 * Both entry points run the same guarded branch: when the device lacks album support, the
	 * branch shows a toast and returns without opening the dialog.
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layou_guide:
					guideLayout.setVisibility(View.GONE);
					break;
				case R.id.tv_item_ablum_footer:
					if(!CompatibilityManager.getInstance().isSupportAlbum()){
						PrintUtil.toastMakeText("该设备不支持此功能");
						return;
					}
					selectPhotoModeDialog.show();
					break;
				case R.id.add_album_collction:
					if(!CompatibilityManager.getInstance().isSupportAlbum()){
						PrintUtil.toastMakeText("该设备不支持此功能");
						return;
					}
					selectPhotoModeDialog.show();
					break;
				default:
					break;
			}
		}
	};
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			albumPosition = position;
			delDialog.show();
			return true;
		}
		@Override
		public void onMenuItem(int position, SwipeMenu menu) {
			
		}
	};
	private SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
		@Override
		public void onSwipeStart(int position) {
		}
		@Override
		public void onSwipeEnd(int position) {
		}
		@Override
		public void onItemClick(int position) {
		}

	};

	/**
	 * getItem and getItemId both return the position itself, not the map.
	 */
	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs once
			// per inflated row.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.item_homealbum_collection, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> item = albumList.get(position);
			String coverUrl = item.get("coverUrl");
			// A cover URL is loaded through IMGLoad with circle and 10 dp corner options;
			// otherwise a bundled drawable is shown with the loading placeholder.
			if(!TextUtils.isEmpty(coverUrl)){
				IMGLoad.getInstance().displayImage(viewHolder.imageView, coverUrl, new DisplayOption.Builder().setCircle(true).setCornerRadiusPixels(Window.toPx(10)).create());
			}else {
				GeekBitmap.displayAlbum(viewHolder.imageView, Window.toPx(10), "drawable://2130837811", R.drawable.ic_imgload_loading);
			}
			viewHolder.nameTv.setText(item.get("name"));
			viewHolder.likeTv.setText(item.get("like"));
			viewHolder.pageViewTv.setText(item.get("pageView"));
			String createTime = item.get("createTime");
			// createTime is parsed as a long, so a non-numeric value throws; an empty value clears
			// the text so a recycled row keeps no old date.
			if(!TextUtils.isEmpty(createTime)){
				viewHolder.createTimeTv.setText(TimeUtil.getDateToString(Long.parseLong(createTime), "yyy/MM/dd HH:mm"));
			}else {
				viewHolder.createTimeTv.setText("");
			}
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageView;
			TextView likeTv;
			TextView pageViewTv;
			TextView nameTv;
			TextView createTimeTv;
			public ViewHolder(View convertView) {
				imageView = (ImageView) convertView.findViewById(R.id.img_item_homealbum);
				likeTv = (TextView) convertView.findViewById(R.id.like);
				nameTv = (TextView) convertView.findViewById(R.id.tv_homealbum_description);
				pageViewTv = (TextView) convertView.findViewById(R.id.pageview);
				createTimeTv = (TextView) convertView.findViewById(R.id.time);
			}
		}
	}
	
}
