/*
 * Lets the user edit one variable of a JSON config through three linked spinners: type, ID and
 * variable. onCreate reads the file at runrunbear3.getConfigFilePath(), decoded as GB2312, into
 * two maps. typeMap maps a type key and its ID count to the type's label. valueMap maps a type
 * key, 1-based ID, variable name and tips to the value. Each refresh reads the selections set by
 * the one before it: refreshIdNames fills the IDs for the selected type and calls
 * refreshValueNames. That method lists the variables for the chosen type and ID, then calls
 * showSelectedValue to fill the description and edit box. applyModification sends
 * "typeKey:id:name:value" through PlaneUpdateRunnable and then records the new value in valueMap.
 */
package com.beldabex.bear3;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.munu.xzcm.iqiyi.R;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigPlaneActivity extends Activity{
	
	/**
	 * Set in onCreate; finishInstance and the toasts in applyModification go through it, so both
	 * need onCreate to have run.
	 */
	static ConfigPlaneActivity instance = null; //开放给全局访问的context
	/**
	 * A PlaneHandler for this activity, replaced on every onCreate.
	 */
	static Handler handler = null;
	
	private TextView tipsView = null;
	private static String defaultConfigJson = "{\"other\":{\"value\":[{\"maxReviveCnt\":{\"tips\":\"最大复活次数\",\"value\":\"10\"},\"bestScore\":{\"tips\":\"最高分数\",\"value\":\"100\"},\"reCalcRatePerDist\":{\"tips\":\"每经过多少米重新计算概率\",\"value\":\"10\"},\"lastScore\":{\"tips\":\"上次分数\",\"value\":\"0\"}}],\"tips\":\"其他\"},\"user\":{\"value\":[{\"nickName\":{\"tips\":\"用户昵称\",\"value\":\"bear2014\"},\"userName\":{\"tips\":\"用户名\",\"value\":\"bear3\"}}],\"tips\":\"用户\"}}";
	private static String configPath = ""; //配置文件路径
	Spinner typeSpinner;
	Spinner idSpinner;
	Spinner valueNameSpinner;
	EditText valueEdit;
	private Button backButton;
	private Button configButton;
	
	ArrayAdapter typeAdapter;
	ArrayAdapter idAdapter;
	ArrayAdapter valueNameAdapter;
	
	/**
	 * These are the backing lists of the three spinner adapters; the refresh methods clear and
	 * refill them.
	 */
	List typeNames;
	List idNames;
	List valueNames;
	
	/**
	 * Each PlaneTypeKey carries the type key and its element count, which refreshIdNames turns
	 * into ID choices.
	 */
	Map typeMap = new HashMap(); // 一级项目map 
	/**
	 * Filled in onCreate and afterwards changed only by applyModification.
	 */
	Map valueMap = new HashMap(); //二级项目map

	/**
	 * Each element of the type's "value" array is an object keyed by variable name, and its
	 * 1-based position becomes the ID. Example: "value":[{"speed":{...}},{"speed":{...}}] under
	 * key "plane" stores ValueKey("plane", 1, "speed", tips) and ValueKey("plane", 2, "speed",
	 * tips). It returns 2, which loadTypes records as the type's ID count. Variables whose value
	 * is not an object are skipped.
	 */
	private int loadValues(String key,JSONArray array)
	{
		int count = 0;

		if(array != null){
			count = array.length();
			
			for(int i=0;i<count;i++){
				JSONObject itemObj = (JSONObject)array.opt(i);
				
				Iterator keyIter = itemObj.keys();
				String key2 = "";
				//解析整个json
				while(keyIter.hasNext()){
					key2 = (String)keyIter.next();
					Log.i("cjson", "二级"+key2);
					JSONObject obj2 = itemObj.optJSONObject(key2);
					if(obj2 != null){
						String value = obj2.optString("value");
						String tips = obj2.optString("tips");
						ValueKey vKey = new ValueKey(key,i+1,key2,tips);
						valueMap.put(vKey, value);	
					}				
				}
			}
		}
		return count;
	}
	
	//通过类型文本查找类型键
	final String findTypeKey(String value)
	{
		// Returns the key of the first type whose label equals value, in HashMap order, or null
		// when none does.
		String key = null;
		Iterator<Map.Entry<PlaneTypeKey, String>>
        entries = typeMap.entrySet().iterator();
	
		while (entries.hasNext()) {
			Map.Entry<PlaneTypeKey, String> entry = entries.next();
			PlaneTypeKey type = entry.getKey();
			
			if(entry.getValue().equals(value)){
				key = type.getTypeKey();
				break;
			}
		}
		
		return key;
	}
	
	static void finishInstance()
	{
		instance.finish();
	}
	
	//按所选类型重新填充ID列表
	static void refreshIdNames(ConfigPlaneActivity activity)
	{
		// idNames is emptied before refilling; the adapter is replaced below rather than reused.
		activity.idNames.clear();
		activity.idAdapter.clear();
		
		Iterator<Map.Entry<PlaneTypeKey, String>>
        entries = activity.typeMap.entrySet().iterator();
		
		while (entries.hasNext()) {
			Map.Entry<PlaneTypeKey, String> entry = entries.next();
			PlaneTypeKey type = entry.getKey();
			// Every type whose label equals the selected label adds IDs 1 to its count, so a count
			// of 3 gives "1", "2", "3".
			if(entry.getValue().equals(activity.typeSpinner.getSelectedItem().toString())){
				for(int i=1;i<=type.getCount();i++){
					activity.idNames.add(String.valueOf(i));
				}
			}
		}
		
		// A new adapter over idNames is set so the spinner shows the refilled list.
		activity.idAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item,activity.idNames);
		activity.idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		activity.idSpinner.setAdapter(activity.idAdapter);
		// Runs only after the ID spinner has its new adapter, since refreshValueNames reads the ID
		// selection.
		activity.refreshValueNames();
	}
	
	private void loadTypes(JSONObject json ,Map map)
	{
		// A type's ID count is the length of its "value" array, or 0 when that array is missing.
		if(json!= null && map != null){
			Iterator keyIter = json.keys();
			String key;
			while(keyIter.hasNext()){
				key = (String)keyIter.next();
				Log.i("json", "一级"+key);
				JSONObject subObj = json.optJSONObject(key);
				int childCount = 0;
				if(subObj != null){
					
					JSONArray array = subObj.optJSONArray("value");
					String itemTips = subObj.optString("tips"); //项描述标签
					
					childCount += loadValues(key, array);
					
					map.put(new PlaneTypeKey(key,childCount),itemTips);
				}				
			}
		}		
	}

	final String findValueName(String tips)
	{
		// Searches every variable of every type and returns the name of the first entry whose tips
		// match, in HashMap order, or null. Two variables sharing tips resolve to whichever is
		// found first.
		String retName = null;
		Iterator<Map.Entry<ValueKey, String>>
		entries = valueMap.entrySet().iterator();
	
		while (entries.hasNext()) {
			Map.Entry<ValueKey, String> entry = entries.next();
			ValueKey vKey = entry.getKey();
		
			if(vKey.getTips().equals(tips)){
				retName = vKey.getName();
				break;
			}
		}
		return retName;
	}
	
	final void refreshValueNames()
	{
		// With no selection, String.valueOf gives the text "null", which equals no numeric ID, so
		// the variable list ends up empty.
		String typeName = String.valueOf(typeSpinner.getSelectedItem());
		String idName = String.valueOf(idSpinner.getSelectedItem());
		
		valueNames.clear();
		
		valueNameAdapter.clear();
		
		Iterator<Map.Entry<ValueKey, String>>
		entries = valueMap.entrySet().iterator();
		
		while (entries.hasNext()) {
			Map.Entry<ValueKey, String> entry = entries.next();
			ValueKey vKey = entry.getKey();
			
			String valueTips = vKey.getTips(); //属性描述标签
			String tkey = vKey.getTypeKey(); //属性类型键
			String id = String.valueOf(vKey.getIndex()); //属性ID

			// An empty ID string is treated as ID 1.
			if(idName.length() == 0){
				idName = "1";
			}
			
			// Keeps the variables of the selected type and ID; the spinner shows their tips, not
			// their names.
			if(tkey.equals(findTypeKey(typeName)) && id.equals(idName)){
				valueNames.add(valueTips);
			}
		}
			
		valueNameAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,valueNames);
		// 设置下拉列表的风格
		valueNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		valueNameSpinner.setAdapter(valueNameAdapter);
		
		// Called after the new adapter is set, so it reads the variable spinner's current
		// selection.
		showSelectedValue();
	}
	
	final void showSelectedValue()
	{
		// Matches on type key, on ID, and on the name that findValueName returns for the selected
		// tips. On a match it fills the description and edit box; otherwise both keep their
		// previous text.
		String typeName = String.valueOf(typeSpinner.getSelectedItem());
		String idName = String.valueOf(idSpinner.getSelectedItem());
		String valueName = String.valueOf(valueNameSpinner.getSelectedItem());
		
		Iterator<Map.Entry<ValueKey, String>>
		entries = valueMap.entrySet().iterator();
		
		while (entries.hasNext()) {
			Map.Entry<ValueKey, String> entry = entries.next();
			ValueKey vKey = entry.getKey();
			String value = entry.getValue();
			
			String tkey = vKey.getTypeKey(); //属性类型键
			String id = String.valueOf(vKey.getIndex()); //属性ID
			
			if(idName.length() == 0){
				idName = "1";
			}
			
			// An empty type or variable label shows nothing.
			if(typeName.length() > 0 && valueName.length() > 0){
				if(tkey.equals(findTypeKey(typeName)) && id.equals(idName)){
					if(vKey.getName().equals(findValueName(valueName))){
						tipsView.setText("变量描述："+vKey.getTips());
						valueEdit.setText(value);
					}
				}	
			}		
		}
	}
	
	//提交当前选中变量的新值
	static void applyModification(ConfigPlaneActivity activity)
	{
		// Example: type key "plane", ID "2", variable "speed" and new value "5" send
		// "plane:2:speed:5".
		String typeName = String.valueOf(activity.typeSpinner.getSelectedItem());
		String idName = String.valueOf(activity.idSpinner.getSelectedItem());
		String valueName = String.valueOf(activity.valueNameSpinner.getSelectedItem());
		String newValue = activity.valueEdit.getText().toString();
		
		// With no variable selected (no config loaded) nothing is sent, as for an empty value.
		if(newValue != null && newValue.length() > 0 && activity.valueNameSpinner.getSelectedItem() != null){
			String tkey = activity.findTypeKey(typeName);
			String name = activity.findValueName(valueName);
			String data = tkey+":"+idName+":"+name+":"+newValue;
			// The toast uses the static instance, not the activity argument.
			Toast.makeText(instance, "正在修改中...", Toast.LENGTH_SHORT).show();
			// runOnUiThread runs the runnable at once when called on the UI thread and otherwise
			// posts it to that thread.
			activity.runOnUiThread(new PlaneUpdateRunnable(activity, data));
			
			// Integer.valueOf throws NumberFormatException if the ID text is not a number.
			// Removing before putting makes the map hold this new key object, since put alone
			// keeps the existing equal key and only swaps the value.
			ValueKey vKey = new ValueKey(activity.findTypeKey(typeName), Integer.valueOf(idName).intValue(), activity.findValueName(valueName), valueName);
			activity.valueMap.remove(vKey);
			activity.valueMap.put(vKey, newValue);
		}
		else{
			Toast.makeText(instance, "请确认修改的数值不为空", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);//设置布局文件
		
		instance = this;
		
		configPath = runrunbear3.getConfigFilePath();
		handler = new PlaneHandler(this);//添加主线程Handler机制
		
		tipsView = (TextView)findViewById(R.id.tipsView);
		valueEdit = (EditText)findViewById(R.id.valueEdit);
		
		
		//button
		backButton = (Button)findViewById(R.id.backbtn);
		backButton.setOnClickListener(new PlaneClickListener(this));
		configButton = (Button)findViewById(R.id.configbtn);
		configButton.setOnClickListener(new PlaneRefreshClickListener(this));
		
		typeSpinner = (Spinner)findViewById(R.id.typeSpinner);
		idSpinner = (Spinner)findViewById(R.id.idSpinner);
		valueNameSpinner = (Spinner)findViewById(R.id.valueNameSpinner);
		

		//加载配置文件
        String fileString = "";
        try{
    		FileInputStream inStream = new FileInputStream(configPath);
			int length = inStream.available();
			byte  []  buffer = new byte[length];
			inStream.read(buffer);
			// Decoded as GB2312, unlike the UTF-8 used by ConfigGridviewActivity, so the file's
			// text must be in that encoding to show correctly.
			fileString = EncodingUtils.getString(buffer,"GB2312");
			inStream.close();
			// Read or parse failures are only printed; the spinners are then built from whatever
			// was loaded, possibly nothing.
			loadTypes(new JSONObject(fileString), typeMap);
        }
        catch(Exception e){
        	e.printStackTrace();	
        }
        
		// 初始化 typeNames
		typeNames = new ArrayList();
		idNames = new ArrayList();
		valueNames = new ArrayList();
		
		Iterator<Map.Entry<PlaneTypeKey, String>>
        entries = typeMap.entrySet().iterator();
	
		// Type labels are added in HashMap order and are not sorted.
		while (entries.hasNext()) {
			Map.Entry<PlaneTypeKey, String> entry = entries.next();
			String t = entry.getValue();
			typeNames.add(t);
		}
        
        

		 // 将可选内容与ArrayAdapter连接起来
		typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,typeNames);
		// 设置下拉列表的风格
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		typeSpinner.setAdapter(typeAdapter);
		//添加事件Spinner事件监听    
        typeSpinner.setOnItemSelectedListener(new PlaneSpinnerListener(this));
        typeSpinner.setOnTouchListener(new TypeTouchListener(this));
        typeSpinner.setOnFocusChangeListener(new TypeFocusListener(this));
        
        // ID列表，初始为空
        idAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,idNames);
        idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        idSpinner.setAdapter(idAdapter);
        idSpinner.setOnItemSelectedListener(new IdSelectListener(this));
        
        // 变量名列表，初始为空
        valueNameAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,valueNames);
        valueNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        valueNameSpinner.setAdapter(valueNameAdapter);
        //添加事件Spinner事件监听    
        valueNameSpinner.setOnItemSelectedListener(new ValueSelectListener(this));
    
	}
}
