/*
 * Tests of completing the choice screen. They cover the toast for an empty choice, matching
 * invitees against the phone book into Const.phoneList, and the dialog offering to add missing
 * invitees to contacts. They also cover the secret flag, participants opened as locked choices,
 * the pick-one mode that returns a result, and back press. Results are read from static fields on
 * Const and from the rows recorded by the fixture's contacts object.
 */
package org.drabetec.custom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.drabetec.custom.property.Const;
import org.drabetec.messenger.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeptChoiceFinishTest extends OrgChartFixture {

	// the staff list at start: 김철수 (self), 박민수, 이영희, 정하늘, 최지우; 이영희 and 최지우 are in the phone book
	private static final int KIM = 0, PARK = 1, LEE = 2, JUNG = 3, CHOI = 4;

	/**
	 * Taps the given rows of the staff list at start, then presses complete and drains the main
	 * looper. Called with no rows, it only presses complete, which drives the empty-choice case.
	 */
	private static DeptChoiceActivity choose(DeptChoiceActivity screen, int... rows) {
		ListView staff = screen.findViewById(R.id.lv_dept_user);
		for (int row : rows) {
			tap(staff, row);
		}
		screen.findViewById(R.id.btn_choice_complet).performClick();
		idle();
		return screen;
	}

	/**
	 * Clicks a button on the most recent dialog, then lets the work it posts run.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/**
	 * DATA1 of every recorded contacts row with the given MIME type, in recording order.
	 */
	private List<String> added(String mimeType) {
		List<String> values = new ArrayList<String>();
		for (ContentValues row : contacts.rows) {
			if (mimeType.equals(row.getAsString(Data.MIMETYPE))) {
				values.add(row.getAsString(Data.DATA1));
			}
		}
		return values;
	}

	@Test
	public void finishingMatchesInviteesAgainstThePhoneBook() {
		// Self counts as chosen from the start, yet completing with no one else picked is refused
		// with a toast and the screen stays open.
		DeptChoiceActivity screen = choose(open(Const.CHOICE_TYPE_SCHEDULE, "0"));
		assertEquals("한명이상은 선택하여야 합니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		choose(screen, LEE, CHOI);

		// Both picks are in the phone book, so no dialog appears. The list holds their last eight
		// digits in pick order.
		assertEquals(asList("33334444", "77778888"), Const.phoneList);
		assertFalse(Const.isSecreat);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inviteesMissingFromThePhoneBookAreAddedToContactsOnConfirm() {
		DeptChoiceActivity screen = choose(open(Const.CHOICE_TYPE_SCHEDULE, "0"), PARK, LEE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message counts the chosen invitees, 2 with self not counted, and those missing from
		// the phone book, 1.
		assertEquals("선택하신 2명 중 1명을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까",
				shadowOf(dialog).getMessage().toString());
		// Set as soon as the dialog appears, before any answer.
		assertTrue(Const.IS_NOT_EXIST);

		answer(DialogInterface.BUTTON_POSITIVE);

		// Confirming records a name row and a phone row for the missing invitee, with the full
		// number. The phone list then has the invitee found in the phone book first, then the
		// added one as eight digits, even though the added one was picked first.
		assertEquals(asList("박민수"), added(StructuredName.CONTENT_ITEM_TYPE));
		assertEquals(asList("821055556666"), added(Phone.CONTENT_ITEM_TYPE));
		assertEquals(asList("33334444", "55556666"), Const.phoneList);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void decliningToAddContactsFinishesWithoutThem() {
		DeptChoiceActivity screen = choose(open(Const.CHOICE_TYPE_SCHEDULE, "0"), JUNG);

		answer(DialogInterface.BUTTON_NEGATIVE);

		// Declining records no contacts, clears the flag and warns with a toast, yet the screen
		// still finishes.
		assertEquals("주소록에 추가하지 않으면 대화할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts.rows.isEmpty());
		assertFalse(Const.IS_NOT_EXIST);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void secretChatAddsItsOneInviteeToContacts() {
		// isSecreat "1" sets the static flag. The single invitee, missing from the phone book, is
		// added on confirm.
		DeptChoiceActivity screen = choose(open(Const.CHOICE_TYPE_SCHEDULE, "1"), JUNG);

		answer(DialogInterface.BUTTON_POSITIVE);

		assertTrue(Const.isSecreat);
		assertEquals(asList("821099990000"), added(Phone.CONTENT_ITEM_TYPE));
		assertEquals(asList("99990000"), Const.phoneList);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void participantsOpenChosenAndLockedAndOnlyNewcomersAreInvited() {
		// Participant user ids 1 and 2 resolve to staff; the one at the LEE row opens chosen and
		// locked. Only newcomers reach the phone list, so the LEE number is left out.
		ArrayList<Integer> participants = new ArrayList<Integer>(asList(1, 2));
		DeptChoiceActivity screen = open(new Intent().putExtra("type", Const.CHOICE_TYPE_SCHEDULE).putExtra("isSecreat", "0")
				.putIntegerArrayListExtra("participantUsers", participants));
		assertTrue(staff("leeyh").getChoice());

		tap((ListView) screen.findViewById(R.id.lv_dept_user), LEE);
		// A participant's row cannot be unchosen; tapping it only shows this toast.
		assertEquals("대화중인 대화자는 선택 해제할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		choose(screen, CHOI);

		assertEquals(asList("77778888"), Const.phoneList);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void participantsWithoutAListedIdAreNotStrippedFromTheInvitees() {
		// Participant users whose phone matches no staff member, or who have no phone, must not
		// knock anyone else out of the invitees.
		user(3, "821012340000"); // no staff member has this phone
		user(4, null);
		Intent extras = new Intent().putExtra("type", Const.CHOICE_TYPE_SCHEDULE).putExtra("isSecreat", "0")
				.putIntegerArrayListExtra("participantUsers", new ArrayList<Integer>(asList(1, 2, 3, 4)));

		DeptChoiceActivity screen = choose(open(extras), CHOI);
		assertEquals(asList("77778888"), Const.phoneList);
		assertTrue(screen.isFinishing());

		// A second screen built from the same extras. Three newcomers, two of them missing from
		// the phone book, bring up the dialog. While it is open, the phone list holds only the
		// number found in the phone book.
		choose(open(extras), PARK, CHOI, JUNG);
		assertEquals("선택하신 3명 중 2명을 연락처에서 검색할 수 없습니다.\n 연락처에 등록하시겠습니까",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(asList("77778888"), Const.phoneList);
	}

	@Test
	public void pickOneReturnsTheTappedColleague() {
		// Pick-one mode hides the chosen strip.
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE_OTHER, "0");
		assertEquals(View.GONE, screen.findViewById(R.id.hlv_choice_user_list).getVisibility());

		tap((ListView) screen.findViewById(R.id.lv_dept_user), LEE);

		// A single tap returns immediately, with the type as the result code and the staff
		// member's id string as the selectUser extra.
		assertEquals(Const.CHOICE_TYPE_SCHEDULE_OTHER, shadowOf(screen).getResultCode());
		assertEquals("leeyh", shadowOf(screen).getResultIntent().getStringExtra("selectUser"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void pickOneOnSelfClosesWithoutResult() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE_OTHER, "0");

		// Picking self closes with RESULT_CANCELED and no pick.
		tap((ListView) screen.findViewById(R.id.lv_dept_user), KIM);

		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backClearsEveryChoice() {
		DeptChoiceActivity screen = open(Const.CHOICE_TYPE_SCHEDULE, "0");
		ListView staff = screen.findViewById(R.id.lv_dept_user);
		tap(staff, LEE);
		tap(staff, PARK);

		// Back clears every choice, self's locked one included, before finishing.
		screen.onBackPressed();

		assertFalse(staff("leeyh").getChoice());
		assertFalse(staff("parkms").getChoice());
		assertFalse(staff("kimcs").getChoice());
		assertTrue(screen.isFinishing());
	}
}
