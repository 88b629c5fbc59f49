/*
 * Robolectric tests that browse the department-choice screen built on the shared org-chart
 * fixture. They cover tree taps, the staff list those taps fill, and the search box, which swaps
 * the tree pane for a result list. Each test opens a fresh screen in schedule mode with the secret
 * flag "0", and reads row texts through the fixture's rows helper.
 */
package org.drabetec.custom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.android.volley.toolbox.NetworkImageView;

import org.drabetec.custom.property.Const;
import org.drabetec.messenger.R;
import org.junit.Test;

public class DeptChoiceBrowseTest extends OrgChartFixture {

	private List<String> departments(DeptChoiceActivity screen) {
		return rows((ListView) screen.findViewById(R.id.tvl_dept), R.id.tv_treeview_item_dept_name);
	}

	private List<String> staffRows(DeptChoiceActivity screen, int list, int name) {
		return rows((ListView) screen.findViewById(list), name);
	}

	@Test
	public void departmentTapListsItsStaffWithPhotoGradeAndCheck() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		ListView tree = screen.findViewById(R.id.tvl_dept);
		assertEquals(asList("본사", "연구소"), departments(screen));

		tap(tree, 1);

		// getChildAt(1) matches position 1 only because the tree list is not scrolled.
		assertTrue(tree.getChildAt(1).isActivated());
		ListView staff = screen.findViewById(R.id.lv_dept_user);
		assertEquals(asList("정하늘"), staffRows(screen, R.id.lv_dept_user, R.id.tv_listview_item_user_name));
		View row = staff.getAdapter().getView(0, null, staff);
		assertEquals("수석", ((TextView) row.findViewById(R.id.tv_listview_item_grade)).getText().toString());
		// Checks only the URL handed to NetworkImageView, not a downloaded image.
		assertEquals(server.getUrl() + "/upload/photo/junghn.png",
				((NetworkImageView) row.findViewById(R.id.niv_user_photo)).getImageURL());
		assertEquals(R.drawable.ic_user_choice_nor,
				shadowOf(((ImageView) row.findViewById(R.id.iv_user_choice_checkbox)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void treeExpandsAndCollapsesAndDepartmentWithoutStaffListsItsSubDepartments() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		ListView tree = screen.findViewById(R.id.tvl_dept);

		// The first root starts collapsed. Tapping it shows its two sub-departments, and the staff
		// list covers everyone in the subtree: four people.
		tap(tree, 0);
		assertEquals(asList("본사", "경영지원팀", "영업본부", "연구소"), departments(screen));
		assertEquals(asList("김철수", "박민수", "이영희", "최지우"),
				staffRows(screen, R.id.lv_dept_user, R.id.tv_listview_item_user_name));

		// Expanding the second sub-department narrows the staff list to that department's subtree,
		// three people.
		tap(tree, 2);
		assertEquals(asList("본사", "경영지원팀", "영업본부", "영업1팀", "영업2팀", "연구소"), departments(screen));
		assertEquals(asList("박민수", "이영희", "최지우"),
				staffRows(screen, R.id.lv_dept_user, R.id.tv_listview_item_user_name));

		// Tapping the root again folds its whole subtree, so the grandchildren disappear with the
		// sub-departments.
		tap(tree, 0);
		assertEquals(asList("본사", "연구소"), departments(screen));
	}

	@Test
	public void chosungQueryFindsStaff() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");

		((EditText) screen.findViewById(R.id.et_user_search)).setText("ㄱㅊ");

		assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_user_search).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_dept).getVisibility());
		assertEquals(asList("김철수"),
				staffRows(screen, R.id.lv_user_search, R.id.tv_search_listview_item_user_name));
		assertEquals(asList("경영지원팀"),
				staffRows(screen, R.id.lv_user_search, R.id.tv_search_listview_item_user_dept));
	}

	@Test
	public void searchMatchesPhoneDepartmentAndGradeAndBlankBringsTreeBack() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		EditText search = screen.findViewById(R.id.et_user_search);

		search.setText("7777");
		assertEquals(asList("최지우"), staffRows(screen, R.id.lv_user_search, R.id.tv_search_listview_item_user_name));
		search.setText("영업1");
		assertEquals(asList("이영희", "최지우"),
				staffRows(screen, R.id.lv_user_search, R.id.tv_search_listview_item_user_name));
		search.setText("사원");
		assertEquals(asList("박민수"), staffRows(screen, R.id.lv_user_search, R.id.tv_search_listview_item_user_name));

		search.setText("  ");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_dept).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.lv_user_search).getVisibility());
	}
}
