/*
 * Shows a bottom dialog for choosing a map app to navigate from a start point to a destination.
 * openMapSupportNavitagionDialog inflates the choice layout, shows it through createDialog, and
 * binds cancel and two map buttons. Each handler dismisses the dialog and records the choice in
 * the static type field: -1 for cancel, 2 for gotoBaidu, 1 for gotoGaoDe. Because dialog and type
 * are static, only the most recently opened dialog can be dismissed through them.
 */
package com.eldaza.pro.chezhu.utils.maputils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mapapi.model.LatLng;
import com.eldaza.pro.chezhu.R;

public class MapDialogUtils {

	private static AlertDialog dialog;
	static int type;
	
	/**
	 * 创建靠底部显示、宽度铺满的 Dialog
	 * @param context
	 * @param view
	 * @return
	 */
	public static AlertDialog createDialog(Context context, View view) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// setContentView, the window size and the gravity are applied after show(), so they
		// replace the layout the dialog builds while showing.
		alertDialog.show();
		alertDialog.setContentView(view);
		alertDialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		alertDialog.getWindow().setGravity(Gravity.BOTTOM);// 设置靠下排列，与PoPupWindow一致
		return alertDialog;
	}
	
	public static int openMapSupportNavitagionDialog(final Context context,
			final double slat, final double slon, final String sAddress,
	        final double dlat,final double dlon,final String dAddress) {
	     View view = LayoutInflater.from(context).inflate(
	                R.layout.dialog_map_navigation, null);
	     // The cast requires an Activity context; any other Context throws ClassCastException.
	     dialog = MapDialogUtils.createDialog((Activity) context, view);
	     view.findViewById(R.id.map_tv_cancel).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
		               dissDialog();
		               type = -1;
	            }
	       });
	         // 设置百度地图点击事件
	        view.findViewById(R.id.map_tv_goto_baidu).setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
		                   gotoBaidu(context, slat, slon, sAddress, dlat, dlon, dAddress);
	                  }
	            });
	         // 设置高德地图点击事件
	         view.findViewById(R.id.map_tv_goto_gaode).setOnClickListener(new View.OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
		                       gotoGaoDe(context, slat, slon, sAddress, dlat, dlon, dAddress);
	                  }
	            });
	         return type;
	         }
	
	private static void gotoGaoDe(Context context,double slat, double slon,String sAddress,
			      double dlat,double dlon,String dAddress) {
		   dissDialog();
		   NavigationMapUtils.openGaoDeMap(
		   		context, slat, slon, sAddress, dlat, dlon, dAddress);
		   type = 1;
	           }
	    
	private static void gotoBaidu(Context context, double slat, double slon, String sAddress,
			      double dlat, double dlon, String dAddress) {
	        	   dissDialog();
	        	   // Passes start and destination as LatLng pairs with the "driving" mode string.
	        	   NavigationMapUtils.openBaiduMap(
	        	                context, new LatLng(slat, slon), sAddress,
	        	                new LatLng(dlat, dlon), dAddress, "driving");
	        	   type = 2;
	        	}
	    
	private static void dissDialog() {
	        	    // The guard makes dismissal a no-op when no dialog exists or it is already
	        	    // closed.
	        	    if (dialog != null && dialog.isShowing()) {
	        	                dialog.dismiss();
	        	          }
	        	   }
}
