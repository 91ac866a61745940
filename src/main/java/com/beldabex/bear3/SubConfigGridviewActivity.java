/*
 * Shows and edits the properties of one type key and ID, which arrive as "typekey" and "id" intent
 * extras. onCreate takes ConfigGridviewActivity's static propertyMap and keeps the entries whose
 * type key matches, ignoring case, and whose index equals the ID. It sorts them by Chinese
 * collation and hands the tips and value pairs to SubConfigAdapter. onModifyClicked reads each row
 * back and sends every non-empty value as "typeKey:id:name:value" through SubConfigUpdateRunnable.
 * It then writes the value into the shared map and finally queues SubConfigRefreshRunnable.
 */
package com.beldabex.bear3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.munu.xzcm.iqiyi.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class SubConfigGridviewActivity extends Activity{

	/**
	 * Set in onCreate; the toast in onModifyClicked uses it.
	 */
	static SubConfigGridviewActivity instance = null;
	static Handler handler = null;
	GridView propertyGridView = null;
	static Map propertyMap = new HashMap();  //属性map
	
	/**
	 * typeKey and itemId are static and overwritten on every onCreate, so onModifyClicked uses the
	 * latest extras.
	 */
	static String typeKey = ""; //类型键
	static String itemId; //编号
	
	
	
	//添加适配器
	private SubConfigAdapter adapter = null;
	
	//提交所有填写了新值的属性
	static void onModifyClicked(SubConfigGridviewActivity activity)
	{
		Log.e("SubConfigGridviewActivity", "modifyBtnOnClickedHandler");
		Toast.makeText(instance, "正在进行修改操作...", Toast.LENGTH_SHORT).show();
		
		// Every row of the adapter is visited, laid out or not; its map holds the edited value.
		for(int i=0;i<activity.adapter.getCount();i++){
			Map row = (Map)activity.adapter.getItem(i);
			String tips = String.valueOf(row.get("ItemText"));
			
			//根据描述标签查找属性名
			String name = null;
			// Looks the tips up across the whole map, for any type or ID, and takes the first
			// match's name in HashMap order; name stays null when nothing matches.
			Iterator<Map.Entry<ValueKey, String>>
	        entries = propertyMap.entrySet().iterator();
			while(entries.hasNext()){
				ValueKey pKey = entries.next().getKey();
				if(pKey.getTips().equals(tips)){
					name = pKey.getName();
					break;
				}
			}
			
			String value = String.valueOf(row.get("ItemEditText"));
			// Rows with an empty value are skipped.
			if(value != null && value.length() > 0){
				// Example: type "plane", ID "2", name "speed" and value "5" give
				// "plane:2:speed:5".
				String data = typeKey+":"+itemId+":"+name+":"+value;
				activity.runOnUiThread(new SubConfigUpdateRunnable(activity, data));
				// Integer.valueOf throws NumberFormatException when itemId is not a number.
				ValueKey modifiedKey = new ValueKey(typeKey, Integer.valueOf(itemId).intValue(), name,
						tips);
				propertyMap.remove(modifiedKey);
				propertyMap.put(modifiedKey, value);
			}
		}
		// Queued once after all rows, so it runs after every update runnable queued above.
		activity.runOnUiThread(new SubConfigRefreshRunnable(activity));
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.property_gridview);
        instance = this;
        
        handler = new SubConfigHandler(this);
        
        propertyGridView = (GridView)findViewById(R.id.propertygridview);
        
        
        Intent intent = getIntent();
        typeKey = intent.getStringExtra("typekey"); //获取一级项目标识
        itemId = intent.getStringExtra("id");//获取二级项目编号
        
        //获得propertyMap
        propertyMap = ConfigGridviewActivity.getPropertyMap();
        
        //添加data
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		
		//当前类型和编号下的所有属性
		ArrayList<String> titles = new ArrayList<String>();
		
		Iterator<Map.Entry<ValueKey, String>>
        entries = propertyMap.entrySet().iterator();
		 
		while(entries.hasNext()){	 	
			Map.Entry<ValueKey, String> property = entries.next();
			ValueKey pKey = property.getKey();
			String tips = pKey.getTips();
			String myKey = pKey.getTypeKey();
			String value = property.getValue();
			
			// Every entry loaded by ConfigGridviewActivity carries index 1, so only ID "1" lists
			// them.
			if(myKey.equalsIgnoreCase(typeKey) && pKey.getIndex() == Integer.valueOf(itemId).intValue()){ //找到键
				// Tips and value are joined with ":" so each pair sorts as one string, then split
				// apart again below; for example, "Speed:5" becomes "Speed" and "5".
				titles.add(tips+":"+value);
			}
		}
		
		 //按拼音排序；
		Collator collator = Collator.getInstance(Locale.CHINA);
		String[] titles_array = new String[titles.size()]; 
		titles.toArray(titles_array);
		Arrays.sort(titles_array, collator);
		
		for(int i=0;i<titles_array.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();      
			String[] arrays = titles_array[i].split(":");
	        map.put("ItemText", arrays[0]);  
	        map.put("ItemEditText", arrays[1]);
	        data.add(map);  
			
		}
		
		adapter = new SubConfigAdapter(this,this,data, new String[]{"ItemText","ItemEditText"}, new int[] {R.id.SubItemText,R.id.SubItemEditText});
		
		propertyGridView.setAdapter(adapter);
		
		//为两个button添加事件
		Button modifyBtn = (Button)findViewById(R.id.modifybtn);
		
		modifyBtn.setOnClickListener(new ModifyClickListener(this));
		Button backBtn = (Button)findViewById(R.id.backbtn);
		//为backBtn添加事件
		backBtn.setOnClickListener(new SubBackClickListener(this));
	}
	
}
