/*
 * Tests of choosing staff. They cover the horizontal chosen strip, check marks, the locks on self,
 * on a required other and on participants, the one-newcomer limit in secret chat, and select-all
 * over both the department list and search results. settle and touch drive the real
 * HorizontalListView through the main looper, Volley photo loads included, instead of calling its
 * adapter directly.
 */
package org.drabetec.custom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.drabetec.custom.property.Const;
import org.drabetec.messenger.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DeptChoicePickTest extends OrgChartFixture {

	// the staff list at start: 김철수 (self), 박민수, 이영희, 정하늘, 최지우
	private static final int KIM = 0, PARK = 1, LEE = 2, JUNG = 3, CHOI = 4;

	private static List<String> strip(DeptChoiceActivity screen) {
		return rows((HorizontalListView) screen.findViewById(R.id.hlv_choice_user_list), R.id.tv_choice_user_name);
	}

	/**
	 * Runs the main thread a task at a time, waiting for Volley, until every photo in the strip has arrived and
	 * nothing is left to run or lay out. A strip that lays itself out again for each photo never gets there.
	 */
	private static void settle(HorizontalListView strip) throws InterruptedException {
		// Each step runs one due task if any. Otherwise it returns once the strip has no pending
		// layout and every child shows a photo, or else sleeps 5 ms for Volley's threads and runs
		// the next scheduled task. 2000 steps cap the sleeping at about ten seconds.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int step = 0; step < 2000; step++) {
			if (!main.isIdle()) {
				main.runOneTask();
			} else if (!strip.isLayoutRequested() && photosShown(strip)) {
				return;
			} else {
				Thread.sleep(5);
				if (main.getNextScheduledTaskTime().toMillis() > 0) {
					main.runOneTask();
				}
			}
		}
		fail("the strip never settles");
	}

	/**
	 * True for an empty strip. A child whose photo view has no drawable yet still has a load
	 * pending.
	 */
	private static boolean photosShown(HorizontalListView strip) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (((ImageView) strip.getChildAt(i).findViewById(R.id.niv_choice_user_photo)).getDrawable() == null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A down event and an up event 20 ms later at the same point, which GestureDetector reads as a
	 * single tap. Coordinates are in the view's own space.
	 */
	private static void touch(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void tappingStaffChoosesThemAndTappingTheStripRemovesThem() throws InterruptedException {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		ListView staff = screen.findViewById(R.id.lv_dept_user);
		HorizontalListView chosen = screen.findViewById(R.id.hlv_choice_user_list);
		assertEquals(View.VISIBLE, chosen.getVisibility());

		tap(staff, LEE);
		settle(chosen);

		// Self heads the strip from the start, and each pick follows in order.
		assertEquals(asList("김철수", "이영희"), strip(screen));
		// self's row, which hides its remove mark, reused for 이영희
		View reused = chosen.getAdapter().getView(1, chosen.getAdapter().getView(0, null, chosen), chosen);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.iv_choice_cancel).getVisibility());
		// getChildAt(LEE) relies on the staff list being unscrolled, so that child index equals
		// position.
		ImageView check = staff.getChildAt(LEE).findViewById(R.id.iv_user_choice_checkbox);
		assertEquals(R.drawable.ic_user_choice_pre, shadowOf(check.getDrawable()).getCreatedFromResId());
		View stripped = chosen.getChildAt(1);
		// The left edge equals the width because self's row sits at x = 0 with the same width and
		// the strip is not scrolled.
		assertEquals(stripped.getWidth(), stripped.getLeft());

		// removed while another department (연구소) is shown
		tap((ListView) screen.findViewById(R.id.tvl_dept), 1);
		// Taps the middle of the second strip row. The strip finds the row by hit rect and reports
		// the click, and the pick is removed even though its staff row is no longer listed.
		touch(chosen, stripped.getLeft() + stripped.getWidth() / 2, stripped.getHeight() / 2);

		assertEquals(asList("김철수"), strip(screen));
		assertFalse(staff("leeyh").getChoice());
	}

	@Test
	public void selfAndOtherStayLockedAndSecretChatTakesOneInvitee() {
		DeptChoiceActivity screen = open(new Intent().putExtra("type", Const.CHOICE_TYPE_SCHEDULE).putExtra("isSecreat", "1")
				.putExtra("other", "junghn"));
		ListView staff = screen.findViewById(R.id.lv_dept_user);

		tap(staff, KIM);
		assertEquals("본인은 선택 해제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		tap(staff, JUNG);
		assertEquals("필수 선택사항으로 해제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		tap(staff, LEE);
		tap(staff, CHOI);
		assertEquals("비밀대화는 1명만 초대가능합니다.", ShadowToast.getTextOfLatestToast());

		assertEquals(asList("김철수", "이영희"), strip(screen));
		assertTrue(staff("kimcs").getChoice());
	}

	@Test
	public void selectAllTogglesTheVisibleStaffButKeepsSelf() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		View selectAll = screen.findViewById(R.id.rl_all_choice);

		selectAll.performClick();
		assertEquals(asList("김철수", "박민수", "이영희", "정하늘", "최지우"), strip(screen));

		selectAll.performClick();
		assertEquals(asList("김철수"), strip(screen));
		assertFalse(staff("parkms").getChoice());
	}

	@Test
	public void selectAllOnSearchResultsKeepsParticipants() {
		ArrayList<Integer> participants = new ArrayList<Integer>(asList(1, 2));
		DeptChoiceActivity screen = open(new Intent().putExtra("type", Const.CHOICE_TYPE_SCHEDULE).putExtra("isSecreat", "0")
				.putIntegerArrayListExtra("participantUsers", participants));
		View selectAll = screen.findViewById(R.id.rl_all_choice);
		assertEquals(asList("김철수", "이영희"), strip(screen));

		((EditText) screen.findViewById(R.id.et_user_search)).setText("영업1");
		selectAll.performClick();
		assertEquals(asList("김철수", "이영희", "최지우"), strip(screen));

		selectAll.performClick();
		assertEquals(asList("김철수", "이영희"), strip(screen));
		assertFalse(staff("choijw").getChoice());
	}
}
