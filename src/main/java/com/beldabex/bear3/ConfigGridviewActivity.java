/*
 * Loads the JSON file at runrunbear3.getConfigFilePath() and shows its top-level entries as a
 * sorted grid of labels. Each entry object's "tips" becomes its label in typeMap. Each element of
 * its "items" array goes into the static propertyMap as a ValueKey holding the element's "default"
 * value. The static helpers turn a clicked label back into its key or ID count, offer IDs in a
 * dialog, and open SubConfigGridviewActivity with "typekey" and "id" extras. propertyMap is static
 * and handed out by getPropertyMap, so SubConfigGridviewActivity reads and edits the same map this
 * screen fills.
 */
package com.beldabex.bear3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.munu.xzcm.iqiyi.R;

import java.io.FileInputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigGridviewActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	private static ConfigGridviewActivity instance = null;
	/**
	 * Keys are PlaneTypeKey objects built from the entry key and values are the labels; lookups by
	 * label scan it and stop at the first match in HashMap order.
	 */
	Map typeMap = new HashMap(); //一级项目map
	private static String configPath = ""; //配置文件路径
	static int chosenIdIndex = 0;
	
	private static Map propertyMap = new HashMap(); //存放各二级项目的属性值
	
	private Map pendingMap = new HashMap();
	private Map reserveMap = new HashMap();
	
	private GridView typeGridView = null;
	
	//按一级项目标签查找其ID数量，找不到时返回0
	static int findIdCount(ConfigGridviewActivity activity, String title)
	{
		// Returns the count of the first entry whose label equals title. Labels come from
		// optString, which gives an empty string rather than null, so the equals call always has a
		// non-null receiver.
		Iterator<Map.Entry<PlaneTypeKey, String>>
        entries = activity.typeMap.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<PlaneTypeKey, String> entry = entries.next();
			PlaneTypeKey itemKey = entry.getKey();
			if(entry.getValue().equals(title)){
				return itemKey.getCount();
			}
		}
		return 0;
	}
	
	/**
	 * Returns the array length, or 0 when the type has no "items" array. Every element must be a
	 * JSON object, and a missing tips, default or relate field becomes an empty string because
	 * optString does not return null. Example: key "plane" with items
	 * [{"tips":"Speed","default":"5","relate":"speed"}] stores ValueKey("plane", 1, "speed",
	 * "Speed") -> "5" and returns 1.
	 */
	private static int  loadProperties(String typeKey,JSONArray array)
	{
		int count = 0;

		if(array != null){
			count = array.length();//返回数组的长度
			for(int i=0;i<count;i++){
				JSONObject itemObj = (JSONObject)array.opt(i);
				String tips = itemObj.optString("tips");
				String value = itemObj.optString("default");
				String name = itemObj.optString("relate");
				if(tips!=null){
					if(value!=null){
						if(name !=null){
							Log.i("cjson", tips+":"+value+":"+name);

							// The index is fixed at 1, so every item of a type is filed under ID
							// 1.
							ValueKey pkey = new ValueKey(typeKey,1,name,tips);
							// Entries are never cleared, so each reload puts the same keys again.
							// Duplicates collapse only if ValueKey defines equals and hashCode.
							propertyMap.put(pkey, value);
						}
					}
				}
			}
		}	
		return count;
	}
	
	/**
	 * Returns the static map itself, so changes made through the result are seen by this class
	 * too.
	 */
	public static Map getPropertyMap()
	{
		return propertyMap;
	}
	
	//弹出ID选择对话框
	static void showIdDialog(ConfigGridviewActivity activity, String typeTitle, int idCount)
	{
		// The IDs are the labels "1" to idCount: idCount 3 gives {"1", "2", "3"}, 0 gives an empty
		// list, and item 0 ("1") starts checked.
		String[] ids = new String[idCount];
		for(int i=0;i<idCount;i++){
			ids[i] = String.valueOf(i+1);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("ID选择：");
		builder.setSingleChoiceItems(ids, 0, new IdChoiceListener(activity));
		builder.setPositiveButton("确定", new IdConfirmListener(activity, typeTitle, ids));
		builder.setNegativeButton("取消", new IdCancelListener(activity));
		builder.create().show();
	}
	
	//打开二级项目属性界面
	static void startSubConfig(ConfigGridviewActivity activity, String typeKey, String id)
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(activity.getApplicationContext(), SubConfigGridviewActivity.class);
		// These extras are read back under the same names by SubConfigGridviewActivity.onCreate.
		intent.putExtra("typekey", typeKey);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}
	
	//将一级项目的键和标签存入map，并加载其items
	private static void loadTypes(JSONObject json ,Map map)
	{
		if(json!= null && map != null){
			// Each top-level key whose value is a JSON object is one type; other values are
			// skipped.
			Iterator keyIter = json.keys();
			String key;
			while(keyIter.hasNext()){
				key = (String)keyIter.next();
				Log.i("json", "一级"+key);
				JSONObject subObj = json.optJSONObject(key);
				
				
				if(subObj != null){
					JSONArray array = subObj.optJSONArray("items");//子项
					
					String itemTips = subObj.optString("tips"); //标签 
					
					// Items are stored before the type itself, so if loading the items throws, the
					// type is left out of map while items stored earlier stay in propertyMap.
					loadProperties(key, array);
					
					// The PlaneTypeKey is built from the key alone. Its count is not set here, so
					// findIdCount reports whatever PlaneTypeKey uses by default.
					map.put(new PlaneTypeKey(key),itemTips);
				}	
			}
		}
		
	}
	
	//按一级项目标签查找类型键
	static String findTypeKey(ConfigGridviewActivity activity, String title)
	{
		// Same scan as findIdCount, but returns the type key, or null when no label matches.
		Iterator<Map.Entry<PlaneTypeKey, String>>
        entries = activity.typeMap.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<PlaneTypeKey, String> entry = entries.next();
			PlaneTypeKey itemKey = entry.getKey();
			if(entry.getValue().equals(title)){
				return itemKey.getTypeKey();
			}
		}
		return null;
	}

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_gridview);
        instance = this;
        
        // The path is stored in a static field shared with later instances.
        configPath = runrunbear3.getConfigFilePath();
        
        typeGridView = (GridView)findViewById(R.id.typegridview);
        
        //加载配置文件
        String fileString = "";
        // Any failure while reading or parsing is only printed; the grid is then built from
        // whatever loadTypes stored before the failure, possibly nothing.
        try{
    		FileInputStream inStream = new FileInputStream(configPath);
			int length = inStream.available();
			byte  []  buffer = new byte[length];
			inStream.read(buffer);
			// The file bytes are decoded as UTF-8.
			fileString = EncodingUtils.getString(buffer,"utf-8");
			inStream.close();
			//获取json文件配置数据

			loadTypes(new JSONObject(fileString), typeMap);
        }
        catch(Exception e){
        	e.printStackTrace();	
        }
        
        //添加data
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		ArrayList<String> titles = new ArrayList<String>();

        Iterator<Map.Entry<PlaneTypeKey, String>>
                entries = typeMap.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<PlaneTypeKey, String> entry = entries.next();

            titles.add(entry.getValue());

        }
		/*按拼音排序*/
		Collator collator = Collator.getInstance(Locale.CHINA);
		String[] titles_array = new String[titles.size()]; 
		titles.toArray(titles_array);
		Arrays.sort(titles_array, collator);
		
		for(int i=0;i<titles_array.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();      
	        map.put("ItemImage", R.drawable.icon);
	        map.put("ItemText", titles_array[i]);      
	        data.add(map);  		
		}

		//创建一个SimpleAdapter
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.type_item, new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		typeGridView.setAdapter(adapter);
		//为GridView添加事件
		typeGridView.setOnItemClickListener(new GridItemClickListener(this));
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the static reference keeps the destroyed activity from staying reachable
		// through it.
		instance = null;
	}
}
