/*
 * Sends a subscribe or unsubscribe request for the item named by wns_id, signed with the stored
 * user token. book picks the endpoint and its label from bookb, then hands them with the callback
 * to DataProcessCenter and starts the request with requestData.
 */
package com.calvito.circle.base.net.datacenter.novel;

import android.content.Context;
import android.util.Log;

import com.calvito.circle.base.net.datacenter.DataProcessCenter;
import com.calvito.circle.base.net.datacenter.UpdateDataCallBack;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 本文件描述：小说，控制是否收藏
 */ 
public class NovelBookHelper {


   public void book(UpdateDataCallBack mUpdateDataCallBack, String wns_id, boolean bookb, Context moContext){

	   List<NameValuePair> params = new ArrayList<NameValuePair>();
       params.add(new BasicNameValuePair("token", UserDataHelper.getInstance(moContext).getToken()));
       params.add(new BasicNameValuePair("wns_id", wns_id)); 
	   Log.i("wns_id", wns_id);

       // The token and wns_id pairs become the map that DataProcessCenter receives with the url.
       Map<String, String> map = HttpUtils.getData(params);
       String url = null;
       String methods = null;
       // true chooses the SUBSCRIBE endpoint and label, and false chooses UNSUBSCRIBE. The label
       // string goes to DataProcessCenter together with the url.
       if (bookb) {
           methods = "SUBSCRIBE";
           url = HttpUtils.SUBSCRIBE;
       } else {
           methods = "UNSUBSCRIBE";
           url = HttpUtils.UNSUBSCRIBE;
       }
       DataProcessCenter trendsCenter = new DataProcessCenter(
               mUpdateDataCallBack, url, map, moContext, methods);
       trendsCenter.requestData();
   }
  
	
}
