/*
 * Process-wide holder for the signed-in PersonalModel, a static application context and a
 * singleton reference that onCreate fills with the running instance. At startup it configures the
 * shared image loader and starts the analytics agent.
 */
package service.suteng.com.suteng;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import service.suteng.com.suteng.util.Global;
import service.suteng.com.suteng.util.model.PersonalModel;

public class MyApplication extends Application {
	private static MyApplication application;
	/**
	 * Starts as an empty model, so getPersonalModel returns non-null unless setPersonalModel is
	 * given null.
	 */
	private PersonalModel personalModel=new PersonalModel();
	public PersonalModel getPersonalModel() {
		return personalModel;
	}
	public void setPersonalModel(PersonalModel personalModel) {
		this.personalModel = personalModel;
	}
	/**
	 * Returns the instance stored by onCreate. If called before that, it creates and keeps a new
	 * MyApplication instead.
	 */
	public static MyApplication getInstance(){
		if(MyApplication.application == null){
			MyApplication.application =new MyApplication();
		}
		return MyApplication.application;
	}
	public static  Context context;
	@Override
	public void onCreate() {
		super.onCreate();

		//初始化图片loader
		initImageLoader(this);
		context=getApplicationContext();
		// Replaces any instance getInstance made earlier.
		application = this;
		MobclickAgent.startWithConfigure(
				new MobclickAgent.UMAnalyticsConfig(this, Global.YM_APP_KEY,"YingYongBao"));
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

	}

	/**
	 * 全局配置 ImageLoader
	 */
	private void initImageLoader(Context context) {

		File cacheDir = StorageUtils.getCacheDirectory(context);
		// Images load at slightly below normal priority, the most recent request first (LIFO),
		// with files cached on disk in the app's cache directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 1)//加载线程优先级
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.discCacheSize(5 * 1024 * 1024)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.discCacheFileCount(100)
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}
}
