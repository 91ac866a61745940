/*
 * Exercises the config editor screens from a JSON file at runrunbear3.getConfigFilePath. The grid
 * screen lists types, and an ID dialog picks an index and opens the property screen. That screen's
 * modify button sends one FromJava_setjConfig call per property, then FromJava_usejConfig. The
 * plane screen edits one variable through three chained spinners and sends only that one. Lua
 * calls are read back from the Cocos2dxLuaJavaBridge log tag, and each test deletes the file
 * first, so no config leaks between tests.
 */
package com.beldabex.bear3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.munu.xzcm.iqiyi.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The config editor screens, from a config file on the SD card root. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
	// Code-point order (金 < 道) differs from pinyin order (dao < jin).
	static final String GRID = "{\"jb\":{\"tips\":\"金币\",\"items\":[{\"tips\":\"上限\",\"default\":\"500\",\"relate\":\"maxGold\"}]},"
			+ "\"dj\":{\"tips\":\"道具\",\"items\":[{\"tips\":\"数量\",\"default\":\"3\",\"relate\":\"num\"},"
			+ "{\"tips\":\"价格\",\"default\":\"20\",\"relate\":\"price\"}]}}";
	/**
	 * Maps a type key to its name and a value array whose element i is ID i+1; each element maps a
	 * variable key to its name and value.
	 */
	static final String PLANE = "{\"cw\":{\"tips\":\"宠物\",\"value\":[{\"hp\":{\"tips\":\"生命\",\"value\":\"100\"},"
			+ "\"atk\":{\"tips\":\"攻击\",\"value\":\"5\"}},{\"hp\":{\"tips\":\"生命\",\"value\":\"120\"},"
			+ "\"atk\":{\"tips\":\"攻击\",\"value\":\"6\"}}]},\"yh\":{\"tips\":\"用户\",\"value\":[{\"nick\":{\"tips\":\"昵称\",\"value\":\"bear\"}}]}}";

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the start's version check goes to a closed port on this machine
		AppConfig.upgradeUrl = "http://127.0.0.1:1/version";
		// Deletes any file an earlier test left.
		new File(runrunbear3.getConfigFilePath()).delete();
	}

	/**
	 * Creates the folder if needed; GRID is written as UTF-8 and PLANE as GB2312.
	 */
	static void writeConfig(String json, String charset) throws Exception {
		File f = new File(runrunbear3.getConfigFilePath());
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), json.getBytes(charset));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every Lua call logged so far, in order, as name(args).
	 */
	static List<String> luaCalls() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void gridScreen_openConfigActListsTypesByPinyinAndOpensIdOne() throws Exception {
		writeConfig(GRID, "UTF-8");
		runrunbear3 main = Robolectric.buildActivity(runrunbear3.class).setup().get();
		// openConfigAct only requests the activity, so the test builds the grid screen from the
		// recorded Intent.
		runrunbear3.openConfigAct();
		idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfigGridviewActivity.class.getName(), started.getComponent().getClassName());
		ConfigGridviewActivity grid = Robolectric.buildActivity(ConfigGridviewActivity.class, started).setup().get();
		idle();

		GridView types = grid.findViewById(R.id.typegridview);
		// Child 0 being 道具 shows the grid sorts by pinyin, not by code point.
		assertEquals(2, types.getChildCount());
		assertEquals("道具", text(types.getChildAt(0), R.id.ItemText));
		assertEquals("金币", text(types.getChildAt(1), R.id.ItemText));

		types.performItemClick(types.getChildAt(0), 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// One list entry, because the grid config gives dj a single ID.
		assertEquals(1, dialog.getListView().getAdapter().getCount());
		// Confirming without tapping any entry still opens ID 1, the first.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		Intent sub = shadowOf(grid).getNextStartedActivity();
		assertEquals(SubConfigGridviewActivity.class.getName(), sub.getComponent().getClassName());
		// The Intent carries the type key dj, not its display title.
		assertEquals("dj", sub.getStringExtra("typekey"));
		assertEquals("1", sub.getStringExtra("id"));
	}

	@Test
	public void subScreen_listsPropertiesAndSendsEditedValues() throws Exception {
		writeConfig(GRID, "UTF-8");
		Robolectric.buildActivity(ConfigGridviewActivity.class).setup();
		Intent intent = new Intent().putExtra("typekey", "dj").putExtra("id", "1");
		SubConfigGridviewActivity sub = Robolectric.buildActivity(SubConfigGridviewActivity.class, intent).setup().get();
		idle();

		GridView rows = sub.findViewById(R.id.propertygridview);
		assertEquals(2, rows.getChildCount());
		// Sorted by pinyin: 价格 (jia) before 数量 (shu).
		assertEquals("价格", text(rows.getChildAt(0), R.id.SubItemText));
		// Each edit box starts with the property's default value.
		assertEquals("20", text(rows.getChildAt(0), R.id.SubItemEditText));
		assertEquals("数量", text(rows.getChildAt(1), R.id.SubItemText));
		((EditText) rows.getChildAt(1).findViewById(R.id.SubItemEditText)).setText("7");

		// Modify sends each property with its current edit-box text and sends the use call last;
		// the order of the setjConfig calls is not asserted.
		sub.findViewById(R.id.modifybtn).performClick();
		idle();
		List<String> calls = luaCalls();
		// Three calls: two properties plus the closing use call.
		assertEquals(3, calls.size());
		assertTrue(calls.contains("FromJava_setjConfig(dj:1:price:20)"));
		assertTrue(calls.contains("FromJava_setjConfig(dj:1:num:7)"));
		assertEquals("FromJava_usejConfig()", calls.get(2));

		sub.findViewById(R.id.backbtn).performClick();
		// The back button finishes the sub screen.
		assertTrue(sub.isFinishing());
	}

	@Test
	public void subScreen_sendsRowsScrolledOutOfViewWithTheirEdits() throws Exception {
		StringBuilder items = new StringBuilder();
		// Fifty properties, t10 to t59 with defaults 10 to 59, more than the grid can show at
		// once.
		for (int i = 10; i < 60; i++) {
			items.append(i == 10 ? "" : ",").append("{\"tips\":\"t" + i + "\",\"default\":\"" + i + "\",\"relate\":\"r" + i + "\"}");
		}
		writeConfig("{\"many\":{\"tips\":\"多\",\"items\":[" + items + "]}}", "UTF-8");
		Robolectric.buildActivity(ConfigGridviewActivity.class).setup();
		Intent intent = new Intent().putExtra("typekey", "many").putExtra("id", "1");
		SubConfigGridviewActivity sub = Robolectric.buildActivity(SubConfigGridviewActivity.class, intent).setup().get();
		idle();
		GridView rows = sub.findViewById(R.id.propertygridview);
		// Fewer child views than items, so some rows have no view and views get recycled.
		assertTrue(rows.getChildCount() < 50);
		((EditText) rows.getChildAt(0).findViewById(R.id.SubItemEditText)).setText("7");
		// Scrolling to the last item reuses the first row's view for another item, so the edit
		// must survive in that row's map.
		rows.setSelection(49);
		idle();
		assertEquals("t59", text(rows.getChildAt(rows.getChildCount() - 1), R.id.SubItemText));

		sub.findViewById(R.id.modifybtn).performClick();
		idle();
		List<String> calls = luaCalls();
		// 51 calls: one per property, including rows never on screen, plus the use call.
		assertEquals(51, calls.size());
		assertTrue(calls.contains("FromJava_setjConfig(many:1:r10:7)"));
		// r10 carries the edit made before scrolling; r30 carries its untouched default.
		assertTrue(calls.contains("FromJava_setjConfig(many:1:r30:30)"));
	}

	@Test
	public void gridScreen_noFileGivesEmptyGrid() {
		ConfigGridviewActivity grid = Robolectric.buildActivity(ConfigGridviewActivity.class).setup().get();
		idle();
		// getCount checks the adapter itself, not just the visible children.
		assertEquals(0, ((GridView) grid.findViewById(R.id.typegridview)).getCount());
	}

	/**
	 * Selects the entry equal to item and drains the main looper so the handler's refresh runs;
	 * the test fails if the spinner lacks it.
	 */
	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		fail("no " + item + " in spinner");
	}

	ConfigPlaneActivity startPlane() throws Exception {
		writeConfig(PLANE, "GB2312");
		ConfigPlaneActivity plane = Robolectric.buildActivity(ConfigPlaneActivity.class).setup().get();
		idle();
		// Each selection fills the next spinner: the type gives its IDs, and the ID gives its
		// variables.
		select(plane.typeSpinner, "宠物");
		select(plane.idSpinner, "2");
		select(plane.valueNameSpinner, "攻击");
		return plane;
	}

	@Test
	public void planeScreen_showsValueAndSendsNewOne() throws Exception {
		ConfigPlaneActivity plane = startPlane();
		// ID 2's attack value is 6, from the second element of cw's value array.
		assertEquals("6", plane.valueEdit.getText().toString());
		// The tips view prefixes the variable name with a fixed label.
		assertEquals("变量描述：攻击", text(plane.getWindow().getDecorView(), R.id.tipsView));

		plane.valueEdit.setText("66");
		plane.findViewById(R.id.configbtn).performClick();
		idle();
		// The call joins type key, ID, variable key and new value with colons, and no use call
		// follows, unlike on the sub screen.
		assertEquals("[FromJava_setjConfig(cw:2:atk:66)]", luaCalls().toString());

		// Switching away and back shows 66, so the submitted value is kept in the loaded config
		// and not only sent to Lua.
		select(plane.valueNameSpinner, "生命");
		assertEquals("120", plane.valueEdit.getText().toString());
		select(plane.valueNameSpinner, "攻击");
		assertEquals("66", plane.valueEdit.getText().toString());

		plane.findViewById(R.id.backbtn).performClick();
		assertTrue(plane.isFinishing());
	}

	@Test
	public void planeScreen_emptyValueOnlyToasts() throws Exception {
		ConfigPlaneActivity plane = startPlane();
		plane.valueEdit.setText("");
		plane.findViewById(R.id.configbtn).performClick();
		idle();
		// An empty value only raises a toast and sends nothing to Lua.
		assertEquals("请确认修改的数值不为空", ShadowToast.getTextOfLatestToast());
		assertTrue(luaCalls().isEmpty());
	}
}
