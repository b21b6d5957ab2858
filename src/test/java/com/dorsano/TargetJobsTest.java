/*
 * Exercises the target library from the home screen: adding and editing, selecting for export and
 * delete, member-only menu items, the map picker, cloud targets and guest houses. Most tests reach
 * home through home(), seed rows straight into TargetManager or upload through it, then drive
 * screens by view id, list row ("listview#n") or item text. They check toasts, TargetManager's
 * rows, workbooks read back with jxl, or the activity on top. Membership is switched on mid-test
 * with writeIshuiyuan, so one test walks both the refused and the allowed path. Server replies
 * come from worker threads, so until pumps the app before asserting on them.
 */
package com.dorsano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.prilenix.common.manager.TargetManager;
import com.prilenix.common.utils.AppSPUtils;
import com.prilenix.ui.activity.HomeActivity;
import com.prilenix.ui.activity.QRCodeActivity;
import com.prilenix.ui.activity.ShowRouteOrTargetActivity;
import com.prilenix.ui.activity.TargetManagerActivity;
import com.prilenix.ui.activity.TargetPickupActivity;
import com.prilenix.ui.activity.YunmubiaoDetailsActivity;
import com.prilenix.ui.activity.ZhaodaisuoDetailsActivity;
import com.prilenix.ui.entity.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jxl.Sheet;
import jxl.Workbook;

/** The target jobs, run from the program's start: the library, details, picker, cloud targets, guest houses. */
@RunWith(RobolectricTestRunner.class)
public class TargetJobsTest {

    /**
     * The first target defaults to the name M1; the typed coordinate strings are the ones target()
     * uses, so the stored point must equal the helper's exactly (delta 0). Editing through the
     * details menu changes the type in place, leaving one row with the same name.
     */
    @Test
    public void addThenEditTargetKeepsOneRowItsNameAndItsPoint() {
        AppDriver d = home();
        d.tap("tab_me").tap("layout_target_entry").tap("right_txt_btn").tap("手动添加");
        assertEquals("M1", d.text("name"));
        d.type("type", "仓库").type("postionValueA", "4420000").type("postionValueB", "38500000")
                .type("description", "北门").tap("baocun");
        assertEquals("保存到目标库成功", toast());

        List<Target> rows = TargetManager.getAllTarget();
        assertEquals(1, rows.size());
        Target stored = rows.get(0);
        Target typed = target("M1", "仓库");
        assertEquals("仓库", stored.type);
        assertEquals("北门", stored.desc);
        assertEquals(typed.getPoint().getStandardPoint().getLatitude(),
                stored.getPoint().getStandardPoint().getLatitude(), 0);
        assertEquals(typed.getPoint().getStandardPoint().getLongitude(),
                stored.getPoint().getStandardPoint().getLongitude(), 0);

        d.tap("listview#0").tap("right_img_btn").tap("修改");
        assertEquals("M1", d.text("name"));
        d.type("type", "油库").tap("baocun");
        rows = TargetManager.getAllTarget();
        assertEquals(1, rows.size());
        assertEquals("M1", rows.get(0).name);
        assertEquals("油库", rows.get(0).type);
        assertEquals("油库", d.text("tv_type"));
    }

    /**
     * After a long press on row 0 and a tap on row 1, the export holds a header row plus two
     * targets, B2 before A1; the next two taps and delete leave only C3. Search toasts a refusal
     * for non-members and leaves the list as it was; with the member flag set, a type search lists
     * only D4.
     */
    @Test
    public void libraryExportsAndDeletesTheSelectedTargetsAndSearchesForMembersOnly() throws Exception {
        AppDriver d = home();
        seed("A1", "仓库");
        seed("B2", "桥梁");
        seed("C3", "仓库");
        d.tap("tab_me").tap("layout_target_entry");
        ListView list = (ListView) d.view("listview");
        assertEquals(3, list.getCount());

        d.longPress("listview#0");
        d.tap("listview#1").tap("bt_export");
        Sheet sheet = Workbook.getWorkbook(new File(AppSPUtils.getFilePath(d.current()), "目标库(战迹).xls")).getSheet(0);
        assertEquals(3, sheet.getRows());
        assertEquals("B2", sheet.getCell(0, 1).getContents());
        assertEquals("A1", sheet.getCell(0, 2).getContents());
        assertEquals("仓库", sheet.getCell(1, 2).getContents());

        d.tap("listview#0").tap("listview#1").tap("bt_delete");
        assertEquals(1, list.getCount());
        assertEquals("C3", TargetManager.getAllTarget().get(0).name);

        seed("D4", "桥梁");
        d.type("searchtagert", "桥");
        assertEquals("您不是会员，无法使用搜索功能，请购买会员后再使用。。。", toast());
        assertEquals(1, list.getCount());
        AppSPUtils.writeIshuiyuan(true);
        d.type("searchtagert", "桥梁");
        assertEquals(1, list.getCount());
        assertEquals("D4", ((Target) list.getItemAtPosition(0)).name);
    }

    /**
     * Navigation and sharing toast a member-only warning until the flag is set; after that each
     * navigation item reports its map client missing and the weixin share raises no toast.
     * checkActivities(true) makes Robolectric throw when no activity takes an intent, which lets
     * the last share item report its app missing.
     */
    @Test
    public void detailsNavigationAndSharingAreForMembersAndSayWhatIsMissingHere() {
        AppDriver d = home();
        seed("A1", "仓库");
        d.tap("tab_me").tap("layout_target_entry").tap("listview#0");
        menu(d, "百度导航");
        assertEquals("只有会员才能操作！", toast());
        ShadowToast.reset();
        menu(d, "微信分享");
        assertEquals("只有会员才能操作！", toast());

        AppSPUtils.writeIshuiyuan(true);
        menu(d, "百度导航");
        assertEquals("请先安装百度地图客户端", toast());
        menu(d, "高德导航");
        assertEquals("请先安装高德地图客户端", toast());
        ShadowToast.reset();
        menu(d, "微信分享");
        assertNull(toast());
        shadowOf(d.app).checkActivities(true);
        menu(d, "QQ分享");
        assertEquals("未安装QQ", toast());
    }

    /**
     * Export names the workbook after the target, with the header in row 0 and name and type in
     * row 1; upload waits for the server's success toast; delete needs the confirm tap and returns
     * to the emptied library.
     */
    @Test
    public void detailsExportUploadPreviewAndDelete() throws Exception {
        AppDriver d = home();
        seed("A1", "仓库");
        d.tap("tab_me").tap("layout_target_entry").tap("listview#0");
        menu(d, "导出Excel");
        assertEquals("只有会员才能操作！", toast());
        AppSPUtils.writeIshuiyuan(true);
        menu(d, "导出Excel");
        Sheet sheet = Workbook.getWorkbook(new File(AppSPUtils.getFilePath(d.current()), "A1(战迹).xls")).getSheet(0);
        assertEquals("A1", sheet.getCell(0, 1).getContents());
        assertEquals("仓库", sheet.getCell(1, 1).getContents());

        menu(d, "上传云目标");
        until(d, () -> "上传成功".equals(toast()));

        menu(d, "预览");
        assertEquals(ShowRouteOrTargetActivity.class, d.current().getClass());
        assertEquals("目标：A1  仓库", d.text("titlebar_name"));
        d.back();

        menu(d, "删除");
        d.tap("确定");
        assertEquals(TargetManagerActivity.class, d.current().getClass());
        assertEquals(0, TargetManager.getAllTarget().size());
    }

    @Test
    public void pickerReturnsTheChosenTargetsToTheMap() {
        // This driver is not built by home(), so the table is cleared here; the picker refuses an
        // empty choice, and only the picked second row comes back as a marker.
        AppDriver d = AppDriver.newUserWithBaiduMap();
        TargetManager.removeAll();
        seed("A1", "仓库");
        seed("B2", "桥梁");
        d.tap("tab_map").tap("composer_buttons_show_hide_button").tap("img_show_target");
        assertEquals(TargetPickupActivity.class, d.current().getClass());
        d.tap("right_txt_btn");
        assertEquals("至少需要选择1个点!", toast());
        d.tap("listview#1").tap("right_txt_btn");
        assertEquals(HomeActivity.class, d.current().getClass());

        List<String> shown = new ArrayList<>();
        // The map is found by walking the decor view, and only markers whose bundle_info extra is
        // a Target are counted, so other overlays do not enter the list.
        for (Overlay o : find(d.current().getWindow().getDecorView(), MapView.class).getMap().getOverlays()) {
            if (o instanceof Marker && ((Marker) o).getExtraInfo().getSerializable("bundle_info") instanceof Target) {
                shown.add(((Target) ((Marker) o).getExtraInfo().getSerializable("bundle_info")).name);
            }
        }
        assertEquals("[B2]", shown.toString());
    }

    @Test
    public void cloudTargetIsListedAndSavedDialledSharedAndExported() throws Exception {
        AppDriver d = home();
        seed("Y1", "机场");
        d.tap("tab_me").tap("layout_target_entry").tap("listview#0");
        menu(d, "上传云目标");
        until(d, () -> "上传成功".equals(toast()));
        // Back to the library, then ymbk opens the cloud list, which fills from a server reply,
        // hence the wait for Y1.
        d.back().tap("ymbk");
        ListView list = (ListView) d.view("listview");
        until(d, () -> row(list, "Y1") >= 0);
        d.tap("listview#" + row(list, "Y1"));
        assertEquals(YunmubiaoDetailsActivity.class, d.current().getClass());
        assertEquals("机场", d.text("type"));

        d.tap("xiazai");
        assertEquals("机场  已下载到目标库", toast());
        // Downloading adds a second Y1 row beside the seeded one, and its description names the
        // uploader's call sign.
        List<Target> rows = TargetManager.getAllTarget();
        assertEquals(2, rows.size());
        assertEquals("Y1", rows.get(0).name);
        assertEquals("Y1", rows.get(1).name);
        assertEquals("呼号" + AppSPUtils.readUserinfo().getZhanjicode() + "上传云目标库", rows.get(1).desc);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The log is swapped for a UTF-8 stream so the dial intent handed to the host can be read
        // back.
        d.log = new PrintStream(out, true, "UTF-8");
        menu(d, "拨打电话");
        assertTrue(out.toString("UTF-8").contains("(to the host: Intent { act=android.intent.action.DIAL"));
        d.tap("wxshare");
        assertEquals(YunmubiaoDetailsActivity.class, d.current().getClass());
        menu(d, "导出Excel");
        Sheet sheet = Workbook.getWorkbook(new File(AppSPUtils.getFilePath(d.current()), "Y1(战迹).xls")).getSheet(0);
        assertEquals("机场", sheet.getCell(1, 1).getContents());
        menu(d, "分享");
        assertEquals(QRCodeActivity.class, d.current().getClass());
    }

    @Test
    public void guestHousesAreListedByRegionAndShowTheirDetails() {
        AppDriver d = home();
        // Guest houses are grouped by a label of call sign, a space and the uploaded type, and
        // each label ends with its count in full-width brackets.
        String region = AppSPUtils.readUserinfo().getZhanjicode() + " 招待所甲";
        TargetManager.upload(target("Z1", "招待所甲"), d.current());
        d.tap("tab_me").tap("layout_target_entry").tap("zdsk");
        ListView list = (ListView) d.view("listview");
        until(d, () -> row(list, region + "（1）") >= 0);
        d.tap("listview#" + row(list, region + "（1）")).tap("listview#0");
        assertEquals(ZhaodaisuoDetailsActivity.class, d.current().getClass());
        assertEquals("招待所详情", d.text("titlebar_name"));
        assertEquals("Z1", d.text("name"));
        assertTrue(d.text("description").startsWith("标间：0  单间：0  电话：0"));
        assertTrue(d.view("call").isShown());
        // Backing out twice returns to the region list, which must still show the same label at
        // the same row.
        d.back().back();
        assertEquals(region + "（1）", list.getItemAtPosition(row(list, region + "（1）")));
    }

    @Test
    public void actionSheetOfACloudTargetSavesForMembersAndPreviews() {
        AppDriver d = home();
        TargetManager.upload(target("S1", "码头"), d.current());
        d.tap("tab_me").tap("layout_target_entry").tap("ymbk");
        ListView list = (ListView) d.view("listview");
        until(d, () -> row(list, "S1") >= 0);
        d.tap("listview#" + row(list, "S1"));
        // The action sheet opens from the details menu; saving is refused without membership and
        // adds nothing, then works once the flag is set.
        menu(d, "导航");
        d.tap("保存到目标库");
        assertEquals("只有会员才能操作！", toast());
        assertEquals(0, TargetManager.getAllTarget().size());

        AppSPUtils.writeIshuiyuan(true);
        menu(d, "导航");
        d.tap("保存到目标库");
        assertEquals("已保存到目标库", toast());
        assertEquals("S1", TargetManager.getAllTarget().get(0).name);
        menu(d, "导航");
        d.tap("地图预览");
        assertEquals(ShowRouteOrTargetActivity.class, d.current().getClass());
    }

    @Test
    public void uploadWithNoStoredUserRefusesInsteadOfCrashing() {
        AppDriver d = home();
        seed("A1", "仓库");
        // Logging out clears the stored user; back returns to the me tab, so the library entry is
        // tapped directly and upload must refuse with a toast.
        d.tap("tab_me").tap("logout").back();
        assertNull(AppSPUtils.readUserinfo());
        d.tap("layout_target_entry").tap("listview#0");
        menu(d, "上传云目标");
        assertEquals("未登录，不能上传", toast());
    }

    private static AppDriver home() {
        AppDriver d = AppDriver.newUserAtHome();
        until(d, () -> d.current() instanceof HomeActivity);
        TargetManager.removeAll(); // target_db outlives each test's application, the id counter does not
        return d;
    }

    /** Lets the app run until the condition holds (server replies come from worker threads). */
    private static void until(AppDriver d, BooleanSupplier ok) {
        // Up to 60 rounds of settle; a condition still false after them fails the test.
        for (int i = 0; i < 60 && !ok.getAsBoolean(); i++) {
            d.settle();
        }
        assertTrue(ok.getAsBoolean());
    }

    private static void menu(AppDriver d, String item) {
        d.tap("right_img_btn").tap(item);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The two coordinate strings match the ones the add test types, so a typed and a built target
     * share a point.
     */
    private static Target target(String name, String type) {
        Target t = new Target();
        t.name = name;
        t.type = type;
        t.updateValuebyString("4420000", "38500000", "", 0);
        return t;
    }

    private static void seed(String name, String type) {
        // Writes straight to the target table without going through any screen.
        TargetManager.save(target(name, type));
    }

    /** The row of a list whose item is this text or a target of this name, or -1. */
    private static int row(ListView list, String name) {
        // Target rows match by name, other rows such as region labels by equals on the item
        // itself; the first match wins.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (name.equals(item instanceof Target ? ((Target) item).name : item)) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and pre-order, starting with v itself; the first view of the type is
        // returned, or null when the tree holds none.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
