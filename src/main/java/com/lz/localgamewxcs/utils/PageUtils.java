/*
 * Opens IndexActivity on either its login view or a menu tab, passing the target in the extras
 * type, tabid and tagid.
 */
package com.lz.localgamewxcs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lz.localgamewxcs.activity.IndexActivity;

/**  
 * @Title: PageUtils.java  
 * 页面跳转工具类
 */
public class PageUtils {
	
	/**
	 * These are the values of the "type" extra that IndexActivity receives.
	 */
	public static final String MENU = "menu";
	
	public static final String LOGIN = "login";

	/**
	 * 跳转到登录界面
	 * @param context
	 */
	public static void turnLogin(Context context){
		if(context==null){
			return;
		}
		//判断是否已经是在登录界面了
		Activity activity = AppManager.getInstance().getActivity(IndexActivity.class);
		// No intent is sent if a live IndexActivity reports that login is already showing. With no
		// IndexActivity, login is always opened.
		if(activity!=null){
			IndexActivity indexActivity = (IndexActivity) activity;
			boolean isShowLogin = indexActivity.isShowLogin();
			if(isShowLogin){
				return;
			}
		}
		
		Intent intent = new Intent(context,IndexActivity.class);
		intent.putExtra("type", PageUtils.LOGIN);
		// NEW_TASK lets any Context start the activity. CLEAR_TOP finishes activities above an
		// existing IndexActivity instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 菜单跳转
	 * @param context
	 * @param pageTypeId
	 * @param pageId
	 */
	public static void selectPage(Context context,String pageTypeId,String pageId){
		if(context==null||TextUtils.isEmpty(pageTypeId)){
			return;
		}
		Intent intent = new Intent(context,IndexActivity.class);
		intent.putExtra("type", PageUtils.MENU);
		intent.putExtra("tabid", pageTypeId);
		// pageId may be null or empty; only pageTypeId is required.
		intent.putExtra("tagid", pageId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}


}
