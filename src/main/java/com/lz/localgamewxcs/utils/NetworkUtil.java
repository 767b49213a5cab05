/*
 * Reports whether a Wi-Fi or mobile network is connected by scanning every NetworkInfo from
 * ConnectivityManager. A null context throws.
 */
package com.lz.localgamewxcs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**  
 * @Title: NetworkUtil.java  
 * @Description: 网络工具类
 */
public class NetworkUtil {

	/**
	 * 判断网络是否连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context)   
	  {   
		  ConnectivityManager cm = (ConnectivityManager) context  
		                .getSystemService(Context.CONNECTIVITY_SERVICE);  
		   
		  NetworkInfo[] networkInfo = cm.getAllNetworkInfo();  
		  boolean isWifi = false;
		  boolean isMobileNet = false;
		  for (int i = 0; i < networkInfo.length; i++)   
		  {   
			  String typeName = networkInfo[i].getTypeName();
			  // Type names are matched case-insensitively. A connected network of any other type
			  // leaves the result false.
			  if(typeName.equalsIgnoreCase("WIFI")&&networkInfo[i].isConnected()){
				  isWifi = true;
			  }
			  if(typeName.equalsIgnoreCase("MOBILE")&&networkInfo[i].isConnected()){
				  isMobileNet = true;
			  }
		  }
		  if(isWifi||isMobileNet){
			  return true;
		  }
		  return false;   
	  }


}
