/*
 * Lets an H5 page in a WVJBWebView use native features by name: each public method registers one
 * or more named handlers that the page can call, and activeNetworkInfo calls a handler on the page
 * instead. Most handlers URL-decode the payload as UTF-8, parse it with fastjson into an event
 * object, and then dial, save the token, start an activity, or open a map or pay screen. The bank
 * lookup and map-list handlers answer the page through the ResponseCallback, and payment hands
 * that callback to the pay activity. All handlers share the one webView and context. A handler
 * name only works after its register method has been called.
 */
package com.eldaza.pro.chezhu.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.eldaza.pro.chezhu.event.BankInfoEvnet;
import com.eldaza.pro.chezhu.event.InstalledEvent;
import com.eldaza.pro.chezhu.event.NavigationEvent;
import com.eldaza.pro.chezhu.event.PayModel;
import com.eldaza.pro.chezhu.event.PhoneEvent;
import com.eldaza.pro.chezhu.event.RescueEvent;
import com.eldaza.pro.chezhu.event.ZoomPhotoEvent;
import com.eldaza.pro.chezhu.jsbridge.WVJBWebView;
import com.eldaza.pro.chezhu.ui.AliPayActivity;
import com.eldaza.pro.chezhu.ui.LoveCarBrandActivity;
import com.eldaza.pro.chezhu.ui.SelectCityActivity;
import com.eldaza.pro.chezhu.ui.WXPayActivity;
import com.eldaza.pro.chezhu.ui.YinLianPayActivity;
import com.eldaza.pro.chezhu.ui.ZoomPhotoActivity;
import com.eldaza.pro.chezhu.ui.mapui.LatLngToMapActivity;
import com.eldaza.pro.chezhu.ui.mapui.RescueActivity;
import com.eldaza.pro.chezhu.utils.maputils.MapDialogUtils;
import com.eldaza.pro.chezhu.utils.maputils.NavigationMapUtils;
import com.eldaza.pro.chezhu.utils.payutils.Base64;

import core.base.control.LoginControl;
import core.base.log.L;
import core.base.log.T;
import core.base.system.ABPhone;
import core.base.utils.ABTextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 注册供H5页面调用的JS桥接方法
 */
public class WebViewBridgeUtil {

    /**
     * Bridge that every handler in this class is registered on and that activeNetworkInfo calls
     * into.
     */
    private WVJBWebView webView;
    /**
     * Context used to start activities, dial, look up bank data and check for installed apps.
     */
    private Context mContext;
    /**
     * Only stores the two references; the page can use no handler name until the caller runs the
     * matching register methods.
     */
    public WebViewBridgeUtil(WVJBWebView webView,Context context) {
        this.webView = webView;
        this.mContext = context;
    }

    /**
     * JS打电话
     */
    public void callActionMethod(){
        // The response callback is never used, so the page gets no reply to "call".
        webView.registerHandler("call", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                //获取拨打电话号码
                getCallAction(object);
            }
        });
    }

    /**
     * 获取到用户Token
     */
    public void getUserToken(){
        // The name "fectchToken", spelled as it is here, is what the page must send.
        webView.registerHandler("fectchToken", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                // Catching Exception covers a null payload, bad JSON and a missing "token" key
                // (JSONObject.getString throws). In each case the trace is printed and no token is
                // saved.
                try {
                    String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
                    // A blank decoded payload is skipped without touching the stored token.
                    if(!ABTextUtil.isBlank(urlDecoderObject)){
                        JSONObject jsonObject = new JSONObject(urlDecoderObject);
                        String token = jsonObject.getString("token");
                        LoginControl.saveToken(token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 通过object获取电话号码
     * @param object
     */
    private void getCallAction(Object object){
        // Only UnsupportedEncodingException is caught, so a null payload or text that fastjson
        // cannot parse throws out of the handler.
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            PhoneEvent phoneEvent = JSON.parseObject(urlDecoderObject,PhoneEvent.class);
            // If parsing gives null, no dial screen is opened.
            if(phoneEvent != null){
                ABPhone.callDial(mContext, phoneEvent.getTel());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用JS的网络状态监听
     */
    public void activeNetworkInfo(String requestInfo){
        // The reply from the page's "listentNetStatus" handler goes to getNetworkInfo, which has
        // an empty body, so the reply has no effect.
        webView.callHandler("listentNetStatus", requestInfo, new WVJBWebView.ResponseCallback() {
            @Override
            public void callback(Object data) {
                //获取网络状态
                getNetworkInfo(data);
            }
        });
    }

    /**
     * JS返回的网络状态，目前不做处理
     * @param data
     */
    private void getNetworkInfo(Object data){
    }

    /**
     * 车辆品牌关注
     */
    public void carBrandLove(){
        webView.registerHandler("carBrandLove", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                loveBrand(object);
            }
        });
    }

    /**
     * The payload is ignored, so every call opens the brand page the same way.
     */
    private void loveBrand(Object data){
        LoveCarBrandActivity.launch(mContext);
    }

    /**
     * 救援界面
     */
    public void rescueMethod(){
        webView.registerHandler("rescueMethod", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                getRescue(object);
            }
        });
    }

    private void getRescue(Object data){
        try {
            String urlDecoderObject = URLDecoder.decode(data.toString(), "UTF-8");
            RescueEvent rescueEvent = JSON.parseObject(urlDecoderObject,RescueEvent.class);
            // The parsed event is only checked for null; none of its fields reach RescueActivity.
            if(rescueEvent != null){
                RescueActivity.start(mContext);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择定位城市
     */
    public void selectLocationCity(){
        webView.registerHandler("selectLocationCity", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object data, WVJBWebView.ResponseCallback function) {
                locationCity(data);
            }
        });
    }


    private void locationCity(Object data){
        // Passes whatever token LoginControl holds at that moment, for example the one saved by
        // the fectchToken handler.
        SelectCityActivity.start(mContext, LoginControl.getToken());
    }

    /**
     * 点击查看大图
     */
    public void zoomPhotoMethod(){
        webView.registerHandler("photoBrowser", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                //大图详情
                zoomPhoto(object);
            }
        });
    }

    private void zoomPhoto(Object object){
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            ZoomPhotoEvent zoomPhotoEvent = JSON.parseObject(urlDecoderObject,ZoomPhotoEvent.class);
            if(zoomPhotoEvent != null){
                List<String> imagesURL = zoomPhotoEvent.getImagesURL();
                // A missing or empty image list opens nothing. The current index is passed on
                // without a range check.
                if(imagesURL != null && imagesURL.size() > 0){
                    ZoomPhotoActivity.start(mContext,imagesURL,zoomPhotoEvent.getCurrentIndex());
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看地图上的地址位置
     */
    public void showMapAddrLocation(){
        webView.registerHandler("mapShowAddressLocation", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                mapAddrLocation(object);
            }
        });
    }

    private void mapAddrLocation(Object object){
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            // If the payload has no coordinate object, getCoor() returns null and the next line
            // throws, which the catch below does not handle.
            InstalledEvent coor = JSON.parseObject(urlDecoderObject, InstalledEvent.class);
            // The title shown on the map is the fixed text "示例门店", not taken from the payload.
            LatLngToMapActivity.start(mContext,coor.getCoor().getLatitude(),coor.getCoor().getLongitude(),"示例门店");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取银行卡信息
     */
    public void getBankCardInfo(){
        webView.registerHandler("getBankCardInfo", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                getBankInfo(object,function);
            }
        });
    }

    private void getBankInfo(Object object,WVJBWebView.ResponseCallback responseCallback){
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            BankInfoEvnet infoEvent = JSON.parseObject(urlDecoderObject, BankInfoEvnet.class);
            // If parsing returns null, this line throws outside the caught exception type.
            String bankNum = infoEvent.getBankNum();
            if(!ABTextUtil.isBlank(bankNum)){
                String cardPrefix = "";
                // Tries ever longer prefixes, for example "6", "62", "622" for "6222…", and the
                // shortest prefix with a bank name wins. If no prefix matches, the callback is
                // never called and the page gets no reply.
                for(int i = 0; i < bankNum.length(); i++){
                    //逐位加长卡号前缀查询银行名称
                    cardPrefix = cardPrefix + bankNum.charAt(i);
                    String nameOfBank = AssetsBankInfo.getNameOfBank(mContext, cardPrefix);
                    if(!ABTextUtil.isBlank(nameOfBank)){
                        // Returning right after the callback ensures the page gets at most one
                        // answer.
                        responseCallback.callback(nameOfBank);
                        return;
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始支付
     */
    public void beginPay(){
        webView.registerHandler("payBill", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, final WVJBWebView.ResponseCallback responseCallback) {
                L.e("Object-----"+object.toString());
                try {
                    // This payload is not URL-decoded, unlike the other handlers, so the page must
                    // send plain JSON here.
                    PayModel payModel = JSON.parseObject(object.toString(), PayModel.class);
                    if(payModel != null){
                        // payType 0 is WeChat Pay, 1 is Alipay and 2 is UnionPay. Any other value,
                        // or a missing sub-object for the chosen type, does nothing and sends no
                        // reply.
                        if(payModel.getPayType() == 0){
                            //微信支付
                            PayModel.WxBean wxBean = payModel.getWx();
                            if(wxBean != null){
                                // Starting the WeChat flow without the client installed is
                                // avoided; the user sees a toast instead and the page gets no
                                // reply.
                                if(!JSBridgeUtils.isWeixinAvailable(mContext)){
                                    T.s(mContext,"你没有安装微信客户端");
                                }else{
                                    // The WeChat order object is turned back into a JSON string so
                                    // the activity can take it as a single string.
                                    WXPayActivity.start(mContext, JSON.toJSONString(wxBean));
                                }
                            }
                        }else if(payModel.getPayType() == 1){
                            //支付宝
                            PayModel.AliBean aliBean = payModel.getAli();
                            if(aliBean != null){
                                // The Alipay order string arrives Base64-encoded. It is decoded
                                // here and read as UTF-8 text before being passed on.
                                byte[] orderBytes = Base64.decode(aliBean.getOrderString());
                                if(orderBytes != null){
                                    String orderString = new String(orderBytes, "utf-8");
                                    // The page's callback goes with the order so AliPayActivity
                                    // can report the result back to the page.
                                    AliPayActivity.start(mContext, orderString,responseCallback);
                                }else {
                                    L.e("orderString出错----");
                                }
                            }
                        }else if(payModel.getPayType() == 2){
                            //银联支付
                            PayModel.UnionBean unionBean = payModel.getUnion();
                            if(unionBean != null){
                                String tn = unionBean.getTn();
                                // An empty transaction number stops the UnionPay flow before the
                                // activity starts.
                                if(!ABTextUtil.isEmpty(tn)){
                                    YinLianPayActivity.start(mContext,tn,responseCallback);
                                }
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    L.e("解析失败");
                }
            }
        });
    }

    /**
     * 弹出本机支持导航的地图列表
     */
    public void getNavigationMapList(){
        webView.registerHandler("supportedMaps", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                navigationMapList(object,function);
            }
        });
    }

    /**
     * Takes the same navigation payload as beginNavigation, but shows a dialog of map apps instead
     * of starting a route.
     */
    private void navigationMapList(Object object, final WVJBWebView.ResponseCallback responseCallback){
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            NavigationEvent navigationEvent = JSON.parseObject(urlDecoderObject, NavigationEvent.class);
            String beginAddress = navigationEvent.getBeginAddress();
            String endAddress = navigationEvent.getEndAddress();
            //起点
            double beginCoordinateLatitude = navigationEvent.getBeginCoordinateLatitude();
            double beginCoordinateLongitude = navigationEvent.getBeginCoordinateLongitude();
            //终点
            double endCoordinateLatitude = navigationEvent.getEndCoordinateLatitude();
            double endCoordinateLongitude = navigationEvent.getEndCoordinateLongitude();

            // The dialog gets start and end points, each as latitude, longitude and address text,
            // in that order.
            int code = MapDialogUtils.openMapSupportNavitagionDialog(mContext,
                    beginCoordinateLatitude,beginCoordinateLongitude,beginAddress,
                    endCoordinateLatitude,endCoordinateLongitude,endAddress);
            // Only a positive code is sent back; zero or a negative code leaves the page without a
            // reply.
            if(code > 0){
                responseCallback.callback(code);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *开始导航
     */
    public void beginNavigationMap(){
        webView.registerHandler("beginNavigationWithMap", new WVJBWebView.RequestHandler() {
            @Override
            public void request(Object object, WVJBWebView.ResponseCallback function) {
                beginNavigation(object);
            }
        });
    }

    /**
     * Parses the same NavigationEvent as navigationMapList and uses mapType to choose which map
     * app gets the route.
     */
    private void beginNavigation(Object object){
        try {
            String urlDecoderObject = URLDecoder.decode(object.toString(), "UTF-8");
            NavigationEvent navigationEvent = JSON.parseObject(urlDecoderObject, NavigationEvent.class);
            String beginAddress = navigationEvent.getBeginAddress();
            String endAddress = navigationEvent.getEndAddress();
            //起点
            double beginCoordinateLatitude = navigationEvent.getBeginCoordinateLatitude();
            double beginCoordinateLongitude = navigationEvent.getBeginCoordinateLongitude();
            //终点
            double endCoordinateLatitude = navigationEvent.getEndCoordinateLatitude();
            double endCoordinateLongitude = navigationEvent.getEndCoordinateLongitude();

            // mapType 1 opens Gaode (AMap) and 2 opens Baidu. Any other value only logs and does
            // nothing.
            int navigationMap = navigationEvent.getMapType();
            L.e("navigationType="+navigationMap);
            if(navigationMap == 1){
                //高德地图
                NavigationMapUtils.openGaoDeMap(mContext,
                        beginCoordinateLatitude,beginCoordinateLongitude,beginAddress,
                        endCoordinateLatitude,endCoordinateLongitude,endAddress);
            }else if(navigationMap == 2){
                //百度地图，driving表示驾车导航
                NavigationMapUtils.openBaiduMap(mContext, new LatLng(beginCoordinateLatitude,beginCoordinateLongitude),
                        beginAddress,new LatLng(endCoordinateLatitude,endCoordinateLongitude),endAddress,"driving");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否安装微信、QQ、微博
     * WXSocialIsInstalled（微信）,QQSocialIsInstalled(QQ和QQ空间）,WBSocialIsInstalled（新浪微博）
     */
    public void isInstalledClient(){
        /**
         * 微信
         */
        JSBridgeUtils.registerHandlerIsInstalled(mContext,webView, "WXSocialIsInstalled", 1);

        /**
         * QQSocialIsInstalled（QQ和QQ空间）
         */
        JSBridgeUtils.registerHandlerIsInstalled(mContext,webView, "QQSocialIsInstalled",2);

        /**
         * 微博
         */
        JSBridgeUtils.registerHandlerIsInstalled(mContext,webView, "WBSocialIsInstalled",3);

        /**
         * 微信
         */
        JSBridgeUtils.registerHandlerIsInstalled(mContext,webView,"paymentIsWeiXinInstalled",1);
    }
}
