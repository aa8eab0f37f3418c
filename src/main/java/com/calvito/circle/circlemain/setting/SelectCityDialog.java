/*
 * Shows a two-wheel picker of provinces and their cities, read once from a bundled JSON asset, and
 * posts the chosen codes to the server. The Builder constructor fills the province list. create()
 * inflates the layout and wires the wheels, and each province change rebuilds the city wheel for
 * that province index. Confirm reads both wheel positions, stores the codes and display name in
 * Builder fields, then changeCity() sends them. The listener hears about the new name only after a
 * successful reply, and each reply path shown closes the dialog.
 */
package com.calvito.circle.circlemain.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.calvito.circle.R;
import com.calvito.circle.base.net.VolleyQueue;
import com.calvito.circle.base.userdata.UserDataHelper;
import com.calvito.circle.base.view.MyToast;
import com.calvito.circle.base.view.wheel.OnWheelChangedListener;
import com.calvito.circle.base.view.wheel.WheelView;
import com.calvito.circle.base.view.wheel.WheelViewAdapter;
import com.calvito.circle.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.Province;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain Dialog subclass with no behaviour of its own; the Builder's create() builds and returns
 * a SettingGenderDialog rather than this type.
 */
public class SelectCityDialog extends Dialog {
	public SelectCityDialog(Context context) {
		super(context);
	}
	public SelectCityDialog(Context context, int theme) {
		super(context, theme);
	}

	protected SelectCityDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * mydialog and the wheel fields are reassigned on each create(), and the click handlers read
	 * those fields, so they act on the most recently created dialog.
	 */
	public static class Builder {

		private Context context;

		/**
		 * Starts empty, so the adapters see zero items if the asset cannot be read; the
		 * constructor replaces it with Gson's result.
		 */
		private List<Province> list=new ArrayList<Province>();
		private WheelView lvProvince;

		private WheelView lvCity;
		private SettingGenderDialog mydialog;
		private RequestQueue mQueue;
		/**
		 * These three fields are overwritten by the confirm handler right before changeCity()
		 * reads them.
		 */
		private  String provinceNum="1";
		private  String cityNum="2";
		private  String newCityName="";
		private ChangeCityListener changeCityListener;
		public ChangeCityListener getChangeCityListener() {
			return changeCityListener;
		}

		public void setChangeCityListener(ChangeCityListener changeCityListener) {
			this.changeCityListener = changeCityListener;
		}

		private File file;
		public Builder(Context context) {
			this.context = context;
			// One queue is fetched here and reused by every changeCity() call.
			this.mQueue= VolleyQueue.getRquest(context);
			// Load the province/city table from the bundled assets
			InputStream is = null;
			InputStreamReader inputStreamReader = null;
			try {
				is = context.getResources().getAssets()
						.open("location.json");
				// Decodes with the device default charset, so the asset's bytes must be in that
				// encoding for names to read correctly.
				inputStreamReader=new InputStreamReader(
						is,Charset.defaultCharset());
				Gson gson=new Gson();
				// The anonymous TypeToken subclass keeps the List<Province> element type that
				// erasure would otherwise drop. An IOException skips this assignment and leaves
				// the empty initial list.
				list = gson.fromJson(inputStreamReader, new TypeToken<List<Province>>(){}.getType());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the reader also closes the stream it wraps, so the second close is only
				// a fallback for when the reader was never created.
				try {
					if (inputStreamReader != null) {
						inputStreamReader.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		/**
		 * Binds the wheels through init() and makes a tap on the root layout dismiss the dialog.
		 * The dialog is returned unshown; the caller must call show().
		 */
		public SettingGenderDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mydialog = new SettingGenderDialog(context,
					R.style.PcHeadDialog);
			View layout = inflater.inflate(R.layout.select_city_dialog, null);
			 init(layout);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mydialog.dismiss();
				}
			});
			mydialog.setContentView(layout);
			return mydialog;
		}
		
		private void init(View layout) {
			lvProvince = (WheelView) layout.findViewById(R.id.lv_province);

			lvCity = (WheelView) layout.findViewById(R.id.lv_city);
			// The empty handler makes the picker area clickable, so taps inside it are consumed
			// there and do not reach the root layout's dismiss handler.
			layout.findViewById(R.id.rl_selet).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			layout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mydialog.dismiss();
				}
			});
			layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
                    // Both positions are indexes: the first into list, the second into that
                    // province's children. initCity built the city adapter for the same province
                    // index. For example, province 3 and city 1 read
                    // list.get(3).getChildren().get(1).
                    int provinceItem=	lvProvince.getCurrentItem();
					int cityItem=lvCity.getCurrentItem();
					provinceNum= list.get(provinceItem).getCode();
					cityNum=list.get(provinceItem).getChildren().get(cityItem).getCode();
					// Province and city names are joined by one space. The listener receives this
					// name only if the server accepts the change.
					newCityName=list.get(provinceItem).getName()+" "+list.get(provinceItem).getChildren().get(cityItem).getName();
					changeCity();
				}
			});
			
			// The city wheel starts with province 0's cities to match the province wheel's first
			// item.
			if(list!=null){
				initProvince2();
				initCity(0);
			}
		}

		/**
		 * Sends the stored province and city codes, plus the login token when a user is logged in,
		 * as POST form parameters. The reply is JSON with string fields status and data.
		 */
		private void changeCity() {
			HashMap<String, String> params;
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			if (UserDataHelper.ifLogin(context)) {
				paramsList.add(new BasicNameValuePair("token", UserDataHelper
						.getInstance(context).getToken()));
			}
			paramsList.add(new BasicNameValuePair("province", provinceNum));
			paramsList.add(new BasicNameValuePair("city", cityNum));
			// params is captured by the request's getParams() override below, which is how the
			// form body is supplied.
			params = HttpUtils.getData(paramsList);
			String url = HttpUtils.BASE_URL + HttpUtils.CHANGEADDR;
			StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							try {
								JSONObject result = new JSONObject(s);
								String st = result.getString("status");
								String data = result.getString("data");
								// Only status "1" with data "modify success" notifies the
								// listener. Any other data text is shown as a toast, and the
								// dialog closes either way.
								if (st.equals("1")) {
									if ("modify success".equals(data)) {
										if(changeCityListener!=null){
											changeCityListener.onCityChanged(newCityName);
										}
										mydialog.dismiss();
									} else {
										MyToast.show(context, data);
										mydialog.dismiss();
									}
								} else {
									MyToast.show(context, data);
									mydialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								MyToast.show(context,context.getString(R.string.modify_fail));
								mydialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network or server errors close the dialog without any message.
							mydialog.dismiss();
						}
					}
			) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
			};
 			mQueue.add(stringRequest);
			mQueue.start();
		}

		/**
		 * Installs a fresh adapter bound to the given province and resets to the first city, so a
		 * city index from the previous province is never kept.
		 */
		private void initCity(int position) {
 			lvCity.setViewAdapter(new CityViewAdapter(position));
			lvCity.setCurrentItem(0);
		}


		private void initProvince2() {
			lvProvince.setBottom(20);
			lvProvince.setTop(20);
			lvProvince.setViewAdapter(new ProviceViewAdapter());
			// Each move of the province wheel replaces the city adapter for the new index rather
			// than notifying an observer.
			lvProvince.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					initCity(newValue);
				}
			});
		}




		/* 省 */
		class ProviceViewAdapter implements WheelViewAdapter{

			@Override
			public int getItemsCount() {
				// The count follows the loaded list; an empty list gives an empty wheel.
				return list.size();
			}

			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				// A new TextView is inflated on every call and convertView is ignored, so row
				// views are never reused.
				TextView tv= (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view,null);
				tv.setText(list.get(index).getName());
				return tv;
			}

			@Override
			public View getEmptyItem(View convertView, ViewGroup parent) {
				TextView tv= (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view,null);
				return tv;
			}

			/**
			 * Observers are not stored, because list is only assigned in the constructor and a
			 * province change installs a new adapter instead.
			 */
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		}
		
		
		
		
		/**
		 * Lists the cities of one province, fixed at construction; initCity creates a new instance
		 * whenever the province wheel moves.
		 */
		class CityViewAdapter implements WheelViewAdapter {
			 private final int currPos;

			public CityViewAdapter(int currPos) {
				this.currPos = currPos;
			}

			@Override
			public int getItemsCount() {
				// The isEmpty check lets initCity(0) run on an empty list without indexing it;
				// with no provinces this returns 0.
				return list.isEmpty()?0:list.get(currPos).getChildren().size();
			}

			@Override
			public View getItem(int index, View convertView, ViewGroup parent) {
				TextView tv= (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view,null);
				tv.setText(list.get(currPos).getChildren().get(index).getName());
				return tv;
			}

			@Override
			public View getEmptyItem(View convertView, ViewGroup parent) {
				TextView tv= (TextView) LayoutInflater.from(context).inflate(R.layout.selected_city_view,null);
				return tv;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		}

		/**
		 * Receives the "province city" display name after the server confirms the change.
		 */
		public interface ChangeCityListener{
			 void onCityChanged(String newCityName);
		}





	}
}
