/*
 * Holds one shared BMapManager and a static authorization flag for the panorama engine, and
 * launches PanoramaActivity. initEngineManager can initialize the engine ahead of time.
 * startPanoramaView checks the flag: if it is unset, it initializes a fresh manager and calls
 * itself again from the authorization callback on success; otherwise it passes the point to the
 * activity as Intent extras.
 */
package zendalia.com.baidumap.street;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;

/**
 * 全景初始化与启动工具。
 */
public enum PanoramaUtil {
	INSTANCE;


	private Application mContext;
	private BMapManager mBMapManager = null;
	/**
	 * Shared by both listeners; set to true only on an authorization result of 0 and never reset.
	 */
	private static boolean isEngineAuthorized = false;// 是否已经初始化全景判断
	public void initEngineManager(Application context) {
		this.mContext = context;
		try {
			// An existing manager is reused, but init runs again on every call.
			if (mBMapManager == null) {
				mBMapManager = new BMapManager(context);
			}

			if (!mBMapManager.init(new PermissionListener(mContext))) {
				Toast.makeText(context, "BMapManager  初始化错误!",
						Toast.LENGTH_LONG).show();
			}
			Log.d("panorama","initEngineManager");
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	public BMapManager getBMapManager() {
		return mBMapManager;
	}
	
	// 全景授权结果监听器
	static class PermissionListener implements MKGeneralListener {
		private Context context ;
		public PermissionListener(Context context){
			this.context=context;
		}
		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 0) {
				isEngineAuthorized = true;
			}

		}
	}
	
	public  void startPanoramaView(final Context context, final double lat, final double lon){
		// An empty name makes the activity skip the text marker, and resourcesId 0 selects
		// drawable store_point.
		this.startPanoramaView(context,lat,lon,"",0);
	}

	public  void startPanoramaView(final Context context, final double lat, final double lon,final String name){
		this.startPanoramaView(context,lat,lon,name,0);
	}
	/**
	 * 开启全景显示，会启动PanoramaActivity
	 * @param context android环境 
	 * @param lat 纬度
	 * @param lon 经度
	 * @param name 定位点的描述
	 * @param resourcesId 定位点图标的资源Id，0：使用drawable中的store_point。调用者也可以自行传入资源Id。
	 */
	public  void startPanoramaView(final Context context, final double lat, final double lon,final String name,final int resourcesId){
		try{
			if (!isEngineAuthorized) {
				// A new manager replaces any existing one, and the launch waits for the
				// authorization callback.
				mBMapManager = new BMapManager(context.getApplicationContext());
				if (!mBMapManager.init(new MKGeneralListener() {
					@Override
					public void onGetPermissionState(int iError) {
						if (context != null) {
							if (iError != 0) {
								Toast.makeText(context, 
										"全景初始化失败", Toast.LENGTH_LONG).show();
							}else{
								isEngineAuthorized=true;
								// With the flag now set, this second call takes the Intent branch
								// and opens the activity.
								startPanoramaView(context, lat, lon,name,resourcesId);
							}

						}

					}

				})) {
					// When init returns false, the same message as a failed authorization is shown
					// and nothing is launched.
					Toast.makeText(context, 
							"全景初始化失败", Toast.LENGTH_LONG).show();
				}
			}else {
				Intent intent = new Intent(context, PanoramaActivity.class);
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				intent.putExtra("name", name);
				intent.putExtra("resourcesId", resourcesId);
				context.startActivity(intent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


}
