/*
 * Keeps the app's one registry of coordinate systems. It seeds and migrates the stored custom
 * systems through CoordinateSystemDB and CoordinateConfig, tracks which custom system is selected,
 * and resolves any system by id. Construction seeds the database before choosing the selection,
 * because the selection is looked up in the seeded rows. Add, update, remove and select calls
 * change the database or the selection first, and only on success they call every live listener
 * synchronously on the caller's thread.
 */
package com.prilenix.common.coordinate;

import android.text.TextUtils;

import com.prilenix.common.coordinate.algorithm.param.BaseParamGroup;
import com.prilenix.common.coordinate.db.CoordinateSystemDB;
import com.prilenix.common.coordinate.system.BaseCoordinateSystem;
import com.prilenix.common.coordinate.system.CustomCoordinateSystem;
import com.prilenix.common.coordinate.system.StandardCoordinateSystem;
import com.prilenix.common.utils.Utils;
import com.prilenix.ui.application.LogUtil;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CoordinateManager {

	private static CoordinateManager Instance;

	private CoordinateSystemDB coordinateSystemDB;
	private StandardCoordinateSystem standardCoordinateSystem;
	/**
	 * Holds the object given to setSettingCustomCoordSystem itself, not a row read back from the
	 * database; after init it is either the stored selection or the config default.
	 */
	private CustomCoordinateSystem settingCustomCoordinateSystem;

	protected ReferenceQueue<ICoordinateManagerListener> mListenerReferenceQueue = null;
	/**
	 * Listeners are held weakly: a caller must keep its own strong reference, or its listener
	 * silently stops being called once it is collected.
	 */
	protected ConcurrentLinkedQueue<WeakReference<ICoordinateManagerListener>> mWeakListenerArrayList = null;

	/**
	 * The database handle must exist before init, since init seeds it and then looks the stored
	 * selection up in it.
	 */
	private CoordinateManager(){
		coordinateSystemDB = CoordinateSystemDB.getInstance();
		mListenerReferenceQueue = new ReferenceQueue<ICoordinateManagerListener>();
		mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<ICoordinateManagerListener>>();
		init();
	}

	public static CoordinateManager getInstance(){
		if (Instance == null){
			Instance = new CoordinateManager();
		}
		return Instance;
	}

	private void init(){
		initCoordinateSystem();
		initCurCustomCoordSystem();
		standardCoordinateSystem = StandardCoordinateSystem.getInstance();
	}

	/**
	 * 初始化坐标系
	 */
	private void initCoordinateSystem(){
		// On the first start while the version flag is unset, existing rows are wiped and replaced
		// by the defaults. After that, defaults are only re-added when the table is empty.
		if (!CoordinateConfig.isNewVersion()){
			coordinateSystemDB.removeAll();
			coordinateSystemDB.add(CoordinateConfig.getAllDefaultCustomCoordSystems());
			CoordinateConfig.setNewVersion();
		} else {
			if (Utils.isEmpty(coordinateSystemDB.getAll())){
				coordinateSystemDB.add(CoordinateConfig.getAllDefaultCustomCoordSystems());
			}
		}
		updateVersion();
	}

	private void updateVersion(){
		// The stored version is bumped right after its step, so version 0 adds the default Gauss
		// local system once and later starts skip it.
		if (CoordinateConfig.getCurVersion() == 0){
			from0To1();
			CoordinateConfig.setCurVersion(1);
		}
	}

	private void from0To1(){
		coordinateSystemDB.add(CoordinateConfig.getDefaultGaussLocalCoordSystem());
	}

	private void initCurCustomCoordSystem(){
		String curCustomCoordId = CoordinateConfig.getCurCustomCoordId();
		// When no id is stored or the lookup yields null, the branch below selects and persists
		// the config default.
		if (!Utils.isEmpty(curCustomCoordId)){
			settingCustomCoordinateSystem = coordinateSystemDB.get(curCustomCoordId);
		}

		if (settingCustomCoordinateSystem == null){
			settingCustomCoordinateSystem = CoordinateConfig.getDefaultGaussCsgs2000CoordSystem();
			CoordinateConfig.setCurCustomCoordId(settingCustomCoordinateSystem.getId());
		}
	}

	/**
	 *添加新的自定义坐标系
	 */
	public boolean addNewCustomCoordSystem(String name, BaseParamGroup params){
		CustomCoordinateSystem coordSystem = CoordinateFactory.createCustomCoordinateSystem(name, params);
		boolean result = coordinateSystemDB.add(coordSystem);
		if (result){
			notifyCustomCoordSystemAdded();
		}
		return result;
	}

	/**
	 * 更新自定义坐标系
	 */
	public boolean updateCustomCoordSystem(CustomCoordinateSystem coordSystem){
		boolean result = coordinateSystemDB.update(coordSystem);
		if (result){
			notifyCustomCoordSystemModify();
		}
		return result;
	}

	/**
	 *删除自定义坐标系
	 */
	public boolean removeCustomCoordSystem(CustomCoordinateSystem coordSystem){
		boolean result = false;
		// A null or default system is refused with false and no notification, so the seeded
		// defaults cannot be deleted through this call.
		if (coordSystem != null && !coordSystem.isDefault()){
			result = coordinateSystemDB.remove(coordSystem.getId());
			if (result){
				notifyCustomCoordSystemRemoved();
			}
		}
		return result;
	}

	/**
	 *获取所有自定义坐标系
	 */
	public List<CustomCoordinateSystem> getAllCustomCoordSystems(){
		return coordinateSystemDB.getAll();
	}

	/**
	 * 设置单前设置的自定义坐标系
	 */
	public void setSettingCustomCoordSystem(CustomCoordinateSystem coordSystem){
		// A null system or one with an empty id is ignored silently: nothing is stored and no
		// listener runs. A valid system is selected without being added to the database.
		if (coordSystem != null && !Utils.isEmpty(coordSystem.getId())){
			this.settingCustomCoordinateSystem = coordSystem;
			CoordinateConfig.setCurCustomCoordId(coordSystem.getId());
			notifySettingCustomCoordSystemChanged();
		}
	}

	/**
	 *获取当前设置的自定义坐标系
	 */
	public CustomCoordinateSystem getSettingCustomCoordSystem(){
		return settingCustomCoordinateSystem;
	}

	/**
	 * 获取标准坐标系
	 */
	public StandardCoordinateSystem getStandardCoordSystem(){
		return standardCoordinateSystem;
	}

	/**
	 * 用坐标系id获取坐标系
	 */
	public BaseCoordinateSystem getCoordSystemById(String id){
		// Lookup order is the standard system, then the selected custom system, then the database.
		// So the selected id resolves to the in-memory object, and a null or empty id returns
		// null.
		if (!TextUtils.isEmpty(id)) {
			if (id.equals(standardCoordinateSystem.getId())){
				return standardCoordinateSystem;
			}
			
			if (id.equals(settingCustomCoordinateSystem.getId())) {
				return settingCustomCoordinateSystem;
			}
			
			return coordinateSystemDB.get(id);
		}
		
		return null;
	}

	/**
	 * 获取所有算法参数
	 */
	public List<BaseParamGroup> getAllConvertParams(){
		return CoordinateConfig.getAllConvertParams();
	}

	public List<BaseParamGroup> getConvertAlgorithmParam(){
		return null;
	}

	/**
	 * add a listener
	 */
	public void register(ICoordinateManagerListener listener) {
		
		if (listener == null) {
			return;
		}
		// Shares a lock with unregister, so pruning, the duplicate check and the insert act as one
		// step; the notify methods iterate without this lock.
		synchronized (this) {
			while (true) {
				// Drains every reference the collector has already cleared and removes it, so dead
				// entries do not pile up.
				Reference<? extends ICoordinateManagerListener> reference = mListenerReferenceQueue.poll();
				if (reference == null) {
					break;
				}
				mWeakListenerArrayList.remove(reference);
			}
			for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
				ICoordinateManagerListener target = obj.get();
				// Compares by identity, so the same object is kept once, while an equal but
				// distinct object is added again.
				if (target == listener) {
					return;
				}
			}

			// Tying the reference to the queue makes the collector enqueue it when the listener
			// dies, for pruning on a later register.
			WeakReference<ICoordinateManagerListener> weak = new WeakReference<ICoordinateManagerListener>(listener,
					mListenerReferenceQueue);
			mWeakListenerArrayList.add(weak);
		}
	}
	
	/**
	 * remove a listener
	 */
	public void unregister(ICoordinateManagerListener listener) {
		if (listener == null) {
			return;
		}
		synchronized (this) {
			for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
				ICoordinateManagerListener target = obj.get();
				if (target == listener) {
					mWeakListenerArrayList.remove(obj);
					return;
				}
			}
		}
	}
	
	private void notifySettingCustomCoordSystemChanged(){
		// The queue's iterator tolerates concurrent register or unregister without throwing. A
		// collected listener yields null, which is logged and skipped, as in the other notify
		// methods.
		for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
			ICoordinateManagerListener target = obj.get();
			LogUtil.i("BaseModel", " sendMessage:" + target);
			if (target != null){
				target.onSettingCustomCoordSystemChanged();
			}
		}
	}
	
	private void notifyCustomCoordSystemModify(){
		for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
			ICoordinateManagerListener target = obj.get();
			LogUtil.i("BaseModel", " sendMessage:" + target);
			if (target != null){
				target.onCustomCoordSystemModify();
			}
		}
	}

	private void notifyCustomCoordSystemAdded(){
		for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
			ICoordinateManagerListener target = obj.get();
			LogUtil.i("BaseModel", " sendMessage:" + target);
			if (target != null){
				target.onCustomCoordSystemAdded();
			}
		}	
	}

	private void notifyCustomCoordSystemRemoved(){
		for (WeakReference<ICoordinateManagerListener> obj : mWeakListenerArrayList) {
			ICoordinateManagerListener target = obj.get();
			LogUtil.i("BaseModel", " sendMessage:" + target);
			if (target != null){
				target.onCustomCoordSystemRemoved();
			}
		}
	}

	public interface ICoordinateManagerListener {

		/**
		 * 设置当前自定义坐标系改变
		 */
		void onSettingCustomCoordSystemChanged();

		/**
		 * 添加了一个自定义坐标系
		 */
		void onCustomCoordSystemAdded();

		/**
		 * 删除了一个自定义坐标系
		 */
		void onCustomCoordSystemRemoved();

		/**
		 * 一个自定义坐标系信息被更改
		 */
		void onCustomCoordSystemModify();
	}
}
