/*
 * Finds the device's storage volumes, sizes them, labels each with a kind, and serializes the
 * result as JSON. getStorageDevicesJson calls createDeviceList. Above API 14, that method asks
 * StorageManager for its volume list by reflection. If that throws or yields nothing, it falls
 * back to the primary external storage from Environment. Volumes that are not existing
 * directories, or whose total size is zero, are dropped, and listTojsonString writes each kept
 * device with sizes in MiB.
 */
package com.tencent.httpproxy.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 扫描路径限制原则
 * 扫描出路径后必须以并以盘符为单位
 * 扫描结果中，盘符总空间大小为零的不上报
 */
public class StorageDeviceManager {
	private static String FILE_NAME = "StorageDeviceManager";
	private static String TAG = "P2PProxy";
	
	/**
	 * Kind prefixes; getListByHiddenApi appends a counter from the second volume of a type onward.
	 */
	private final String REMOVABLE_EXTERNAL_STORAGE = "extend_storage";	//可插拔的外部存储
	private final String UNREMOVABLE_EXTERNAL_STORAGE = "system_storage";//不可拔插入的外部存储
	
	public StorageDeviceManager() {}
	
	private static boolean isEmpty(Collection<? extends Object> collection){
		return (collection == null || collection.size() <= 0);
	}
	
	/**
	 * Returns "" when no volume is found or anything in the scan or serialization throws, so
	 * callers get either a full JSON object or an empty string.
	 */
	public String getStorageDevicesJson(Context context){
		
		String json = "";
		
		try {
			List<StorageDevice> list = createDeviceList(context);
			if(!list.isEmpty())
				json = listTojsonString(list);
		} catch (Throwable e) {
		}
		
		return json;
	}
	
	/**
	 * Sizes are divided by 1024 twice with integer division, so 3,221,225,472 bytes gives 3072 and
	 * anything under 1 MiB gives 0. A null or empty list still yields {"storage_devices":[]}. The
	 * available size is read fresh through StatFs for each entry.
	 */
	public String listTojsonString(List<StorageDevice> list){
		StringBuilder buffer=new StringBuilder();  
		
		buffer.append("{\"storage_devices\":");
		buffer.append("[");
		//FIXME 只生成一个数组
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				buffer.append("{");
				buffer.append("\"is_removable\":");
				buffer.append(list.get(i).getRemovable() ? 1 : 0);
				buffer.append(",");
				
				buffer.append("\"kind\":\"");
				buffer.append(list.get(i).getKind());
				buffer.append("\",");
				
				buffer.append("\"storage_device_path\":\"");
				buffer.append(list.get(i).getStorageDevicePath());
				buffer.append("\",");
				
				buffer.append("\"total_size\":");
				buffer.append( list.get(i).getTotalSize() / 1024  / 1024 );
				buffer.append(",");
				
				buffer.append("\"available_storage_size\":");
				buffer.append(list.get(i).getAvailableStorageSize() / 1024  / 1024);
				
				buffer.append("}");
				// A comma goes between objects only, never after the last one.
				if(i != list.size() - 1)
					buffer.append(",");
			}
		}
		
		buffer.append("]");
		buffer.append("}");
		 
		return buffer.toString();
	}
	
	private List<StorageDevice> createDeviceList(Context context){
		
		List<StorageDevice> list = null;
		// The reflected API is used only above API 14; a null or empty result falls through to
		// getListByDefaultApi, which never returns null.
		if(Build.VERSION.SDK_INT > 14){
			list = getListByHiddenApiAbove14(context);
		}
		if(isEmpty(list)){
			list = getListByDefaultApi();
		}
		
		if(!isEmpty(list)){
			for (StorageDevice storageDevice : list) {
				Utils.printTag(FILE_NAME, 0, 4, TAG, "createDeviceList-->StorageDevice = " + storageDevice.toString());
			}
		}
		return list;
	}
	
	//ICS、JB、JB-MR1、JB-MR2 etc...
	private List<StorageDevice> getListByHiddenApiAbove14(Context context){
		// Any Throwable from reflection or the scan becomes null, which createDeviceList treats as
		// empty.
		List<StorageDevice> list = null;

		try {
			list = getListByHiddenApi(context);
		} catch(Throwable e) {		
		}
		
		return list;
	}
	
	private List<StorageDevice> getListByHiddenApi(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		List<StorageDevice> list = new ArrayList<StorageDevice>();
		
		int removableIdx = 0;
		int unremovableIdx = 0;
        List<StorageDevice> volumns = getVolumeList(context);
		final int size = volumns.size();
		
	    for (int index = 0; index < size; ++index) {
	    	StorageDevice StorageDevice = volumns.get(index);
	        String path = StorageDevice.getStorageDevicePath();
	        File f = new File(path);
	        // The total is measured only for a path that exists and is a directory; other volumes
	        // are skipped without being added.
	        if (f.exists() && f.isDirectory()) {
	        	StorageDevice.setStorageSize(path);
	            if(StorageDevice.getTotalSize() > 0L){
		        	if(StorageDevice.getRemovable()){//可移动存储
		        		++removableIdx;
		        		// The first removable volume is "extend_storage", the second
		        		// "extend_storage2", the third "extend_storage3"; unremovable ones follow
		        		// the same pattern with "system_storage".
		        		StorageDevice.setKind(removableIdx == 1 ? REMOVABLE_EXTERNAL_STORAGE : (REMOVABLE_EXTERNAL_STORAGE + String.valueOf(removableIdx)));
		        	} else {//不可移动存储
		        		++unremovableIdx;
		        		StorageDevice.setKind(unremovableIdx == 1 ? UNREMOVABLE_EXTERNAL_STORAGE : (UNREMOVABLE_EXTERNAL_STORAGE + String.valueOf(unremovableIdx)));
		        	}
		        	list.add(StorageDevice);
	            }
	        }
	    }
	    
	    return list;
	}
	
	private List<StorageDevice> getVolumeList(Context context) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		List<StorageDevice> list = new ArrayList<StorageDevice>();
	    StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

        Class<? extends StorageManager> c = sm.getClass();
        // getVolumeList is looked up by name on the runtime class; if it is absent,
        // NoSuchMethodException propagates up to getListByHiddenApiAbove14.
        Method m = c.getMethod("getVolumeList");
        Object arg = sm;
        Object obj[] = (Object[]) m.invoke(arg);
        Object item;
        // A null array yields an empty list. Each element is queried through its own isRemovable
        // and getPath methods; only removability and path are copied here, and the size is filled
        // in later by getListByHiddenApi.
        if (obj != null) {
	        for (int i = 0; i < obj.length ; i++) {
	            item = obj[i];
	            StorageDevice StorageDevice = new StorageDevice();
	            Method isRemovable = item.getClass().getMethod("isRemovable");
	            Method getPath = item.getClass().getMethod("getPath");
	            StorageDevice.setRemovable((Boolean) isRemovable.invoke(item));
	            StorageDevice.setStorageDevicePath((String) getPath.invoke(item));
	            list.add(StorageDevice);
	        }
        }
     
        return list;
	}
 
	//Default Api
	private List<StorageDevice> getListByDefaultApi(){
		List<StorageDevice> list = new ArrayList<StorageDevice>();
		
		// Only mounted external storage is reported, so at most one device is returned and
		// otherwise the list stays empty.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	StorageDevice StorageDevice = new StorageDevice();
        	String externalSdcardPath = Environment.getExternalStorageDirectory().toString();
        	StorageDevice.setStorageSize(externalSdcardPath);
	        if(StorageDevice.getTotalSize() > 0L){
	        	if(hasUnRemovableExternalStorage()){//不可移动存储
	        		StorageDevice.setRemovable(false);
	        		StorageDevice.setKind(UNREMOVABLE_EXTERNAL_STORAGE);
	        	} else {//可移动存储
	        		StorageDevice.setRemovable(true);
	        		StorageDevice.setKind(REMOVABLE_EXTERNAL_STORAGE);
	        	}
	        	StorageDevice.setStorageDevicePath(externalSdcardPath);
	        	list.add(StorageDevice);
	        }
        }
		
		return list;
	}
	
	private static boolean hasUnRemovableExternalStorage() {
		// The version check short-circuits, so isExternalStorageRemovable is called only from
		// Gingerbread on; on older releases this returns false and the volume is reported as
		// removable.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && !Environment.isExternalStorageRemovable();
	}
}
